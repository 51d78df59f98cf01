/*
 * Base for list screens that load their rows off the main thread. loadData shows a progress dialog
 * and starts a thread running loadRunnable, which calls the subclass fetchData and then sends a
 * refresh message through dataLoader. reload, from Reloadable, closes the progress dialog and
 * picks the empty or filled layout. createView inflates the list layout and wires the row
 * listeners. It must run before reload or getListView, which use the views it looks up.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinix.Reloadable;
import com.alvinix.batteryprotector.ui.view.RefreshHandler;
import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;
import com.alvinix.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPage extends BaseListLayout implements Reloadable
{
    /**
     * Rows the subclass fills; reload only checks whether it is empty.
     */
    protected List				items	= new ArrayList<Object>();
    private boolean				loading = false;
    
    protected ProgressDialog	progressDialog;
    protected BaseAdapter		adapter;
    
    protected boolean			refreshOnStart	= true;
	/**
	 * Built with this page as its target; LoadTask sends its refresh message once fetchData
	 * returns.
	 */
	public RefreshHandler		dataLoader		= new RefreshHandler( this );
	/**
	 * Each loadData call starts a new Thread around this same instance.
	 */
	protected Runnable			loadRunnable	= new LoadTask( this );
	protected PinnedHeaderListView		listView;
	
	protected View				headerView;
	protected View				footerView;
	protected int		    	mode;
    protected LinearLayout		hideLayout;
    protected TextView			blackText;
    protected TextView			whiteText;
    protected LinearLayout		bottomLayout;
    protected View				hideItemLayout;
    protected Button			sendButton;
    protected EditText			inputText;
	
	public ListPage(BaseUIActivity context)
	{
		super(context);
	}

	/**
	 * Reuses one ProgressDialog across calls. It is cancelable, so the user can close it with back
	 * while the background thread keeps fetching.
	 */
	public void loadData()
	{	
		String msg = activity.getResources().getString( R.string.progress_dlg_fetching_data );
		
		if( progressDialog == null )
		{
			progressDialog = new ProgressDialog( activity );
		}
		
		progressDialog.setMessage( msg );
		progressDialog.setIndeterminate( true );
		progressDialog.setCancelable( true );
		
		progressDialog.show();
		
		// As a result, fetchData runs off the main thread.
		new Thread( loadRunnable ).start();	
	}
	
	/**
	 * Adds the inflated list layout so it fills this page, looks up the list and bottom area, and
	 * sets mode to 0. Mode 0 takes the branch that shows the text-only empty area and hides the
	 * add button.
	 */
	@Override
	public void createView()
	{
		View layout = LayoutInflater.from( activity ).inflate( R.layout.layout_list, null );
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(layout, lp);

		listView = (PinnedHeaderListView) layout.findViewById( R.id.item_list );
		bottomLayout = (LinearLayout) layout.findViewById( R.id.layout_list_bottom );
		
		mode = 0;
		if(mode!=0)
		{
			if(mode==1)
			{
				hideLayout = (LinearLayout) layout.findViewById(R.id.item_hide);
				blackText = (TextView) layout.findViewById(R.id.item_hide_text);
				whiteText = null;
				layout.findViewById(R.id.item_add_button).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.only_text).setVisibility(View.GONE);
				hideItemLayout = hideLayout.findViewById(R.id.layout_item);	
				
				
				hideItemLayout.setClickable(true);
				hideItemLayout.setOnClickListener(new HideItemClickListener(this));
			}
			else if(mode == 3)
			{
				LinearLayout hideBottom = (LinearLayout) layout.findViewById(R.id.item_hide_bottom);
				this.sendButton = (Button)layout.findViewById(R.id.btnSend);
				this.inputText = (EditText)layout.findViewById(R.id.txtSMS);
				
				sendButton.setOnClickListener(new SendClickListener(this));
				hideBottom.setVisibility(View.VISIBLE);
				
			}
		}
		else
		{
			hideLayout = (LinearLayout) layout.findViewById(R.id.item_hide);
			blackText = (TextView) layout.findViewById(R.id.only_text_black);
			whiteText = (TextView) layout.findViewById(R.id.only_text_white);
			layout.findViewById(R.id.item_add_button).setVisibility(View.GONE);
			layout.findViewById(R.id.only_text).setVisibility(View.VISIBLE);
		}
		
		
		
		// Guards against items having been set to null before the view was built.
		if( items==null )
			items = new ArrayList<Object>();
		
		adapter = null;
		headerView = null;
		footerView = null;
		
		if( headerView != null )
			listView.addHeaderView( headerView );
		if( footerView != null )
			listView.addFooterView( footerView );
		
		listView.setAdapter( adapter );
		
		// Both listeners forward to this page; the long press one calls the static hook and
		// consumes the event.
		listView.setOnItemClickListener( new ItemClickListener( this ) );
		
		listView.setOnItemLongClickListener(new ItemLongClickListener( this ));
	}
	
	protected abstract void fetchData();

	@Override
	public final ListView getListView()
	{
		return listView;
	}

	public abstract void onItemClicked();
	
	/**
	 * Static empty hooks called by ItemLongClickListener and SendClickListener. Being static, they
	 * can only be hidden, not overridden, by a subclass.
	 */
	protected static void onItemLongClicked(){}
	
	protected static void onSendClicked(){}
	
	public abstract void onAddClicked();

	/**
	 * With a nonzero mode, it shows the hide area and hides the bottom bar when there are no
	 * items, and does the reverse otherwise. The progress dialog is closed only while the activity
	 * is not finishing, and an IllegalArgumentException from dismiss is ignored.
	 */
	@Override
	public final void reload()
	{	
		if(mode!=0)
		{
			if( items.size() <= 0 )
			{
				hideLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
			}
			else
			{
				if(hideLayout!=null)
					hideLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}

		if( progressDialog != null && progressDialog.isShowing() )
		{
			if( activity != null && !activity.isFinishing() )
			{
				try
				{
					progressDialog.dismiss();
				}
				catch(IllegalArgumentException e)
				{
					
				}
			}	
		}
	}
	
	@Override
	public final void onDetach(){/* NOP */}

	/**
	 * Clears the loading flag and starts a new load, with its progress dialog.
	 */
	@Override
	public void refresh()
	{
		loading = false;
		loadData();
	}
}
