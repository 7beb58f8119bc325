// Stand-in for com.amap.api.maps.model.CameraPosition (AMap's map SDK, which no registry here
// serves): where a map looks, and how close.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * AMap's constructor also takes tilt and bearing.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
