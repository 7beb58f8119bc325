/*
 * Stacks a ViewPager that shows one image per page under a start button placed near the bottom
 * centre. setGuideIcons installs the pages and setAutoNextInterval sets the timer period; both
 * restart the timer, so they can be called in either order. The timer runnable moves one page at a
 * time and reposts itself until the last page, and detaching removes it.
 */
package com.priverel.iam.mfa.android.app.core.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Guide pages: one image a page, swiped or advanced on a timer up to the last one, with a start
 * button over them.
 */
public class GuideGroup extends FrameLayout {

    private final ViewPager pager;
    private final Button startButton;
    /**
     * Empty until setGuideIcons is called, so a timer tick before then stops at once.
     */
    private int[] guideIcons = new int[0];
    /**
     * Zero or less means no automatic paging.
     */
    private long autoNextInterval;

    private final Runnable autoNext = new Runnable() {
        @Override
        public void run() {
            // With 3 pages, a tick on page 1 moves to page 2 and schedules another tick; the tick
            // on page 2 finds that 3 is not below 3 and stops, so paging never wraps. A swipe by
            // the user doesn't reset the timer, and the next tick advances from whatever page is
            // current.
            int next = pager.getCurrentItem() + 1;
            if (next < guideIcons.length) {
                pager.setCurrentItem(next);
                postDelayed(this, autoNextInterval);
            }
        }
    };

    public GuideGroup(Context context) {
        this(context, null);
    }

    public GuideGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added first so that the button, added after it, draws on top of the pager.
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new Button(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 48 dp in pixels, which is 144 px at density 3.
        params.bottomMargin = (int) (48 * getResources().getDisplayMetrics().density);
        addView(startButton, params);
    }

    public void setGuideIcons(final int[] icons) {
        // Kept for the timer's bounds check; the adapter captures the same array.
        guideIcons = icons;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return icons.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageResource(icons[position]);
                // The page is added to the container here and removed in destroyItem, because the
                // views themselves serve as the keys.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        restartAutoNext();
    }

    public void setAutoNextInterval(long interval) {
        autoNextInterval = interval;
        restartAutoNext();
    }

    public void setButtonVisible(boolean visible) {
        startButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setText(String text) {
        startButton.setText(text);
    }

    public void setOnStartAppClickListener(OnClickListener listener) {
        startButton.setOnClickListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, a posted tick could still run and repost itself after the view has left
        // the window.
        removeCallbacks(autoNext);
        super.onDetachedFromWindow();
    }

    private void restartAutoNext() {
        // Removing first keeps at most one tick pending, and the delay counts from this call.
        removeCallbacks(autoNext);
        if (autoNextInterval > 0) {
            postDelayed(autoNext, autoNextInterval);
        }
    }
}
