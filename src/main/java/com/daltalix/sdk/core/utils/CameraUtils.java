/*
 * Picks a camera preview size whose shape best fits the screen. It sorts the supported sizes by
 * area, largest first, then walks them comparing each size's height/width with the screen's
 * width/height. The choice is written only into the given Parameters.
 */
package com.daltalix.sdk.core.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 照相机工具类
 */
public class CameraUtils {

    /**
     * 根据屏幕宽高比设置照相机的预览尺寸
     *
     * @param context        当前context
     * @param cameraSettings 照相机设置
     */
    public static void setPreviewSizeValue(Context context, Camera.Parameters cameraSettings) {
        final List<Camera.Size> supportedPreviewSizes = cameraSettings.getSupportedPreviewSizes();
        // With no reported sizes the parameters are left unchanged.
        if (supportedPreviewSizes == null) {
            return;
        }
        // Sorting a copy leaves the list from the parameters in its order. Because the largest
        // area comes first and only a strictly smaller difference replaces the current choice, a
        // tie in ratio keeps the bigger size.
        final List<Camera.Size> previewSizes = new ArrayList<Camera.Size>(supportedPreviewSizes);
        // 根据尺寸的面积大小做降序排序
        Collections.sort(previewSizes, new Comparator<Camera.Size>() {
            //通过比较面积大小，按照降序排序

            @Override
            public int compare(Camera.Size l, Camera.Size r) {
                final int lArea = l.height * l.width;
                final int rArea = r.height * r.width;
                if (rArea < lArea) {
                    return -1;
                } else if (rArea > lArea) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        final WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final int width = displayMetrics.widthPixels;
        final int height = displayMetrics.heightPixels;
        final float screenAspectRatio = (float) width / height;
        float bestR = Float.POSITIVE_INFINITY;
        for (Camera.Size supportedPreviewSize : previewSizes) {
            final int supportedWidth = supportedPreviewSize.width;
            final int supportedHeight = supportedPreviewSize.height;
            // A size that is the screen rotated, such as 1920x1080 on a 1080x1920 screen, wins
            // outright and ends the loop.
            if (supportedHeight == width && supportedWidth == height) {
                cameraSettings.setPreviewSize(supportedWidth, supportedHeight);
                break;
            }
            // A size's height over width is compared with a portrait screen's width over height.
            // For example, 1280x720 gives 0.5625, equal to 1080/1920, so the difference is 0,
            // while 640x480 gives 0.75, a difference of 0.1875.
            final float aspectRatio = (float) supportedHeight / supportedWidth;
            final float difference = Math.abs(aspectRatio - screenAspectRatio);
            if (difference < bestR) {
                cameraSettings.setPreviewSize(supportedWidth, supportedHeight);
                bestR = difference;
            }
        }
    }
}
