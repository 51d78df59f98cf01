package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvinix.batterysaver.R;

/* Control, manage the 'pages' in user UI.*/
public class PageControlView extends LinearLayout {

	// activity context
	private Context context = null;
	// pages number
	private int pagesNum = 0;

	/* Create a View using the default constructor.*/
	public PageControlView(Context context) {
		super(context);
		this.context = context;
	}

	/* Create a View using the context and attributes. Call this for a View
	 * create from configuration.*/
	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/* Bind view for scroll control in following steps 
	 * 1. store pages number(children count of scrolllayout).
	 * 2. add images control view on screen to index current page.
	 * 3. set screen changed callback method to pagelistener.
	 * @param ScrollLayout, create view contains multiple children.*/
	public final void bindScrollLayout(ScrollLayout layout) {
		// 1.
		this.pagesNum = layout.getChildCount();
		
		// 2. to index the first page.
		generatePageControl(0);

		// 3.
		layout.setOnScreenChangeListener(new PageListener(this));
	}

	/*Generate Page control and add this view to current view hierarchy.
	 * @param int, current page index in view's parent.*/
	void generatePageControl(int index) {
		// Indicators are rebuilt from scratch on each call, so old dots never pile up and the
		// count always follows pagesNum.
		removeAllViews();
		// With pagesNum 0, before binding or with an empty layout, nothing is added.
		for (int i = 0; i < pagesNum; i++) {
			// If index is outside 0..pagesNum-1, every dot is drawn off.
			ImageView imageView = new ImageView(context);

			// determine current page result by index and i
			// then choose image for current ImageView
			if (i == index) {
				// turn on current page view.
				imageView.setImageResource(R.drawable.index_on);
			} else {
				// turn off image view, page.
				imageView.setImageResource(R.drawable.index_off);
			}

			// Dots are appended in page order, so dot i stands for page i.
			addView(imageView);
		}

		Log.d("acme", "generatePageControl: " + index);
	}
}
