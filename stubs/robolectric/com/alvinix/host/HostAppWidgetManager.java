/*
 * Turns a provider-wide widget update into the shadow's update of that provider's ids.
 */
package com.alvinix.host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Host stand-in, not app code: Robolectric's AppWidgetManager shadow leaves
 * updateAppWidget(ComponentName, RemoteViews) to the framework, which has no widget service there.
 * A phone redraws every placed widget of that provider; this does the same through their ids.
 */
@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
