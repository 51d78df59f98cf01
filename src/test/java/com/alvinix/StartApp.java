/*
 * Walks the app's start as a queue of intents. Each round takes the next started activity, else
 * the next started service, and runs it; when none is waiting, it idles the looper for 100 ms.
 * Activities are set up and photographed, services are created once per class and given each
 * start, and finished activities are torn down every round. The walk ends after 50 quiet rounds,
 * about 5 s of looper time with nothing new started.
 */
package com.alvinix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app in its host as a phone does. The phone is seeded by TestComodoPimApplication
 * before the app's onCreate; this launches the manifest's launcher activity, runs the main looper, starts
 * each activity and service the app asks for, presses nothing, and saves a PNG of every screen under
 * target/start/. Run only when named:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first launcher activity of this package; the test fails here if the manifest has
        // none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        File dir = new File("target/start");
        dir.mkdirs();
        List<ActivityController<? extends Activity>> live = new ArrayList<>();
        Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
        int starts = 0;
        int screens = 0;
        int quiet = 0;
        for (Intent next = launch; quiet < 50; ) {
            if (next != null) {
                // Each queued intent must name its component, since the class is loaded from it.
                Class<?> type = Class.forName(next.getComponent().getClassName());
                if (Service.class.isAssignableFrom(type)) {
                    // a running service gets the new start only, as on a phone
                    ServiceController<? extends Service> service = services.get(type);
                    if (service == null) {
                        service = Robolectric.buildService(type.asSubclass(Service.class), next).create();
                        services.put(type, service);
                        System.out.println("service " + type.getName());
                    }
                    // The start id counts every start across all services, beginning at 1.
                    service.withIntent(next).startCommand(0, ++starts);
                } else {
                    ActivityController<? extends Activity> controller =
                            Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup();
                    live.add(controller);
                    // Idling first lets posted work, such as layout, run before the picture is
                    // taken.
                    ShadowLooper.idleMainLooper();
                    // Files are named in start order, for example 01-WelcomeActivity.png.
                    File png = new File(dir, String.format("%02d-%s.png", ++screens, type.getSimpleName()));
                    save(controller.get().getWindow().getDecorView(), png);
                    System.out.println("screen " + type.getName() + " " + png.getPath());
                }
                // Any start resets the quiet count.
                quiet = 0;
            } else {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                quiet++;
            }
            // A copy is walked so that finished controllers can be removed from live inside the
            // loop.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(live)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    live.remove(controller);
                }
            }
            // Activities are taken before services in each round.
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedService();
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        // At least 1 pixel each way, since a view never laid out reports 0 and createBitmap
        // rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
