// Stand-in for com.amap.api.maps.UiSettings (AMap's map SDK, which no registry here serves): which
// gestures and controls a map offers.
package com.amap.api.maps;

public class UiSettings {
    private boolean scrollGesturesEnabled = true;

    /** A drag moves the map while this is on. */
    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    // The placeholder map has no rotation, zoom gestures, zoom buttons or location button, so these
    // switches change nothing.

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
