/*
 * Draws one driving path on the map. addToMap resets the plain line options and walks the path's
 * steps, collecting line points, traffic sections and a car marker per step. It then replaces the
 * start and end markers, adds through-point markers and draws either a traffic-coloured line or
 * the plain one. The route result's start and target positions are placed before and after the
 * step points. Line options and through-point markers are kept in fields so that removeFromMap can
 * take the markers off again and a later addToMap starts fresh.
 */
package com.example.android.notepad.reminder.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.featurelayer.sharedfeature.map.HwMap;
import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;
import com.huawei.featurelayer.sharedfeature.map.model.HwMarker;
import com.huawei.featurelayer.sharedfeature.map.model.HwMarkerOptions;
import com.huawei.featurelayer.sharedfeature.map.model.HwPolylineOptions;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;
import com.huawei.featurelayer.sharedfeature.map.services.route.HwDrivePath;
import com.huawei.featurelayer.sharedfeature.map.services.route.HwDriveRouteResult;
import com.huawei.featurelayer.sharedfeature.map.services.route.HwDriveStep;
import com.huawei.featurelayer.sharedfeature.map.services.route.HwTMC;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay that draws a driving route on the map.
 */
public class DrivingRouteOverlay extends RouteOverlay {
    private static final int DEFAULT_LIST_SIZE = 10;
    /**
     * Compared in getColor against each traffic section's status text; anything else gets the
     * default colour.
     */
    private static final String TRAFFIC_STATUS_CONGESTION = "拥堵";
    private static final String TRAFFIC_STATUS_SLOW = "缓行";
    private static final String TRAFFIC_STATUS_SMOOTH = "畅通";
    private static final String TRAFFIC_STATUS_SEVERE_CONGESTION = "严重拥堵";
    private static final int TRAFFIC_STATUS_COLOR_CRIMSON = Color.parseColor("#990033");
    private static final int TRAFFIC_STATUS_COLOR_DEFAULT = Color.parseColor("#537edc");
    private static final float DEFAULT_ROUTE_WIDTH = 25f;
    private static final float DEFAULT_ANCHOR_X = 0.5f;
    private static final float DEFAULT_ANCHOR_Y = 0.5f;
    private HwDrivePath mDrivePath;
    private List<HwLatLonPoint> mThroughPointList;
    /**
     * Plain single-colour line, rebuilt at the start of every addToMap.
     */
    private HwPolylineOptions mPolylineOptions;
    /**
     * Through-point markers added by this overlay, kept so removeFromMap can remove them.
     */
    private List<HwMarker> mThroughPointMarkerList = new ArrayList<>(DEFAULT_LIST_SIZE);
    private boolean mIsColorfulLine = true;
    private float mWidth = DEFAULT_ROUTE_WIDTH;
    /**
     * Traffic-coloured line built by colorWayUpdate; it is only set when at least one traffic
     * section exists.
     */
    private HwPolylineOptions mPolylineOptionsColor;

    /**
     * Creates the overlay.
     *
     * @param amap the map to draw on
     * @param path the driving path
     * @param result the route result holding start and target positions
     * @param throughPointList the points the route passes through
     * @param context context
     */
    public DrivingRouteOverlay(HwMap amap, HwDrivePath path,
                               HwDriveRouteResult result, List<HwLatLonPoint> throughPointList,
                               Context context) {
        super(context);
        mAMap = amap;
        mDrivePath = path;
        // A null start or target position becomes (0, 0) through AMapUtil.
        startPoint = AMapUtil.convertToLatLng(result.getStartPos());
        endPoint = AMapUtil.convertToLatLng(result.getTargetPos());
        mThroughPointList = throughPointList;
    }

    /**
     * Add the marker of driving route to the map.
     */
    public void addToMap() {
        // Runs before the guards, so the plain line options are reset even when the method then
        // returns without drawing.
        initPolylineOptions();
        if (mAMap == null) {
            return;
        }
        if (mDrivePath == null) {
            return;
        }
        // A width of zero skips drawing entirely.
        if (mWidth == 0) {
            return;
        }

        List<HwTMC> traffics = new ArrayList<>(DEFAULT_LIST_SIZE);
        HwDrivePath drivePath = mDrivePath;
        List<HwDriveStep> steps = drivePath.getSteps();

        mPolylineOptions.add(startPoint);
        for (HwDriveStep step : steps) {
            List<HwLatLonPoint> latLonPoints = step.getPolyline();
            traffics.addAll(step.getTMCs());
            // Each step's polyline must hold at least one point; that first point positions the
            // step's car marker.
            HwLatLng firstLatLng = AMapUtil.convertToLatLng(latLonPoints.get(0));
            addDrivingStationMarkers(step, firstLatLng);
            for (HwLatLonPoint latLonPoint : latLonPoints) {
                mPolylineOptions.add(AMapUtil.convertToLatLng(latLonPoint));
            }
        }
        mPolylineOptions.add(endPoint);
        // Markers left from an earlier call are taken off the map and the fields nulled before new
        // start and end markers are requested.
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        addStartAndEndMarker();
        addThroughPointMarker();
        // The coloured line replaces the plain one only when colouring is on and the steps
        // returned at least one traffic section.
        if (mIsColorfulLine && traffics.size() > 0) {
            colorWayUpdate(traffics);
            showColorPolyline();
        } else {
            showPolyline();
        }
    }

    @Override
    public float getRouteWidth() {
        return mWidth;
    }

