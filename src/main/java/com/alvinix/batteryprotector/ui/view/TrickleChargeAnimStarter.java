/*
 * Starts the trickle-stage frame animation of ChargeOngoingView on each pre-draw pass of its view;
 * returning true lets drawing go on.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.ViewTreeObserver;

final class TrickleChargeAnimStarter
  implements ViewTreeObserver.OnPreDrawListener
{

  final ChargeOngoingView chargeView;

  TrickleChargeAnimStarter(ChargeOngoingView chargeView)
  {
    this.chargeView = chargeView;
  }

  @Override
  public boolean onPreDraw()
  {
    chargeView.trickleAnim.start();
    return true;
  }
}
