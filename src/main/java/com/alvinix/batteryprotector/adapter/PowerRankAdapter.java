/*
 * Adapter for a ranked battery usage list, where each row shows a BatteryItem's icon, label,
 * percent text and a percent bar. Rows whose category is negative are drawn as bold section
 * headers with no icon or bar. Row views are inflated once and then reused through a
 * PowerRankViewHolder stored in the view's tag.
 */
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

    public PowerRankAdapter(BaseUIActivity activity, List list)
    {
        this.activity = activity;
        items = list;
    }

    public final int getCount()
    {
        int count = 0;
        // A null list counts as empty.
        if(items != null)
            count = items.size();
        return count;
    }

    public final Object getItem(int position)
    {
    	Object item = null;
        if(items != null)
        	item = items.get(position);
        return item;
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        PowerRankViewHolder holder;
        BatteryItem item;
        item = (BatteryItem)getItem(position);
        // Only a fresh row is inflated and has its children looked up. A recycled row takes its
        // holder from the tag. Rank is refreshed on both paths because the row may now show a
        // different item.
        if(view == null)
        {
            holder = new PowerRankViewHolder(this);
            holder.rank = item.getCategory();
            view = activity.getLayoutInflater().inflate(R.layout.battery_power_rank_list_item, null);
            holder.layout = (LinearLayout)view.findViewById(R.id.layout);
            holder.icon = (ImageView)view.findViewById(R.id.battery_rank_item_icon);
            holder.name = (TextView)view.findViewById(R.id.battery_rank_item_name);
            holder.percent = (TextView)view.findViewById(R.id.battery_rank_item_percent);
            holder.progress = (SeekBar)view.findViewById(R.id.battery_rank_item_progress);
            // Disabled so the bar shows the value but cannot be dragged.
            holder.progress.setEnabled(false);
            view.setTag(holder);
        } else
        {
            holder = (PowerRankViewHolder)view.getTag();
            holder.rank = item.getCategory();
        }
        // Both branches set background, visibility and boldness, so a reused row that was a header
        // becomes a normal row again, and the other way round.
        if(holder.rank >= 0)
        {
            holder.layout.setBackgroundResource(R.drawable.list_item_bg);
            holder.icon.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.name.getPaint().setFakeBoldText(false);
            holder.percent.getPaint().setFakeBoldText(false);
        } else
        {
            holder.layout.setBackgroundResource(R.drawable.setting_title_bg);
            holder.icon.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.name.getPaint().setFakeBoldText(true);
            holder.percent.getPaint().setFakeBoldText(true);
        }
        holder.icon.setImageDrawable(item.getIcon());
        // The bar gets the value cast to int, while the label appends a percent sign to the
        // unconverted value.
        holder.progress.setProgress((int)item.getPercent());
        holder.name.setText(item.getLabel());
        holder.percent.setText(item.getPercent() + "%");
        return view;
    }
}
