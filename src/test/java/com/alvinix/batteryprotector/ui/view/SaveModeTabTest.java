/*
 * Robolectric tests of the modes tab (navigation item 902): the seven seeded profiles with an add
 * row, tapping a mode and confirming, deleting custom modes and reloading after an automatic
 * change. Each test starts from a fresh application, so the first opening of the tab seeds the
 * profiles and " g_User Mode" is current. Modes are applied on other threads, so tests that switch
 * modes wait with awaitTimeout for the expected screen timeout before checking the store, the
 * checked rows and the title. Custom modes are written through SaveModeStore before or after the
 * tab opens, depending on whether the list or only the stored count matters.
 */
package com.alvinix.batteryprotector.ui.view;

import static com.alvinix.batteryprotector.ui.view.ModesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.uilib.view.BaseDialog;
import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs of the modes tab (902): the list, tapping a mode, the add row, deleting, and automatic changes. */
@RunWith(RobolectricTestRunner.class)
public class SaveModeTabTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static SaveMode custom(String name, String title) {
        // A custom mode record with only its title and name varying; every other field is fixed.
        return SaveMode.parse("2\n60000\n127\nOn\ntrue\nfalse\nfalse\nfalse\nfalse\n" + title + "\nCustom mode\n" + name + "\nfalse");
    }

    private String title(SaveModeView page) {
        return ((TextView) page.findViewById(R.id.battery_mode_title_text)).getText().toString();
    }

    @Test
    public void firstRunSeedsTheSevenProfilesAndChecksUserMode() {
        SaveModeView page = openModesTab();

        // Seven stored profiles, but eight rows, since the "save mode" add row comes last.
        assertEquals(7, SaveModeStore.loadAllModes(app).size());
        assertEquals(" g_User Mode", SaveModeStore.getSaveMode(app));
        assertEquals(app.getString(R.string.battery_current_mode) + app.getString(R.string.battery_my_save), title(page));
        assertEquals(List.of(" a_Normal Mode", " b_Power Saving Mode", " c_Economy Mode", " d_Reading Mode",
                " e_Metting Mode", " f_Gaming Mode", " g_User Mode", "save mode"),
                rows(page).stream().map(SaveModeItemView::getLabel).toList());
        assertEquals(List.of(" g_User Mode"),
                rows(page).stream().filter(SaveModeItemView::isChecked).map(SaveModeItemView::getLabel).toList());
        assertTrue(text(page).contains(app.getString(R.string.battery_usual_mode_title)));
    }

    @Test
    public void tappingPowerSavingAndOkWritesItToThePhoneAndChecksIt() throws Exception {
        SaveModeView page = openModesTab();
        // A timeout of 600000 differs from the power saving mode, so the 30000 awaited below
        // proves that mode was written to the phone.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);

        row(page, " b_Power Saving Mode").performClick();
        BaseDialog dialog = latestDialog();
        assertTrue(text(dialog).contains(app.getString(R.string.battery_change_save_mode)));
        assertTrue(text(dialog).contains(app.getString(R.string.battery_screen_timeout)));
        press(dialog, true);
        awaitTimeout(30000);

        assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(" b_Power Saving Mode", SaveModeStore.getSaveMode(app));
        assertEquals(" b_Power Saving Mode", SaveMode.getCurrent().name);
        assertTrue(row(page, " b_Power Saving Mode").isChecked());
        assertFalse(row(page, " g_User Mode").isChecked());
        assertEquals(app.getString(R.string.battery_current_mode) + app.getString(R.string.battery_middle_save), title(page));
    }

    @Test
    public void tappingTheCurrentModeWhenThePhoneMatchesShowsItsDetails() throws Exception {
        SaveModeView page = openModesTab();

        // User mode is current and the phone already matches it, so the dialog only shows its
        // details, such as "30s", and OK closes it without opening another dialog.
        row(page, " g_User Mode").performClick();
        BaseDialog dialog = latestDialog();
        assertTrue(text(dialog).contains(app.getString(R.string.battery_my_save)));
        assertTrue(text(dialog).contains("30s"));
        press(dialog, true);
        assertNull(latestDialog());
    }

    @Test
    public void tappingAModeThePhoneAlreadyMatchesAsksToSwitch() throws Exception {
        // A copy of the phone's own profile under a new name: the phone already matches it, yet
        // since it is not the current mode the tap still asks to switch.
        SaveMode same = SaveModeStore.readSystemProfile(app);
        same.name = "a_Same";
        same.title = "Same";
        same.mode = 2;
        SaveModeStore.storeMode(app, same);
        SaveModeView page = openModesTab();

        row(page, "a_Same").performClick();
        BaseDialog dialog = latestDialog();
        assertTrue(text(dialog).contains(String.format(app.getString(R.string.battery_change_mode_toast), "Same")));
        press(dialog, true);
        awaitTimeout(30000);
        assertEquals("a_Same", SaveModeStore.getSaveMode(app));
        assertTrue(row(page, "a_Same").isChecked());
    }

    @Test
    public void theAddRowIsRefusedWhenElevenModesAreStored() {
        SaveModeView page = openModesTab();
        // Seven seeded profiles plus four make eleven; they are stored after the tab opened, so
        // the refusal depends on the store at tap time, not on the rows shown.
        for (int i = 0; i < 4; i++) {
            SaveModeStore.storeMode(app, custom("a_" + i, "Mine " + i));
        }
        row(page, "save mode").performClick();
        assertNull(shadowOf((Activity) page.getContext()).getNextStartedActivity());
        assertEquals(app.getString(R.string.battery_reach_max_quantity), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCustomModeIsDeletedAfterConfirming() throws Exception {
        SaveModeStore.storeMode(app, custom("a_Work", "Work"));
        SaveModeView page = openModesTab();

        // Deleting needs the confirmation, after which the mode is gone from both the store and
        // the list.
        row(page, "a_Work").getDeleteButton().performClick();
        BaseDialog dialog = latestDialog();
        assertTrue(text(dialog).contains(app.getString(R.string.battery_sure_delete)));
        press(dialog, true);

        assertFalse(SaveModeStore.hasMode(app, "a_Work"));
        assertNull(row(page, "a_Work"));
    }

    @Test
    public void theModeInUseIsNotDeleted() throws Exception {
        SaveModeStore.storeMode(app, custom("a_Work", "Work"));
        SaveModeView page = openModesTab();
        // The mode in use offers no delete button at all.
        assertEquals(View.GONE, row(page, " g_User Mode").getDeleteButton().getVisibility());

        // The dialog is open when the intelligent mode switches to that mode.
        row(page, "a_Work").getDeleteButton().performClick();
        // The switch happens while the delete dialog is open, so the in-use check must run at
        // confirm time; the mode is refused with a toast and stays stored.
        SaveModeStore.applySaveModeByName(app, "a_Work");
        awaitTimeout(60000);
        press(latestDialog(), true);

        assertEquals(app.getString(R.string.battery_cannot_delete), ShadowToast.getTextOfLatestToast());
        assertTrue(SaveModeStore.hasMode(app, "a_Work"));
    }

    @Test
    public void anAutomaticModeChangeReloadsTitleAndList() throws Exception {
        SaveModeView page = openModesTab();

        SaveModeStore.applySaveModeByName(app, " c_Economy Mode");
        // Applying the mode alone does not reach the page; the broadcast is what makes it reload
        // its title and checked row.
        app.sendBroadcast(new Intent("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHANGED"));
        awaitTimeout(15000);

        assertEquals(app.getString(R.string.battery_current_mode) + app.getString(R.string.battery_highly_save), title(page));
        assertTrue(row(page, " c_Economy Mode").isChecked());
        assertFalse(row(page, " g_User Mode").isChecked());
    }
}
