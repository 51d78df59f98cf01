/*
 * Opens ChargeValueRecordActivity when the value text or record button of a ChargeValueOffView is
 * tapped. It does so only when ChargeRecorder holds at least one record; otherwise the tap does
 * nothing.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.Intent;
import android.view.View;

import com.alvinix.batteryprotector.charge.ChargeRecorder;
import com.alvinix.batteryprotector.ui.activity.ChargeValueRecordActivity;

final class ChargeRecordClickListener
  implements View.OnClickListener
{

  final ChargeValueOffView chargeView;

  ChargeRecordClickListener(ChargeValueOffView chargeView)
  {
    this.chargeView = chargeView;
  }

  @Override
  public void onClick(View v)
  {
    if (ChargeRecorder.getInstance(chargeView.context).getRecordCount() > 0)
    {
      Intent intent = new Intent(chargeView.context,
                                 ChargeValueRecordActivity.class);
      chargeView.context.startActivity(intent);
    }
  }

}
