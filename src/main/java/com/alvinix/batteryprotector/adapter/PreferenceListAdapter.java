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
    private ItemListener listener;
    private Context context2;

    public PreferenceListAdapter(Context context1, List list)
    {
    	super(context1, list);
        listener = null;
    	context2 = context1;
    }

    /**
     * A new view is built on every call and the recycled view is ignored. getType() must be 1..7:
     * any other value leaves the view null, and the PreferenceView casts below then throw.
     */
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        BasePreferenceView basepreferenceview;
        PreferenceViewHolder preferenceviewholder;
        PreferenceData preferencedata = (PreferenceData)getItem(i);
        String s = preferencedata.getTitle();
        basepreferenceview = null;
        switch(preferencedata.getType())
        {
        case 1: // '\001'
            basepreferenceview = new PreferenceView(context2, s);
            break;

        case 2: // '\002'
            int j = preferencedata.getSelectedIndex();
            basepreferenceview = new CheckBoxPreferenceView(context2, s, j);
            break;

        case 3: // '\003'
            basepreferenceview = new ListPreferenceView(context2, s);
            break;

        case 4: // '\004'
            basepreferenceview = new TextPreferenceView(context2, s);
            break;

        case 5: // '\005'
            basepreferenceview = new TitlePreferenceView(context2);
            break;

        case 6: // '\006'
            basepreferenceview = new SwitchPreferenceView(context2, s);
            break;

        case 7: // '\007'
            basepreferenceview = new RadioPreferenceView(context2, s);
            break;

        default:
            break;
        }
        preferenceviewholder = new PreferenceViewHolder();
        // Type 5 only has a title view. Every other type is handled as a PreferenceView, and its
        // holder fields are filled from that view.
        if(preferencedata.getType() == 5)
            preferenceviewholder.title = ((TitlePreferenceView)basepreferenceview).getTitleView();
        else
        {
            preferenceviewholder.title = ((PreferenceView)basepreferenceview).getTitle();
            preferenceviewholder.summary = ((PreferenceView)basepreferenceview).getSummary();
            preferenceviewholder.icon = ((PreferenceView)basepreferenceview).getMoreImage();
            preferenceviewholder.value = ((PreferenceView)basepreferenceview).getNumber();
            preferenceviewholder.row = ((PreferenceView)basepreferenceview).getBaseLine();
            preferenceviewholder.button = ((PreferenceView)basepreferenceview).getCheckButton();
            preferenceviewholder.itemView = basepreferenceview;
            if(preferencedata.getType() == 2)
            	preferenceviewholder.checkBox = ((CheckBoxPreferenceView)basepreferenceview).getSelectedBox();
            else
            if(preferencedata.getType() == 3)
            {
                // Only list preferences receive their entries, values and the adapter's listener
                // here. Other types keep what their constructors set up.
                ListPreferenceView listpreferenceview = (ListPreferenceView)basepreferenceview;
                listpreferenceview.setTitleText(preferencedata.getTitle());
                listpreferenceview.getSummary().setText(preferencedata.getSummary());
                listpreferenceview.setValueIds(preferencedata.getValueIds());
                listpreferenceview.setEntries(preferencedata.getEntries());
                listpreferenceview.setSummaries(preferencedata.getValues());
                listpreferenceview.setSelectedIndex(preferencedata.getSelectedIndex());
                listpreferenceview.setItemListener(listener);
            }
        }
        // Each holder field that stays null is skipped. Note that the title text comes from
        // getSummary() parsed as HTML, and the summary text comes from getHint().
        if(preferenceviewholder.title != null)
        	preferenceviewholder.title.setText(Html.fromHtml(preferencedata.getSummary()));
        if(preferenceviewholder.summary != null)
        {
        	preferenceviewholder.summary.setText(preferencedata.getHint());
        	preferenceviewholder.summary.setVisibility(preferencedata.getSecondaryVisibility());
        }
        if(preferenceviewholder.icon != null)
        	preferenceviewholder.icon.setVisibility(preferencedata.getSecondaryVisibility());
        if(preferenceviewholder.button != null)
        {
        	preferenceviewholder.button.setFocusable(false);
        	preferenceviewholder.button.setClickable(true);
            // The button is made visible only when a click listener exists. Otherwise its
            // visibility stays as the view created it, but its background is still set.
            if(preferencedata.getClickListener() != null)
            {
            	preferenceviewholder.button.setOnClickListener(preferencedata.getClickListener());
            	preferenceviewholder.button.setVisibility(View.VISIBLE);
            }
            preferenceviewholder.button.setBackgroundResource(preferencedata.getStyle());
        }
        if(preferenceviewholder.value != null)
        	preferenceviewholder.value.setText(preferencedata.getDescription());
        if(preferenceviewholder.checkBox != null)
        	preferenceviewholder.checkBox.setChecked(preferencedata.isSelectable());
        if(preferenceviewholder.row != null)
        {
            // The row is visible only for clickable data, and is GONE otherwise.
            if(preferencedata.isClickable())
            	preferenceviewholder.row.setVisibility(View.VISIBLE);
            else
            	preferenceviewholder.row.setVisibility(View.GONE);
        }
        return basepreferenceview;
    }
}
