/*
 * Base preference row: each constructor inflates a layout through createView, resolves its widgets
 * through bindViews, then adds the inflated root so it fills this view. Subclasses swap the layout
 * by overriding createView and add widgets by overriding bindViews. Both run inside this
 * constructor, before any subclass field initializers. Enabled state is kept in a local flag and
 * shown by animating the body and swapping the row background.
 */
package com.alvinix.batteryprotector.uilib.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.batterysaver.R;

public class PreferenceView extends BasePreferenceView 
{
	private LinearLayout baseLine;	
	protected TextView summary;
	protected TextView number;
	protected ImageView moreImage;
	protected ImageButton checkButton;
	
	protected LinearLayout bodyArea;
	protected LinearLayout allArea;
	protected Context context;
	protected View rootView;
	protected LinearLayout infoBody;
	
	private boolean enabled = true;
	private CharSequence label;
	protected TextView title;
	private CharSequence titleText = "";

	public PreferenceView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		this.context = context;

		// The XML path has no label, so an empty one is used instead of null.
		label = "";

		rootView = createView();

		bindViews(rootView);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(rootView, params);
	}

	public PreferenceView(Context context, CharSequence label) {
		super(context);
		this.context = context;
		this.label = label;

		rootView = createView();

		bindViews(rootView);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(rootView, params);
	}

	/**
	 * Also stores the inflated root in rootView; the constructor then assigns the same value
	 * again.
	 */
	public View createView() {
		rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_perference_base, null, false);
		return rootView;
	}

	/**
	 * Overrides must call super to keep these base references. An id missing from the inflated
	 * layout leaves its field null.
	 */
	public void bindViews(View root) {
		bodyArea = (LinearLayout) root.findViewById(R.id.area_body);
		allArea = (LinearLayout) root.findViewById(R.id.area_all);
		infoBody = (LinearLayout) root.findViewById(R.id.info_body);
		title = (TextView)root.findViewById(R.id.title);
		summary = (TextView)root.findViewById(R.id.summary);
		number = (TextView)root.findViewById(R.id.tvnumber);
		moreImage = (ImageView)root.findViewById(R.id.image_more);
		checkButton = (ImageButton)root.findViewById(R.id.checkbox_view_button);
		baseLine = (LinearLayout)root.findViewById(R.id.preference_base_line);
	}
	public final ImageView getMoreImage() {
		return moreImage;
	}
	public final TextView getTitle() {
		return title;
	}
	public final TextView getSummary() {
		return summary;
	}
	public final TextView getNumber() {
		return number;
	}
	public final LinearLayout getBaseLine() {
		return baseLine;
	}
	@Override
	public boolean isEnabled() 
	{
		return enabled;
	}

	/**
	 * Does not call View.setEnabled, so the framework's own enabled state stays as it was; only
	 * the flag and the visuals change.
	 */
	@Override
	public void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;

		// Skips the visuals when the layout has no area_body; allArea is expected to be present
		// alongside it.
		if (bodyArea != null) {
			if (enabled == false) {
				Animation ani = AnimationUtils.loadAnimation(context, R.anim.alpha_down);
				bodyArea.setAnimation(ani);
				allArea.setBackgroundResource(R.drawable.list_item_bg_nopress);
			} else {
				Animation ani = AnimationUtils.loadAnimation(context, R.anim.alpha_up);
				bodyArea.setAnimation(ani);
				allArea.setBackgroundResource(R.drawable.list_item_bg);
			}
		}
	}

	public final void setLabel(CharSequence label) {
		this.label = label;
	}
	/**
	 * Ignored when the layout has no title view; titleText only changes when the text is actually
	 * shown.
	 */
	public final void setTitleText(CharSequence title) {
		if(this.title!=null) {
			titleText = title;
			this.title.setText(titleText);
		}
	}
	public ImageButton getCheckButton() {
		return checkButton;
	}
}
