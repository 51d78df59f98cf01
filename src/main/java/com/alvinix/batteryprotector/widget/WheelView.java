/*
 * Draws and moves a numeric wheel. Touches go through a GestureDetector: a drag calls moveBy
 * directly, while a fling starts the Scroller and posts animationStep. Each frame then feeds the
 * Scroller's change to moveBy until it ends and justify snaps to the nearest item. moveBy keeps
 * currentItem and the pixel offset in step and tells the changed listeners; onDraw paints rows
 * from both. setAdapter must come before the wheel does anything, and initialize asks for a new
 * layout because the width depends on the adapter.
 */
package com.alvinix.batteryprotector.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items with the current item centred between two lines. The
 * user drags it or flings it; when it comes to rest on an item the scroll listeners are told
 * onScrollFinished. The wheel stops at its first and last item.
 */
public class WheelView
  extends View
{
  /**
   * The measured height holds five rows; onDraw paints one more above and one below, so rows slide
   * in while the offset moves.
   */
  private static final int VISIBLE_ITEMS = 5;

  /**
   * Length of the snap animation, in milliseconds.
   */
  private static final int JUSTIFY_DURATION = 200;

  /**
   * Delay between animation frames, about 60 frames a second.
   */
  private static final int FRAME_DELAY = 16;

  private NumericWheelAdapter adapter;

  private int currentItem;

  /** Pixels the items are drawn below their rest place; positive while dragged down. */
  private int offset;

  /**
   * Set on touch-down and cleared when the wheel settles; only then are scroll listeners told, so
   * setCurrentItem never tells them.
   */
  private boolean scrolling;

  /**
   * True while the snap scroll runs, so the justify call at its end finishes instead of starting
   * another snap.
   */
  private boolean justifying;

  /**
   * The Scroller's Y at the previous frame; each frame passes only the change to moveBy.
   */
  private int lastScrollY;

  private final int itemHeight;

  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private final Paint linePaint = new Paint();

  private final Scroller scroller;

  private final GestureDetector gestureDetector;

  /**
   * Animation frames run on the main thread, the same one that handles touch and drawing.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  private final List<WheelChangedListener> changedListeners = new ArrayList<WheelChangedListener>();

  private final List<WheelScrollListener> scrollListeners = new ArrayList<WheelScrollListener>();

  private final Runnable animationStep = new Runnable()
  {
    @Override
    public void run()
    {
      stepAnimation();
    }
  };

  public WheelView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                                               context.getResources().getDisplayMetrics());
    textPaint.setTextSize(textSize);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setColor(Color.GRAY);
    currentPaint.setTextSize(textSize);
    currentPaint.setTextAlign(Paint.Align.CENTER);
    currentPaint.setFakeBoldText(true);
    currentPaint.setColor(Color.BLACK);
    linePaint.setColor(0xff3c8c3c);
    linePaint.setStrokeWidth(2);
    // Rows are twice the text size: 22 sp at a scale of 2 gives 44 px text and 88 px rows.
    itemHeight = (int) (textSize * 2);
    scroller = new Scroller(context);
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
    {
      @Override
      public boolean onDown(MotionEvent e)
      {
        stopAnimation();
        scrolling = true;
        // Keeps a scrolling parent from taking over the drag.
        if (getParent() != null)
          getParent().requestDisallowInterceptTouchEvent(true);
        return true;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
      {
        // distanceY is the last position minus the new one, so it is negated: a finger moving down
        // gives a positive delta and lower indices.
        moveBy((int) -distanceY);
        return true;
      }

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
      {
        // The fling starts at Y 0, so lastScrollY starts there too; justifying is cleared so that
        // a snap may follow the fling.
        lastScrollY = 0;
        justifying = false;
        // The bounds are nearly unlimited; moveBy's end check is what stops a fling at the first
        // or last item.
        scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        handler.post(animationStep);
        return true;
      }
    });
  }

  public void setAdapter(NumericWheelAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * Stops any movement and puts the wheel back on its first item, measured for the adapter's
   * items.
   */
  public void initialize()
  {
    stopAnimation();
    currentItem = 0;
    offset = 0;
    requestLayout();
    invalidate();
  }

  /**
   * An index outside the adapter's items is ignored.
   */
  public void setCurrentItem(int index)
  {
    // Out of range, or with no adapter, nothing changes.
    if (adapter == null || index < 0 || index >= adapter.getItemsCount())
      return;
    stopAnimation();
    offset = 0;
    changeCurrent(index);
    invalidate();
  }

  public int getCurrentItem()
  {
    return currentItem;
  }

  public void addChangedListener(WheelChangedListener listener)
  {
    changedListeners.add(listener);
  }

  public void addScrollListener(WheelScrollListener listener)
  {
    scrollListeners.add(listener);
  }

  private void changeCurrent(int index)
  {
    // Listeners hear only real changes.
    if (index == currentItem)
      return;
    int old = currentItem;
    currentItem = index;
    for (WheelChangedListener listener : changedListeners)
      listener.onChanged(this, old, index);
  }

  /**
   * Shifts the items by delta pixels; each whole item height passed moves the current item.
   */
  private void moveBy(int delta)
  {
    if (adapter == null)
      return;
    int last = adapter.getItemsCount() - 1;
    offset += delta;
    // Example with 88 px rows at item 5: offset 100 gives 100/88 = 1, so item 4 with offset 12;
    // offset -100 gives -1, since Java division truncates toward zero, so item 6 with offset -12.
    int index = currentItem - offset / itemHeight;
    if (index < 0)
      index = 0;
    else if (index > last)
      index = last;
    // The offset gives up the rows that currentItem took over, so the text stays under the finger;
    // when the index was clamped, the rest stays in the offset for the end check.
    offset -= (currentItem - index) * itemHeight;
    // The wheel goes no further than its ends; a fling running into one stops there.
    if ((index == 0 && offset > 0) || (index == last && offset < 0))
    {
      offset = 0;
      scroller.forceFinished(true);
    }
    changeCurrent(index);
    invalidate();
  }

  private void stepAnimation()
  {
    // computeScrollOffset is false once the Scroller has finished, so no move is made then.
    if (scroller.computeScrollOffset())
    {
      int y = scroller.getCurrY();
      moveBy(y - lastScrollY);
      lastScrollY = y;
    }
    // The last frame hands over to justify, which either starts a snap or, after one, tells the
    // listeners.
    if (!scroller.isFinished())
      handler.postDelayed(animationStep, FRAME_DELAY);
    else
      justify();
  }

  /**
   * Moves to the nearest item's rest place, then tells the scroll listeners.
   */
  private void justify()
  {
    if (offset != 0 && !justifying)
    {
      // Rounds to the nearest rest place: with 88 px rows, offset 30 gives shift -30, back to this
      // item; offset 50 is past 44 and gives shift 38, which moveBy turns into the previous item
      // at offset 0.
      int shift = -offset;
      if (offset > itemHeight / 2)
        shift = itemHeight - offset;
      else if (offset < -itemHeight / 2)
        shift = -itemHeight - offset;
      justifying = true;
      lastScrollY = 0;
      scroller.startScroll(0, 0, 0, shift, JUSTIFY_DURATION);
      handler.post(animationStep);
      return;
    }
    justifying = false;
    if (scrolling)
    {
      scrolling = false;
      for (WheelScrollListener listener : scrollListeners)
        listener.onScrollFinished();
    }
  }

  private void stopAnimation()
  {
    handler.removeCallbacks(animationStep);
    // forceFinished makes isFinished true, which onTouchEvent checks before settling.
    scroller.forceFinished(true);
    justifying = false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Touches are consumed even without an adapter, so they do not reach the views behind.
    if (adapter == null)
      return true;
    // onFling returns true, so a release that ends in a fling counts as handled and is left to the
    // animation.
    boolean handled = gestureDetector.onTouchEvent(event);
    int action = event.getActionMasked();
    // A release without a fling settles the wheel at once.
    if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        && scroller.isFinished())
      justify();
    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int textWidth = 0;
    if (adapter != null && adapter.getItemsCount() > 0)
      textWidth = (int) currentPaint.measureText(adapter.getItem(adapter.getItemsCount() - 1));
    // The width is the last item's label plus one row height of margin; resolveSize then applies
    // the parent's limits.
    int width = textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
    int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (adapter == null)
      return;
    int count = adapter.getItemsCount();
    float centerX = getWidth() / 2f;
    int centerY = getHeight() / 2;
    // With five visible rows, i runs from -3 to 3.
    for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++)
    {
      int index = currentItem + i;
      if (index < 0 || index >= count)
        continue;
      Paint paint = (i == 0) ? currentPaint : textPaint;
      // Subtracting half of descent plus ascent centres the text on the middle of its row; offset
      // shifts every row by the same amount.
      float y = centerY + i * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
      canvas.drawText(adapter.getItem(index), centerX, y, paint);
    }
    // The two lines lie half a row above and below the centre, framing the current item.
    canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
    canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
  }
}
