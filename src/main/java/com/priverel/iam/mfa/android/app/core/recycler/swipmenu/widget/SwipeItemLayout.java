/*
 * Wraps a row's content and its menu bar, placing the bar past the right edge and revealing it by
 * scrolling the whole layout horizontally. Intercept and touch handling record where a press
 * began, take over clearly horizontal drags from the list and follow the finger; on release or
 * cancel the row settles open or closed. openMenu and closeMenu animate through one of two
 * Scrollers, and computeScroll steps the active one each frame. Detaching snaps the row shut, so a
 * recycled view starts closed.
 */
package com.priverel.iam.mfa.android.app.core.recycler.swipmenu.widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A list row with its menu laid out beyond its right edge. Dragging the row left scrolls the menu
 * in; on release it opens when more than half of it shows, else it closes.
 */
public class SwipeItemLayout extends FrameLayout {

    /**
     * The measured width of this bar is both the drag limit and the scroll offset when fully open.
     */
    private final View menuView;
    /**
     * Each direction has its own Scroller so it can use its own interpolator; a null interpolator
     * gives the Scroller's default.
     */
    private final Scroller openScroller;
    private final Scroller closeScroller;
    private final int touchSlop;
    /**
     * The Scroller animating now, or the last one used; null until the first open or close.
     */
    private Scroller scroller;
    /**
     * Recorded on ACTION_DOWN in both intercept and touch handling, because a press that a child
     * takes reaches only onInterceptTouchEvent.
     */
    private float downX;
    private float downY;
    private int downScrollX;

    public SwipeItemLayout(View content, SwipeMenuHolder menuHolder, Interpolator openInterpolator, Interpolator closeInterpolator) {
        super(content.getContext());
        // The params the inflater made for the list become this row's params, so the list lays out
        // the row as it would have laid out the content; the content then gets fresh params inside
        // this frame.
        setLayoutParams(content.getLayoutParams() != null ? content.getLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        menuView = menuHolder.createMenuView(this);
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        openScroller = new Scroller(getContext(), openInterpolator);
        closeScroller = new Scroller(getContext(), closeInterpolator);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // The row takes its height from the content and its width from the allowed width; the menu
        // never changes the row's size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), content.getMeasuredHeight());
        // An unspecified width lets the bar take the sum of its buttons' widths, and an exact
        // height makes the buttons fill the row.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        getChildAt(0).layout(0, 0, width, b - t);
        // The menu sits just past the right edge, so only scrolling shows it; for example, a
        // 1080-wide row with a 300-wide menu places the menu at 1080..1380.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downScrollX = getScrollX();
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            // A drag is taken only when horizontal travel exceeds the touch slop and also beats
            // vertical travel, so vertical scrolls still go to the list; disallowing interception
            // keeps the list from taking back the rest of the gesture.
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving left raises the scroll offset: a press at x 300 with scroll 0 that moves
                // to 220 gives 80. The value is then clamped to 0..menu width, so a 200-wide menu
                // stays at 80 and can't be pulled past either end.
                int x = downScrollX + (int) (downX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, menuView.getMeasuredWidth())), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 200-wide menu, scroll 101 opens and 100 closes; a cancel settles the same
                // way as a lift.
                if (getScrollX() > menuView.getMeasuredWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public void openMenu() {
        smoothScrollTo(openScroller, menuView.getMeasuredWidth());
    }

    public void closeMenu() {
        smoothScrollTo(closeScroller, 0);
    }

    private void smoothScrollTo(Scroller next, int x) {
        if (scroller != null) {
            // Stopping the old animation keeps two Scrollers from driving the scroll at once when
            // the direction changes mid-animation.
            scroller.abortAnimation();
        }
        scroller = next;
        // The animation starts from wherever a drag left the offset; closing from 80 scrolls by
        // -80.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current position and asks for another frame until
        // computeScrollOffset reports the animation is done.
        if (scroller != null && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // a removed row goes back to the pool closed
        if (scroller != null) {
            // Aborting first keeps a pending computeScroll from moving the row back open after the
            // reset.
            scroller.abortAnimation();
        }
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
