// Stand-in for the AMap map SDK (com.amap.api.maps; no map tiles or services here): a plain view that draws a blank map with the markers at the camera's centre.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.MarkerOptions;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MarkerOptions marker : map.getMarkers()) {
            if (marker.getIcon() == null || marker.getIcon().getBitmap() == null) {
                continue;
            }
            Bitmap icon = marker.getIcon().getBitmap();
            canvas.drawBitmap(icon, (getWidth() - icon.getWidth()) / 2f, getHeight() / 2f - icon.getHeight(), null);
        }
    }
}
