package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/*Customized scroll layout, contains child views switch and show one.*/
public class ScrollLayout extends ViewGroup {

	// Scroller
	private Scroller scroller;
	// default screen index
	private int defaultScreen = 0;
	// current screen index
	private int currentScreen;
	// last horizontal position of touch
	private float lastHorizontalPos;

	// touch info
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Compared with a velocity computed per 200 ms, so 600 px per 200 ms is 3000 px/s.
	 */
	private static final int SNAP_VELOCITY = 600;
	private int touchSlop;
	private int touchState = TOUCH_STATE_REST;

	// velocity tracker for scrolling
	private VelocityTracker velocityTracker;
	// page selected listener, callback
	private PageSelectListener mListener;

	/* Create a ScrollLayout. Init scroller, touch slop by own parameters.
	 * @param context
	 * @param attrs
	 * @param defStyle - default style, set to 0 in default constructor. */
	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentScreen = defaultScreen;

		// smallest move distance to trigger a scrolling action for a view.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * There is no single-argument constructor, so this view is created with attributes, as from
	 * XML.
	 */
	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/*Layout children in our scroll layout.
	 * @param boolean
	 * @param int
	 * @param int
	 * @param int
	 * @param int*/
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Pages are placed left to right, each starting where the previous visible one ended. GONE
		// children take no space.
		if (changed) {
			int childTotalWidth = 0;
			// Get the number of children in our scroll view.
			int childrenCount = getChildCount();

			// Layout each child.
			for (int i = 0; i < childrenCount; i++) {
				View childView = getChildAt(i);
				// Only handle the child whose visibility is not GONE
				if (childView.getVisibility() != View.GONE) {

					// width, height of child view.
					final int childWidth = childView.getMeasuredWidth();
					final int childHeight = childView.getMeasuredHeight();

					// place children side by side horizontally.
					childView.layout(childTotalWidth, 0, childTotalWidth
							+ childWidth, childHeight);

					// Update the counter
					childTotalWidth = childTotalWidth + childWidth;
				}
			}
		}
	}

	/*Measure the scroll view. Prerequisite.*/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// width of this layout.
		final int screenWidth = MeasureSpec.getSize(widthMeasureSpec);

		// currently, only can run at exactly mode.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			// Both dimensions must be EXACTLY, because every page is as wide as this layout and
			// scroll offsets are computed as index times width. wrap_content ends here with an
			// exception.
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		// The children are given the same width and height as the scrollLayout
		final int childrenCount = getChildCount();
		for (int i = 0; i < childrenCount; i++) {
			// Each child receives the parent's own specs, so every page is exactly one screen in
			// size.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// scroll to current screen.
		scrollTo(currentScreen * screenWidth, 0);
	}

	/* On screen snapped, call callback to notify listener.*/
	public final void snapToScreen(int whichScreen) {
		// Clamped to the valid range: with 5 children, 7 becomes 4 and -1 becomes 0. With no
		// children, the result is 0.
		final int NewScreenIndex = Math.max(0,
				Math.min(whichScreen, getChildCount() - 1));

		// The listener gets the clamped index, so it always names a child.
		if (this.mListener != null) {
			this.mListener.onPageSelected(NewScreenIndex);
		}

		// snap if new screen index is different from current.
		if (getScrollX() != (NewScreenIndex * getWidth())) {
			// The animation takes 2 ms per pixel, e.g. 300 px takes 600 ms. If the layout is
			// already at the target, nothing animates.
			final int currentDelta = (NewScreenIndex * getWidth()) - getScrollX();
			scroller.startScroll(getScrollX(), 0, currentDelta, 0,
					Math.abs(currentDelta) * 2);
			currentScreen = NewScreenIndex;
			invalidate(); // redraw
		}
	}

	/* Get current screen index, aka. page selected.
	 * @return int, current index in child views.*/
	public final int getCurrentScreen() {
		return currentScreen;
	}

	/* Advance the running scroll animation.
	 * @see android.view.View#computeScroll()*/
	@Override
	public void computeScroll() {
		// Progress scroll if needed.
		if (scroller.computeScrollOffset()) {
			// Scroll to computed scroller X,Y.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Keeps frames coming until the scroller reports it has finished.
			postInvalidate(); // redraw
		}
	}

	/* Touch event method.
	 * 
	 *  @see android.view.View#onTouchEvent(android.view.MotionEvent) */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// init velocity tracker, when first receive touch event
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		// add about touch event by user to the velocity tracker.
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// action down

			// If there is a fling going on, stop it now.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			// Update last horizontal position.
			lastHorizontalPos = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// scrolling
			final int deltaX = (int) (lastHorizontalPos - x);
			// The stored position is updated on every move, so each scrollBy applies only the step
			// since the last event.
			lastHorizontalPos = x;
			// Dragging is not bounded, so the content can be pulled past either edge. Release
			// snaps it back by clamping.
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			
			// lift
			final VelocityTracker tracker = velocityTracker;
			// Units of 200 give pixels per 200 ms, the same scale as SNAP_VELOCITY.
			tracker.computeCurrentVelocity(200);
			int velocityX = (int) tracker.getXVelocity();

			// Positive velocity means the finger moved right, so go to the previous page. A fling
			// moves at most one page from currentScreen.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				// fling to the left screen
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& currentScreen < (getChildCount() - 1)) {
				// fling to the right screen
				snapToScreen(currentScreen + 1);
			} else {
				// Normal snap
				final int width = getWidth();
				// Rounds to the nearest page. With width 480 and scrollX 700, (700 + 240) / 480 =
				// 1.
				int whichScreen = (getScrollX() + (width / 2)) / width;
				snapToScreen(whichScreen);
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}

			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}
		// Every event is consumed so the rest of the gesture keeps arriving here.
		return true;
	}

	/*Determines if it should be considered for a drag.
	 * @param event
	 * @return boolean, true if dragging, else false. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// dragging.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (touchState != TOUCH_STATE_REST)) {
			// Once scrolling, moves are taken at once so children no longer receive them.
			return true;
		}

		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastHorizontalPos = x;
			// A touch during a running animation is intercepted immediately, so the pages are
			// grabbed instead of a child.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			// ACTION_MOVE also occurred when the user action click 
			final int xDiff = (int) Math.abs(lastHorizontalPos - x);
			// Movement within the slop stays with the child, so taps on pages still work.
			if (xDiff > touchSlop) { // moved enough distance(slop) to start a screen scrolling.
				touchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}

		return touchState != TOUCH_STATE_REST;
	}

	/* Set listener in screen-change event.
	 * @param PageSelectListener, implementment onPageSelected. */
	public final void setOnScreenChangeListener(PageSelectListener listener) {
		// Only one listener is held. A later call replaces it, and null stops notifications.
		mListener = listener;
	}

}
