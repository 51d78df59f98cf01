/*
 * Detail screen for one battery usage entry, read from the item stored in
 * ComodoPimApplication.selectedItem by the screen that opened it. It shows the entry's icon, label
 * and percentage, a list of time rows and a list of the child apps. If the entry has a package
 * name, it adds an info button that opens the details for that package; with no selected item the
 * activity closes at once.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.batteryprotector.charge.BatteryItem;
import com.alvinix.batteryprotector.charge.TimeUtil;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public class AppInfoActivity extends AppBaseAcvivity {

    Context context;
    /**
     * Each element is a two-string array: a localized label and a formatted duration.
     */
    private ArrayList timeItems;
    private ArrayList appItems;

    public AppInfoActivity() {
    }

    @Override
    public final int getHeaderResource() {
        return 0;
    }

    @Override
    public void onHeadViewClick(View view) {
    }

    @Override
    public final List getNavigationItems() {
        return null;
    }

    @Override
    public void onNavigationBarItemClick(View view) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_app_info);
        context = this;
        BatteryItem item = ComodoPimApplication.selectedItem;
        // Without a selected item there is nothing to show, so the screen finishes. The base
        // onCreate has already run, so the receiver registration is still undone in onDestroy.
        if(item == null) {
            finish();
        } else {
            ImageView iconView = (ImageView)findViewById(R.id.icon);
            TextView nameText = (TextView)findViewById(R.id.name);
            TextView powerText = (TextView)findViewById(R.id.power);
            iconView.setImageDrawable(item.getIcon());
            nameText.setText(item.getLabel());
            powerText.setText(item.getPercent() + "%");
            timeItems = new ArrayList();
            appItems = item.getChildren();
            // Usage time is shown even when it is zero, while the foreground and background times
            // below are shown only when positive.
            if(item.getUsageTime() >= 0) {
                timeItems.add(new String[] {
                    context.getString(R.string.info_time_cputime),
                    TimeUtil.formatDurationLong(context, item.getUsageTime())
                });
            }
            if(item.getForegroundTime() > 0) {
                timeItems.add(new String[] {
                    context.getString(R.string.info_time_cputimefront),
                    TimeUtil.formatDurationLong(context, item.getForegroundTime())
                });
            }
            if(item.getBackgroundTime() > 0) {
                timeItems.add(new String[] {
                    context.getString(R.string.info_time_waketime),
                    TimeUtil.formatDurationLong(context, item.getBackgroundTime())
                });
            }
            // The time section stays hidden unless at least one row was added.
            if(timeItems != null && timeItems.size() > 0) {
                LinearLayout timeList = (LinearLayout)findViewById(R.id.time);
                timeList.setVisibility(View.VISIBLE);
                for(int j = 0; j < timeItems.size(); j++) {
                    View row = getLayoutInflater().inflate(R.layout.layout_app_info_time_list_item, null);
                    TextView labelText = (TextView)row.findViewById(R.id.list_item_name);
                    TextView valueText = (TextView)row.findViewById(R.id.list_item_power);
                    String timeItem[] = (String[])timeItems.get(j);
                    // Null entries produce no row, so the row count can be smaller than the list
                    // size.
                    if(timeItem != null) {
                        labelText.setText(timeItem[0]);
                        valueText.setText(timeItem[1]);
                        timeList.addView(row);
                    }
                }
            }
            // Child apps come from the item itself; a null or empty list leaves the apps section
            // hidden.
            if(appItems != null && appItems.size() > 0) {
                LinearLayout appList = (LinearLayout)findViewById(R.id.apps);
                appList.setVisibility(View.VISIBLE);
                for(int i = 0; i < appItems.size(); i++) {
                    View row = getLayoutInflater().inflate(R.layout.layout_app_info_apps_list_item, null);
                    ImageView appIcon = (ImageView)row.findViewById(R.id.list_item_icon);
                    TextView appName = (TextView)row.findViewById(R.id.list_item_name);
                    TextView appPackage = (TextView)row.findViewById(R.id.list_item_pkg);
                    BatteryItem app = (BatteryItem)appItems.get(i);
                    if(app != null) {
                        appName.setText(app.getLabel());
                        appPackage.setText(app.getName());
                        appIcon.setImageDrawable(app.getIcon());
                        appList.addView(row);
                    }
                }
            }
            String packageName = item.getName();
            // Entries with no package name, such as system components, get no info button, because
            // the click listener needs a package to open.
            if(packageName != null) {
                findViewById(R.id.info).setVisibility(View.VISIBLE);
                findViewById(R.id.info_button).setOnClickListener(new AppDetailsClickListener(this, packageName));
            }
        }
    }

    @Override
    public final View getContentView() {
        return null;
    }
}
