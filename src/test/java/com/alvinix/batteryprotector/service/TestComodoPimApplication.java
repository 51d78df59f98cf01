/*
 * Resets shared static state and seeds the simulated phone before the application's own onCreate
 * runs, so every run starts from the same phone.
 */
package com.alvinix.batteryprotector.service;

import com.alvinix.TestHost;

/** Robolectric's stand-in for the phone around the app's Application: seeds the phone, then starts the app. */
public class TestComodoPimApplication extends ComodoPimApplication {

    @Override
    public void onCreate() {
        try {
            TestHost.resetStatics();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        TestHost.seedPhone(this);
        super.onCreate();
    }
}
