/*
 * Redraws the page indicator of its PageControlView by passing each newly selected page number to
 * generatePageControl.
 */
package com.alvinix.batteryprotector.ui.view;

/**
 * 页数监听
 * 
 * 
 */
final class PageListener implements PageSelectListener {

    final PageControlView owner;

    PageListener(PageControlView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageSelected(int whichPage) {
        owner.generatePageControl(whichPage);
    }

}
