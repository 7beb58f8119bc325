/*
 * Shows the device position as longitude and latitude text and as a marker on an AMap map.
 * onCreate passes the saved state to the MapView and asks for fine location permission. Once
 * permission is granted, it reads the last known location, registers for updates and sets up the
 * map once. Later updates only refresh the text. The resume, pause, save-state and destroy
 * callbacks are each forwarded to the MapView, and onDestroy also unregisters the listener.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.daltalix.sdk.core.biz.entity.Location;
import com.daltalix.sdk.mdm.location.LocationProvider;
import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class MyLocationActivity extends BaseActivity implements LocationProvider.LocationListener {

    @ViewById(R.id.tv_longitude)
    TextView longitudeText;
    @ViewById(R.id.tv_latitude)
    TextView latitudeText;
    @ViewById(R.id.map)
    MapView mapView;

    private Location location;

    private AMap aMap;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //初始化地图
        mapView.onCreate(bundle);

        // The same string resource is passed for both message arguments.
        requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, R.string.label_location_permission_message, R.string.label_location_permission_message);
    }

    @Override
    protected void onPermissionGranted() {
        // May be null; showLocation and initMap both handle that case.
        location = LocationProvider.getInstance().getLastLocation();
        LocationProvider.getInstance().addListener(this);
        showLocation(location);

        //设置AMap对象
        if (aMap == null) {
            aMap = mapView.getMap();
            initMap();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_mylocation;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the activity is torn down, so onLocation no longer writes
        // to its views.
        mapView.onDestroy();
        LocationProvider.getInstance().removeListener(this);

        super.onDestroy();
    }

    private void initMap() {
        UiSettings settings = aMap.getUiSettings();
        settings.setScrollGesturesEnabled(true);
        //设置地图可否通过手势旋转倾斜角
        settings.setRotateGesturesEnabled(false);
        // Only panning is allowed; rotation, zoom gestures and the on-screen zoom and my-location
        // controls are all off.
        settings.setZoomGesturesEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(false);

        // The camera and marker use only the location read at grant time; with a null location the
        // map stays at its default view with no marker.
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            // Centres on the position at zoom level 16.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);
            aMap.moveCamera(cameraUpdate);

            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_marker)))
                    .position(latLng)
                    .draggable(false);

            aMap.addMarker(markerOptions);

        }
    }

    @Override
    public void onLocation(Location newLocation) {
        showLocation(newLocation);
    }

    private void showLocation(Location location) {
        // A null location clears both texts instead of keeping a stale value.
        if (location == null) {
            longitudeText.setText(null);
            latitudeText.setText(null);
        } else {
            // For example, a longitude of 116.4 is shown as "116.4°".
            longitudeText.setText(location.getLongitude() + "°");
            latitudeText.setText(location.getLatitude() + "°");

        }
    }

    @Override
    protected void initViews() {
    }
}
