/*
 * Shows the three charging stages, quick, cycle and trickle, each with an icon, a status text and
 * a frame animation, above a paged tips area. createView inflates the layout and puts every stage
 * in its waiting look. It also hooks pre-draw listeners that start the three animations and posts
 * a task that scrolls the tips one second later. refreshState reads the charge state from
 * ChargeTimeEstimator. Only when that state differs from the last one seen does it switch each
 * stage to waiting, ongoing or done and snap the tips to the matching page. Tapping a stage snaps
 * the tips to that stage's page, and ChargePageSelectListener slides the triangle marker when a
 * page is selected.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinix.batteryprotector.charge.ChargeTimeEstimator;
import com.alvinix.batteryprotector.charge.Notifier;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;
import com.alvinix.batteryprotector.uilib.view.BaseListLayout;
import com.alvinix.batterysaver.R;

public final class ChargeOngoingView
  extends BaseListLayout
  implements View.OnClickListener
{
  /**
   * View is inflated from R.layout.xx.
   */
  private View view;

  private ImageView quickIcon;

  private ImageView cycleIcon;

  private ImageView trickleIcon;

  private TextView quickStatus;

  private TextView cycleStatus;

  private TextView trickleStatus;

  private LinearLayout quickLayout;

  private LinearLayout cycleLayout;

  private LinearLayout trickleLayout;

  private ImageView quickOngoing;

  private ImageView cycleOngoing;

  private ImageView trickleOngoing;

  AnimationDrawable quickAnim;

  AnimationDrawable cycleAnim;

  AnimationDrawable trickleAnim;

  ScrollLayout tipsScroll;

  /**
   * Last charge state applied by refreshState; starting at -1 means the first call with any other
   * state goes through.
   */
  private int chargeMode = -1;

  /**
   * Tips page matching the current stage, set by refreshState and read later by
   * ChargeTipsScrollTask.
   */
  int pageIndex;

  //the quick, cycle and trickle tips switch
  ImageView triangleImage;
  /**
   * Page whose tab the triangle marker currently sits under; ChargePageSelectListener animates
   * from it and then updates it.
   */
  int selectedIndex = 0;
  int offset = 0;
  int tabWidth;

  protected Context context;

  public ChargeOngoingView(BaseUIActivity parent)
  {
    super(parent);
    // Kept for loading strings, colors and view animations in the state methods.
    context = parent;
  }

  @Override
  public void createView()
  {
    // Inflated without a parent, then added with fill-parent params and weight 1 so it takes the
    // whole space of this layout.
    view = inflater.inflate(R.layout.layout_battery_charge_view_on, null);
    LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,
                                          LayoutParams.FILL_PARENT);
    param.weight = 1;
    addView(view, param);

    quickIcon = (ImageView) view.findViewById(R.id.battery_ibtn_quick_charge);
    cycleIcon = (ImageView) view.findViewById(R.id.battery_ibtn_cycle_charge);
    trickleIcon = (ImageView) view
    .findViewById(R.id.battery_ibtn_trickle_charge);

    quickOngoing = (ImageView) view.findViewById(R.id.charge_ongoing_quick);
    cycleOngoing = (ImageView) view.findViewById(R.id.charge_ongoing_cycle);
    trickleOngoing = (ImageView) view.findViewById(R.id.charge_ongoing_trickle);

    quickStatus = (TextView) view.findViewById(R.id.battery_quick_charge_status);
    cycleStatus = (TextView) view.findViewById(R.id.battery_cycle_charge_status);
    trickleStatus = (TextView) view
    .findViewById(R.id.battery_trickle_charge_status);
    triangleImage = (ImageView) view
    .findViewById(R.id.battery_trangle_push_image);

    // The three frame animations are kept in fields before any state change, because setDoneState
    // swaps the ongoing image for a fixed frame and setOngoingState needs these drawables to put
    // back.
    quickAnim = (AnimationDrawable) quickOngoing.getDrawable();
    cycleAnim = (AnimationDrawable) cycleOngoing.getDrawable();
    trickleAnim = (AnimationDrawable) trickleOngoing.getDrawable();
    // An AnimationDrawable started before its view is attached may not run, so each one is started
    // from a pre-draw callback instead of here.
    quickOngoing.getViewTreeObserver().addOnPreDrawListener(new QuickChargeAnimStarter(this));

    cycleOngoing.getViewTreeObserver().addOnPreDrawListener(new CycleChargeAnimStarter(this));

    trickleOngoing.getViewTreeObserver().addOnPreDrawListener(new TrickleChargeAnimStarter(this));

    quickLayout = (LinearLayout) view.findViewById(R.id.quick_charge);
    cycleLayout = (LinearLayout) view.findViewById(R.id.cycle_charge);
    trickleLayout = (LinearLayout) view.findViewById(R.id.trickle_charge);

    quickLayout.setOnClickListener(this);
    cycleLayout.setOnClickListener(this);
    trickleLayout.setOnClickListener(this);

    tipsScroll = (ScrollLayout) view.findViewById(R.id.scroll_layout_tips);
    tipsScroll.setOnScreenChangeListener(new ChargePageSelectListener(this));

    // Every stage starts in the waiting look: grey waiting text, the charge_off icon and a hidden
    // ongoing image with its animation stopped, until refreshState applies a known state.
    quickIcon.setImageResource(R.drawable.charge_off);
    quickIcon.setAnimation(null);
    quickStatus.setVisibility(View.VISIBLE);
    quickStatus.setTextColor(Color.GRAY);
    quickStatus.setText(context
                        .getString(R.string.battery_charge_status_waitting));
    quickOngoing.setVisibility(View.INVISIBLE);
    AnimationDrawable quickOngoingAnimation = (AnimationDrawable) quickOngoing
      .getDrawable();
    if (quickOngoingAnimation.isRunning())
    {
      quickOngoingAnimation.stop();
    }

    cycleIcon.setImageResource(R.drawable.charge_off);
    cycleIcon.setAnimation(null);
    cycleStatus.setTextColor(Color.GRAY);
    cycleStatus.setVisibility(View.VISIBLE);
    cycleStatus.setText(context
                        .getString(R.string.battery_charge_status_waitting));
    cycleOngoing.setVisibility(View.INVISIBLE);
    AnimationDrawable cycleOngoingAnimation = (AnimationDrawable) cycleOngoing
      .getDrawable();
    if (cycleOngoingAnimation.isRunning())
    {
      cycleOngoingAnimation.stop();
    }

    trickleIcon.setImageResource(R.drawable.charge_off);
    trickleIcon.setAnimation(null);
    trickleStatus.setTextColor(Color.GRAY);
    trickleStatus.setVisibility(View.VISIBLE);
    trickleStatus.setText(context
                          .getString(R.string.battery_charge_status_waitting));
    trickleOngoing.setVisibility(View.INVISIBLE);
    AnimationDrawable trickleOngoingAnimation = (AnimationDrawable) trickleOngoing
      .getDrawable();
    if (trickleOngoingAnimation.isRunning())
    {
      trickleOngoingAnimation.stop();
    }

    //the tips switch.
    tabWidth = Notifier.getDisplayMetrics((BaseUIActivity) context).widthPixels
      / tipsScroll.getChildCount();
    // Example: a 720 px screen with 3 tips pages gives tabWidth 240, and a triangle 20 px wide
    // gives offset 240 / 2 - 20 = 100; the matrix shifts the triangle image by that much to sit
    // under the first tab.
    offset = tabWidth / 2 - triangleImage.getBackground().getIntrinsicWidth();
    Matrix matrix = new Matrix();
    matrix.postTranslate(offset, 0);
    triangleImage.setImageMatrix(matrix);

    // The first snap to pageIndex waits one second in ChargeTipsScrollTask, so it uses whatever
    // page refreshState has set by then.
    new Handler().postDelayed(new ChargeTipsScrollTask(this), 1000);
  }

  /**
   * None of the list features of BaseListLayout apply here: not selectable or editable, no list
   * view, no data, and the lifecycle hooks below do nothing.
   */
  @Override
  public boolean isSelectable()
  {
    return false;
  }

  @Override
  public void prepare()
  {
  }

  @Override
  public void finish()
  {
  }

  @Override
  public ListView getListView()
  {
    return null;
  }

  @Override
  public boolean isEditable()
  {
    return false;
  }

  @Override
  public boolean hasData()
  {
    return false;
  }

  @Override
  public void onDetach()
  {
  }

  /**
   * Work happens only when the state differs from chargeMode, so repeated calls with the same
   * state leave animations and pages alone. Example: moving from state 1 to 2 marks quick as done,
   * cycle as ongoing and trickle as waiting, then snaps the tips to page 1.
   */
  public void refreshState()
  {
    // Called before reading the charge state; its return value is not used here.
    ComodoPimApplication.getBatteryStats();
    int state = ChargeTimeEstimator.getChargeState();
    if (chargeMode != state)
    {
      chargeMode = state;
      // A state outside 1 to 4 keeps this 0, so the tips go to page 0 while the stage views keep
      // their previous look.
      pageIndex = 0;
      // 1: quick, 2: cycle, 3: trickle charging, 4: fully charged
      if (state == 1)
      {
        setOngoingState(quickStatus, quickIcon, quickOngoing);
        setWaitingState(cycleStatus, cycleIcon, cycleOngoing);
        setWaitingState(trickleStatus, trickleIcon, trickleOngoing);
        pageIndex = 0;
      }
      else if (state == 2)
      {
        setDoneState(quickStatus, quickIcon, quickOngoing);
        setOngoingState(cycleStatus, cycleIcon, cycleOngoing);
        setWaitingState(trickleStatus, trickleIcon, trickleOngoing);
        pageIndex = 1;
      }
      else if (state == 3)
      {
        setDoneState(quickStatus, quickIcon, quickOngoing);
        setDoneState(cycleStatus, cycleIcon, cycleOngoing);
        setOngoingState(trickleStatus, trickleIcon, trickleOngoing);
        pageIndex = 2;
      }
      else if (state == 4)
      {
        setDoneState(quickStatus, quickIcon, quickOngoing);
        setDoneState(cycleStatus, cycleIcon, cycleOngoing);
        setDoneState(trickleStatus, trickleIcon, trickleOngoing);
        // Fully charged has no page of its own and shows the trickle page, the last one.
        pageIndex = 2;
      }

      tipsScroll.snapToScreen(pageIndex);
    }

  }

  @Override
  public void onClick(final View v)
  {
    // Stage rows map to tips pages 0, 1 and 2 in stage order; any other view id is ignored.
    switch (v.getId())
    {
      case R.id.quick_charge:
        tipsScroll.snapToScreen(0);
        break;
      case R.id.cycle_charge:
        tipsScroll.snapToScreen(1);
        break;
      case R.id.trickle_charge:
        tipsScroll.snapToScreen(2);
        break;
      default:
        break;
    }
  }

  /**
   * Shows grey waiting text and the stage's waiting icon, chosen by comparing the icon with the
   * quick and cycle fields, any other icon getting the third image; clears view animations and
   * hides the ongoing image.
   */
  private void setWaitingState(TextView status, ImageView icon,
                               ImageView ongoing)
  {
    status.setVisibility(View.VISIBLE);
    status.setText(R.string.battery_charge_status_waitting);
    status.setTextColor(Color.GRAY);
    icon.setImageResource(icon == quickIcon ? R.drawable.charge_waitting_1
                          : icon == cycleIcon ? R.drawable.charge_waitting_2
                            : R.drawable.charge_waitting_3);
    icon.setAnimation(null);
    ongoing.setAnimation(null);
    ongoing.setVisibility(View.INVISIBLE);
  }

  /**
   * Sets the done text and green color but hides the status. The ongoing image stays visible with
   * the fixed charge_ongoing_6 frame in place of its animation.
   */
  private void setDoneState(TextView status, ImageView icon,
                            ImageView ongoing)
  {
    status.setVisibility(View.INVISIBLE);
    status.setText(R.string.battery_charge_status_done);
    status.setTextColor(Color.GREEN);
    icon.setImageResource(icon == quickIcon ? R.drawable.charge_done_1
                          : icon == cycleIcon ? R.drawable.charge_done_2
                            : R.drawable.charge_done_3);
    icon.setAnimation(null);
    ongoing.setVisibility(View.VISIBLE);
    ongoing.setAnimation(null);
    ongoing.setImageResource(R.drawable.charge_ongoing_6);
  }

  /**
   * Sets the ongoing text and color but hides the status, and makes the stage's on icon pulse with
   * alpha_charge_image.
   */
  private void setOngoingState(TextView status, ImageView icon,
                               ImageView ongoing)
  {
    status.setVisibility(View.INVISIBLE);
    status.setText(R.string.battery_charge_status_ongoing);
    status
    .setTextColor(context.getResources().getColor(R.color.light_green));
    icon.setImageResource(icon == quickIcon ? R.drawable.charge_on_1
                          : icon == cycleIcon ? R.drawable.charge_on_2
                            : R.drawable.charge_on_3);
    icon.startAnimation(AnimationUtils.loadAnimation(context,
                                                     R.anim.alpha_charge_image));
    // A stage done before gets its frame animation back in place of the fixed frame.
    ongoing.setImageDrawable(ongoing == quickOngoing ? quickAnim
                             : ongoing == cycleOngoing ? cycleAnim
                               : trickleAnim);
    ongoing.setVisibility(View.VISIBLE);
  }

}
