/*
 * Drives the popup activity through the static toastPending flag in ComodoPimApplication and the
 * keyguard state. With the flag set and the screen unlocked, the popup clears the flag, shows the
 * intent's HTML text as plain text and finishes two seconds after gaining focus. Without the flag
 * it opens WelcomeActivity instead. When the keyguard is in restricted input mode it finishes and
 * leaves the flag set.
 */
package com.alvinix.batteryprotector.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ToastPopupTest {

    private ActivityController<ToastDialogActvity> popup() {
        // The bold tags in toast_text are rendered, so the text view holds no markup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToastDialogActvity.class)
                .putExtra("toast_text", "Mode <b>Night</b> is on");
        return Robolectric.buildActivity(ToastDialogActvity.class, intent);
    }

    @Test
    public void showsTheTextOnceAndClosesAfterTwoSeconds() {
        ComodoPimApplication.toastPending = true;
        ActivityController<ToastDialogActvity> controller = popup().setup();
        ToastDialogActvity activity = controller.get();
        assertFalse(ComodoPimApplication.toastPending);
        assertEquals("Mode Night is on", ((TextView) activity.findViewById(R.id.toast_text_str)).getText().toString());
        // The close timer is measured from the moment the window gains focus.
        controller.windowFocusChanged(true);
        // At 1900 ms the popup is still open; 100 ms more reaches the 2000 ms close.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheFlagItOpensTheApp() {
        ToastDialogActvity activity = popup().setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockedScreenShowsNothing() {
        ComodoPimApplication.toastPending = true;
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode makes the screen count as locked.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        ToastDialogActvity activity = popup().setup().get();
        assertTrue(activity.isFinishing());
        // The flag stays set, so the toast is still pending.
        assertTrue(ComodoPimApplication.toastPending);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
