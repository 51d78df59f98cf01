package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvinix.attrs.Attrs;
import com.alvinix.batterysaver.R;

/* Customized led font UI component
 */
public class LedNumView extends RelativeLayout {

	// main text
	private TextView mainTv = null;
	// shadow text shown with the main text
	private TextView shadowTv = null;
	private Context context = null;

	/* Construct a default view.*/
	public LedNumView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/* Create a view according to configuration - attributes.*/
	public LedNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		// init component.
		initViews();
		
		// read attributes from configuration
		final TypedArray array = this.context.obtainStyledAttributes(attrs, Attrs.ids);
		// Indexes 0 to 4 are positions in Attrs.ids, so their order must match that array.
		final float textSize = array.getDimension(
				0,
				this.context.getResources().getDimension(
						R.dimen.led_num_view_text_size_default));
		final int textColor = array.getColor(
				2,
				this.context.getResources().getColor(
						R.color.led_num_view_text_color_default));
		final String text = array.getString(1);
		final int shadowTextColor = array.getColor(
				3,
				this.context.getResources().getColor(
						R.color.led_num_view_shadow_text_color_default));
		// The shadow is shown unless the attribute is explicitly false.
		final boolean showShadowText = array.getBoolean(4, true);

		// set to components
		// getDimension gives pixels, so the size is set in pixels.
		mainTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		shadowTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mainTv.setTextColor(textColor);
		shadowTv.setTextColor(shadowTextColor);
		setLedText(text);
		if (showShadowText) {
			shadowTv.setVisibility(View.VISIBLE);
		} else {
			shadowTv.setVisibility(View.GONE);
		}

		// Recycle only after every attribute has been read; the array must not be used afterwards.
		array.recycle();
	}

	/**
	 * Must run before any text or colour is set: mainTv and shadowTv stay null until the layout is
	 * inflated here.
	 */
	private void initViews() {
		((LayoutInflater) this.context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.led_num_view, this);

		this.mainTv = (TextView) findViewById(R.id.text_view);
		this.shadowTv = (TextView) findViewById(R.id.shadow_text_view);

		// Both text views use the same face so each shadow glyph sits exactly under the main glyph
		// at the same index.
		Typeface typeface = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/LedNumFont.ttf");

		this.shadowTv.setTypeface(typeface);
		this.mainTv.setTypeface(typeface);
	}

	/* Set string shown by this view.*/
	public final void setLedText(CharSequence text) {

		mainTv.setText(text);

		// Null or empty text gives an empty shadow. Otherwise each digit becomes "8" and other
		// characters are copied, so the lengths match. For example, "12:05" gets the shadow
		// "88:88".
		String shadowText = "";
		if (text != null && text.length() > 0) {
			for (int i = 0; i < text.length(); i++) {
				// get c of text
				final char c = text.charAt(i);
				if (c >= '0' && c <= '9') {
					// if number set 8 in display
					shadowText = shadowText + "8";
				} else {
					shadowText = shadowText + String.valueOf(c);
				}
			}
		}

		shadowTv.setText(shadowText);
	}
}
