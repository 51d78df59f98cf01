/*
 * Starts the cycle-stage frame animation of ChargeOngoingView on each pre-draw pass of its view;
 * returning true lets drawing go on.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.ViewTreeObserver;

final class CycleChargeAnimStarter
  implements ViewTreeObserver.OnPreDrawListener
{
  final ChargeOngoingView chargeView;

  CycleChargeAnimStarter(ChargeOngoingView chargeView)
  {
    this.chargeView = chargeView;
  }

  @Override
  public boolean onPreDraw()
  {
    chargeView.cycleAnim.start();
    return true;
  }
}
