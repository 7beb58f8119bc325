// Stand-in for com.amap.api.maps.CameraUpdate (AMap's map SDK, which no registry here serves): a
// camera move for AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
