/*
 * Builds the what's-new pager and checks that it has one dot per page, that the last dot stays lit
 * after snapping past the end, and that OK stores the package's version code in SettingStore,
 * starts the main activity and finishes the page.
 */
package com.alvinix.batteryprotector.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvinix.SettingStore;
import com.alvinix.batteryprotector.download.PackageVersionInfo;
import com.alvinix.batteryprotector.ui.view.ScrollLayout;
import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest {

    @Test
    public void pagesWithDotsAndOkStoresTheVersion() {
        WhatsNewScrollActivity activity = Robolectric.buildActivity(WhatsNewScrollActivity.class).setup().get();
        ScrollLayout pages = activity.findViewById(R.id.ScrollLayoutTest);
        LinearLayout dots = activity.findViewById(R.id.pageControl);
        assertTrue(pages.getChildCount() > 1);
        assertEquals(pages.getChildCount(), dots.getChildCount());
        // a swipe past the last page keeps the last dot lit
        pages.snapToScreen(pages.getChildCount());
        ImageView last = (ImageView) dots.getChildAt(dots.getChildCount() - 1);
        assertEquals(R.drawable.index_on, shadowOf(last.getDrawable()).getCreatedFromResId());
        // no version stored until OK
        assertEquals(0, SettingStore.getInstance().getNewVersion());

        activity.findViewById(R.id.btnOK).performClick();
        // The stored value is the version code PackageVersionInfo reports.
        assertEquals(new PackageVersionInfo().getVersionCode(), SettingStore.getInstance().getNewVersion());
        assertEquals(BatteryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
