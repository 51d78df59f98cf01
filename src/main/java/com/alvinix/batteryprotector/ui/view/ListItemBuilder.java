/*
 * Turns a list of arbitrary objects into ListItem rows whose type codes mark each row's position.
 * The objects themselves are only counted and are never copied into the rows. buildItems picks one
 * of three layouts by mode. The constructor's assignments run after the field initialisers, so a
 * new builder has label null, showCount false and mode 1.
 */
package com.alvinix.batteryprotector.ui.view;

import java.util.ArrayList;
import java.util.List;

public final class ListItemBuilder {

    /**
     * 列表内容
     */
    private List    items;

    /**
     * 初始化
     * 
     * @param items
     *            列表内容
     */
    public ListItemBuilder(List items) {
        // A null list makes buildItems throw NullPointerException at items.size() or in the
        // for-each loop.
        this.items = items;
        this.label = null;
        this.showCount = false;
        this.mode = 1;
    }

    /**
     * Gives one blank ListItem per element, each with the default type 2 and null text; for
     * example, three elements give types 2, 2, 2.
     */
    private List createEmptyItems() {
        ArrayList list = new ArrayList();
        for (Object object : items) {
            ListItem li = new ListItem();
            list.add(li);
        }
        return list;
    }

    private String  label     = null;

    private boolean showCount = true;

    private int     mode      = 0;

    public final List getItems() {
        return items;
    }

    /**
     * Marks every row as type 2 except the last, which gets type 3. For example, three elements
     * give 2, 2, 3, one element gives 3, and an empty list gives an empty result.
     */
    private List createLastItems() {
        List list = new ArrayList();
        for (int j = 0; j < items.size(); j++) {
            ListItem li = new ListItem();
            if (j == items.size() - 1) {
                li.type = 3;
            } else {
                li.type = 2;
            }
            list.add(li);
        }
        return list;
    }

    public final List buildItems() {
        if (mode == 0) {
            int count = items.size();
            ArrayList lines = new ArrayList();
            String title = label
                           + (showCount ? ("(" + items.size() + ")") : "");
            int index = 0;
            for (int i = 0, j = count; i < j; index++, i++) {
                ListItem line = new ListItem();
                if (index == 0) {
                    if (index == count - 1) {
                        line.type = 1;
                        if (label != null) {
                            line.text = title;
                        }
                    } else {
                        line.type = 0;
                        if (label != null) {
                            line.text = title;
                        }
                    }
                } else {
                    if (index == count - 1) {
                        line.type = 3;
                        line.text = title;
                    } else {
                        line.type = 2;
                        line.text = title;
                    }
                }
                lines.add(line);
            }
            return lines;
        } else if (mode == 1) {
            return this.createLastItems();
        } else {
            return this.createEmptyItems();
        }
    }

}
