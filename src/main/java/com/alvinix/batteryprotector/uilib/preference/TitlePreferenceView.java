/*
 * Section title row that inflates the title layout directly in its constructor, finds its title
 * TextView and adds the root so it fills this view. Callers set the heading text through
 * getTitleView().
 */
package com.alvinix.batteryprotector.uilib.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvinix.batterysaver.R;

public final class TitlePreferenceView extends BasePreferenceView 
{
	protected TextView titleView;
	
	protected Context context;
	protected View rootView;
	private CharSequence label = "";

	public TitlePreferenceView(Context context) 
	{
		super(context);

		this.context = context;

		// Inflated without a parent, so the layout params come from the addView call below.
		rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_perference_title, null, false);
		titleView = (TextView)rootView.findViewById(R.id.title);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(rootView, params);
	}

	public final TextView getTitleView() {
		return titleView;
	}
}
