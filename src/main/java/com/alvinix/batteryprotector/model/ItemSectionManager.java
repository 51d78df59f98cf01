/*
 * Keeps a flat list of ListItem rows built from ListItemBuilder groups and maps a row position to
 * one of four adapter view types.
 */
package com.alvinix.batteryprotector.model;

import android.content.Context;
import android.view.LayoutInflater;

import com.alvinix.batteryprotector.ui.view.ListItem;
import com.alvinix.batteryprotector.ui.view.ListItemBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ItemSectionManager
{

    protected List groups;
    protected List items;
    protected LayoutInflater inflater;

    public ItemSectionManager(List list, Context context)
    {
        items = new ArrayList();
        groups = list;
        inflater = LayoutInflater.from(context);
    }

    public final int getViewType(int position)
    {
        int viewType = 0;
        // Positions past the built rows fall back to type 0. ListItem types map 0 to 0, 3 to 1 and
        // 1 to 2, and every other type, such as 2, maps to 3.
        if(position >= items.size())
        {
            viewType = 0;
        } else
        {
            int type = ((ListItem)items.get(position)).type;
            switch(type)
            {
            default:
                viewType = 3;
                break;

            case 0:
                viewType = 0;
                break;

            case 3:
                viewType = 1;
                break;

            case 1:
                viewType = 2;
                break;
            }
        }
        return viewType;
    }

    public final void rebuild(List list)
    {
        Iterator iterator;
        // Both lists are cleared and refilled in group order. getViewType indexes items with the
        // adapter's position, so types line up only when each builder's getItems and buildItems
        // have equal length.
        list.clear();
        items.clear();
        iterator = groups.iterator();
        while(iterator.hasNext())
        {
        	ListItemBuilder builder = (ListItemBuilder)iterator.next();
            list.addAll(builder.getItems());
            items.addAll(builder.buildItems());
        }
    }
}
