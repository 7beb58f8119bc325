// Stand-in for com.amap.api.maps.model.Marker (AMap's map SDK, which no registry here serves): a
// marker that a map holds.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
