/*
 * Custom button made of a LinearLayout wrapping an inflated frame that holds two stacked text
 * views and an arrow image. The button type picks the background drawable and the text colours.
 * The view listens to its own touches: both texts switch to pressed colours on down or move, and
 * back to the type's colours on up or cancel. setText writes the same string into both text views.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.batterysaver.R;

public class ButtonView extends LinearLayout implements View.OnTouchListener {

	// button type
	public static final int BUTTONTYPE_OK       = 1;
	/**
	 * Only OK, CANCEL, ADD and ARROW get a background and colours in applyType. RESET and unknown
	 * values keep the inflated layout's look, and RESET gets colours only in onTouch.
	 */
	public static final int BUTTONTYPE_CANCEL   = 2;
	public static final int BUTTONTYPE_ADD		= 3;
	public static final int BUTTONTYPE_ARROW	= 4;
	public static final int BUTTONTYPE_RESET	= 5;

	private Context       context;
	private int           buttonType;
	private TextView      aboveText;
	private TextView      belowText;
	private ImageView     arrowImage;
	
	//construct for java 
	public ButtonView(Context context, int type){
		super(context);
		setOnTouchListener(this);
		this.context = context;
		this.buttonType = type;
		applyType(type);
	}
	
	//construct for xml
	public ButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOnTouchListener(this);
		
		this.context = context;
		
		// Indices 0 and 1 of the returned array match the order of the attribute ids in this
		// array.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.buttontype,R.attr.buttontext});
		// A missing buttontype attribute falls back to BUTTONTYPE_CANCEL.
		buttonType = a.getInteger(0, BUTTONTYPE_CANCEL);
		String text = a.getString(1);
		// Both values are read out before recycle, since the TypedArray must not be used after it.
		a.recycle();
		applyType(buttonType);
		// Text is applied after applyType because the text views exist only once the frame is
		// inflated.
		if(text != null){
			setText(text);
		}
	}

	//apply type
	private void applyType(int type) {
		
		//set minimumWidth
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 80 dp to pixels, rounded. At density 1.5 this is 80*1.5+0.5 = 120.5, cast to
		// 120 px; at density 2.0 it gives 160 px.
		setMinimumWidth((int)(80*density+0.5f));
		
		// Inflated without a parent; addView below supplies fill-parent params. Each call adds
		// another frame, so applyType runs once per constructor.
		FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.framelayout_button_text, null);
		aboveText = (TextView) layout.findViewById(R.id.text_above);
		belowText = (TextView) layout.findViewById(R.id.text_below);
		arrowImage= (ImageView)layout.findViewById(R.id.arrow_image);
		 //set up self
		setOnTouchListener(this);
		
		//apply self layout
		LayoutParams layoutPara = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(layout,layoutPara);

		switch (type) {
		case BUTTONTYPE_OK:
			this.setBackgroundResource(R.drawable.selector_btn_ok);
			int okABColor = getResources().getColor(R.color.button_green_abovetext_color);
			aboveText.setTextColor(okABColor);
			int okBBColor = getResources().getColor(R.color.button_green_belowtext_color);
			belowText.setTextColor(okBBColor);
			break;
		case BUTTONTYPE_CANCEL:
			this.setBackgroundResource(R.drawable.selector_btn_cancle);
			int canABColor = getResources().getColor(R.color.button_white_abovetext_color);
			aboveText.setTextColor(canABColor);
			int canBBColor = getResources().getColor(R.color.button_white_belowtext_color);
			belowText.setTextColor(canBBColor);
			break;
		case BUTTONTYPE_ADD:
			this.setBackgroundResource(R.drawable.button_common_white_fillparent_bg);
			int addABColor = getResources().getColor(R.color.button_white_abovetext_color);
			aboveText.setTextColor(addABColor);
			int addBBColor = getResources().getColor(R.color.button_white_belowtext_color);
			belowText.setTextColor(addBBColor);
			break;
		case BUTTONTYPE_ARROW:
			this.setBackgroundResource(R.drawable.button_common_white_fillparent_bg);
			int arABColor = getResources().getColor(R.color.button_white_abovetext_color);
			aboveText.setTextColor(arABColor);
			int arBBColor = getResources().getColor(R.color.button_white_belowtext_color);
			belowText.setTextColor(arBBColor);
			// Only the arrow type reveals the arrow image.
			arrowImage.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	//for self click
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down and move both paint the pressed colours, so a drag keeps the pressed look until
		// release.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int abCol = getResources().getColor(R.color.button_press_abovetext_color);
			aboveText.setTextColor(abCol); 
			int bbCol = getResources().getColor(R.color.button_press_belowtext_color);
			belowText.setTextColor(bbCol); 
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Restores each type's resting colours; RESET also lands on the white pair here. An
			// unknown type keeps the pressed colours.
			switch(buttonType){
			case BUTTONTYPE_OK:
				int okABColor = getResources().getColor(R.color.button_green_abovetext_color);
				aboveText.setTextColor(okABColor);
				int okBBColor = getResources().getColor(R.color.button_green_belowtext_color);
				belowText.setTextColor(okBBColor);
				break;
			case BUTTONTYPE_CANCEL:
				int canABColor = getResources().getColor(R.color.button_white_abovetext_color);
				aboveText.setTextColor(canABColor);
				int canBBColor = getResources().getColor(R.color.button_white_belowtext_color);
				belowText.setTextColor(canBBColor);
				break;
			case BUTTONTYPE_ADD:
				int addABColor = getResources().getColor(R.color.button_white_abovetext_color);
				aboveText.setTextColor(addABColor);
				int addBBColor = getResources().getColor(R.color.button_white_belowtext_color);
				belowText.setTextColor(addBBColor);
				break;
			case BUTTONTYPE_ARROW:
				int arABColor = getResources().getColor(R.color.button_white_abovetext_color);
				aboveText.setTextColor(arABColor);
				int arBBColor = getResources().getColor(R.color.button_white_belowtext_color);
				belowText.setTextColor(arBBColor);
				break;
			case BUTTONTYPE_RESET:
				int reABColor = getResources().getColor(R.color.button_white_abovetext_color);
				aboveText.setTextColor(reABColor);
				int reBBColor = getResources().getColor(R.color.button_white_belowtext_color);
				belowText.setTextColor(reBBColor);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's normal touch and click
		// handling still runs.
		return false;
	}

	/**
	 * Looks the text views up by id rather than through the fields; a null text changes nothing.
	 */
	public final void setText(String text){
		if(text != null){
			
			TextView aTV = (TextView)findViewById(R.id.text_above);
			TextView bTV = (TextView)findViewById(R.id.text_below);
			aTV.setText(text);
			bTV.setText(text);
		}
	}
	
	public final void setLargeText(){
		TextView aTV = (TextView)findViewById(R.id.text_above);
		TextView bTV = (TextView)findViewById(R.id.text_below);
		// setTextSize(float) takes scaled pixels, so both texts become 18 sp.
		aTV.setTextSize(18);
		bTV.setTextSize(18);
	}
	
}
