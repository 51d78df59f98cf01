/*
 * Exercises the disclaimer screen: its licence link span, its accept button and its cancel button.
 * Acceptance is read from the "is_accept_disclaimer" key in the default shared preferences.
 * Accepting must store the key, finish the screen and lead through the what's-new page to the main
 * screen. Cancelling finishes the screen without storing anything or starting another activity.
 */
package com.alvinix.batteryprotector.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.SettingStore;
import com.alvinix.batteryprotector.ui.view.LinkSpan;
import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets a freshly set-up
     * activity.
     */
    private final DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();

    private boolean accepted() {
        // The false default means a missing key counts as not accepted.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_accept_disclaimer", false);
    }

    @Test
    public void licenceLinkOpensTheEula() {
        TextView tips = activity.findViewById(R.id.ula_tips_back);
        Spanned text = (Spanned) tips.getText();
        LinkSpan[] links = text.getSpans(0, text.length(), LinkSpan.class);
        // There must be exactly one link span, and it must cover exactly the ula_link text.
        assertEquals(1, links.length);
        assertEquals(activity.getString(R.string.ula_link),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Clicks the span directly rather than the text view; it must start EulaActivity.
        links[0].onClick(tips);
        assertEquals(EulaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptStoresItAndReachesTheMainScreen() {
        // Auto update is switched off in SettingStore before the accept flow starts.
        SettingStore.getInstance().setAutoUpdate(false);
        activity.findViewById(R.id.btnAccept).performClick();
        assertTrue(accepted());
        assertTrue(activity.isFinishing());
        // no version stored yet: what's new comes first, then its OK opens the main screen
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WhatsNewScrollActivity.class.getName(), next.getComponent().getClassName());
        WhatsNewScrollActivity whatsNew = Robolectric.buildActivity(WhatsNewScrollActivity.class, next).setup().get();
        whatsNew.findViewById(R.id.btnOK).performClick();
        next = shadowOf(whatsNew).getNextStartedActivity();
        BatteryActivity main = Robolectric.buildActivity(BatteryActivity.class, next).setup().get();
        // The main screen reached at the end of the flow must hold its tab 903 and its full bar of
        // four tabs with dividers.
        assertEquals(903, main.findNavigationViewById(903).getId());
        assertEquals(7, ((LinearLayout) main.findViewById(R.id.layout_navigationbar)).getChildCount());
    }

    @Test
    public void cancelOnlyFinishes() {
        activity.findViewById(R.id.btnCancel).performClick();
        assertFalse(accepted());
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
