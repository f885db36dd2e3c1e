package com.huawei.featurelayer.sharedfeature.map;

import android.graphics.Point;

import com.huawei.featurelayer.sharedfeature.map.model.HwCameraPosition;
import com.huawei.featurelayer.sharedfeature.map.model.HwCircleOptions;
import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;
import com.huawei.featurelayer.sharedfeature.map.model.HwMarker;
import com.huawei.featurelayer.sharedfeature.map.model.HwMarkerOptions;
import com.huawei.featurelayer.sharedfeature.map.model.HwMyLocationData;
import com.huawei.featurelayer.sharedfeature.map.model.HwMyLocationStyle;
import com.huawei.featurelayer.sharedfeature.map.model.HwPolyline;
import com.huawei.featurelayer.sharedfeature.map.model.HwPolylineOptions;

import java.util.List;

/**
 * Stand-in for the map feature's IMap: the feature-side map behind HwMap. No map feature is
 * installed here, so nothing implements it and HwMap only logs.
 */
public interface IMap {
    void addCircle(HwCircleOptions circleOptions);

    HwMarker addMarker(HwMarkerOptions markerOptions);

    HwPolyline addPolyline(HwPolylineOptions polylineOptions);

    void animateCamera(List<HwLatLng> latLngs, int padding);

    void animateCamera(HwLatLng latLng, float zoom);

    void animateCamera(HwCameraPosition cameraPosition, long duration);

    void animateCamera(HwLatLng latLng, float zoom, float tilt);

    void animateCamera(HwLatLng southwest, HwLatLng northeast, int padding);

    void animateCamera(HwLatLng latLng, float zoom, long durationMs, HwCancelableCallback callback);

    void clear();

    HwLatLng fromScreenLocation(Point point);

    HwCameraPosition getCameraPosition();

    void getMapScreenShot(HwOnMapScreenShotListener callback);

    boolean isInMapBounds(HwLatLng location);

    void moveCamera(HwLatLng latLng);

    void moveCamera(float scrollBy);

    void moveCamera(HwCameraPosition cameraPosition);

    void moveCamera(HwLatLng latLng, float zoom);

    void reloadMap();

    void runOnDrawFrame();

    void setAllGesturesEnabled(boolean enabled);

    void setBaiduLocationEnabled(boolean enabled);

    void setCompassEnabled(boolean enabled);

    void setDoubleClickZoomEnabled(boolean enabled);

    void setEnlargeCenterWithDoubleClickEnable(boolean enabled);

    void setLocationSource(HwLocationSource locationSource);

    void setLocationSource2(HwLocationSource2 locationSource);

    void setLogoBottomMargin(int bottomMargin);

    void setLogoPosition(int position);

    void setMapType(int mapType);

    void setMaxZoomLevel(float maxZoomLevel);

    void setMinZoomLevel(float minZoomLevel);

    void setMyLocationButtonEnabled(boolean enabled);

    void setMyLocationData(HwMyLocationData myLocationData);

    void setMyLocationEnabled(boolean enabled);

    void setMyLocationStyle(HwMyLocationStyle style);

    void setOnCameraChangeListener(HwOnCameraChangeListener listener);

    void setOnMapClickListener(HwOnMapClickListener listener);

    void setOnMapLoadedListener(HwOnMapLoadedListener listener);

    void setOnMapLongClickListener(HwOnMapLongClickListener listener);

    void setOnMarkerClickListener(HwOnMarkerClickListener listener);

    void setOnPoiClickListener(HwOnPoiClickListener listener);

    void setRotateGesturesEnabled(boolean enabled);

    void setScaleControlsEnabled(boolean enabled);

    void setScrollGesturesEnabled(boolean enabled);

    void setTiltGesturesEnabled(boolean enabled);

    void setZoomControlsEnabled(boolean enabled);

    void setZoomGesturesEnabled(boolean enabled);

    Point toScreenLocation(HwLatLng location);
}
