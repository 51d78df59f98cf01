package com.alvinix.batteryprotector.ui.view;

import android.view.View;

/**
 * Forwards a row click to the row's listener. setListener must have been called first, or the call
 * fails.
 */
final class SaveModeItemClickListener
  implements View.OnClickListener
{
  /**
   * item value.
   */
  final SaveModeItemView item;

  /**
   * SaveModeItemClickListener constructor.
   *
   * @param item the value to set the item
   */
  SaveModeItemClickListener(final SaveModeItemView item)
  {
    this.item = item;
  }

  /**
   * onClick().
   */
  @Override
  public void onClick(final View view)
  {
    item.listener.updateButtons(item);
  }

}
