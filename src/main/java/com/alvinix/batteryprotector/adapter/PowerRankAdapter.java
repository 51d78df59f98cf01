package com.alvinix.batteryprotector.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvinix.batteryprotector.charge.BatteryItem;
import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;
import com.alvinix.batterysaver.R;

import java.util.List;

public final class PowerRankAdapter extends BaseAdapter //电量排行适配器
{

    private BaseUIActivity activity;
    private List items;

    public PowerRankAdapter(BaseUIActivity baseuiactivity, List list)
    {
        activity = baseuiactivity;
        items = list;
    }

    /**
     * A null list gives a count of 0, and getItem then returns null.
     */
    public final int getCount()
    {
        int i = 0;
        if(items != null)
            i = items.size();
        return i;
    }

    public final Object getItem(int i)
    {
    	Object obj = null;
        if(items != null)
        	obj = items.get(i);
        return obj;
    }

    public final long getItemId(int i)
    {
        return i;
    }

    /**
     * Rows are recycled through the holder kept in the view tag. rank is refreshed from the item's
     * category on every call, because a recycled view may have shown the other kind of row.
     */
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        PowerRankViewHolder powerrankviewholder;
        BatteryItem batteryitem;
        batteryitem = (BatteryItem)getItem(i);
        if(view == null)
        {
            powerrankviewholder = new PowerRankViewHolder(this);
            powerrankviewholder.rank = batteryitem.getCategory();
            view = activity.getLayoutInflater().inflate(R.layout.battery_power_rank_list_item, null);
            powerrankviewholder.layout = (LinearLayout)view.findViewById(R.id.layout);
            powerrankviewholder.icon = (ImageView)view.findViewById(R.id.battery_rank_item_icon);
            powerrankviewholder.name = (TextView)view.findViewById(R.id.battery_rank_item_name);
            powerrankviewholder.percent = (TextView)view.findViewById(R.id.battery_rank_item_percent);
            powerrankviewholder.progress = (SeekBar)view.findViewById(R.id.battery_rank_item_progress);
            powerrankviewholder.progress.setEnabled(false);
            view.setTag(powerrankviewholder);
        } else
        {
            powerrankviewholder = (PowerRankViewHolder)view.getTag();
            powerrankviewholder.rank = batteryitem.getCategory();
        }
        // A non-negative category is styled as a normal row. A negative one is styled as a section
        // header: title background, no icon or bar, bold text. Both branches set every property,
        // so styling from a reused view never carries over.
        if(powerrankviewholder.rank >= 0)
        {
            powerrankviewholder.layout.setBackgroundResource(R.drawable.list_item_bg);
            powerrankviewholder.icon.setVisibility(View.VISIBLE);
            powerrankviewholder.progress.setVisibility(View.VISIBLE);
            powerrankviewholder.name.getPaint().setFakeBoldText(false);
            powerrankviewholder.percent.getPaint().setFakeBoldText(false);
        } else
        {
            powerrankviewholder.layout.setBackgroundResource(R.drawable.setting_title_bg);
            powerrankviewholder.icon.setVisibility(View.GONE);
            powerrankviewholder.progress.setVisibility(View.GONE);
            powerrankviewholder.name.getPaint().setFakeBoldText(true);
            powerrankviewholder.percent.getPaint().setFakeBoldText(true);
        }
        powerrankviewholder.icon.setImageDrawable(batteryitem.getIcon());
        // The bar takes the percent truncated to int, while the text shows the full value followed
        // by "%".
        powerrankviewholder.progress.setProgress((int)batteryitem.getPercent());
        powerrankviewholder.name.setText(batteryitem.getLabel());
        powerrankviewholder.percent.setText((new StringBuilder()).append(batteryitem.getPercent()).append("%").toString());
        return view;
    }
}
