/*
 * Wraps an IMap and forwards each map call to it unchanged, adding one guard: when the wrapped map
 * is null the call is logged and dropped. Methods that return something return null in that case,
 * and isInMapBounds returns false. The LOGO_POSITION and MAP_TYPE constants are plain ints that
 * callers pass to setLogoPosition and setMapType; no method here checks them. The several
 * moveCamera and animateCamera overloads differ only in which camera arguments they hand to the
 * map.
 */
package com.huawei.featurelayer.sharedfeature.map;


import app.log.HwNotePadLog;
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

public class HwMap {
    /**
     * Values for setLogoPosition, running from 0 for left to 2 for right.
     */
    public static final int LOGO_POSITION_BOTTOM_CENTER = 1;
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;
    /**
     * Log text shared by the animateCamera overloads that take a camera argument;
     * animateCamera(float) also logs it when the map reports no camera position.
     */
    private static final String MAP_IS_NULL_LOG = "error, animateCamera mMap is null";
    /**
     * Values for setMapType run from 1 to 5; none of them is 0.
     */
    public static final int MAP_TYPE_BUS = 5;
    public static final int MAP_TYPE_NAVI = 4;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    private static final String TAG = "HwMap";
    /**
     * Assigned only in the constructor, so a wrapper built with null stays a logging no-op for its
     * whole lifetime.
     */
    private IMap mMap;

    /**
     * A null map is logged but still accepted rather than thrown, which moves the failure to each
     * later call as a logged no-op.
     */
    public HwMap(IMap iMap) {
        if (iMap == null) {
            HwNotePadLog.error(TAG, "error, HwMap map is null");
        }
        this.mMap = iMap;
    }

