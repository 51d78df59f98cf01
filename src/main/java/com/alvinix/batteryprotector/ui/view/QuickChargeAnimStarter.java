/*
 * Starts the quick-stage frame animation of ChargeOngoingView on each pre-draw pass of its view;
 * returning true lets drawing go on.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.ViewTreeObserver;

final class QuickChargeAnimStarter
  implements ViewTreeObserver.OnPreDrawListener
{
  final ChargeOngoingView chargeView;

  QuickChargeAnimStarter(ChargeOngoingView chargeView)
  {
    this.chargeView = chargeView;
  }

  @Override
  public boolean onPreDraw()
  {
    chargeView.quickAnim.start();
    return true;
  }
}
