/*
 * Checks PowerModeUtil, SystemToggles and TimeUtil against the phone settings under Robolectric.
 * It covers mode differences as "label,value;" text, built-in profiles and the flags they set,
 * duration formats, and mobile data and brightness written to the phone.
 */
package com.alvinix.batteryprotector.charge;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.alvinix.batteryprotector.service.ComodoPimApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the modes rest on: profiles, their differences, durations and the phone's switches. */
@RunWith(RobolectricTestRunner.class)
public class PowerModeUtilTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theDiffListsEachChangedSettingOnce() {
        SaveMode phone = SaveModeStore.readSystemProfile(app);
        SaveMode economy = PowerModeUtil.getModeProfile(" c_Economy Mode", app);
        // The diff lists each differing setting as "label,value;" in a fixed order: timeout first,
        // then brightness.
        String diff = PowerModeUtil.diffModes(app, phone, economy);
        assertTrue(diff, diff.startsWith("Screen timeout,15s;Screen brightness,10%;"));

        // parse(toString()) copies the phone snapshot, so only the fields changed below can
        // differ.
        SaveMode same = SaveMode.parse(phone.toString());
        same.brightness = 103;
        assertEquals("", PowerModeUtil.diffModes(app, phone, same));
        // Brightness 0 is shown as "Auto" and listed before Wi-Fi.
        same.brightness = 0;
        same.wifiOn = !phone.wifiOn;
        assertEquals("Screen brightness,Auto;Wi-Fi," + (same.wifiOn ? "On;" : "Off;"), PowerModeUtil.diffModes(app, phone, same));
    }

    @Test
    public void meetingModeComparesTheStoredSilentChoiceWithTheRinger() {
        SaveMode meeting = PowerModeUtil.getModeProfile(" e_Metting Mode", app);
        // Against the phone's ringer, the meeting profile differs first in Silent, shown as On.
        assertTrue(PowerModeUtil.diffModes(app, SaveModeStore.readSystemProfile(app), meeting).startsWith("Silent,On;"));
    }

    @Test
    public void builtInProfilesKeepStoredValuesAndSetTheFeatureFlags() {
        SaveMode reading = PowerModeUtil.getModeProfile(" d_Reading Mode", app);
        assertEquals(600000, reading.screenTimeout);
        reading.screenTimeout = 120000;
        // A stored profile wins over the built-in defaults when getModeProfile reads it again.
        SaveModeStore.storeMode(app, reading);
        assertEquals(120000, PowerModeUtil.getModeProfile(" d_Reading Mode", app).screenTimeout);
        // Reading a profile also fills ComodoPimApplication.options; after Reading mode, WiFi is
        // set and Vibration Alert is not.
        Bundle flags = ComodoPimApplication.options;
        assertTrue(flags.getBoolean("WiFi"));
        assertFalse(flags.getBoolean("Vibration Alert"));

        // Normal mode's mobile data follows the static hasSubscriber, which is left true
        // afterwards.
        ComodoPimApplication.hasSubscriber = false;
        assertFalse(PowerModeUtil.getModeProfile(" a_Normal Mode", app).mobileDataOn);
        ComodoPimApplication.hasSubscriber = true;
        assertTrue(PowerModeUtil.getModeProfile(" a_Normal Mode", app).mobileDataOn);
    }

    @Test
    public void durationsAreFormattedInTheirUnits() {
        // TimeUtil takes seconds or minutes: 3725 s is 1h2m5s, 60 s stays "60s", 151 min is "2
        // hours 31 mins ", and exactly 3600 s is "60 min 0 s" with no hour part.
        assertEquals("1h2m5s", TimeUtil.formatDurationShort(app, 3725));
        assertEquals("60s", TimeUtil.formatDurationShort(app, 60));
        assertEquals("2 hours 31 mins ", TimeUtil.formatDurationSpaced(app, 151));
        assertEquals("1 hour 1 min ", TimeUtil.formatDurationSpaced(app, 61));
        assertEquals("1 h 2 min 5 s", TimeUtil.formatDurationLong(app, 3725));
        assertEquals("60 min 0 s", TimeUtil.formatDurationLong(app, 3600));
        // PowerModeUtil.formatDuration takes milliseconds and drops the remainder, so 90000 is
        // "1m" while 60000 stays "60s".
        assertEquals("1m", PowerModeUtil.formatDuration(90000));
        assertEquals("60s", PowerModeUtil.formatDuration(60000));
    }

    @Test
    public void mobileDataAndBrightnessLevelsReachThePhone() throws Exception {
        SystemToggles.setMobileDataEnabled(true, app);
        assertTrue(SystemToggles.isMobileDataEnabled(app) && PowerModeUtil.isMobileDataEnabled(app));
        SystemToggles.setMobileDataEnabled(false, app);
        assertFalse(SystemToggles.isMobileDataEnabled(app));

        for (int level = 0; level < 4; level++) {
            SystemToggles.setBrightnessLevel(level, app, null);
            assertEquals(level, SystemToggles.getBrightnessLevel(app));
        }
        // Levels 0 to 3 read back as set, while level 4 writes raw brightness 127.
        SystemToggles.setBrightnessLevel(4, app, null);
        assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }
}
