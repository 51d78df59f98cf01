/*
 * Robolectric tests that drive the intelligent options activity through its three expandable rows
 * (low-battery save, scheduled mode, switching radios off with the screen) and check what lands in
 * the "intelligent_settings" preferences, the row summaries, broadcasts, alarms and toasts. Each
 * test first runs the shared mode seeding in setUp, optionally writes preferences, then calls
 * open(), which builds the activity and binds the three row fields. Preferences are always written
 * before open() so that the screen is built from them. The helpers tap a selector, pick a dialog
 * row by its tag, press OK through ModesTestSupport and drag a WheelView with synthetic touch
 * events.
 */
package com.alvinix.batteryprotector.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvinix.batteryprotector.charge.IntelligentModeManagerTest;
import com.alvinix.batteryprotector.ui.activity.IntelligentActivity;
import com.alvinix.batteryprotector.uilib.view.BaseDialog;
import com.alvinix.batteryprotector.widget.WheelView;
import com.alvinix.batterysaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Jobs of the intelligent options screen: its rows, their switches and the three settings panels. */
@RunWith(RobolectricTestRunner.class)
public class IntelligentScreenTest {
    /**
     * A fresh application per test, so preferences and alarms written here do not carry into the
     * next test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the screen reads and writes; mode 0 is private mode, and every
     * assertion on a stored key goes through this object.
     */
    private final SharedPreferences settings = app.getSharedPreferences("intelligent_settings", 0);
    private IntelligentActivity activity;
    /**
     * The three rows in screen order, bound by open(); they stay null until open() has run.
     */
    private ExpandView save, task, close;

    @Before
    public void setUp() {
        // Seeding runs before any activity is built, so the stored modes already exist when the
        // rows and their mode selectors load.
        IntelligentModeManagerTest.seedModes(app);
    }

    private void open() {
        activity = Robolectric.buildActivity(IntelligentActivity.class).setup().get();
        LinearLayout root = activity.findViewById(R.id.root);
        // Checking for exactly three children first means a missing or extra row fails here with a
        // clear count, not with a cast error on the lines below.
        assertEquals(3, root.getChildCount());
        save = (ExpandView) root.getChildAt(0);
        task = (ExpandView) root.getChildAt(1);
        close = (ExpandView) root.getChildAt(2);
    }

    private static boolean opened(ExpandView row) {
        // A row counts as open only when its expandRootView is VISIBLE; GONE and INVISIBLE both
        // read as closed.
        return row.expandRootView.getVisibility() == View.VISIBLE;
    }

    private static String summary(ExpandView row) {
        return ((TextView) row.findViewById(R.id.summary)).getText().toString();
    }

    private static BaseDialog tapSelector(View panel, int id) {
        // The selector's inner R.id.item is the clickable part; the dialog it opens is taken to be
        // the latest one shown, and the cast fails if that is not a BaseDialog.
        panel.findViewById(id).findViewById(R.id.item).performClick();
        return (BaseDialog) ShadowDialog.getLatestDialog();
    }

    private static void tapRow(BaseDialog dialog, int index) {
        // Dialog rows carry their index as a string tag ("0", "1", ...), and findViewWithTag
        // returns the first view with a matching tag.
        dialog.getWindow().getDecorView().findViewWithTag(String.valueOf(index)).performClick();
    }

