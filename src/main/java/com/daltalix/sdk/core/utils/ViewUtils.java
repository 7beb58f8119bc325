/*
 * Adds and removes placeholder views in a parent ViewGroup and measures a view before layout.
 * Empty and error placeholders get a fixed id when they are added. Later calls look that id up in
 * the parent so they neither add a second copy nor remove what is not there. measureView builds
 * width and height specs from the view's layout params and leaves the result in the view's
 * measured size.
 */
package com.daltalix.sdk.core.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * view 操作工具类
 */
public class ViewUtils {

    /**
     * Marker ids written onto placeholder views so that findViewById on the parent can detect
     * them.
     */
    public static final int ERROR_ID = 99;
    public static final int EMPTY_ID = 100;

    /**
     * One shared params instance, passed to every addView here, so that each placeholder fills its
     * parent.
     */
    public static final ViewGroup.LayoutParams MATCH_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * <p>
     * 为 ListView 设置一个自定义的空 View。
     * <p>
     *
     * @param listView  指定的 ListView
     * @param emptyView 自定义的空 View
     */
    public static void setEmptyView(ListView listView, View emptyView) {
        if (listView == null || emptyView == null) {
            return;
        }

        // The placeholder is added beside the list, in the list's parent, so this cast expects
        // that parent to be a ViewGroup.
        ViewGroup parent = (ViewGroup) listView.getParent();

        boolean isEmpty = listView.getAdapter().isEmpty();
        View ev = parent.findViewById(EMPTY_ID);
        // The view is added only if the list is empty and no placeholder exists, and removed only
        // if the list has data and one exists, so repeated calls settle. For example, with an
        // empty adapter the first call adds the view and the second finds id 100 and changes
        // nothing.
        if (isEmpty && ev == null) {
            emptyView.setId(EMPTY_ID);
            parent.addView(emptyView, MATCH_PARAMS);
        } else if (!isEmpty && ev != null) {
            parent.removeView(ev);
        }
    }

    /**
     * <p>
     * 显示一个自定义的错误 View。
     * <p>
     *
     * @param parent 父 ViewGroup
     * @param v      自定义的错误 View
     */
    public static void showErrorView(ViewGroup parent, View v) {
        if (parent == null || v == null) {
            return;
        }

        // When a view with ERROR_ID is already present, nothing is added.
        if (parent.findViewById(ERROR_ID) == null) {
            v.setId(ERROR_ID);
            parent.addView(v, MATCH_PARAMS);
        }
    }

    /**
     * <p>
     * 移除显示的自定义错误 View。
     * <p>
     *
     * @param parent 父 ViewGroup
     * @param v      已经显示的错误 View
     */
    public static void hideErrorView(ViewGroup parent, View v) {
        if (parent == null || v == null) {
            return;
        }

        // Removes the passed view v, but only once some view with ERROR_ID is found in the parent.
        if (parent.findViewById(ERROR_ID) != null) {
            parent.removeView(v);
        }
    }

    /**
     * <p>
     * 测量指定 View 的宽高。
     * <p>
     *
     * @param view 需要测量的 View
     */
    public static void measureView(View view) {

        ViewGroup.LayoutParams p = view.getLayoutParams();
        // A view not yet attached has no params, so it is treated as full width and wrap-content
        // height.
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The parent spec is 0 with mode UNSPECIFIED, so a fixed width such as 200 becomes EXACTLY
        // 200 while MATCH_PARENT or WRAP_CONTENT become UNSPECIFIED.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int heightSpec;

        // A positive height such as 120 is forced exactly. A height of 0, MATCH_PARENT or
        // WRAP_CONTENT lets the view choose its own height.
        if (lpHeight > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, heightSpec);
    }


}
