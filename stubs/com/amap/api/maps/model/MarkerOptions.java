// Stand-in for com.amap.api.maps.model.MarkerOptions (AMap's map SDK, which no registry here
// serves): what a marker is made from.
package com.amap.api.maps.model;

public class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** The placeholder map moves no marker, so this changes nothing. */
    public MarkerOptions draggable(boolean draggable) {
        // AMap, unlike this stub, keeps this flag so users can drag the marker.
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
