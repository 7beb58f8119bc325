// Stand-in for com.amap.api.maps.MapView (AMap's map SDK, which no registry here serves): no tiles;
// a plain grid, centred on the camera at its zoom (Web Mercator, 256 dp for the world at zoom 0),
// with each marker's image, or a red dot, at its position. A drag moves the camera while scroll
// gestures are on.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint gridPaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float lastX;
    private float lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xEE, 0xF0, 0xE6));
        gridPaint.setColor(Color.rgb(0xC8, 0xCC, 0xC0));
        markerPaint.setColor(Color.RED);
    }

    public AMap getMap() {
        return map;
    }

    // The placeholder has no tiles to load, keep or free, so the host's lifecycle calls change nothing.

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

    private double worldSize(float zoom) {
        return 256 * density * Math.pow(2, zoom);
    }

    /** The pixel of a point on the whole world's map at zoom. */
    private double[] project(LatLng point, float zoom) {
        double size = worldSize(zoom);
        double sin = Math.sin(Math.toRadians(point.latitude));
        return new double[]{(point.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    private LatLng unproject(double x, double y, float zoom) {
        double size = worldSize(zoom);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / size)));
        return new LatLng(latitude, x / size * 360 - 180);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.getCameraPosition();
        double[] center = project(camera.target, camera.zoom);
        float left = (float) (getWidth() / 2f - center[0]);
        float top = (float) (getHeight() / 2f - center[1]);
        float step = 64 * density;
        for (float x = ((left % step) + step) % step; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (float y = ((top % step) + step) % step; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        for (Marker marker : map.getMapScreenMarkers()) {
            double[] point = project(marker.getPosition(), camera.zoom);
            float x = (float) (left + point[0]);
            float y = (float) (top + point[1]);
            BitmapDescriptor icon = marker.getOptions().getIcon();
            Bitmap bitmap = icon == null ? null : icon.getBitmap();
            if (bitmap != null) {
                // The image stands on the point, centred above it.
                canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), null);
            } else {
                canvas.drawCircle(x, y, 6 * density, markerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!map.getUiSettings().isScrollGesturesEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            CameraPosition camera = map.getCameraPosition();
            double[] center = project(camera.target, camera.zoom);
            LatLng target = unproject(center[0] - (event.getX() - lastX),
                    center[1] - (event.getY() - lastY), camera.zoom);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, camera.zoom));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
