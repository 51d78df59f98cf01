/*
 * Holds the child views of one power rank row so PowerRankAdapter can reuse them through the view
 * tag. Rank carries the row's category and starts at -1.
 */
package com.alvinix.batteryprotector.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

final class PowerRankViewHolder //电量排行ViewHolder
{

    final PowerRankAdapter owner;
    public ImageView icon;
    public LinearLayout layout;
    public TextView name;
    public TextView percent;
    public SeekBar progress;
    public int rank;

    PowerRankViewHolder(PowerRankAdapter powerrankadapter)
    {
        owner = powerrankadapter;
        rank = -1;
    }
}
