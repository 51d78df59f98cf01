/*
 * Holds the shared flow of an update check. The constructor wires a Downloader and posts the
 * toast's creation. checkForUpdate downloads the version file unless it is offline and
 * interactive. The subclass's onFileDownloaded receives each finished file and decides what
 * follows. UI work is posted to the handler as small Runnable tasks that read this object's
 * fields. The static suppressDialogs silences every dialog.
 */
package com.alvinix.batteryprotector.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alvinix.batterysaver.R;

import java.io.File;

public abstract class BaseUpdater {
	/**
	 * Subclasses compare downloaded file names with this to tell the version file from the APK.
	 */
	protected final String versionFileName = "VERSION";
	
	/**
	 * Indicate whether to update interactively
	 */
	protected boolean interactive;

    /**
     * Filled in from the version file by the subclass; 0 until then.
     */
    protected int remoteVersion = 0;
	
	protected int retries = 0;
	
	protected Context context;
	protected Handler handler;
	protected String downloadUrl;
    protected String statusText = "";
    protected Dialog dialog;
    
	/**
	 * APK base name, derived on the first confirmed download and reused afterwards.
	 */
	String tempFileName = null;
	
	/**
	 * Whether to suppress all the dialogs created by updater.
	 */
	public static boolean suppressDialogs = false;
	
	/*
	 * NoConnection Dialog
	 */
	Dialog noConnectionDialog;
	
	/*
	 * Toast for the up-to-date notice
	 */
	Toast toast;
	
	protected Downloader downloader;


	/**
	 * Gives false when there is no active network, when it is disconnected, or when the lookup
	 * throws.
	 */
	private static boolean isNetworkAvailable(Context context)       
	{
		boolean result = false;
		try{
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();        
	        result = activeNetInfo != null && activeNetInfo.isConnected();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

    /**
     * Constructor
     *
     * @param context the activity
     * @param handler  the handler
     */
    public BaseUpdater(final Activity context, Handler handler, boolean interactive) {
    	this.downloader = new Downloader(context, handler);
        this.context = context;
    	this.handler = handler;
    	this.interactive = interactive;
    	// The handler runs posts in order, so the toast exists before any later UpToDateToastTask
    	// from this updater runs.
    	this.handler.post(new CreateToastTask(this));
    }
    
    /**
     * Check for update
     *
     * @return whether the download of the version file was started
     */
    public final boolean checkForUpdate() {
        Log.d("BaseUpdater", "check()->isNetworkAvailable()");
        boolean available = isNetworkAvailable(downloader.activity);
        boolean returnValue = false;
        // Only an interactive check stops here, with a dialog; a non-interactive one goes on to
        // download even when offline, and returns true.
        if (!available && interactive) {
             try {
                 handler.post(new NoNetworkDialogTask(this));
             }
             catch (Exception e) {
                 e.printStackTrace();
             }
        } else {
            Log.i("BaseUpdater", "downloadVersionFile()");
            final String versionUrl = context.getString(R.string.update_url_version_txt);
            // The result arrives later through onFileDownloaded; the waiting title is shown only
            // when interactive.
            downloader.downloadFile(this,versionUrl, versionFileName, R.string.update_waiting, interactive);
            returnValue = true;
        }

        return returnValue;
    }
	
	/**
	 * Get the path of files directory of the application
	 * @return The path of files directory of the application
	 */
	public final String getFilesDirPath() {
		String dirPath = context.getFilesDir().getAbsolutePath();
		// The trailing slash lets callers append a file name directly.
		return dirPath + "/";
	}
	
	/**
	 * When the download progress is time out, this method will be called and a dialog will be displayed
	 * to notify the user.
	 */
	public void showTimeoutDialog() {
        try {
            if(interactive) {
                handler.post(new TimeoutDialogTask(this));
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
	}

	
	/**
	 * A tooltip will be popped up to tell the user that the App/VersionFile has been the latest.
	 */	
	protected final void showUpToDateToast() {
		if(interactive) {
			handler.post(new UpToDateToastTask(this));
		}
	}
	
	/**
	 * A dialog will be displayed to notify the user that new APK need to be updated.
	 * If the user agrees to download the APK, the download process will be executed.
	 */
	protected final void showNewVersionDialog() {
		// Posted whether or not the updater is interactive; only suppressDialogs stops it.
		try {
			handler.post(new NewVersionDialogTask(this));
		} catch(Exception e) {
	
		}
	}
	
	/**
	 * Get the APK extension.
	 * @return The APK extension.
	 */
	protected abstract String getApkExtension();

	/**
	 * A callback will be invoked when the downloading is finished.
	 * The downloaded file will be passed in as parameter.
	 * @param downloadedFile The downloaded file.
	 */
	protected abstract void onFileDownloaded(File downloadedFile);

}
