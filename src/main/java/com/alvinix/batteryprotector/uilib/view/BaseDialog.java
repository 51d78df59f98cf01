/*
 * Builds a reusable dialog from one inflated layout. The constructor inflates the frame and caches
 * its title, body, button and container views. Later calls fill those areas with a message, a
 * radio or checkbox list, an arbitrary view or a time picker, plus buttons. The frame becomes
 * window content only in onCreate, so anything set before show lands in the already cached views.
 * Choice rows share state with ItemRadioClickListener and ItemCheckClickListener through the
 * package-visible selectedIndex and checkedItems fields, which callers read back through the
 * getters.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinix.batteryprotector.ui.view.TimePickerView;
import com.alvinix.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public class BaseDialog extends Dialog
{
	protected boolean			ready	= false;

    protected Context  			context;
    /**
     * Root of the inflated dialog layout; every other view field below is looked up from it once
     * in the constructor.
     */
    protected View				contentView;

	protected ImageView			titleIcon;
	protected TextView			titleText;
	protected LinearLayout		titleBar;
	protected LinearLayout		bodyLayout;
	protected LinearLayout		buttonBar;
	protected LinearLayout		spaceBar;
	protected LinearLayout		contentLayout;
	protected LinearLayout		customContainer;
	protected ImageView			progressBar;

	protected TextView			messageView;

	protected ButtonView        positiveButton;
    protected ButtonView        negativeButton;
    
    /** The selected item of single choice items. */
    int							selectedIndex;

    /** The checked items of multi choice items. */
    boolean[]					checkedItems;

    private int 				buttonCount = 0;
    /**
     * When set, it receives the back key press instead of the default dismiss. It is called with a
     * null view, so its onClick must not rely on the argument.
     */
    private View.OnClickListener	cancelListener = null;
    
    public BaseDialog(Context context)
    {
        super(context, R.style.dialog);
        this.context = context;
        buttonCount = 0;
        // Inflated with no parent; it is attached to the window only in onCreate.
        contentView = LayoutInflater.from(this.context)
        		.inflate(R.layout.layout_dialog, null);
        
        customContainer = (LinearLayout) contentView.findViewById(R.id.layout_container);
        titleIcon = (ImageView) contentView.findViewById(R.id.title_icon);
        titleText = (TextView) contentView.findViewById(R.id.title_text);
        titleBar = (LinearLayout) contentView.findViewById(R.id.dialog_title);
        bodyLayout = (LinearLayout) contentView.findViewById(R.id.dialog_body);
        buttonBar = (LinearLayout) contentView.findViewById(R.id.dialog_botton);
        spaceBar = (LinearLayout) contentView.findViewById(R.id.dialog_space_bar);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.layout_content);
        progressBar = (ImageView) contentView
        		.findViewById(R.id.dialog_progress_bar);
        
        // The title bar starts visible with a default list icon, so a dialog without setTitle
        // still shows the bar and icon.
        titleBar.setVisibility( View.VISIBLE );
		titleIcon.setImageResource(R.drawable.popup_icon_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );

        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
    	// Width is 90% of the screen width in pixels, truncated: a 1080 px wide display gives 972.
    	lp.width =  (int) (dm.widthPixels * 0.9);
        // super.setContentView is used because this class overrides setContentView to fill only
        // the body area rather than the whole window.
        super.setContentView(contentView);
    }

    /**
     * Adds an OK button that takes an equal share of the button bar through weight 1, and reveals
     * the spacer and button bar. The label is always the ok string; buttonType goes straight to
     * the ButtonView constructor.
     */
    public final void addPositiveButton(View.OnClickListener listener, int buttonType)
    {
    	buttonCount++;
    	positiveButton = new ButtonView(this.context,buttonType);
    	spaceBar.setVisibility(View.VISIBLE);
    	buttonBar.setVisibility(View.VISIBLE);
    	String ok = this.context.getString(R.string.ok);
		positiveButton.setText(ok);
        positiveButton.setOnClickListener(listener);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setLargeText();
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT, 
    			LinearLayout.LayoutParams.FILL_PARENT);
    	lp.gravity = Gravity.CENTER;
    	lp.setMargins(10, 6, 10, 6);
    	lp.weight = 1.0f;
        buttonBar.removeView(positiveButton);
        buttonBar.addView(positiveButton, lp);
    }

    /**
     * Same as addPositiveButton but with the cancel label. With both added, the two weight-1
     * buttons split the bar evenly, in the order the calls were made.
     */
    public final void addNegativeButton(View.OnClickListener listener, int buttonType)
    {
    	buttonCount++;
    	negativeButton = new ButtonView(this.context,buttonType);
    	spaceBar.setVisibility(View.VISIBLE);
    	buttonBar.setVisibility(View.VISIBLE);
		String cancel = this.context.getString(R.string.cancel);
		negativeButton.setText(cancel);
		negativeButton.setLargeText();
        negativeButton.setOnClickListener(listener);
        negativeButton.setGravity(Gravity.CENTER);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT, 
    			LinearLayout.LayoutParams.FILL_PARENT);
    	lp.setMargins(10, 6, 10, 6);
    	lp.weight = 1.0f;
    	lp.gravity = Gravity.CENTER;
        buttonBar.removeView(negativeButton);
        buttonBar.addView(negativeButton, lp);
    }

    /**
     * Unlike addNegativeButton, it first removes any existing negative button from the bar so this
     * one takes its place. It also sizes to its own width instead of sharing the bar by weight.
     */
    public final void addCancelButton(View.OnClickListener listener)
    {
    	if(negativeButton!=null)
    	{
    		buttonBar.removeView(negativeButton);
    	}
    	negativeButton = new ButtonView(this.context,ButtonView.BUTTONTYPE_CANCEL);
    	spaceBar.setVisibility(View.VISIBLE);
    	buttonBar.setVisibility(View.VISIBLE);
        negativeButton.setText(context.getString(R.string.common_cancel));
        negativeButton.setOnClickListener(listener);
        negativeButton.setGravity(Gravity.CENTER);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.WRAP_CONTENT, 
    			LinearLayout.LayoutParams.FILL_PARENT);
    	lp.setMargins(0, 6, 0, 6);
    	lp.gravity = Gravity.CENTER_VERTICAL;
        buttonBar.removeView(negativeButton);
        buttonBar.addView(negativeButton, lp);
    }

    /**
     * Replaces the body with one inflated row per item and marks the row at selected; a selected
     * value outside 0..length-1 marks no row. Each row's tag is its index as a string, which
     * ItemRadioClickListener parses back to find the holder in the shared list. Items are parsed
     * as HTML, and links in them are clickable.
     */
    public final void setSingleChoiceItems(String[] items, int selected)
    {
    	bodyLayout.removeAllViews();
    	bodyLayout.setOrientation(LinearLayout.VERTICAL);
    	contentLayout.setPadding(0, 0, 0, 0);
    	ItemHolder holder;
    	LayoutInflater inflater = null;
		// The list is given to every row's listener while it is still being filled. By the time
		// any click arrives it holds all holders in row order, so index i matches holder i.
		List<ItemHolder> holders = new ArrayList<ItemHolder>();
		selectedIndex = selected;
    	for(int i = 0; i < items.length; i ++)
    	{
    		inflater = LayoutInflater.from(this.context);
    		View itemView = inflater.inflate(
    				R.layout.list_item_single_view, null);
    		holder = new ItemHolder();
    		holder.contentView = (LinearLayout) itemView.findViewById(R.id.content);
    		holder.text = (TextView) itemView.findViewById(R.id.text);
    		holder.icon = (ImageView) itemView.findViewById(R.id.image);
    		holder.divider = itemView.findViewById(R.id.line);
    		if(selected == i)
    		{
    			// Only the selected row gets an icon here; the other rows keep whatever image the
    			// row layout defines.
    			holder.icon.setImageResource(R.drawable.radiobutton_focused);
    		}
    		// The last row hides its divider so no line is drawn below the final item.
    		if(i == items.length - 1 )
    		{
    			holder.divider.setVisibility(View.GONE);
    		}
    		holder.text.setText(Html.fromHtml(items[i]));
    		holder.text.setMovementMethod(LinkMovementMethod.getInstance());

    		itemView.setTag(String.valueOf(i));
    		itemView.setOnClickListener(new ItemRadioClickListener(this, holders));
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.FILL_PARENT, 
    				LinearLayout.LayoutParams.WRAP_CONTENT);
    		lp.gravity = Gravity.CENTER;
    		// The minimum width is 80% of the screen pixels in integer arithmetic: 1080 * 80 / 100
    		// = 864.
    		itemView.setMinimumWidth((	context.getApplicationContext().
        					getResources().
        					getDisplayMetrics().
        					widthPixels * 80 / 100));
    		holders.add(holder);
    		bodyLayout.addView(itemView, lp);
    	}
    }

    /**
     * checked must have at least items.length entries, or the loop throws. The array is kept by
     * reference, so toggles made by ItemCheckClickListener write into the caller's array, and
     * getCheckedItems returns that same array.
     */
    public final void setMultiChoiceItems(String[] items, boolean[] checked)
    {
    	bodyLayout.removeAllViews();
    	bodyLayout.setOrientation(LinearLayout.VERTICAL);
    	contentLayout.setPadding(0, 0, 0, 0);
    	ItemHolder holder;
    	LayoutInflater inflater;
		checkedItems = checked;
		List<ItemHolder> holders = new ArrayList<ItemHolder>();
    	for(int i = 0; i < items.length; i ++){

    		inflater = LayoutInflater.from(this.context);
    		View itemView = inflater.inflate(R.layout.list_item_single_view, null);
    		holder = new ItemHolder();
    		holder.contentView = (LinearLayout) itemView.findViewById(R.id.content);
    		holder.text = (TextView) itemView.findViewById(R.id.text);
    		holder.icon = (ImageView) itemView.findViewById(R.id.image);
    		holder.divider = itemView.findViewById(R.id.line);
    		if(checkedItems[i])
    		{
    			holder.icon.setImageResource(R.drawable.checkbox_focused);
    			holder.checked = true;
    		}
    		else
    		{
    			holder.icon.setImageResource(R.drawable.checkbox_default);
    			// Unchecked rows get black text, while checked rows keep the layout's text colour.
    			holder.text.setTextColor(context.getResources().getColor(R.color.black));
    		}
    		if(i == items.length - 1 )
    		{
    			holder.divider.setVisibility(View.GONE);
    		}
    		holder.text.setText(Html.fromHtml(items[i]));
    		holder.text.setMovementMethod(LinkMovementMethod.getInstance());

    		itemView.setTag(String.valueOf(i));
    		itemView.setOnClickListener(new ItemCheckClickListener(this, holders));
    		holders.add(holder);
    		// Unlike the single choice rows, these rows are FILL_PARENT in height.
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.FILL_PARENT,
    				LinearLayout.LayoutParams.FILL_PARENT);

    		lp.gravity = Gravity.CENTER;
    		itemView.setMinimumWidth((context.getApplicationContext().getResources().
					getDisplayMetrics().widthPixels * 80 / 100));
    		bodyLayout.addView(itemView, lp);
    	}
    }
    
    /**
     * Returns the index of the latest radio tap, or the initial selected argument if there has
     * been no tap.
     */
    public final int getSelectedIndex()
    {
    	return selectedIndex;
    }
    
    public final boolean[] getCheckedItems()
    {
    	return checkedItems;
    }
    
    /**
     * Puts the view into the body, laid out horizontally, instead of replacing the window content,
     * which onCreate sets. Anything already in the body is removed first. ProgressBarDialog.show
     * relies on this.
     */
    @Override
    public void setContentView(View view)
    {
    	bodyLayout.removeAllViews();
    	bodyLayout.setOrientation(LinearLayout.HORIZONTAL);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.gravity = Gravity.CENTER;
		view.setMinimumWidth((	context.getApplicationContext().
    					getResources().
    					getDisplayMetrics().
    					widthPixels * 80 / 100));
		bodyLayout.addView(view,lp);
    	
    }

    /**
     * Unlike the body methods, this fills the separate custom container, replacing its contents,
     * and gives the container the wheel time background.
     */
    public final void setCustomView(TimePickerView customView)
    {    	    	
    	customContainer.removeAllViews();
    	customContainer.setPadding(0, 0, 0, 0);
    	customContainer.setBackgroundResource(R.drawable.wheel_time_bg);
    	customContainer.addView(customView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
    }

    /**
     * Consumes the back key. If a cancel listener is set, it runs with a null view and the dialog
     * does not dismiss itself, so that listener must dismiss it if wanted. All other keys get the
     * default handling.
     */
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	if(this.cancelListener != null)
        	{
        		this.cancelListener.onClick(null);
        	}
        	else
        	{
        		this.dismiss();
        	}
        	
            return true;
        } 
        else 
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    public final void setCancelListener(View.OnClickListener listener)
    {
    	this.cancelListener = listener;
    }
    
    /**
     * Replaces the body with a black 17 sp text view; setTextSize with a bare number uses scaled
     * pixels.
     */
    public final void setMessage(String message)
    {
    	bodyLayout.removeAllViews();
    	this.messageView = new TextView(this.context);	
		this.messageView.setTextColor(this.context.getResources().getColor(
				R.color.black));
		this.messageView.setTextSize(17);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lp.weight = 1.0f;
		bodyLayout.addView(messageView, lp);
		messageView.setText(message);
    }
    
    /**
     * Clears the progress image's animation before closing, but only while that image is visible.
     */
    @Override
    public void dismiss()
    {
    	buttonCount = 0;
    	if(progressBar.getVisibility() == View.VISIBLE) {
    		progressBar.clearAnimation();
    	}
    	super.dismiss();
    }


    @Override
    public void setCancelable(boolean arg0) {
    	super.setCancelable(arg0);


    }

    /**
     * Resolves the resource id and goes through setTitle(CharSequence), so the text lands in the
     * custom title bar rather than the window's own title.
     */
    @Override
    public void setTitle(int titleId)
    {
        setTitle(context.getResources().getString(titleId));
    }
    
	@Override
	public void setTitle(CharSequence title) 
	{
		titleBar.setVisibility( View.VISIBLE );
		titleText.setText(title);
	}

    /**
     * Any exception thrown while showing is logged and swallowed, so callers get no signal that
     * the dialog did not appear.
     */
    @Override
    public void show()
    {
        try
        {
            super.show();
        }
        catch(Exception e)
        {
            Log.e("BaseDialog","exception when show dialog");
            e.printStackTrace();
        }
    }
}
