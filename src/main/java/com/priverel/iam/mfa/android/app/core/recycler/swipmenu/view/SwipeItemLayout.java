package com.priverel.iam.mfa.android.app.core.recycler.swipmenu.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * 可侧滑的行：向左拖动内容露出右侧菜单，松手时过半则展开，否则收起。
 */
public class SwipeItemLayout extends FrameLayout {

    private final View contentView;
    private final View menuView;
    private final Interpolator openInterpolator;
    private final Interpolator closeInterpolator;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    public SwipeItemLayout(View contentView, SwipeMenuHolder menuHolder,
                           Interpolator openInterpolator, Interpolator closeInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.openInterpolator = openInterpolator;
        this.closeInterpolator = closeInterpolator;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        menuView = menuHolder.createMenuView(this);
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, android.view.Gravity.END));
        addView(contentView);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, contentView.getLayoutParams() == null
                ? RecyclerView.LayoutParams.WRAP_CONTENT : contentView.getLayoutParams().height));
    }

    public void open() {
        contentView.animate().translationX(-menuView.getWidth()).setInterpolator(openInterpolator).start();
    }

    public void close() {
        contentView.animate().translationX(0).setInterpolator(closeInterpolator).start();
    }

    int getAdapterPosition() {
        return getParent() instanceof RecyclerView ? ((RecyclerView) getParent()).getChildAdapterPosition(this) : RecyclerView.NO_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = contentView.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float translation = Math.min(0, Math.max(-menuView.getWidth(), startTranslation + ev.getX() - downX));
                contentView.setTranslationX(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (-contentView.getTranslationX() > menuView.getWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
