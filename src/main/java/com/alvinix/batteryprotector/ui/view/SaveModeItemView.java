package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.batterysaver.R;

/**
 * Represents a item view in Save mode list.
 */
public final class SaveModeItemView
  extends LinearLayout
{
  /**
   * checkBox value.
   */
  private CheckBox checkBox;

  /**
   * titleView value.
   */
  private TextView titleView;
  /**
   * summaryView value.
   */
  private TextView summaryView;

  /**
   * titleNameView value.
   */
  private TextView titleNameView;

  /**
   * editButton value.
   */
  private ImageView editButton;
  /**
   * deleteButton value.
   */
  private ImageView deleteButton;
  /**
   * imageButton value.
   */
  private ImageView imageButton;

  /**
   * bottomLine value.
   */
  private View bottomLine;

  /**
   * titleBar value.
   */
  private LinearLayout titleBar;
  /**
   * itemBar value.
   */
  private LinearLayout itemBar;

  /**
   * listener value.
   */
  SaveModeItemStateUpdater listener;

  /**
   * label value.
   */
  private String label;

  /**
   * Sets the listener value.
   *
   * @param listener value for listener
   */
  public void setListener(final SaveModeItemStateUpdater listener)
  {
    // This listener must be set before the item is first clicked, because the click handler calls
    // it without checking.
    this.listener = listener;
  }

  /**
   * Creates the item view from its layout.
   */
  public SaveModeItemView(Context context)
  {
    super(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    /**
     * item view value.
     */
    View view = inflater.inflate(R.layout.item_save_mode, null);

    checkBox = (CheckBox) view.findViewById(R.id.item_radio_button);
    titleView = (TextView) view.findViewById(R.id.item_title);
    summaryView = (TextView) view.findViewById(R.id.item_summary);

    titleNameView = (TextView) view.findViewById(R.id.save_mode_title_name);

    editButton = (ImageView) view.findViewById(R.id.item_edit_button);
    deleteButton = (ImageView) view.findViewById(R.id.item_delete_button);

    imageButton = (ImageView) view.findViewById(R.id.item_image_button);

    bottomLine = view.findViewById(R.id.item_bottom_line);

    titleBar = (LinearLayout) view.findViewById(R.id.save_mode_title_bar);

    itemBar = (LinearLayout) view.findViewById(R.id.save_mode_item_bar);

    //indicate the radio button don't receive the touch event, and let the listener bind
    //to itemView.
    checkBox.setFocusable(false);
    checkBox.setClickable(false);

    // A clickable child takes the touch for itself, so a tap on edit or delete does not fire the
    // row click handler.
    editButton.setClickable(true);
    deleteButton.setClickable(true);

    // The layout is inflated without a parent, so its size is set here: full width, height
    // wrapping the content.
    addView(view, new LayoutParams(LayoutParams.FILL_PARENT,
                                   LayoutParams.WRAP_CONTENT));

    // Taps on any part that is not clickable, including the check box, reach this handler.
    setOnClickListener(new SaveModeItemClickListener(this));
  }

  /**
   * Hide the bottom line.
   */
  public void hideBottomLine()
  {
    // GONE also removes the line's space from the layout. Nothing in this class makes it visible
    // again.
    bottomLine.setVisibility(View.GONE);
  }

  /**
   * Gets the value of isChecked.
   *
   * @return isChecked the value of checkBox.isChecked();
   */
  public boolean isChecked()
  {
    return checkBox.isChecked();
  }

  /**
   * Set checkBox.
   *
   * @param bool true checkbox checked; false otherwise.
   */
  public void setChecked(final boolean bool)
  {
    checkBox.setChecked(bool);
  }

  /**
   * Determine the edit button is visible or not.
   *
   * @return <code>true</code> if edit button is visible; <code>false</code> otherwise.
   */
  public boolean isEditVisible()
  {
    // Only VISIBLE counts. INVISIBLE and GONE both return false.
    if ((editButton.getVisibility()) == View.VISIBLE)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Show the image button with the given background.
   */
  public void showImageButton(int resId)
  {
    // This sets the background, not the image source.
    imageButton.setBackgroundResource(resId);
    imageButton.setVisibility(View.VISIBLE);
  }

  /**
   * Show button to delete save mode.
   *
   * @param bool whether show button to delete save mode or not.
   */
  public void setDeleteVisible(boolean bool)
  {
    if (bool == false)
    {
      deleteButton.setVisibility(View.GONE);
    }
    else
    {
      deleteButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Show icon to identify it is add.
   */
  public void showAddIcon()
  {
    // Changes only the check box drawable. The checked state stays as it is.
    checkBox.setButtonDrawable(R.drawable.list_button_add);
  }

  /**
   * Set title.
   *
   * @param title title to set
   */
  public void setTitle(String title)
  {
    titleView.setText(title);
  }

  /**
   * Show title to identify add.
   */
  public void showAddTitle()
  {
    titleView.setText(R.string.battery_add_custom_mode);
  }

  /**
   * Return the summary view of save mode item.
   *
   * @return the summary view of save mode
   */
  public TextView getSummaryView()
  {
    return summaryView;
  }

  /**
   * Set summary.
   *
   * @param summary summary to set
   */
  public void setSummary(String summary)
  {
    summaryView.setText(summary);
  }

  /**
   * Show summary to identify add.
   */
  public void showAddSummary()
  {
    summaryView.setText(R.string.battery_add_custom_mode_explain);
  }

  /**
   * Return the edit button of save mode item.
   *
   * @return the edit button of save mode
   */
  public ImageView getEditButton()
  {
    return editButton;
  }

  /**
   * Also makes the edit button visible, which makes isEditVisible return true from then on.
   */
  public void setEditButtonImage(int resId)
  {
    editButton.setVisibility(View.VISIBLE);
    editButton.setImageResource(resId);
  }

  /**
   * Return the delete button of save mode item.
   *
   * @return the delete button of save mode
   */
  public ImageView getDeleteButton()
  {
    return deleteButton;
  }

  /**
   * Goes through setDeleteVisible so the button is visible before the image is set.
   */
  public void setDeleteButtonImage(int resId)
  {
    setDeleteVisible(true);
    deleteButton.setImageResource(resId);
  }

  /**
   * Set the label of save mode item
   *
   * @param label label value set to
   */
  public void setLabel(final String label)
  {
    // The label is only stored. Nothing in this view displays it.
    this.label = label;
  }

  /**
   * Get the label of save mode item
   */
  public String getLabel()
  {
    return label;
  }
}
