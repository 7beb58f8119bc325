package com.priverel.iam.mfa.android.app.core.recycler.swipmenu.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：标题、宽度、字号、颜色和背景。
 */
public class SwipeMenuItem {

    private String title;
    private int width;
    private int titleSize = 16;
    private int titleColor = Color.WHITE;
    private Drawable background;

    public SwipeMenuItem(Context context) {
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
