/*
 * Runs the manual check from the settings screen's version row against a local UpdateTestServer. A
 * newer version is offered, downloaded into the files directory and handed to an install intent.
 * An equal version shows a toast, and a stopped server or no network shows a failure dialog.
 * Progress dialogs are counted across the whole test to tell which steps showed one, and the last
 * test drives ApkUpdater's downloader directly with a non-http URL.
 */
package com.alvinix.batteryprotector.download;

import static com.alvinix.batteryprotector.download.UpdateTestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.AdapterView;

import com.alvinix.batteryprotector.ui.activity.BatterySetting;
import com.alvinix.batteryprotector.uilib.view.ProgressBarDialog;
import com.alvinix.batterysaver.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Job: the settings screen's version row checks the update server, downloads a newer APK and offers to install it. */
@RunWith(RobolectricTestRunner.class)
public class ManualUpdateCheckTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private UpdateTestServer server;

    @After
    public void stopServer() {
        // The stopped-server and no-network tests never start a server, so it may be null.
        if (server != null) {
            server.stop();
        }
    }

    private void serve(int remoteVersion) throws Exception {
        server = new UpdateTestServer(app);
        server.put(app, R.string.update_url_version_txt, ("app=" + remoteVersion + "\n").getBytes());
    }

    /** Opens the settings screen and taps its last row, the version row. */
    private static BatterySetting tapVersionRow() {
        BatterySetting activity = Robolectric.buildActivity(BatterySetting.class).setup().get();
        AdapterView<?> list = activity.findViewById(R.id.battery_item_list);
        // The version row is the last, so its position is count − 1, which is also passed as the
        // row id.
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(null, last, last);
        return activity;
    }

    private AlertDialog awaitAlert(int titleId) throws Exception {
        String title = app.getString(titleId);
        // Matching the title as well as the showing state keeps an earlier alert from satisfying
        // the wait.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static long progressDialogs(boolean showingOnly) {
        // ShadowDialog keeps every dialog ever shown, so showingOnly false counts all progress
        // dialogs and true counts only those still open.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressBarDialog && (!showingOnly || d.isShowing())).count();
    }

    @Test
    public void newVersionIsDownloadedAndOfferedForInstall() throws Exception {
        serve(new PackageVersionInfo().getVersionCode() + 1);
        // A 5000-byte body of sevens lets the downloaded file be compared byte for byte.
        byte[] apk = new byte[5000];
        Arrays.fill(apk, (byte) 7);
        server.put(app, R.string.update_url_apk, apk);

        BatterySetting activity = tapVersionRow();
        AlertDialog offer = awaitAlert(R.string.update_dialog_title);
        // the check's worker closes its progress dialog after it posts the offer
        await(() -> progressDialogs(true) == 0);
        // Accepting the offer opens the update_tips_title dialog, whose positive button starts the
        // download.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitAlert(R.string.update_tips_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> progressDialogs(true) == 0);

        // Two progress dialogs were shown in all: one for the check and one for the download.
        assertEquals(2, progressDialogs(false));
        File file = new File(activity.getFilesDir(), "tmp_app-release.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void sameVersionShowsTheLatestVersionToast() throws Exception {
        serve(new PackageVersionInfo().getVersionCode());
        tapVersionRow();
        String latest = app.getString(R.string.update_is_latest);
        await(() -> ShadowToast.showedToast(latest));
        await(() -> progressDialogs(true) == 0);
    }

    @Test
    public void stoppedServerShowsTheFailureDialog() throws Exception {
        // No server was started, so the check fails with update_time_out, and the failure dialog
        // reuses the update_checking title.
        tapVersionRow();
        AlertDialog failure = awaitAlert(R.string.update_checking);
        assertEquals(app.getString(R.string.update_time_out), shadowOf(failure).getMessage().toString());
        await(() -> progressDialogs(true) == 0);
    }

    @Test
    public void noNetworkShowsTheNoConnectionDialog() throws Exception {
        // With no active network, the no-connection dialog appears before any progress dialog is
        // shown, so none is counted.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapVersionRow();
        AlertDialog dialog = awaitAlert(R.string.update_checking);
        assertEquals(app.getString(R.string.update_no_connection), shadowOf(dialog).getMessage().toString());
        assertEquals(0, progressDialogs(false));
    }

    @Test
    public void urlThatIsNotHttpClosesTheProgressDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity hosts ApkUpdater directly, and downloadFile gets an ftp URL for a file
        // named VERSION.
        ApkUpdater updater = new ApkUpdater(activity, "ftp://127.0.0.1/app-release.apk", new Handler());
        updater.downloader.downloadFile(updater, "ftp://127.0.0.1/version.txt", "VERSION", R.string.update_waiting, true);
        Dialog progress = updater.downloader.progressDialog;
        // Waits until the progress dialog is the latest dialog and has closed; the rejected URL
        // writes no VERSION file.
        await(() -> ShadowDialog.getLatestDialog() == progress && !progress.isShowing());
        assertFalse(new File(activity.getFilesDir(), "VERSION").exists());
    }
}
