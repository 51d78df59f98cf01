/*
 * Abstract list adapter whose rows come from a list of ListItemBuilder groups held by an
 * ItemSectionManager. The items list starts empty and is filled only when notifyDataSetChanged
 * runs. Subclasses supply getView and read rows through getItem.
 */
package com.alvinix.batteryprotector.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.alvinix.batteryprotector.model.ItemSectionManager;
import com.alvinix.batteryprotector.uilib.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter
    implements AbsListView.OnScrollListener
{

    protected Context context;
    protected List items;
    protected ItemSectionManager sectionManager;

    public BaseListAdapter(Context context, List list)
    {
        this.context = context;
        sectionManager = new ItemSectionManager(list, context);
        items = new ArrayList();
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public int getItemViewType(int position)
    {
        return sectionManager.getViewType(position);
    }

    /**
     * Four types, matching the 0 to 3 range that ItemSectionManager.getViewType can return.
     */
    public int getViewTypeCount()
    {
        return 4;
    }

    public void notifyDataSetChanged()
    {
        // The manager clears and refills items before the base class tells the list to redraw, so
        // getCount already sees the new rows.
        sectionManager.rebuild(items);
        super.notifyDataSetChanged();
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if(view instanceof PinnedHeaderListView)
        {
            PinnedHeaderListView.init();
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
}
