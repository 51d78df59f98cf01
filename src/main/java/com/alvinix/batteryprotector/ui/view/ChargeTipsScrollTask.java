/*
 * Delayed task that snaps the tips scroll of ChargeOngoingView to its current pageIndex.
 */
package com.alvinix.batteryprotector.ui.view;

final class ChargeTipsScrollTask
  implements Runnable
{
  final ChargeOngoingView chargeView;

  ChargeTipsScrollTask(ChargeOngoingView chargeView)
  {
    this.chargeView = chargeView;
  }

  @Override
  public void run()
  {
    chargeView.tipsScroll.snapToScreen(chargeView.pageIndex);
  }
}
