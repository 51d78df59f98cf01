/*
 * A list row that inflates list_item_expand_info_view into itself and binds an ActionItem to it.
 * The item's title becomes the row's tag and its click listener handles taps. Its summary shows in
 * the title text and its value in the summary text. setSummary updates the shown value and writes
 * it back to the bound item.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.batterysaver.R;

public class ExpandInfoView extends LinearLayout {

	private Context context;
	private LinearLayout    itemLayout;
	private TextView titleText;
	private TextView summaryText;
	private ActionItem info;

	public ExpandInfoView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ExpandInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.list_item_expand_info_view, this);

		itemLayout 	  = (LinearLayout)findViewById(R.id.item);
		titleText 	  = (TextView)findViewById(R.id.title);
		summaryText   = (TextView)findViewById(R.id.summary);
	}

	/**
	 * A null item is stored but leaves the current texts, tag and listener in place; later
	 * setSummary calls then write to nothing but the view.
	 */
	public final void bind(ActionItem info) {
		this.info = info;
		if (info != null) {
			itemLayout.setTag(info.title);
			itemLayout.setOnClickListener(info.clickListener);
			// The names cross here: summary fills titleText and value fills summaryText.
			titleText.setText(info.summary);
			summaryText.setText(info.value);
		}
	}

	public final void setSummary(String sum) {
		summaryText.setText(sum);
		if(info != null){
			// Writing the value back means a later bind of the same item shows this text again.
			info.value = sum;
		}
	}
}
