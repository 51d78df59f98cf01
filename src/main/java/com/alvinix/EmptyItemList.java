package com.alvinix;

/**
 * An ItemList that never adds items, so its list stays empty.
 */
public final class EmptyItemList extends ItemList {
	
    public EmptyItemList() {
        //not do anything
    }
}
