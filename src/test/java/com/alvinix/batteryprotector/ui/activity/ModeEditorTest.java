/*
 * Opens the mode editor the way the modes tab does, by clicking a row and replaying the intent
 * that click started, then drives the editor's list rows, dialogs and save and cancel buttons.
 * Helpers from ModesTestSupport (openModesTab, row, latestDialog, press, idle, awaitTimeout, text)
 * give access to the tab and to dialogs. Each test checks the outcome in SaveModeStore, in
 * SaveMode.getCurrent, or in the system brightness and screen-off timeout settings.
 */
package com.alvinix.batteryprotector.ui.activity;

import static com.alvinix.batteryprotector.ui.view.ModesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.ui.view.SaveModeView;
import com.alvinix.batteryprotector.uilib.view.BaseDialog;
import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the mode editor: adding a custom mode and editing a mode, opened from the modes tab. */
@RunWith(RobolectricTestRunner.class)
public class ModeEditorTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Taps the add row or a row's edit button, then starts the editor with the intent the tab sent. */
    private static BatterySaveModeSetting openEditor(SaveModeView page, String editName) {
        // A null name means a new mode, added from the "save mode" row; otherwise the named row's
        // edit button opens that mode.
        if (editName == null) {
            row(page, "save mode").performClick();
        } else {
            row(page, editName).getEditButton().performClick();
        }
        // Reuses the exact intent the tab started, so the editor receives whatever extras the tab
        // set.
        Intent intent = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(BatterySaveModeSetting.class, intent).setup().get();
    }

    private static void tapRow(BatterySaveModeSetting editor, int position) {
        AdapterView<?> list = editor.findViewById(R.id.battery_item_list);
        // Passes a real row view from the adapter, then idles the looper so the dialog the click
        // opens is showing.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Picks the row with that tag in the timeout list (the editor's first row) and presses OK. */
    private static void chooseTimeout(BatterySaveModeSetting editor, String tag) throws Exception {
        tapRow(editor, 0);
        BaseDialog timeouts = latestDialog();
        // Rows in the timeout dialog are found by their tag, e.g. "5" or "0".
        timeouts.getWindow().getDecorView().findViewWithTag(tag).performClick();
        press(timeouts, true);
    }

    private int brightness() throws Exception {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
    }

    @Test
    public void aCustomModeIsAddedStoredAndAppliedButNotWithoutAName() throws Exception {
        BatterySaveModeSetting editor = openEditor(openModesTab(), null);
        EditText name = editor.findViewById(R.id.save_mode_edit_name);
        // A new mode starts with a default name string.
        assertEquals(app.getString(R.string.battery_my_custom1), name.getText().toString());

        // A name of spaces only is rejected: a toast is shown and the editor stays open.
        name.setText("  ");
        editor.findViewById(R.id.savemode_save_button).performClick();
        assertEquals(app.getString(R.string.battery_input_format_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        name.setText("Work");
        editor.findViewById(R.id.savemode_save_button).performClick();
        // awaitTimeout blocks until the saved mode has been applied, before the store is read.
        awaitTimeout(30000);
        // Custom modes are keyed by "a_" plus the title, e.g. "Work" becomes "a_Work".
        SaveMode stored = (SaveMode) SaveModeStore.loadAllModes(app).get("a_Work");
        assertEquals("Work", stored.title);
        assertEquals(2, stored.mode);
        // The new mode becomes both the stored selection and the current mode.
        assertEquals("a_Work", SaveModeStore.getSaveMode(app));
        assertEquals("a_Work", SaveMode.getCurrent().name);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cancelRestoresTheBrightnessBeforeEditing() throws Exception {
        BatterySaveModeSetting editor = openEditor(openModesTab(), null);
        // Kept so it can be shown that a cancelled level never reaches the mode.
        int modeBrightness = editor.currentMode.brightness;

        // a cancelled level is not taken by a later OK
        tapRow(editor, 1);
        ((SeekBar) latestDialog().findViewById(R.id.battery_setting_seekbar)).setProgress(204);
        // The false press cancels the brightness dialog.
        press(latestDialog(), false);
        // Reopened and confirmed without moving the bar; the mode must still hold its original
        // brightness.
        tapRow(editor, 1);
        press(latestDialog(), true);
        assertEquals(modeBrightness, editor.currentMode.brightness);

        tapRow(editor, 1);
        BaseDialog dialog = latestDialog();
        ((SeekBar) dialog.findViewById(R.id.battery_setting_seekbar)).setProgress(200);
        press(dialog, true);
        // The confirmed level is applied to system brightness at once; the check expects 226 for
        // progress 200.
        assertEquals(226, brightness());

        editor.findViewById(R.id.savemode_cancle_button).performClick();
        // Cancel puts back the brightness from before editing, and the store still holds its 7
        // modes.
        assertEquals(102, brightness());
        assertTrue(editor.isFinishing());
        assertEquals(7, SaveModeStore.loadAllModes(app).size());
    }

    @Test
    public void editingTheCurrentModeAppliesItOnSave() throws Exception {
        // Built-in mode keys begin with a space and a letter prefix; " g_User Mode" is the current
        // mode here.
        BatterySaveModeSetting editor = openEditor(openModesTab(), " g_User Mode");

        chooseTimeout(editor, "5");
        editor.findViewById(R.id.savemode_save_button).performClick();
        awaitTimeout(600000);

        // Timeout tag "5" is stored as 600000.
        assertEquals(600000, ((SaveMode) SaveModeStore.loadAllModes(app).get(" g_User Mode")).screenTimeout);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editingAnotherModeAsksToSwitchAndCancelOnlyStoresIt() throws Exception {
        BatterySaveModeSetting editor = openEditor(openModesTab(), " d_Reading Mode");

        chooseTimeout(editor, "0");
        editor.findViewById(R.id.savemode_save_button).performClick();
        BaseDialog ask = latestDialog();
        // Saving a mode that is not current asks whether to switch to it.
        assertTrue(text(ask).contains(app.getString(R.string.battery_change_this_mode)));
        // Declining still stores the edit but leaves the current mode and the system timeout of
        // 30000 unchanged.
        press(ask, false);

        // Timeout tag "0" is stored as 15000.
        assertEquals(15000, ((SaveMode) SaveModeStore.loadAllModes(app).get(" d_Reading Mode")).screenTimeout);
        assertEquals(" g_User Mode", SaveModeStore.getSaveMode(app));
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(editor.isFinishing());
    }
}
