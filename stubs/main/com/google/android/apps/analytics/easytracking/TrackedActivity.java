/*
 * Stand-in for the base activity of the old analytics library (EasyTracker), which no registry here
 * serves. Analytics is not rebuilt: this is a plain Activity and tracks nothing.
 */
package com.google.android.apps.analytics.easytracking;

/**
 * Unlike the library class, it reports no activity start or stop to a tracker.
 */
public class TrackedActivity extends android.app.Activity {
}
