/*
 * Helpers the modes tests share: opening the main screen on the modes tab, finding mode rows by
 * label, reading every text of a dialog or view, pressing a dialog's buttons and waiting for a
 * mode to reach the phone settings. All view searches use collect, which walks the tree
 * depth-first with each parent ahead of its children. idle() runs only the work already due on the
 * main looper without moving its clock, unlike MainScreen.idle(). awaitTimeout polls in real time,
 * because modes are applied on other threads.
 */
package com.alvinix.batteryprotector.ui.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinix.SettingStore;
import com.alvinix.batteryprotector.ui.activity.BatteryActivity;
import com.alvinix.batteryprotector.uilib.view.BaseDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the modes tests do as a user would: open the modes tab, find its rows, press dialog buttons. */
public final class ModesTestSupport {

    private ModesTestSupport() {
    }

    /** Starts the main screen (no update check due) and selects the modes tab, 902. */
    public static SaveModeView openModesTab() {
        // Set before the activity is built, so no update check runs during setup.
        SettingStore.getInstance().setLastCheckDate(System.currentTimeMillis());
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        activity.selectNavigationItem(902);
        idle();
        // The cast fails if the selected page is not the modes page.
        return (SaveModeView) activity.currentPage;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<SaveModeItemView> rows(View page) {
        List<SaveModeItemView> rows = new ArrayList<>();
        collect(page, SaveModeItemView.class, rows);
        return rows;
    }

    public static SaveModeItemView row(View page, String name) {
        // Labels are matched exactly, leading space included, as in " g_User Mode"; null when no
        // row has that label.
        return rows(page).stream().filter(r -> name.equals(r.getLabel())).findFirst().orElse(null);
    }

    public static BaseDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null both when no dialog was ever shown and when the latest one has been dismissed,
        // which lets tests assert that a dialog closed.
        return dialog != null && dialog.isShowing() ? (BaseDialog) dialog : null;
    }

    /** Presses the dialog's OK (positive) or Cancel button. */
    public static void press(BaseDialog dialog, boolean positive) throws Exception {
        // Reads the private positiveButton or negativeButton field of BaseDialog; renaming either
        // field breaks every caller with NoSuchFieldException.
        java.lang.reflect.Field field = BaseDialog.class.getDeclaredField(positive ? "positiveButton" : "negativeButton");
        field.setAccessible(true);
        ((View) field.get(dialog)).performClick();
        // Lets the work the click posted run before the caller checks its effects.
        idle();
    }

    public static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }

    /** Every text shown under root, one a line. */
    public static String text(View root) {
        // Buttons are TextViews too, so their labels appear; empty texts still add a blank line.
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        StringBuilder sb = new StringBuilder();
        views.forEach(v -> sb.append(v.getText()).append('\n'));
        return sb.toString();
    }

    /** Runs the main looper until the mode-apply threads have finished with the phone's screen timeout written. */
    public static void awaitTimeout(int expected) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        idle();
        // Loops until SCREEN_OFF_TIMEOUT equals the expected value (-1 while unset) and no thread
        // still runs a class ending in ModeApplyTask; fails with "mode not applied" after ten
        // seconds.
        while (Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, -1) != expected || Thread.getAllStackTraces().values().stream()
                .flatMap(Arrays::stream).anyMatch(f -> f.getClassName().endsWith(".ModeApplyTask"))) {
            assertTrue("mode not applied", System.currentTimeMillis() < end);
            // The short sleep lets the apply threads run, and the idle delivers what they posted
            // to the main looper.
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * A matching ViewGroup is added before its children, and only ViewGroups are walked into.
     */
    static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }
}
