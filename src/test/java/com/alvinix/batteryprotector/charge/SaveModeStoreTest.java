/*
 * Stores and reads SaveMode objects through SaveModeStore in the "saveMode" preferences, one entry
 * per mode name holding the mode's 13-line text. It also checks the fallback for an unknown name
 * and the floor the phone snapshot puts on the screen timeout.
 */
package com.alvinix.batteryprotector.charge;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

/** The mode store: the 13-field text form, sorting by name, the fallback mode and the phone snapshot. */
@RunWith(RobolectricTestRunner.class)
public class SaveModeStoreTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aModeIsStoredAndReadBackInItsThirteenFieldForm() {
        SaveMode mode = SaveMode.create();
        mode.mode = 2;
        mode.name = "b_Night";
        mode.screenTimeout = 120000;
        mode.brightness = -40;
        mode.vibrateMode = app.getString(R.string.battery_system_slient);
        mode.wifiOn = true;
        mode.mobileDataOn = false;
        mode.autoSync = true;
        mode.bluetoothOn = false;
        mode.hapticOn = true;
        mode.selected = true;
        mode.title = "Night";
        mode.description = "Dark and quiet";
        SaveModeStore.storeMode(app, mode);
        // The copy is stored under a name that sorts first, so loadAllModes must reorder the keys.
        SaveMode other = SaveMode.parse(mode.toString());
        other.name = "a_Day";
        SaveModeStore.storeMode(app, other);

        String stored = app.getSharedPreferences("saveMode", Context.MODE_PRIVATE).getString("b_Night", null);
        // Fields are joined by newlines, one line each.
        assertEquals(13, stored.split("\n").length);
        Map modes = SaveModeStore.loadAllModes(app);
        assertEquals(new ArrayList<>(java.util.List.of("a_Day", "b_Night")), new ArrayList<>(modes.keySet()));
        // Reading the mode back gives the same text form as the mode that was stored.
        assertEquals(mode.toString(), modes.get("b_Night").toString());

        // Deleting removes only the named entry.
        SaveModeStore.deleteMode(app, other);
        assertFalse(SaveModeStore.hasMode(app, "a_Day"));
        assertTrue(SaveModeStore.hasMode(app, "b_Night"));
    }

    @Test
    public void anUnknownNameFallsBackToThePhoneAsAUserModeWithoutStoringIt() {
        SaveMode mode = SaveModeStore.getOrCreateMode(app, "z_Missing");

        // The fallback is the phone snapshot typed as mode 2 with the battery_my_save title. The
        // 30000 and 102 are the phone values under the test runner, and nothing is stored.
        assertEquals(2, mode.mode);
        assertEquals("z_Missing", mode.name);
        assertEquals(app.getString(R.string.battery_my_save), mode.title);
        assertEquals(30000, mode.screenTimeout);
        assertEquals(102, mode.brightness);
        assertFalse(SaveModeStore.hasMode(app, "z_Missing"));
    }

    @Test
    public void thePhoneSnapshotRaisesTimeoutsUnderFifteenSeconds() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5000);
        // A 5000 ms timeout is raised to 15000 in the snapshot.
        assertEquals(15000, SaveModeStore.readSystemProfile(app).screenTimeout);
    }
}
