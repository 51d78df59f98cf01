/*
 * Test helper that opens BatteryActivity as a launch would, then builds and starts the
 * BatteryService the activity asked for, and waits until the start's digit and status threads have
 * ended. Choreographer frames are paused, so views only redraw as the main looper's clock moves;
 * idle() moves it 300 ms at a time. await() polls a condition for up to ten seconds of real time,
 * sleeping so worker threads can run and idling so their posted results reach the views. Tests
 * then send battery broadcasts through phone() and read the screen with text, led and find.
 */
package com.alvinix.batteryprotector.ui.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvinix.SettingStore;
import com.alvinix.TestHost;
import com.alvinix.batteryprotector.service.BatteryService;
import com.alvinix.batteryprotector.ui.activity.BatteryActivity;
import com.alvinix.batterysaver.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Opens the main screen as a user does, runs the battery service it starts, and waits for its threads. */
final class MainScreen {
    /** The application of the running test (each test gets a new one). */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private MainScreen() {
    }

    /** The phone is on battery at 45 % (TestHost); no update check is due. */
    static BatteryActivity start() throws InterruptedException {
        // frames only as the clock moves, so the endless charge animations let the looper go idle
        ShadowChoreographer.setPaused(true);
        // Must come before the activity is built, since the activity checks the date while it is
        // being set up.
        SettingStore.getInstance().setLastCheckDate(System.currentTimeMillis());
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        // The intent the activity used to start its service; the service is then created and given
        // one start command, flags 0 and start id 1.
        Intent service = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(BatteryService.class, service).create().startCommand(0, 1);
        idle();
        // lets the info line and the LED digits of the start settle
        await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().endsWith(".LedDigitAnimator")
                        || f.getClassName().endsWith(".StatusTextThread")));
        return activity;
    }

    /** The phone's own battery broadcast. */
    static void phone(int level, int status, int plugged, int voltage) {
        // The TestHost battery intent with a voltage extra; the idle afterwards lets the
        // registered receivers handle it.
        app().sendBroadcast(TestHost.battery(level, status, plugged).putExtra("voltage", voltage));
        idle();
    }

    static void idle() {
        // Runs everything due within the next 300 ms of looper time, advancing the clock and so
        // letting the paused choreographer draw frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Sleeps 50 ms of real time and idles between checks; after the deadline the condition is
        // tested once more, and the assertion fails if it still does not hold.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    static String led(View root, int id) {
        // An LED digit view keeps its text in a child with id R.id.text_view.
        return text(root.findViewById(id), R.id.text_view);
    }

    /** The first view of that class under root. */
    static <T extends View> T find(View root, Class<T> type) {
        // The search goes depth-first with a parent before its children, so root itself is
        // returned if it matches; null when nothing matches.
        List<T> found = new ArrayList<>();
        ModesTestSupport.collect(root, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends View> T find(BatteryActivity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }
}
