/*
 * Plain holder for the child views of one preference row, filled by PreferenceListAdapter.getView.
 * A field left null means the row type lacks that view, and its setup is skipped.
 */
package com.alvinix.batteryprotector.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.batteryprotector.uilib.view.CheckBoxView;

final class PreferenceViewHolder
{

    public CheckBoxView checkBox;
    public ImageButton button;
    public ImageView icon;
    public View itemView;
    public LinearLayout row;
    public TextView summary;
    public TextView title;
    public TextView value;

    public PreferenceViewHolder()
    {
    }
}
