/*
 * Moves the radio mark of a BaseDialog single choice list to the tapped row. The tag gives the row
 * index; the new row's icon turns focused, the previous row's reverts, and the dialog's
 * selectedIndex is updated for getSelectedIndex.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.view.View;

import com.alvinix.batterysaver.R;

import java.util.List;

final class ItemRadioClickListener implements View.OnClickListener
{
	final BaseDialog dialog;
	private final List items;
	
	ItemRadioClickListener(BaseDialog dialog, List items)
	{
		this.dialog = dialog;
		this.items = items;
	}
	
	@Override
	public final void onClick(View v)
	{
		int i = Integer.parseInt( (String) v.getTag() );
		// Tapping the row that is already selected changes nothing, so a radio row cannot be
		// cleared by tapping it again.
		if( i != dialog.selectedIndex )
		{
			((ItemHolder) items.get( i )).icon.setImageResource( R.drawable.radiobutton_focused );
			// No previous selection when the dialog was opened with an index outside the list
			if( dialog.selectedIndex >= 0 && dialog.selectedIndex < items.size() )
			{
				((ItemHolder) items.get( dialog.selectedIndex )).icon.setImageResource( R.drawable.radiobutton_default );
			}

			dialog.selectedIndex = i;
		}
	}
}
