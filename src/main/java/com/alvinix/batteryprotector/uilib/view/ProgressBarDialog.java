/*
 * A BaseDialog whose body holds a ProgressBarView. Progress can be set, or advanced by one, at any
 * time, and show puts the view into the body just before displaying. Cancelling uses BaseDialog's
 * cancel button.
 */
package com.alvinix.batteryprotector.uilib.view;

import android.content.Context;
import android.view.View;

import com.alvinix.batteryprotector.ui.view.ProgressBarView;

public final class ProgressBarDialog extends BaseDialog
{
	private ProgressBarView		progressView;
			
	public ProgressBarDialog(Context context)
	{
		super(context);
		this.progressView = new ProgressBarView(context);
	}
	
	public final void setProgress(int progress)
	{
		this.progressView.setProgress(progress);
	}
	
	public final void incrementProgress()
	{
		int num = this.progressView.getProgress() + 1;
		progressView.setProgress(num);
	}
	
	public final void setCancelAction(View.OnClickListener listener)
	{
		super.addCancelButton(listener);
	}

	@Override
	public final void show()
	{
		// Done on every show; because setContentView clears the body first, the view is never
		// added twice.
		super.setContentView(progressView);
		super.show();
	}

}
