/*
 * Checks that the EULA screen copies eula.html from the assets into app-private files, loads that
 * copy into its WebView by file URL, titles itself with the licence string and deletes the copy
 * once destroyed.
 */
package com.alvinix.batteryprotector.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EulaTest {

    @Test
    public void showsTheLicenceFromAssetsAndDropsTheCopy() throws Exception {
        ActivityController<EulaActivity> controller = Robolectric.buildActivity(EulaActivity.class).setup();
        EulaActivity activity = controller.get();
        File copy = activity.getFileStreamPath("eula.html");
        byte[] asset;
        try (InputStream in = activity.getAssets().open("eula.html")) {
            asset = in.readAllBytes();
        }
        // A non-empty asset keeps the content comparison meaningful.
        assertTrue(asset.length > 0);
        assertEquals(new String(asset, "UTF-8"), new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        WebView webView = activity.findViewById(R.id.webView1);
        // The WebView loads the private copy, not the asset path.
        assertEquals("file://" + copy.getAbsolutePath(), shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.user_license_agreement), activity.getTitle().toString());
        // Runs the full teardown, after which the copy must be gone.
        controller.pause().stop().destroy();
        assertFalse(copy.exists());
    }
}
