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

    /**
     * Maps ListItem.type to an adapter view type in 0..3. An out-of-range position or type 0 gives
     * 0, type 3 gives 1, type 1 gives 2, and any other type gives 3. The adapter's
     * getViewTypeCount must cover all four.
     */
    public final int getViewType(int i)
    {
        int j = 0;
        if(i >= items.size())
        {
            j = 0;
        } else
        {
            i = ((ListItem)items.get(i)).type;
            switch(i)
            {
            default:
                j = 3;
                break;

            case 0: // '\0'
                j = 0;
                break;

            case 3: // '\003'
                j = 1;
                break;

            case 1: // '\001'
                j = 2;
                break;
            }
        }
        return j;
    }

    /**
     * Both lists are cleared and refilled group by group in the same order. Positions in list line
     * up with positions in items only when each builder's getItems and buildItems return equal
     * counts.
     */
    public final void rebuild(List list)
    {
        Iterator iterator;
        list.clear();
        items.clear();
        iterator = groups.iterator();
        while(iterator.hasNext())
        {
        	ListItemBuilder listitembuilder = (ListItemBuilder)iterator.next();
            list.addAll(listitembuilder.getItems());
            items.addAll(listitembuilder.buildItems());
        }
    }
}
