/*
 * Downloads one file over HTTP on its own thread into the updater's files directory and drives a
 * progress dialog along the way. run sets the static Downloader.downloading flag and calls
 * doDownload, which copies the response in 1024-byte chunks and posts progress runnables through
 * the downloader's handler. The dialog callbacks clear that same flag, and the copy loop checks it
 * after each chunk to stop early. The updater gets the file only when the loop ends with the flag
 * still set, and the failure paths close the progress dialog.
 */
package com.alvinix.batteryprotector.download;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;

import com.alvinix.batteryprotector.uilib.view.ProgressBarDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask extends Thread implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        View.OnClickListener {

    private String url;
    private BaseUpdater updater;
    private String fileName; // Name of the final downloaded file;
    private boolean showProgress;
    protected ProgressBarDialog progressDialog;
    final Downloader downloader;

    public DownloadTask(Downloader downloader, String url, BaseUpdater updater, String fileName,
            boolean showProgress, ProgressBarDialog progressDialog) {
        this.downloader = downloader;
        this.url = url;
        this.updater = updater;
        this.fileName = fileName;
        this.showProgress = showProgress;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        try {
            // Set before any network work, so a cancel during connect is seen after the first
            // chunk is written and the updater is then not called.
            Downloader.downloading = true;
            Log.i("ComodoDownloader", url + "," + fileName + ","
                    + showProgress + Downloader.downloading);

            doDownload(url, updater, fileName, progressDialog);

        } catch (Exception e) {
            // Closes the progress dialog when doDownload throws.
            downloader.cancelProgressDialog();
            e.printStackTrace();
        }
    }

    private final void doDownload(String remoteUrl, BaseUpdater updater, String fileName, ProgressBarDialog progressDialog)
            throws IOException {
        FileOutputStream fos = null;
        InputStream stream = null;

        Log.i("ComodoDownloader", "doDownloadTheFile():getDataSource()");
        // Only http and https URLs are fetched. Anything else closes the progress dialog and
        // returns before a connection is opened.
        if (!URLUtil.isNetworkUrl(remoteUrl)) {
            Log.i("ComodoDownloader", "getDataSource() It's a wrong URL!");
            downloader.cancelProgressDialog();
            return;
        }

        // URL parsing and openConnection sit outside the try below. Their exceptions, like an
        // IOException from closing the streams in finally, reach run's catch, which closes the
        // dialog but shows no timeout dialog.
        URL url = new URL(remoteUrl);
        HttpURLConnection urlConn = (HttpURLConnection) (url.openConnection());
        try {
            int preProgress = 0;
            // 20 seconds each for connect and read. Going past either throws into the catch below,
            // which closes the progress dialog and shows the timeout dialog.
            urlConn.setConnectTimeout(20000);
            urlConn.setReadTimeout(20000);
            urlConn.connect();

            stream = urlConn.getInputStream();
            int bufferSize = 1024;
            // getContentLength gives -1 when the server sends no length, and the division below
            // then gives 0, so every chunk posts an increment. Example: 250000 bytes gives 2500
            // per percent.
            int totalSize = urlConn.getContentLength();
            // bytes that make up one percent of the download
            totalSize = totalSize / 100 ;

            if (stream != null) {
                File files = new File(updater.getFilesDirPath());
                if (!files.exists()) {
                    files.mkdirs();
                }
                // The path is joined to the name by plain concatenation, so getFilesDirPath must
                // end with a separator.
                File file = new File(updater.getFilesDirPath() + fileName);

                // An existing file of the same name is truncated.
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = stream.read(buffer)) > 0) {
                    preProgress += len;
                    fos.write(buffer, 0, len);
                    Log.d("ComodoDownloader", "" + preProgress);
                    // Example at 2500 per percent: three 1024-byte reads reach 3072, one increment
                    // is posted and the count resets to 0, so the 572 bytes over the threshold are
                    // not carried into the next percent.
                    if (progressDialog != null && preProgress >= totalSize) {
                        downloader.handler.post(new IncrementProgressRunnable(this, progressDialog));
                        preProgress = 0;
                    }
                    // Checked after the write, so the chunk read when a cancel arrives is still
                    // written to the file.
                    if (!Downloader.downloading)
                        break;
                }
                Log.i("ComodoDownloader", "Download  Completed or Cancelled...");
                // A cancelled download leaves its partial file on disk but does not hand it to the
                // updater.
                if (Downloader.downloading) {
                    updater.onFileDownloaded(file);
                }

                if (this.progressDialog != null) {
                    downloader.handler.post(new CompleteProgressRunnable(this));
                }
                downloader.cancelProgressDialog();
            } else {
                throw new RuntimeException("stream is null");
            }
        } catch (Exception e) {
            downloader.cancelProgressDialog();
            // Every exception inside the try lands here, not only timeouts, and each shows the
            // same timeout dialog.
            updater.showTimeoutDialog();
            Log.i("ComodoDownloader", "exception: " + e.getMessage());
            e.printStackTrace();

        } finally {
            if (stream != null) {
                stream.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Changes the dialog that the completion runnable and the check after the loop use; increments
     * still go to the dialog passed into doDownload.
     */
    public final void setProgressDialog(ProgressBarDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Stops the copy loop at its next check. The download itself closes the progress dialog.
        Downloader.downloading = false;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Downloader.downloading = false;
    }

    @Override
    public final void onClick(View view) {
        // Unlike cancel and dismiss, a click also closes the progress dialog at once.
        Downloader.downloading = false;
        downloader.cancelProgressDialog();
    }

}
