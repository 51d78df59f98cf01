package com.alvinix.batteryprotector.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
        BatteryItem batteryitem = ComodoPimApplication.controller;
        if(batteryitem == null) {
            finish();
        } else {
            ImageView imageview = (ImageView)findViewById(R.id.icon);
            TextView textview = (TextView)findViewById(R.id.name);
            TextView textview1 = (TextView)findViewById(R.id.power);
            imageview.setImageDrawable(batteryitem.getIcon());
            textview.setText(batteryitem.getLabel());
            textview1.setText((new StringBuilder(String.valueOf(batteryitem.getPercent()))).append("%").toString());
            timeItems = new ArrayList();
            appItems = batteryitem.getChildren();
            if(batteryitem.getUsageTime() >= 0) {
                String s = context.getString(R.string.info_time_cputime);
                String s1 = TimeUtil.formatDurationLong(context, (double) batteryitem.getUsageTime());
                timeItems.add(new String[] {
                    s, s1
                });
            }
            if(batteryitem.getForegroundTime() > 0) {
                String s2 = context.getString(R.string.info_time_cputimefront);
                String s3 = TimeUtil.formatDurationLong(context, (double) batteryitem.getForegroundTime());
                timeItems.add(new String[] {
                    s2, s3
                });
            }
            if(batteryitem.getBackgroundTime() > 0) {
                String s4 = context.getString(R.string.info_time_waketime);
                String s5 = TimeUtil.formatDurationLong(context, (double) batteryitem.getBackgroundTime());
                timeItems.add(new String[] {
                    s4, s5
                });
            }
            if(timeItems != null && timeItems.size() > 0) {
                LinearLayout linearlayout3 = (LinearLayout)findViewById(R.id.time);
                linearlayout3.setVisibility(0);
                int j = 0;
                do {
                    if(j >= timeItems.size())
                        break;
                    View view3 = getLayoutInflater().inflate(R.layout.layout_app_info_time_list_item, null);
                    TextView textview2 = (TextView)view3.findViewById(R.id.list_item_name);
                    TextView textview3 = (TextView)view3.findViewById(R.id.list_item_power);
                    String as1[] = (String[])timeItems.get(j);
                    if(as1 != null) {
                        textview2.setText(as1[0]);
                        textview3.setText(as1[1]);
                        linearlayout3.addView(view3);
                    }
                    j++;
                } while(true);
            }
            if(appItems != null && appItems.size() > 0) {
                LinearLayout linearlayout2 = (LinearLayout)findViewById(R.id.apps);
                linearlayout2.setVisibility(0);
                int i = 0;
                do {
                    if(i >= appItems.size())
                        break;
                    View view2 = getLayoutInflater().inflate(R.layout.layout_app_info_apps_list_item, null);
                    ImageView imageview1 = (ImageView)view2.findViewById(R.id.list_item_icon);
                    TextView textview4 = (TextView)view2.findViewById(R.id.list_item_name);
                    TextView textview5 = (TextView)view2.findViewById(R.id.list_item_pkg);
                    BatteryItem batteryitem6 = (BatteryItem)appItems.get(i);
                    if(batteryitem6 != null) {
                        textview4.setText(batteryitem6.getLabel());
                        textview5.setText(batteryitem6.getName());
                        imageview1.setImageDrawable(batteryitem6.getIcon());
                        linearlayout2.addView(view2);
                    }
                    i++;
                } while(true);
            }
            String s6 = batteryitem.getName();
            if(s6 != null) {
                ((LinearLayout)findViewById(R.id.info)).setVisibility(0);
                ((Button)findViewById(R.id.info_button)).setOnClickListener(new AppDetailsClickListener(this, s6));
            }
        }
    }

    @Override
    public final View getContentView() {
        return null;
    }
}
