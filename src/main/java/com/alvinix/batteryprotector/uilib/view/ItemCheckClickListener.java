/*
 * Toggles one checkbox row of a BaseDialog multi choice list. The tapped view's tag gives the row
 * index, which selects both the holder in the shared list and the slot in the dialog's
 * checkedItems array. The icon, the holder flag and the array slot are flipped together so the
 * three stay in step.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.view.View;

import com.alvinix.batterysaver.R;

import java.util.List;

final class ItemCheckClickListener implements View.OnClickListener
{
	final BaseDialog dialog;
	private final List items;
	
	ItemCheckClickListener(BaseDialog dialog, List items)
	{
		this.dialog = dialog;
		this.items = items;
	}
	
	@Override
	public final void onClick(View v)
	{
		// The tag is the index string that setMultiChoiceItems stored on the row.
		int i = Integer.parseInt( (String) v.getTag() );
		
		if( ((ItemHolder) items.get( i )).checked )
		{
			((ItemHolder) items.get( i )).icon.setImageResource( R.drawable.checkbox_default );
			dialog.checkedItems[ i ] = false;
		}
		else
		{
			((ItemHolder) items.get( i )).icon.setImageResource( R.drawable.checkbox_focused );
			dialog.checkedItems[ i ] = true;
		}
		
		((ItemHolder) items.get( i )).checked = !((ItemHolder) items.get( i )).checked;
	}
}
