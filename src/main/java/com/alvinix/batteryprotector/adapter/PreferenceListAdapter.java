/*
 * Adapter that turns PreferenceData items into preference row views of seven kinds, chosen by the
 * item's type. Each getView call builds a new view and gathers its child views into a
 * PreferenceViewHolder. It then fills whichever of those children exist from the data, and fields
 * left null are skipped. List preferences also receive their entries, values and the adapter's
 * listener.
 */
package com.alvinix.batteryprotector.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.alvinix.batteryprotector.uilib.preference.BasePreferenceView;
import com.alvinix.batteryprotector.uilib.preference.CheckBoxPreferenceView;
import com.alvinix.batteryprotector.uilib.preference.ItemListener;
import com.alvinix.batteryprotector.uilib.preference.ListPreferenceView;
import com.alvinix.batteryprotector.uilib.preference.PreferenceData;
import com.alvinix.batteryprotector.uilib.preference.PreferenceView;
import com.alvinix.batteryprotector.uilib.preference.RadioPreferenceView;
import com.alvinix.batteryprotector.uilib.preference.SwitchPreferenceView;
import com.alvinix.batteryprotector.uilib.preference.TextPreferenceView;
import com.alvinix.batteryprotector.uilib.preference.TitlePreferenceView;

import java.util.List;

public final class PreferenceListAdapter extends BaseListAdapter
{
    /**
     * Handed to every list preference row; the constructor sets it to null.
     */
    private ItemListener listener;

    public PreferenceListAdapter(Context context, List list)
    {
    	super(context, list);
        listener = null;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        BasePreferenceView preferenceView;
        PreferenceViewHolder holder;
        PreferenceData data = (PreferenceData)getItem(position);
        String title = data.getTitle();
        preferenceView = null;
        // Type codes 1 to 7 map onto the PreferenceView, CheckBox, List, Text, Title, Switch and
        // Radio views. Any other code leaves preferenceView null.
        switch(data.getType())
        {
        case 1:
            preferenceView = new PreferenceView(context, title);
            break;

        case 2:
            int selectedIndex = data.getSelectedIndex();
            preferenceView = new CheckBoxPreferenceView(context, title, selectedIndex);
            break;

        case 3:
            preferenceView = new ListPreferenceView(context, title);
            break;

        case 4:
            preferenceView = new TextPreferenceView(context, title);
            break;

        case 5:
            preferenceView = new TitlePreferenceView(context);
            break;

        case 6:
            preferenceView = new SwitchPreferenceView(context, title);
            break;

        case 7:
            preferenceView = new RadioPreferenceView(context, title);
            break;

        default:
            break;
        }
        holder = new PreferenceViewHolder();
        // A title row only has a title view. Every other type is read as a PreferenceView, so
        // summary, icon, value, row and button all come from PreferenceView getters.
        if(data.getType() == 5)
            holder.title = ((TitlePreferenceView)preferenceView).getTitleView();
        else
        {
            holder.title = ((PreferenceView)preferenceView).getTitle();
            holder.summary = ((PreferenceView)preferenceView).getSummary();
            holder.icon = ((PreferenceView)preferenceView).getMoreImage();
            holder.value = ((PreferenceView)preferenceView).getNumber();
            holder.row = ((PreferenceView)preferenceView).getBaseLine();
            holder.button = ((PreferenceView)preferenceView).getCheckButton();
            holder.itemView = preferenceView;
            if(data.getType() == 2)
            	holder.checkBox = ((CheckBoxPreferenceView)preferenceView).getSelectedBox();
            else
            if(data.getType() == 3)
            {
                ListPreferenceView listPreference = (ListPreferenceView)preferenceView;
                listPreference.setTitleText(data.getTitle());
                listPreference.getSummary().setText(data.getSummary());
                listPreference.setValueIds(data.getValueIds());
                listPreference.setEntries(data.getEntries());
                listPreference.setSummaries(data.getValues());
                listPreference.setSelectedIndex(data.getSelectedIndex());
                listPreference.setItemListener(listener);
            }
        }
        if(holder.title != null)
        	holder.title.setText(Html.fromHtml(data.getSummary()));
        if(holder.summary != null)
        {
        	holder.summary.setText(data.getHint());
        	holder.summary.setVisibility(data.getSecondaryVisibility());
        }
        if(holder.icon != null)
        	holder.icon.setVisibility(data.getSecondaryVisibility());
        if(holder.button != null)
        {
        	// Keeping the button unfocusable lets the list row still receive item clicks while the
        	// button takes its own clicks.
        	holder.button.setFocusable(false);
        	holder.button.setClickable(true);
            // The button is made visible only when the data has a click listener; otherwise it
            // keeps the visibility the view gave it.
            if(data.getClickListener() != null)
            {
            	holder.button.setOnClickListener(data.getClickListener());
            	holder.button.setVisibility(View.VISIBLE);
            }
            holder.button.setBackgroundResource(data.getStyle());
        }
        if(holder.value != null)
        	holder.value.setText(data.getDescription());
        // The checkbox state is taken from isSelectable.
        if(holder.checkBox != null)
        	holder.checkBox.setChecked(data.isSelectable());
        if(holder.row != null)
        {
            // The base line row shows only for clickable items.
            if(data.isClickable())
            	holder.row.setVisibility(View.VISIBLE);
            else
            	holder.row.setVisibility(View.GONE);
        }
        return preferenceView;
    }
}