    /** Drags the wheel up by the given number of items, slowly, so that it does not fling. */
    private static void drag(View wheel, int items) {
        // One wheel item is taken as twice 22 sp in pixels; with a scaled density of 1 that is 44
        // px, so a two-item drag moves 2 * 44 + 3 = 91 px.
        int item = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                wheel.getResources().getDisplayMetrics()) * 2);
        long down = SystemClock.uptimeMillis();
        float y = 200;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
        // Ten MOVE events 10 ms apart, each covering a tenth of the distance; at i = 10 the finger
        // already sits at the final position.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 20,
                    y - (items * item + 3) * i / 10f, 0));
        }
        // The last MOVE repeats that final position 300 ms later, so the wheel sees almost no
        // speed at release and settles instead of flinging; the extra 3 px carry it just past the
        // item boundary.
        float end = y - items * item - 3;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_MOVE, 20, end, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 410, MotionEvent.ACTION_UP, 20, end, 0));
        // Advances the main looper by one second so the wheel's settling finishes before
        // getCurrentItem is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void screenShowsThreeRowsAndOpensOneAtATime() {
        // Turning auto close on before open() gives the third row its summary; the expected texts
        // below are the defaults: 20 %, the economy mode, 23:00-09:00 and all three radios with no
        // delay.
        settings.edit().putBoolean("key_intelligent_auto_close", true).commit();
        open();
        String economy = app.getString(R.string.battery_highly_save);
        assertTrue(ModesTestSupport.text(activity.getWindow().getDecorView()).contains("Intelligent options"));
        assertEquals("Auto save at low battery", ((TextView) save.findViewById(R.id.title)).getText().toString());
        assertEquals("Switch to " + economy + " below 20%", summary(save));
        assertEquals(economy + " during 23:00-09:00", summary(task));
        assertEquals("The previous mode comes back at 09:00.", ((TextView) task.findViewById(R.id.info)).getText());
        assertEquals("Turn off Wi-Fi, Bluetooth, Mobile data when the screen is off (delay: Immediately)",
                summary(close));
        // Auto save is on for a new user and its panel is open; the others start closed.
        assertTrue(opened(save));
        assertFalse(opened(task));

        task.findViewById(R.id.item).performClick();
        assertFalse(opened(task));
        close.findViewById(R.id.item).performClick();
        assertTrue(opened(close));
        assertFalse(opened(save));
        close.findViewById(R.id.item).performClick();
        assertFalse(opened(close));
    }

    @Test
    public void rowSwitchesStoreTheirStateAndArmTheTaskAlarms() {
        // A stored window built with IntelligentModeManagerTest.clock, so turning the task on has
        // times to schedule.
        settings.edit().putString("key_intelligent_auto_task_time",
                IntelligentModeManagerTest.clock(60) + "-" + IntelligentModeManagerTest.clock(120)).commit();
        open();
        // The defaults in the getBoolean calls are the opposite of the expected values, so each
        // check proves the key was actually written.
        save.checkBox.performClick();
        assertFalse(settings.getBoolean("key_intelligent_auto_save", true));
        assertFalse(opened(save));
        // Clears earlier broadcasts so the check below sees only what switching auto save back on
        // sent.
        shadowOf(app).clearBroadcastIntents();
        save.checkBox.performClick();
        assertTrue(settings.getBoolean("key_intelligent_auto_save", false));
        assertTrue(opened(save));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK".equals(i.getAction())));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Turning the task on stores the flag, opens its row, closes the auto save row and
        // schedules two alarms; turning it off cancels both.
        task.checkBox.performClick();
        assertTrue(settings.getBoolean("key_intelligent_auto_task", false));
        assertTrue(opened(task));
        assertFalse(opened(save));
        assertEquals(2, alarms.getScheduledAlarms().size());
        task.checkBox.performClick();
        assertFalse(settings.getBoolean("key_intelligent_auto_task", true));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void autoSaveLevelAndModeAreStored() {
        open();
        // The first item of the auto save row is its ExpandViewPower panel.
        ExpandViewPower power = (ExpandViewPower) save.item.items.get(0);
        SeekBar bar = power.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // setProgress alone is not a user change, so the test wraps it in the start and stop
        // tracking calls a real drag would make; progress 5 is stored as a level of 30.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(5);
        listener.onStopTrackingTouch(bar);
        assertEquals(30, settings.getInt("key_intelligent_auto_save_level", 0));
        assertEquals("30%", power.percentView.getText().toString());

        BaseDialog dialog = tapSelector(power, R.id.selector);
        // Row 0 of the mode selector is " a_Normal Mode", stored with its leading space, and the
        // summary then shows that mode's display text with the new 30 % level.
        tapRow(dialog, 0);
        pressOk(dialog);
        assertEquals(" a_Normal Mode", settings.getString("key_intelligent_auto_save_mode", null));
        assertEquals("Switch to " + app.getString(R.string.battery_lowly_save) + " below 30%", summary(save));
    }

    /**
     * Turns the reflection exceptions of press into an AssertionError, so the tests need not
     * declare them.
     */
    private static void pressOk(BaseDialog dialog) {
        try {
            ModesTestSupport.press(dialog, true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void scheduleTimesComeFromTheWheelAndTheSameTimeIsRefused() {
        // A window of h to h + 3 that leaves out now; the wheels stop at 23.
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // For example, at 10 h the window is 14:00-17:00 and at 20 h it is 08:00-11:00; at 16 h it
        // ends at 23, the highest wheel value.
        int h = now <= 16 ? now + 4 : now - 12;
        String start = String.format("%02d:00", h);
        String end = String.format("%02d:00", h + 3);
        // The stored end is h + 1, so the end wheel opens on h + 1 and a two-item drag moves it to
        // h + 3.
        settings.edit().putBoolean("key_intelligent_auto_task", true)
                .putString("key_intelligent_auto_task_time", start + "-" + String.format("%02d:00", h + 1))
                .commit();
        open();
        ExpandViewSchedule schedule = (ExpandViewSchedule) task.item.items.get(0);

        schedule.endTimeView.performClick();
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(ModesTestSupport.text(dialog).contains("End time"));
        drag(dialog.findViewById(R.id.hour), 2);
        assertEquals(h + 3, ((WheelView) dialog.findViewById(R.id.hour)).getCurrentItem());
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals(start + "-" + end, settings.getString("key_intelligent_auto_task_time", null));
        assertEquals(end, ((TextView) schedule.endTimeView.findViewById(R.id.text_view)).getText().toString());
        assertTrue(summary(task).endsWith(" during " + start + "-" + end));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Calendar stop = Calendar.getInstance();
        // The stop alarm is recognised by its saved intent's action ending in AUTO_TASK_STOP, and
        // its trigger hour must follow the new end time.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("AUTO_TASK_STOP")) {
                stop.setTimeInMillis(alarm.getTriggerAtMs());
            }
        }
        assertEquals(h + 3, stop.get(Calendar.HOUR_OF_DAY));

        // The start wheel opens on h, so a three-item drag lands on h + 3, the end time; OK is
        // refused with a toast, the dialog stays open and the stored window is unchanged.
        schedule.startTimeView.performClick();
        dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        drag(dialog.findViewById(R.id.hour), 3);
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals("Start and end time cannot be the same", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(dialog).hasBeenDismissed());
        assertEquals(start + "-" + end, settings.getString("key_intelligent_auto_task_time", null));
    }

    @Test
    public void autoCloseDelayAndRadiosAreStored() {
        settings.edit().putBoolean("key_intelligent_auto_close", true).commit();
        open();
        ExpandViewHardware hardware = (ExpandViewHardware) close.item.items.get(0);

        // Delay row 2 is stored as the index 2, and the summary shows it as "5 minutes".
        BaseDialog dialog = tapSelector(hardware, R.id.selector_time);
        tapRow(dialog, 2);
        pressOk(dialog);
        assertEquals(2, settings.getInt("key_intelligent_auto_close_time", 0));

        dialog = tapSelector(hardware, R.id.selector);
        // All three radios start on, so tapping rows 0 to 2 turns every one off and OK is refused;
        // tapping 0 and 2 again turns Wi-Fi and Mobile data back on, stored joined by '#'.
        tapRow(dialog, 0);
        tapRow(dialog, 1);
        tapRow(dialog, 2);
        pressOk(dialog);
        assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(dialog).hasBeenDismissed());
        tapRow(dialog, 0);
        tapRow(dialog, 2);
        pressOk(dialog);
        assertTrue(shadowOf(dialog).hasBeenDismissed());
        assertEquals("Wi-Fi#Mobile data", settings.getString("key_intelligent_auto_close_para", null));
        assertEquals("Turn off Wi-Fi, Mobile data when the screen is off (delay: 5 minutes)", summary(close));
    }
}
