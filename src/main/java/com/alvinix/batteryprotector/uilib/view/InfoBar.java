/*
 * Builds a horizontal info bar with a background drawable and one inner row, choosing the row's
 * content in the constructor from the mode argument. Only mode 3 adds anything, by inflating a
 * common text layout; any other mode leaves the row empty.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.batterysaver.R;

public final class InfoBar extends LinearLayout
{
	private LinearLayout	row;

	private TextView		textView;
	
	private Context			context;

	private int				mode;
	

	
	/**
	 * @param context  context
	 * @param mode  mode
	 */
	public InfoBar(Context context, int mode)
	{
		super(context);
		this.context = context;
		this.mode = mode;
		this.setBackgroundResource(R.drawable.infobar_bg);
		
		row = new LinearLayout(context);		
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Sets a left margin of 5 dp, converted to pixels and rounded: at density 2.0, 5 * 2.0 +
		// 0.5 = 10.5, which truncates to 10.
		lp.setMargins((int) (5 * this.context.getResources().getDisplayMetrics().density + 0.5f), 0, 0, 0);
		row.setOrientation(LinearLayout.HORIZONTAL);
		lp.gravity = Gravity.CENTER_VERTICAL;
		this.addView(row, lp);

		LayoutInflater inflater = LayoutInflater.from(context);

		switch (this.mode)
		{
			case 3:
				LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				textLp.gravity = Gravity.CENTER_VERTICAL;
				textLp.weight = 0f;
				row.addView(inflater.inflate(R.layout.infobar_com, null), textLp);
				// The search starts from this bar, so it reaches into the row layout inflated just
				// above. In other modes textView stays null.
				textView = (TextView) findViewById(R.id.infobar_common_text);
				break;
		}
	}

}