    /**
     * Unlike addMarker and addPolyline, this returns no handle, so the caller cannot later refer
     * to the circle it added.
     */
    public final void addCircle(HwCircleOptions circleOptions) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, getUiSettings mMap is null");
        } else {
            this.mMap.addCircle(circleOptions);
        }
    }

    /**
     * Returns null when there is no map, so callers must check the marker before using it.
     */
    public HwMarker addMarker(HwMarkerOptions markerOptions) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, addMarker mMap is null");
            return null;
        }
        return this.mMap.addMarker(markerOptions);
    }

    public final HwPolyline addPolyline(HwPolylineOptions polyline) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, addPolyline mMap is null");
            return null;
        }
        return this.mMap.addPolyline(polyline);
    }

    /**
     * A null or empty list is logged and dropped, so the map is only asked to fit a list holding
     * at least one point; padding is forwarded as given.
     */
    public void animateCamera(List<HwLatLng> latLngLists, int padding) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, animateCamera mMap is null");
        } else if (latLngLists == null || latLngLists.size() == 0) {
            HwNotePadLog.error(TAG, "error, animateCamera latLngLists is null");
        } else {
            this.mMap.animateCamera(latLngLists, padding);
        }
    }

    public void clear() {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, clear mMap is null");
        } else {
            this.mMap.clear();
        }
    }

    /**
     * Returns null when there is no map, just as toScreenLocation does in the opposite direction.
     */
    public HwLatLng fromScreenLocation(Point point) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, fromScreenLocation mMap is null");
            return null;
        }
        return this.mMap.fromScreenLocation(point);
    }

    public HwCameraPosition getCameraPosition() {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, getCameraPosition mMap is null");
            return null;
        }
        return this.mMap.getCameraPosition();
    }

    /**
     * With no map the callback is never called, so a caller waiting for the screenshot gets no
     * answer at all.
     */
    public void getMapScreenShot(HwOnMapScreenShotListener callback) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, getMapScreenShot mMap is null");
        } else {
            this.mMap.getMapScreenShot(callback);
        }
    }

    /**
     * A missing map reads as false, so callers cannot tell "out of bounds" apart from "no map".
     */
    public boolean isInMapBounds(HwLatLng location) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, inMapBounds mMap is null");
            return false;
        }
        return this.mMap.isInMapBounds(location);
    }

    public void moveCamera(HwLatLng latLng, float zoom) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, moveCamera mMap is null");
        } else {
            this.mMap.moveCamera(latLng, zoom);
        }
    }

    public void reloadMap() {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, reloadMap mMap is null");
        } else {
            this.mMap.reloadMap();
        }
    }

    /**
     * Forwarded as is; this wrapper adds no threading or timing of its own.
     */
    public void runOnDrawFrame() {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, runOnDrawFrame mMap is null");
        } else {
            this.mMap.runOnDrawFrame();
        }
    }

    public void setAllGesturesEnabled(boolean enabled) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setAllGesturesEnabled mMap is null");
        } else {
            this.mMap.setAllGesturesEnabled(enabled);
        }
    }

    public void setBaiduLocationEnabled(boolean enabled) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setBaiduLocationEnabled mMap is null");
        } else {
            this.mMap.setBaiduLocationEnabled(enabled);
        }
    }

    public void setCompassEnabled(boolean enable) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setCompassEnabled mMap is null");
        } else {
            this.mMap.setCompassEnabled(enable);
        }
    }

    public void setDoubleClickZoomEnabled(boolean enabled) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setDoubleClickZoomEnabled mMap is null");
        } else {
            this.mMap.setDoubleClickZoomEnabled(enabled);
        }
    }

    public void setEnlargeCenterWithDoubleClickEnable(boolean enabled) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setEnlargeCenterWithDoubleClickEnable mMap is null");
        } else {
            this.mMap.setEnlargeCenterWithDoubleClickEnable(enabled);
        }
    }

    /**
     * The setter and setLocationSource2 below take different source types and go to separate IMap
     * methods; neither one clears the other here.
     */
    public void setLocationSource(HwLocationSource locationSource) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setLocationSource mMap is null");
        } else {
            this.mMap.setLocationSource(locationSource);
        }
    }

    public void setLocationSource2(HwLocationSource2 locationSource2) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setLocationSource mMap is null");
        } else {
            this.mMap.setLocationSource2(locationSource2);
        }
    }

    /**
     * The margin is passed through unchecked; any unit or range rules belong to the IMap
     * implementation.
     */
    public void setLogoBottomMargin(int bottomMargin) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setHwLogoBottomMargin mMap is null");
        } else {
            this.mMap.setLogoBottomMargin(bottomMargin);
        }
    }

    /**
     * Expects one of the LOGO_POSITION constants, but any int is forwarded.
     */
    public void setLogoPosition(int position) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setHwLogoPosition mMap is null");
        } else {
            this.mMap.setLogoPosition(position);
        }
    }

    /**
     * Expects one of the MAP_TYPE constants; an unlisted value such as 0 is still forwarded
     * unchanged.
     */
    public void setMapType(int maptype) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setMapType mMap is null");
        } else {
            this.mMap.setMapType(maptype);
        }
    }

    /**
     * No check here keeps the maximum at or above the value given to setMinZoomLevel; both limits
     * go to the map separately.
     */
    public void setMaxZoomLevel(float maxZoomLevel) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setMaxZoomLevel mMap is null");
        } else {
            this.mMap.setMaxZoomLevel(maxZoomLevel);
        }
    }

    public void setMinZoomLevel(float minZoomLevel) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setMinZoomLevel mMap is null");
        } else {
            this.mMap.setMinZoomLevel(minZoomLevel);
        }
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setMyLocationButtonEnabled mMap is null");
        } else {
            this.mMap.setMyLocationButtonEnabled(enabled);
        }
    }

    public void setMyLocationData(HwMyLocationData myLocationData) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setMyLocationData mMap is null");
        } else {
            this.mMap.setMyLocationData(myLocationData);
        }
    }

    public void setMyLocationEnabled(boolean myLocationEnabled) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setMyLocationEnabled mMap is null");
        } else {
            this.mMap.setMyLocationEnabled(myLocationEnabled);
        }
    }

    public void setMyLocationStyle(HwMyLocationStyle style) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setMyLocationStyle mMap is null");
        } else {
            this.mMap.setMyLocationStyle(style);
        }
    }

    /**
     * With no map the listener is never registered, so it never fires; the same holds for each
     * listener setter below.
     */
    public void setOnCameraChangeListener(HwOnCameraChangeListener listener) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setOnCameraChangeListener mMap is null");
        } else {
            this.mMap.setOnCameraChangeListener(listener);
        }
    }

    public void setOnMapClickListener(HwOnMapClickListener listener) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setOnMapClickListener mMap is null");
        } else {
            this.mMap.setOnMapClickListener(listener);
        }
    }

    public void setOnMapLoadedListener(HwOnMapLoadedListener listener) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setOnMapLoadedListener mMap is null");
        } else {
            this.mMap.setOnMapLoadedListener(listener);
        }
    }

    public void setOnMapLongClickListener(HwOnMapLongClickListener listener) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setOnMapLongClickListener mMap is null");
        } else {
            this.mMap.setOnMapLongClickListener(listener);
        }
    }

    public void setOnMarkerClickListener(HwOnMarkerClickListener listener) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setOnMarkerClickListener mMap is null");
        } else {
            this.mMap.setOnMarkerClickListener(listener);
        }
    }

    public void setOnPoiClickListener(HwOnPoiClickListener poiListener) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setOnPoiClickListener mMap is null");
        } else {
            this.mMap.setOnPoiClickListener(poiListener);
        }
    }

    /**
     * Each gesture switch here and below is separate; setAllGesturesEnabled sets them together on
     * the map.
     */
    public void setRotateGesturesEnabled(boolean enabled) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setOnMapLongClickListener mMap is null");
        } else {
            this.mMap.setRotateGesturesEnabled(enabled);
        }
    }

    public void setScaleControlsEnabled(boolean enabled) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setScaleControlsEnabled mMap is null");
        } else {
            this.mMap.setScaleControlsEnabled(enabled);
        }
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setScrollGesturesEnabled mMap is null");
        } else {
            this.mMap.setScrollGesturesEnabled(enabled);
        }
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setTiltGesturesEnabled mMap is null");
        } else {
            this.mMap.setTiltGesturesEnabled(enabled);
        }
    }

    public void setZoomControlsEnabled(boolean enabled) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setZoomControlsEnabled mMap is null");
        } else {
            this.mMap.setZoomControlsEnabled(enabled);
        }
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setZoomGesturesEnabled mMap is null");
        } else {
            this.mMap.setZoomGesturesEnabled(enabled);
        }
    }

    /**
     * Returns null when there is no map, so callers must check the point before reading its
     * coordinates.
     */
    public Point toScreenLocation(HwLatLng location) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, toScreenLocation mMap is null");
            return null;
        }
        return this.mMap.toScreenLocation(location);
    }

    public void moveCamera(HwLatLng latLng) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, moveCamera changeLatLng mMap is null");
        } else {
            this.mMap.moveCamera(latLng);
        }
    }

    /**
     * Zooms to the given level around the current camera target.
     */
    public void animateCamera(float zoom) {
        // A null map short-circuits to a null position, so a single check covers both a missing
        // map and a map that reports no camera position. For example, with the camera at target T,
        // animateCamera(15f) becomes mMap.animateCamera(T, 15f).
        HwCameraPosition position = this.mMap == null ? null : this.mMap.getCameraPosition();
        if (position == null) {
            HwNotePadLog.error(TAG, MAP_IS_NULL_LOG);
        } else {
            this.mMap.animateCamera(position.getTarget(), zoom);
        }
    }

    public void animateCamera(HwLatLng latLng, float zoom) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, MAP_IS_NULL_LOG);
        } else {
            this.mMap.animateCamera(latLng, zoom);
        }
    }

    /**
     * Overload resolution chooses this method for a lone float, so a scroll amount is never
     * mistaken for a zoom; moveCamera(HwLatLng, float) is the one that takes zoom.
     */
    public void moveCamera(float scrollBy) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, moveCamera mMap is null");
        } else {
            this.mMap.moveCamera(scrollBy);
        }
    }

    /**
     * Adds tilt to the target and zoom form; all three values go to the map unchecked.
     */
    public void animateCamera(HwLatLng latLng, float zoom, float tilt) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, MAP_IS_NULL_LOG);
        } else {
            this.mMap.animateCamera(latLng, zoom, tilt);
        }
    }

    public void moveCamera(HwCameraPosition cameraPosition) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, "error, setCompassEnabled mMap is null");
        } else {
            this.mMap.moveCamera(cameraPosition);
        }
    }

    /**
     * The corners are passed in southwest then northeast order, and no check here confirms that
     * they are in that order.
     */
    public void animateCamera(HwLatLng southwest, HwLatLng northeast, int padding) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, MAP_IS_NULL_LOG);
        } else {
            this.mMap.animateCamera(southwest, northeast, padding);
        }
    }

    /**
     * With no map, the cancelable callback is never notified, neither as finished nor as
     * cancelled.
     */
    public void animateCamera(HwLatLng latLng, float zoom, long durationMs, HwCancelableCallback callback) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, MAP_IS_NULL_LOG);
        } else {
            this.mMap.animateCamera(latLng, zoom, durationMs, callback);
        }
    }

    /**
     * Animates to a full camera position, with the duration passed through in the same form as
     * durationMs above.
     */
    public void animateCamera(HwCameraPosition cameraPosition, long duration) {
        if (this.mMap == null) {
            HwNotePadLog.error(TAG, MAP_IS_NULL_LOG);
        } else {
            this.mMap.animateCamera(cameraPosition, duration);
        }
    }
}
