package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvinix.batterysaver.R;

/*Customized progress bar
 * View contains a progress bar and text to show percent of progress*/
public class ProgressBarView extends RelativeLayout {

	// progress bar
	private ProgressBar progressBar = null;
	// progress text
	private TextView progressText = null;

	/* Create default Layout.*/
	public ProgressBarView(Context context) {
		super(context);
		initView(context);
	}

	/* View define in xml layout.*/
	public ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		final View view = LayoutInflater.from(context).inflate(
				R.layout.layout_progressbar, null);
		// The layout was inflated without a root, so its own root params are dropped and given
		// here instead.
		addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		this.progressBar = ((ProgressBar) view.findViewById(R.id.progressbar));
		this.progressText = ((TextView) view.findViewById(R.id.progress_text));
	}

	/* Set progress to progressbar, same progress value on text view.
	 * @param int*/
	public final void setProgress(int progress) {
		if (this.progressBar != null) {
			// Primary and secondary progress are always set to the same value.
			this.progressBar.setProgress(progress);
			// secondary progress.
			this.progressBar.setSecondaryProgress(progress);
			// The text shows the raw value with a percent sign, e.g. 45 gives "45%".
			this.progressText.setText(progress + "%");
		}
	}

	/* Get progress from progress bar.*/
	public final int getProgress() {
		Log.d("antivirus", "" + this.progressBar.getProgress());
		return this.progressBar.getProgress();
	}
}
