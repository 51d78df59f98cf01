/*
 * Starts BatteryActivity against a local UpdateTestServer and checks the automatic version check.
 * A newer version opens the update dialog with no progress dialog. An up-to-date answer is not
 * asked for again until the last check date is old enough. await waits for a condition to hold,
 * and the server's requests counter shows how often it was asked.
 */
package com.alvinix.batteryprotector.download;

import static com.alvinix.batteryprotector.download.UpdateTestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alvinix.SettingStore;
import com.alvinix.batteryprotector.ui.activity.BatteryActivity;
import com.alvinix.batteryprotector.uilib.view.ProgressBarDialog;
import com.alvinix.batterysaver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job: the main screen checks for a new version by itself, at most once per update_auto_check_duration days. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateCheckTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private UpdateTestServer server;

    @Before
    public void startServer() throws Exception {
        server = new UpdateTestServer(app);
        // The version file is "app=<code>\n", with a code one above the installed one so it reads
        // as newer.
        server.put(app, R.string.update_url_version_txt,
                ("app=" + (new PackageVersionInfo().getVersionCode() + 1) + "\n").getBytes());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newVersionFoundOnStartShowsOnlyTheNewVersionDialog() throws Exception {
        Robolectric.buildActivity(BatteryActivity.class).setup();
        String title = app.getString(R.string.update_dialog_title);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The automatic check shows no ProgressBarDialog at all.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressBarDialog));
        // The last check date is already set by the time the dialog shows.
        assertTrue(SettingStore.getInstance().getLastCheckDate() > 0);
    }

    @Test
    public void anUpToDateAnswerWaitsTheIntervalThenChecksAgain() throws Exception {
        server.put(app, R.string.update_url_version_txt,
                ("app=" + new PackageVersionInfo().getVersionCode() + "\n").getBytes());
        Robolectric.buildActivity(BatteryActivity.class).setup();
        // The appearance of last_update_apk_time marks the first check as finished, and the
        // request count is taken at that point.
        await(() -> PreferenceManager.getDefaultSharedPreferences(app).contains("last_update_apk_time"));
        int asked = server.requests.get();

        // A last check one day ago is inside the interval, so no new request is made; three days
        // ago, below, is past it. The one-second sleep gives any request time to arrive before
        // counting.
        SettingStore.getInstance().setLastCheckDate(System.currentTimeMillis() - 86400000L);
        Robolectric.buildActivity(BatteryActivity.class).setup();
        Thread.sleep(1000);
        assertEquals(asked, server.requests.get());

        // the interval has passed: the same process checks again
        SettingStore.getInstance().setLastCheckDate(System.currentTimeMillis() - 3 * 86400000L);
        Robolectric.buildActivity(BatteryActivity.class).setup();
        await(() -> server.requests.get() > asked);
    }
}
