/*
 * Checks the battery home-screen widget, where a button's click sends a broadcast to
 * BatteryWidgetProvider. The provider toggles the matching system setting (ringer, brightness) and
 * redraws the widget with text colors that show the new state. Widgets are created and their views
 * held by Robolectric's widget shadow, with HostAppWidgetManager installed as an extra shadow.
 * click runs the whole round trip and hands back the redrawn view. One test also checks that the
 * brightness content observer is registered once and removed when the last widget goes.
 */
package com.alvinix.batteryprotector.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.alvinix.batteryprotector.charge.SystemToggles;
import com.alvinix.batteryprotector.ui.activity.ToastDialogActvity;
import com.alvinix.batterysaver.R;
import com.alvinix.host.HostAppWidgetManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job: a widget button's broadcast switches its setting, and the widget is redrawn with the new state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAppWidgetManager.class)
public class BatteryWidgetTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow creates widgets from a provider and layout and keeps the view each widget was
     * last updated with.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private View click(int widget, int button) {
        widgets.getViewFor(widget).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The view is fetched again after idling, because the redraw replaces the one that was
        // clicked.
        return widgets.getViewFor(widget);
    }

    private int color(View view, int id) {
        return ((TextView) view.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void silentButtonSwitchesTheRingerAndRedraws() {
        int enabled = app.getResources().getColor(R.color.widget_text_enable);
        int disabled = app.getResources().getColor(R.color.widget_text_disable);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int widget = widgets.createWidget(BatteryWidgetProvider.class, R.layout.layout_battery_widget);
        // The ringer starts normal, so the silent label is drawn in the enabled color.
        assertEquals(enabled, color(widgets.getViewFor(widget), R.id.battery_widget_text_silent));

        View view = click(widget, R.id.battery_widget_silent);
        // The first press moves the ringer to vibrate, not silent, and the label turns to the
        // disabled color.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(disabled, color(view, R.id.battery_widget_text_silent));

        view = click(widget, R.id.battery_widget_silent);
        // A second press returns the ringer to normal, so the button toggles between just these
        // two modes.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(enabled, color(view, R.id.battery_widget_text_silent));
    }

    @Test
    public void brightnessIsWatchedOnceWhileWidgetsArePlaced() {
        // A phone hands each broadcast to a new receiver instance.
        Uri brightness = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        new BatteryWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        // Two update broadcasts, each sent to a new instance, still leave exactly one brightness
        // observer.
        new BatteryWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(brightness).size());

        // DISABLED, sent when the last widget is removed, unregisters the observer.
        new BatteryWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(brightness).size());
    }

    @Test
    public void brightnessButtonStepsToTheNextLevelAndShowsItsPopup() {
        int widget = widgets.createWidget(BatteryWidgetProvider.class, R.layout.layout_battery_widget);
        // The phone's brightness 102 is level 1; without a light sensor the levels are 0 to 3.
        assertEquals(1, SystemToggles.getBrightnessLevel(app));
        // One press moves the level from 1 to 2.
        click(widget, R.id.battery_widget_screen);
        assertEquals(2, SystemToggles.getBrightnessLevel(app));

        // The popup starts after a delay, so the clock is advanced 200 ms before looking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ToastDialogActvity.class.getName(), popup.getComponent().getClassName());
        // The expected text is built from the screen label and entry 2 of the level names array,
        // matching the new level 2.
        assertEquals(app.getString(R.string.battery_widget_screen_info, app.getString(R.string.battery_widget_label_screen),
                app.getResources().getStringArray(R.array.battery_widget_screen_vaues_name)[2]),
                popup.getStringExtra("toast_text"));
        assertTrue(ComodoPimApplication.toastPending);
    }
}
