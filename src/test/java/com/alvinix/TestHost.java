/*
 * Test helpers for phone state and app statics. seedPhone writes screen settings and sends a
 * sticky battery broadcast built by battery. resetStatics must be called once before any test
 * changes statics. That first call walks the compiled classes, loads each one and keeps the value
 * of every non-final static in pristine. Later calls write those values back, copying mutable ones
 * so no test edits the kept record.
 */
package com.alvinix;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * What the host does for the tests: it seeds what a phone holds before any app runs, and puts the app's
 * static state back as it was when the classes were first loaded, since Robolectric keeps statics between tests.
 */
public final class TestHost {

    /**
     * Null until the first resetStatics call.
     */
    private static Map<Field, Object> pristine;

    private TestHost() {
    }

    /** A battery broadcast as the phone sends it. */
    public static Intent battery(int level, int status, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // A scale of 100 makes the level a percent.
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        // Voltage is in millivolts and temperature in tenths of a degree, so 300 is 30.0 °C.
        intent.putExtra(BatteryManager.EXTRA_VOLTAGE, 3900);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
        intent.putExtra(BatteryManager.EXTRA_PRESENT, true);
        intent.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        return intent;
    }

    /** The phone's state before the app starts: on battery at 45 %, 30 s timeout, manual brightness 102. */
    public static void seedPhone(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Sticky, so receivers registered later still get it at once.
        context.sendStickyBroadcast(battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
    }

    /** Puts every static field of the app's classes back to its value from the first start. */
    public static void resetStatics() throws Exception {
        if (pristine == null) {
            pristine = new HashMap<>();
            // Three parents up from com/alvinix/SettingStore.class is the root of the compiled
            // classes.
            File root = new File(ClassLoader.getSystemClassLoader().getResource("com/alvinix/SettingStore.class")
                    .toURI()).getParentFile().getParentFile().getParentFile();
            snapshot(root, root);
            // The first call only records; nothing is set back.
            return;
        }
        for (Map.Entry<Field, Object> entry : pristine.entrySet()) {
            entry.getKey().set(null, copy(entry.getValue()));
        }
    }

    private static void snapshot(File root, File dir) throws Exception {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                snapshot(root, file);
            } else if (file.getName().endsWith(".class")) {
                String path = root.toURI().relativize(file.toURI()).getPath();
                // Strips .class (6 characters) and turns slashes into dots, and nested classes
                // keep their $ names. Loading with initialize true runs the static initializers,
                // so the recorded values are their results.
                Class<?> type = Class.forName(path.substring(0, path.length() - 6).replace('/', '.'), true,
                        TestHost.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Only non-final, non-synthetic statics are kept, so only these are restored.
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        pristine.put(field, copy(field.get(null)));
                    }
                }
            }
        }
    }

    /**
     * Bundles and float or long arrays are copied both when recorded and when restored, so later
     * changes do not reach the record; all other values, other arrays included, are shared as they
     * are.
     */
    private static Object copy(Object value) {
        if (value instanceof Bundle) {
            return new Bundle((Bundle) value);
        }
        if (value instanceof float[]) {
            return ((float[]) value).clone();
        }
        if (value instanceof long[]) {
            return ((long[]) value).clone();
        }
        return value;
    }
}
