/*
 * Plain settings for one menu button, read by SwipeMenuHolder when it builds a TextView for it;
 * the setters return this so calls can chain.
 */
package com.priverel.iam.mfa.android.app.core.recycler.swipmenu.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its title, width in pixels, title size in sp, title colour and
 * background.
 */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    /**
     * Used directly as the button's layout width in pixels, so if left at 0 the button gets no
     * width.
     */
    private int width;
    /**
     * Applied in sp, so 14 gives 14 sp at any screen density; if left at 0 the title gets size 0.
     */
    private int titleSize;
    /**
     * An ARGB colour int; the default 0 is fully transparent.
     */
    private int titleColor;
    /**
     * Null leaves the button with no background.
     */
    private Drawable background;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public SwipeMenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public SwipeMenuItem setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public SwipeMenuItem setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public SwipeMenuItem setBackground(Drawable background) {
        this.background = background;
        return this;
    }
}
