/*
 * Moves the triangle marker of ChargeOngoingView to the tab of the newly selected tips page with a
 * 200 ms slide that stays at its end. It then records that page as selected; an index at or past
 * the page count is ignored.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class ChargePageSelectListener
  implements PageSelectListener
{
  final ChargeOngoingView chargeView;

  ChargePageSelectListener(ChargeOngoingView chargeView)
  {
    this.chargeView = chargeView;
  }

  @Override
  public void onPageSelected(final int index)
  {
    if (index < chargeView.tipsScroll.getChildCount())
    {
      // Example: with tabWidth 240 and offset 100, going from page 0 to page 2 slides from 100 to
      // 580.
      int from = chargeView.selectedIndex * chargeView.tabWidth
        + chargeView.offset;
      int to = chargeView.tabWidth * index + chargeView.offset;
      Animation animation = new TranslateAnimation(from, to, 0, 0);
      animation.setFillAfter(true);
      animation.setDuration(200);
      chargeView.triangleImage.startAnimation(animation);
      chargeView.selectedIndex = index;
    }
  }
}
