package com.alvinix.batteryprotector.ui.view;

import com.alvinix.batterysaver.R;

/**
 * Updates the edit and delete buttons of a save mode item when it is clicked.
 */
public class SaveModeItemStateUpdater
{
  /**
   * Update edit and delete button status.
   *
   * @param itemView the clicked save mode item
   */
  void updateButtons(final SaveModeItemView itemView)
  {
    if (itemView.isEditVisible())
    {
      // Only items showing an edit button are updated.
      if (itemView.isChecked())
      {
        // Checked: the edit button uses its active image;
        // the delete button is hidden.
        itemView.setEditButtonImage(R.drawable.selector_edit_button);
        // Both branches go through setEditButtonImage, which keeps the edit button visible. That
        // way this item passes the check on later clicks too.
        itemView.setDeleteVisible(false);
      }
      else
      {
        // Unchecked: the edit button uses its inactive image;
        // the delete button is shown with its inactive image.
        itemView.setEditButtonImage(R.drawable.button_edit_off);
        // setDeleteButtonImage also makes the delete button visible again after the checked branch
        // hid it.
        itemView.setDeleteButtonImage(R.drawable.button_delete_off);

      }
    }
  }
}
