/*
 * Keeps track of everything a route puts on the reminder map so that one call can clear it.
 * Subclasses set the map and the start and end points, then call addStartAndEndMarker and pass
 * their station markers and line options to addStationMarker and addPolyLine. Each add does
 * nothing while mAMap is null. Start and end markers are kept in fields and station markers and
 * lines in lists, and removeFromMap goes through all of them.
 */
package com.example.android.notepad.reminder.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.featurelayer.sharedfeature.map.HwMap;
import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;
import com.huawei.featurelayer.sharedfeature.map.model.HwMarker;
import com.huawei.featurelayer.sharedfeature.map.model.HwMarkerOptions;
import com.huawei.featurelayer.sharedfeature.map.model.HwPolyline;
import com.huawei.featurelayer.sharedfeature.map.model.HwPolylineOptions;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the route overlays on the reminder map: it holds the map, the route's start and end
 * points and their markers, adds the station markers and lines a subclass builds, and takes its
 * markers and lines off the map again.
 */
public class RouteOverlay {
    private static final int DEFAULT_DRIVE_COLOR = Color.parseColor("#537edc");

    private static final float DEFAULT_ROUTE_WIDTH = 18f;

    /**
     * Used with ANCHOR_BOTTOM, this puts the bottom centre of the icon on the point, so the tip of
     * the pin marks the location.
     */
    private static final float ANCHOR_CENTER = 0.5f;

    private static final float ANCHOR_BOTTOM = 1.0f;

    /**
     * Never assigned in this class; until a subclass sets it, every add is skipped.
     */
    protected HwMap mAMap;

    protected Context mContext;

    protected HwLatLng startPoint;

    protected HwLatLng endPoint;

    protected HwMarker startMarker;

    protected HwMarker endMarker;

    protected boolean mIsNodeIconVisible = true;

    /**
     * Holds only markers and lines that the map returned; a null result is dropped and so is never
     * removed later.
     */
    private final List<HwMarker> stationMarkers = new ArrayList<>();

    private final List<HwPolyline> allPolyLines = new ArrayList<>();

    public RouteOverlay(Context context) {
        this.mContext = context;
    }

    /**
     * The width of the route line; subclasses draw their own width.
     */
    public float getRouteWidth() {
        return DEFAULT_ROUTE_WIDTH;
    }

    /**
     * The colour of a route section without traffic information.
     */
    protected int getDriveColor() {
        return DEFAULT_DRIVE_COLOR;
    }

    /**
     * Puts a marker on the start and on the end point.
     */
    protected void addStartAndEndMarker() {
        if (mAMap == null) {
            return;
        }
        // Both markers share one icon; without a context the icon is null and the markers are
        // still added with it.
        Bitmap icon = mContext == null ? null : BitmapUtil.decodeResource(mContext.getResources(), R.drawable.ic_location);
        if (startPoint != null) {
            startMarker = mAMap.addMarker(new HwMarkerOptions().position(startPoint).icon(icon)
                    .anchor(ANCHOR_CENTER, ANCHOR_BOTTOM).visible(true));
        }
        if (endPoint != null) {
            endMarker = mAMap.addMarker(new HwMarkerOptions().position(endPoint).icon(icon)
                    .anchor(ANCHOR_CENTER, ANCHOR_BOTTOM).visible(true));
        }
    }

    /**
     * Adds a station marker of the route and keeps it for removeFromMap.
     */
    protected void addStationMarker(HwMarkerOptions options) {
        if (mAMap == null || options == null) {
            return;
        }
        HwMarker marker = mAMap.addMarker(options);
        if (marker != null) {
            stationMarkers.add(marker);
        }
    }

    /**
     * Draws a route line and keeps it for removeFromMap.
     */
    protected void addPolyLine(HwPolylineOptions options) {
        if (mAMap == null || options == null) {
            return;
        }
        HwPolyline polyline = mAMap.addPolyline(options);
        if (polyline != null) {
            allPolyLines.add(polyline);
        }
    }

    /**
     * Takes the start, end and station markers and the route lines off the map.
     */
    public void removeFromMap() {
        // The fields are set to null after removal, so a second call to removeFromMap does not
        // remove them again.
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (HwMarker marker : stationMarkers) {
            marker.remove();
        }
        // The lists are cleared after their loops, so a second call removes nothing twice and
        // later adds start from empty lists.
        stationMarkers.clear();
        for (HwPolyline polyline : allPolyLines) {
            polyline.remove();
        }
        allPolyLines.clear();
    }
}
