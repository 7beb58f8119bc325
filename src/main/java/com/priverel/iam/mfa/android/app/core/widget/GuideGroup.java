package com.priverel.iam.mfa.android.app.core.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
 * 引导页：可滑动的引导图片，按间隔自动翻到下一张，底部可显示“开始”按钮。
 */
public class GuideGroup extends FrameLayout {

    private final ViewPager pager;
    private final Button startButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] icons = new int[0];
    private long autoNextInterval;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (icons.length > 0) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % icons.length, true);
            }
            handler.postDelayed(this, autoNextInterval);
        }
    };

    public GuideGroup(Context context) {
        this(context, null);
    }

    public GuideGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new Button(context);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        buttonParams.bottomMargin = (int) (48 * getResources().getDisplayMetrics().density);
        addView(startButton, buttonParams);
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

    public void setAutoNextInterval(long interval) {
        this.autoNextInterval = interval;
        handler.removeCallbacks(nextPage);
        if (interval > 0 && isAttachedToWindow()) {
            handler.postDelayed(nextPage, interval);
        }
    }

    public void setGuideIcons(int[] icons) {
        this.icons = icons;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GuideGroup.this.icons.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageResource(GuideGroup.this.icons[position]);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoNextInterval(autoNextInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
