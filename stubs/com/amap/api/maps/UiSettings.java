// Stand-in for the AMap map SDK (com.amap.api.maps; no map tiles or services here): which gestures and controls the map allows.
package com.amap.api.maps;

public final class UiSettings {
    boolean scrollGestures = true;
    boolean rotateGestures = true;
    boolean zoomGestures = true;
    boolean myLocationButton;
    boolean zoomControls = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