    /**
     * Maps each known status to a colour: green, yellow, red or crimson, with the default blue for
     * unknown or null text.
     */
    private int getColor(String status) {
        if (TRAFFIC_STATUS_SMOOTH.equals(status)) {
            return Color.GREEN;
        } else if (TRAFFIC_STATUS_SLOW.equals(status)) {
            return Color.YELLOW;
        } else if (TRAFFIC_STATUS_CONGESTION.equals(status)) {
            return Color.RED;
        } else if (TRAFFIC_STATUS_SEVERE_CONGESTION.equals(status)) {
            return TRAFFIC_STATUS_COLOR_CRIMSON;
        } else {
            return TRAFFIC_STATUS_COLOR_DEFAULT;
        }
    }

    private void initPolylineOptions() {
        mPolylineOptions = null;
        mPolylineOptions = new HwPolylineOptions();
        // color() returns the builder, so the second call chains the drive colour and the route
        // width onto the same options.
        if (mPolylineOptions.color(getDriveColor()) != null) {
            mPolylineOptions.color(getDriveColor()).width(getRouteWidth());
        }
    }

    /**
     * Builds a multi-colour line from start point through every traffic section to end point, with
     * one colour per segment between consecutive points.
     */
    private void colorWayUpdate(List<HwTMC> mTmcSection) {
        boolean isNotEffective = (mTmcSection == null || mTmcSection.size() <= 0);
        if (!isNotEffective && mAMap != null) {
            mPolylineOptionsColor = null;
            mPolylineOptionsColor = new HwPolylineOptions();
            mPolylineOptionsColor.width(getRouteWidth());
            ArrayList<Integer> colorList = new ArrayList<>(DEFAULT_LIST_SIZE);
            mPolylineOptionsColor.add(startPoint);
            // The first section's point 0 is added here, so the first section's polyline must not
            // be empty.
            mPolylineOptionsColor.add(AMapUtil.convertToLatLng(
                    mTmcSection.get(0).getPolyline().get(0)));
            colorList.add(getDriveColor());
            for (HwTMC hwTMC : mTmcSection) {
                int color = getColor(hwTMC.getStatus());
                List<HwLatLonPoint> latLonPoints = hwTMC.getPolyline();
                int size = latLonPoints.size();
                // Point 0 of each section is skipped and each added point brings its section's
                // colour. With sections of 3 and 2 points, the line gets start, p0, two points,
                // one point and end, which is 6 points. The colour list gets drive, two of the
                // first status, one of the second and drive, which is 5 colours.
                for (int i = 1; i < size; i++) {
                    mPolylineOptionsColor.add(AMapUtil.convertToLatLng(latLonPoints.get(i)));
                    colorList.add(color);
                }
            }
            mPolylineOptionsColor.add(endPoint);
            colorList.add(getDriveColor());
            // The list ends up one shorter than the point list, which matches one colour per
            // segment.
            mPolylineOptionsColor.colorValues(colorList);
        }
    }

    @Override
    public void removeFromMap() {
        // Through-point markers are owned here, so they are removed after the base-class cleanup
        // and the list is emptied so a repeated addToMap does not keep stale entries.
        super.removeFromMap();
        if (mThroughPointMarkerList != null && mThroughPointMarkerList.size() > 0) {
            int size = mThroughPointMarkerList.size();
            for (int i = 0; i < size; i++) {
                mThroughPointMarkerList.get(i).remove();
            }
            mThroughPointMarkerList.clear();
        }
    }

    /**
     * Adds a car marker at a step's first point; its title shows the step's action and road on two
     * lines, and its snippet shows the instruction.
     */
    private void addDrivingStationMarkers(HwDriveStep driveStep, HwLatLng position) {
        // The icon is decoded again for every step.
        Bitmap iconBmp = BitmapUtil.decodeResource(mContext.getResources(), R.drawable.amap_car);
        HwMarkerOptions options = new HwMarkerOptions();
        options.position(position);
        options.title("方向:"
                + driveStep.getAction()
                + System.lineSeparator()
                + "道路:"
                + driveStep.getRoad());
        options.snippet(driveStep.getInstruction());
        // Visibility follows the inherited node-icon flag, unlike through-point markers, which are
        // always visible.
        options.visible(mIsNodeIconVisible);
        options.anchor(DEFAULT_ANCHOR_X, DEFAULT_ANCHOR_Y);
        options.icon(iconBmp);
        addStationMarker(options);
    }

    private void showColorPolyline() {
        addPolyLine(mPolylineOptionsColor);
    }

    private void showPolyline() {
        addPolyLine(mPolylineOptions);
    }

    /**
     * Adds one marker per non-null through point and records it.
     */
    private void addThroughPointMarker() {
        boolean isEffective = (mThroughPointList != null && mThroughPointList.size() > 0);
        if (isEffective) {
            int size = mThroughPointList.size();
            HwLatLng latLng;
            for (int i = 0; i < size; i++) {
                HwLatLonPoint latLonPoint = mThroughPointList.get(i);
                // Null entries in the through-point list are skipped without a marker.
                if (latLonPoint != null) {
                    Bitmap iconBmp = BitmapUtil.decodeResource(mContext.getResources(),
                            R.drawable.amap_through);
                    latLng = new HwLatLng(latLonPoint.getLatitude(),
                            latLonPoint.getLongitude());
                    HwMarkerOptions options = new HwMarkerOptions();
                    options.position(latLng);
                    options.title("途经点");
                    options.visible(true);
                    options.anchor(DEFAULT_ANCHOR_X, DEFAULT_ANCHOR_Y);
                    options.icon(iconBmp);
                    HwMarker mThroughPointMarker = mAMap.addMarker(options);
                    mThroughPointMarkerList.add(mThroughPointMarker);
                }
            }
        }
    }
}
