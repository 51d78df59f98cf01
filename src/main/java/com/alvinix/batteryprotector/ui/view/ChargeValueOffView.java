/*
 * Shows how well a charge went: a picture, a star rating, a value text and an HTML info text, plus
 * paged tips with a page indicator. createView inflates the layout, opens the tips on their second
 * page and binds the page control to the tips scroll. setRating rounds and clamps the given score
 * to 0 to 5 stars and picks the picture and both texts for that count. The value text and the
 * record button both start the charge record screen through ChargeRecordClickListener, which does
 * so only when records exist.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvinix.batteryprotector.charge.ChargeRecorder;
import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;
import com.alvinix.batteryprotector.uilib.view.BaseListLayout;
import com.alvinix.batterysaver.R;

public final class ChargeValueOffView
  extends BaseListLayout
{
  protected Context context;

  /**
   * view.
   */
  private View view;

  private ImageView icon;

  private TextView valueText;

  private RatingBar ratingBar;

  private TextView infoText;

  private ImageView recordButton;

  private ScrollLayout tipsScroll;
  private PageControlView pageControl;

  public ChargeValueOffView(BaseUIActivity parent)
  {
    super(parent);
    context = parent;
  }

  @Override
  public void createView()
  {
    view = inflater.inflate(R.layout.layout_battery_charge_view_off, null);
    LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,
                                          LayoutParams.FILL_PARENT);
    param.weight = 1;
    addView(view, param);

    icon = (ImageView) view.findViewById(R.id.battery_charge_img);
    valueText = (TextView) view.findViewById(R.id.battery_charge_value);
    ratingBar = (RatingBar) view.findViewById(R.id.battery_charge_star);
    infoText = (TextView) view.findViewById(R.id.battery_charge_info);
    recordButton = (ImageView) view.findViewById(R.id.battery_charge_record);
    //both the value text and the record button open the charge records.
    valueText.setOnClickListener(createRecordClickListener());
    recordButton.setOnClickListener(createRecordClickListener());

    // Looked up on this layout rather than on view, which works because addView above has already
    // made view a child.
    tipsScroll = (ScrollLayout) findViewById(R.id.scroll_layout_tips);
    // Tips open on index 1, the second page.
    tipsScroll.snapToScreen(1);

    pageControl = (PageControlView) findViewById(R.id.pageControl);
    // Bound after the initial snap to page 1.
    pageControl.bindScrollLayout(tipsScroll);
  }

  private View.OnClickListener createRecordClickListener()
  {
    return new ChargeRecordClickListener(this);
  }

  /**
   * None of the list features of BaseListLayout apply here, and the lifecycle hooks below do
   * nothing.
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
   * Example: 3.6 rounds to 4 and takes the >= 4 branch; -0.4 rounds to 0 and takes the last
   * branch; 7.2 rounds to 7 and is clamped to 5. After the clamp each branch matches exactly one
   * whole count.
   */
  public void setRating(float f)
  {
    int rating = Math.round(f);
    if (rating < 0)
    {
      rating = 0;
    }
    if (rating > 5)
    {
      rating = 5;
    }
    ratingBar.setRating(rating);

    // Record button is shown only when ChargeRecorder holds at least one record, the same test
    // ChargeRecordClickListener makes before opening the records.
    if (ChargeRecorder.getInstance(context).getRecordCount() > 0)
    {
      recordButton.setVisibility(View.VISIBLE);
    }
    else
    {
      recordButton.setVisibility(View.GONE);
    }

    if (rating == 5)
    {
      icon.setImageResource(R.drawable.charge_value_img_5);
      setInfo(context.getString(R.string.battery_charge_star_info_5));
      valueText.setText(R.string.battery_charge_star_value_5);
    }
    else if (rating >= 4)
    {
      icon.setImageResource(R.drawable.charge_value_img_4);
      setInfo(context.getString(R.string.battery_charge_star_info_4));
      valueText.setText(R.string.battery_charge_star_value_4);
    }
    else if (rating >= 3)
    {
      icon.setImageResource(R.drawable.charge_value_img_3);
      setInfo(context.getString(R.string.battery_charge_star_info_3));
      valueText.setText(R.string.battery_charge_star_value_3);
    }
    else if (rating >= 2)
    {
      icon.setImageResource(R.drawable.charge_value_img_2);
      setInfo(context.getString(R.string.battery_charge_star_info_2));
      valueText.setText(R.string.battery_charge_star_value_2);
    }
    else if (rating > 0)
    {
      icon.setImageResource(R.drawable.charge_value_img_1);
      setInfo(context.getString(R.string.battery_charge_star_info_1));
      valueText.setText(R.string.battery_charge_star_value_1);
    }
    else
    {
      icon.setImageResource(R.drawable.charge_value_img_0);
      setInfo(context.getString(R.string.battery_charge_star_info_0));
      valueText.setText(R.string.battery_charge_star_value_0);
    }
  }

  /**
   * Info strings are parsed as HTML, so markup inside the string resources is rendered as styling.
   */
  private void setInfo(String info)
  {
    CharSequence text = Html.fromHtml(info);
    infoText.setText(text);
  }
}
