/*
 * Robolectric tests of where the splash screen routes. Each test prepares the stored disclaimer
 * flag and version, then uses launch to run WelcomeActivity's looper past its delay. It then
 * checks which activity and service were started and which app broadcast was sent. launch consumes
 * the first started activity, so later getNext calls see only what came after it.
 */
package com.alvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.alvinix.batteryprotector.download.PackageVersionInfo;
import com.alvinix.batteryprotector.service.BatteryService;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.ui.activity.BatteryActivity;
import com.alvinix.batteryprotector.ui.activity.DisclaimerActivity;
import com.alvinix.batteryprotector.ui.activity.WelcomeActivity;
import com.alvinix.batteryprotector.ui.activity.WhatsNewScrollActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the splash to its end and returns the screen it opened. */
    private String launch() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Nothing may start in the first 400 ms, and by 500 ms the splash must have finished.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        // getNextStartedActivity removes the intent it returns, unlike the peek above.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void accept(int storedVersion) {
        // commit writes at once, so the flag is in place when the splash starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_accept_disclaimer", true).commit();
        SettingStore.getInstance().setNewVersion(storedVersion);
    }

    private boolean sent(String action) {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        for (Intent intent : intents) {
            if (action.equals(intent.getAction())) {
                // Returns the boolean data extra of the first matching broadcast, true when the
                // extra is absent; false if no such broadcast was sent.
                return intent.getBooleanExtra("data", true);
            }
        }
        return false;
    }

    @Test
    public void freshInstallOpensTheDisclaimer() {
        assertEquals(DisclaimerActivity.class.getName(), launch());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void acceptedStartsServiceAutoSaveAndMainScreen() {
        // The stored version equals the current one, so no what's-new screen comes first.
        accept(new PackageVersionInfo().getVersionCode());
        assertEquals(BatteryActivity.class.getName(), launch());
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("intelligent_settings", 0).getBoolean("key_intelligent_auto_save", false));
        assertTrue(sent("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK"));
    }

    @Test
    public void runningServiceGetsTheNotificationStateInstead() {
        accept(new PackageVersionInfo().getVersionCode());
        // With this static flag set, the test expects no service start but a notification
        // broadcast.
        ComodoPimApplication.serviceRunning = true;
        assertEquals(BatteryActivity.class.getName(), launch());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(sent("com.alvinix.batteryprotector.ACTION_NOTIFICATION_CHANGED"));
    }

    @Test
    public void olderStoredVersionOpensWhatsNewOnly() {
        // Version 0 is below the current code, so the splash takes the what's-new path and starts
        // nothing else.
        accept(0);
        assertEquals(WhatsNewScrollActivity.class.getName(), launch());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(sent("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK"));
    }
}
