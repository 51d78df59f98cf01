/*
 * List page that shows nothing. It fetches no data and reports itself as not editable, not
 * selectable and empty. It also ignores item clicks, add clicks, prepare and finish. Each override
 * is final, so subclasses cannot restore any of this behavior.
 */
package com.alvinix.views;

import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;
import com.alvinix.batteryprotector.uilib.view.ListPage;

public class NoOpView extends ListPage {

    public NoOpView(BaseUIActivity activity) {
        super(activity);
    }

    @Override
    protected final void fetchData() {
        // not do anything here
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    /**
     * Reports no data in every state, since fetchData never loads any.
     */
    @Override
    public final boolean hasData() {
        return false;
    }

    @Override
    public final void onItemClicked() {
        // not care.
    }

    @Override
    public final void onAddClicked() {
        // not care.
    }

    /**
     * @see com.alvinix.batteryprotector.uilib.view.ListPage#prepare()
     */
    @Override
    public final void prepare() {
        // not care.
    }

    /**
     * @see com.alvinix.batteryprotector.uilib.view.ListPage#finish()
     */
    @Override 
    public final void finish() {
        // not care. 
    }
}
