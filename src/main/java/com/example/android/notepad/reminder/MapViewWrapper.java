package com.example.android.notepad.reminder;

import app.common.util.AppUtils;


import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.featurelayer.sharedfeature.map.HwMap;
import com.huawei.featurelayer.sharedfeature.map.HwTextureMapView;
import com.huawei.featurelayer.sharedfeature.map.model.HwCircleOptions;
import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;
import com.huawei.featurelayer.sharedfeature.map.model.HwMarker;
import com.huawei.featurelayer.sharedfeature.map.model.HwMarkerOptions;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
/**
 * Extended MapView enabling drawing some spatial objects(Circle , Location Pin ,Control Button &c)
 * Supporting multiple display status.
 *
 */
@SuppressWarnings("PMD.LongVariable")
public class MapViewWrapper extends RelativeLayout {

    /**
     * Used to show the location tool (the current location button).
     */
    public static final int FLAG_SHOW_LOCATION_TOOL = 4096;

    /** Used to display drawing circles. */
    public static final int FLAG_SHOW_CIRCLES = 16;

    /** Used to show toolbars on the map. */
    public static final int FLAG_SHOW_TOOLBARS = 1;

    /** Used to identify the display location. */
    public static final int FLAG_SHOW_POSITION_TAG = 256;

    /**
     * Used to display current location of device.
     */
    public static final int FLAG_SHOW_CURRENT_LOCATION = 4096;

    /**
     * The default map display flags.
     */
    public static final int DEFAULT_FLAGS = 4096;

    /**
     * Range circle edge color
     */
    private static final int COLOR_DEGE = 0xFF007DFF;

    /**
     * Range circle fill color
     */
    private static final int COLOR_FILL = 0x1A007DFF;

    /**
     * The maximum zoom level of the map
     */
    private static final float MAX_ZOOM = 19.0f;

    /**
     * The minimum zoom level of the map
     */
    private static final float MIN_ZOOM = 3.0f;

    /**
     * Final alpha of the button click animation.
     */
    private static final float DEFAULT_ALPHA = 1.0f;

    private static final float HALF_TIME = 0.5f;

    private static final float ZOOM_ALPHA = 0.3f;

    /**
     * Bit mask 0x11111111 keeps only the lowest bit of each hex digit (1, 16, 256, 4096, ...),
     * which is where every FLAG_SHOW_* constant lives; any other bits passed to the flag setters
     * are dropped.
     */
    private static final int FLAG_SHOW_MASK = 286331153;

    private ExtendGaodeManager.OnCheckedRadiusChangeListener mListener;

    HwMap mMap = null;

    HwTextureMapView mMapView = null;

    HwCircleOptions mCircleOptions = null;

    HwMarkerOptions mMarkerOptions = null;

    ImageButton mLocationButton = null;

    ImageButton mLocationZoomOut = null;

    ImageButton mLocationZoomIn = null;

    private HwMarkerOptions mCurrentLcoationMarkerOptions = null;

    private HwMarker mLocationMarker = null;

    /**
     * Default checked radius in meters.
     */
    private static final int DEFAULT_REDIUS = 500;

    private int mRadius = DEFAULT_REDIUS;

    /**
     * The marker position.
     */
    private HwLatLng mMarkerPosition = new HwLatLng(0, 0);

    /**
     * edge color
     */
    private int mColorEdge = COLOR_DEGE;

    /**
     * fill color
     */
    private int mColorFill = COLOR_FILL;

    private static final String TAG = "MapViewWrapper";

    /**
     * The default MAP display flags.
     */
    private int mMapFlags = DEFAULT_FLAGS;

    private static final int MAP_ZOOM_SUB = 1;

    /**
     * Constructor called from the layout inflater due to the XML file layout definition.
     *
     * @param context context the current context for the view.
     * @param attrs the attribute set, attributes are defined in the layout file.
     */
    public MapViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Added display identifier.
     * Need call {@link #setMarkerPosition(double, double)} to change the location
     *
     * @see #setMapShowingFlags(int)
     */
    public void addMapShowingFlags(int flags) {
        // Only bits inside FLAG_SHOW_MASK are merged, and existing flags are kept, so this call
        // can switch display items on but never off.
        mMapFlags = flags & FLAG_SHOW_MASK | mMapFlags;
    }

    /**
     * Get the display radius in the map.
     *
     * @return The BaseUnit is meter.
     */
    public int getCheckedRadius() {
        return mRadius;
    }

    @Override
    public void invalidate() {
        // Every spatial object is removed and then re-added from the stored options below, so each
        // redraw shows only what the current flags allow. Marker and circle handles from earlier
        // adds stop being valid after this call.
        if (mMap != null) {
            mMap.clear();
        }

        // mLocationButton is set in onFinishInflate, so this view must be inflated before
        // invalidate runs.
        if (((mMapFlags & FLAG_SHOW_LOCATION_TOOL) == FLAG_SHOW_LOCATION_TOOL)) {
            mLocationButton.setVisibility(View.VISIBLE);
        } else {
            mLocationButton.setVisibility(View.GONE);
        }

        // Before onCreate has obtained a map, only the button visibility can change.
        if (mMap == null) {
            super.invalidate();
            return;
        }

        if (((mMapFlags & FLAG_SHOW_CURRENT_LOCATION) == FLAG_SHOW_CURRENT_LOCATION)
                && mCurrentLcoationMarkerOptions != null) {
            // The handle is kept so showingCurrentLcoation can remove this marker before the next
            // redraw.
            mLocationMarker = mMap.addMarker(mCurrentLcoationMarkerOptions);
        }
        if ((mMapFlags & FLAG_SHOW_CIRCLES) == FLAG_SHOW_CIRCLES) {
            mMap.addCircle(mCircleOptions);
        }
        if ((mMapFlags & FLAG_SHOW_POSITION_TAG) == FLAG_SHOW_POSITION_TAG) {
            mMap.addMarker(mMarkerOptions);
        }
        super.invalidate();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx
                .getDisplaySideRegion(windowInsets);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.map_buttons_container);
        if (displaySideRegion == null) {
            HwNotePadLog.info(TAG, "is not CurvedScreen");
        } else {
            // Pads only the right edge by the width of side region 2, so the map buttons stay
            // clear of a curved screen edge.
            relativeLayout.setPadding(0, 0, displaySideRegion.getSideWidth(2), 0);
        }
        return super.onApplyWindowInsets(windowInsets);
    }

    /**
     * Creates the map and draws the initial circle and marker.
     *
     * @param savedInstanceState stored status from the host.
     */
    public void onCreate(Bundle savedInstanceState) {
        // Needs mMapView, which onFinishInflate looks up, so this must be called after inflation;
        // the host passes its saved state straight through.
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
            mMap = mMapView.getMap();
            if (mMap != null) {
                mCircleOptions = new HwCircleOptions();
                mCircleOptions.center(mMarkerPosition);
                if (mCircleOptions.radius(getCheckedRadius()) != null) {
                    mCircleOptions.radius(getCheckedRadius())
                            .strokeColor(mColorEdge);
                }
                mCircleOptions.fillColor(mColorFill);
                // 1 dp edge, converted to pixels for the current screen density.
                mCircleOptions.strokeWidth(AppUtils.dpToPx(getContext(), 1.0f));

                mMarkerOptions = new HwMarkerOptions();

                Bitmap markerIcon = NotepadUtils.drawableToBitmap(getContext()
                        .getDrawable(R.drawable.pin_2));
                mMarkerOptions.icon(markerIcon);
                mMarkerOptions.position(mMarkerPosition);

                // Update viewer state.
                mMap.addCircle(mCircleOptions);
                mMap.addMarker(mMarkerOptions);
                // Rotation, scale and built-in zoom controls are turned off; zooming goes through
                // the custom zoom buttons instead.
                mMap.setRotateGesturesEnabled(false);
                mMap.setScaleControlsEnabled(false);
                mMap.setZoomControlsEnabled(false);
            } else {
                HwNotePadLog.warn(TAG, "mMap = null");
            }
        }
    }

    /**
     * Called from the layout inflater when the layout XML file is inflated.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mMapView = (HwTextureMapView) findViewById(R.id.map);
        mLocationButton = (ImageButton) findViewById(R.id.location_button);
        mLocationZoomOut = (ImageButton) findViewById(R.id.location_zoom_out);
        mLocationZoomIn = (ImageButton) findViewById(R.id.location_zoom_in);

        mLocationButton.setFocusable(false);
        mLocationButton.setOnClickListener(mOnclicklickListener);
        mLocationZoomOut.setOnClickListener(mZoomClickListener);
        mLocationZoomIn.setOnClickListener(mZoomClickListener);

        // Theme colors replace the built-in defaults. They only take effect in circle options
        // created later by onCreate.
        mColorEdge = getContext().getResources().getColor(R.color.attr_control_actived, getContext().getTheme());
        mColorFill = getContext().getResources().getColor(R.color.attr_control_actived_alpha, getContext().getTheme());
    }

    /**
     * Changed the display range in the map.
     *
     * @param radius The baseUnit is meter.
     */
    public void setCheckedRadius(float radius) {
        if (mCircleOptions != null) {
            // Options are null until onCreate has found a map; the radius is then only stored, and
            // used when the circle is next built.
            mCircleOptions.radius(radius);
        }
        // A radius change also turns on the pin, the circle and the toolbars, on top of any flags
        // already set.
        addMapShowingFlags(FLAG_SHOW_POSITION_TAG |
            FLAG_SHOW_CIRCLES | FLAG_SHOW_TOOLBARS);
        invalidate();
        // Notify the listener of the new and the previous radius.
        if (mListener != null) {
            // The listener receives the new radius first and the previous one second, so mRadius
            // must be updated only after this call. For example, a change from 500 to 800 reports
            // (800.0, 500).
            mListener.onCheckedRaiusChange(radius, mRadius);
        }
        // Fractions are cut off, so 750.9 is stored as 750 while the circle still uses 750.9.
        mRadius = (int) radius;
    }

    /**
     * Set the display identifier.
     *
     * @see #addMapShowingFlags(int)
     */
    public void setMapShowingFlags(int flags) {
        mMapFlags = flags & FLAG_SHOW_MASK;
    }

    /**
     * Move the location point.
     *
     * @param latitude Latitude
     * @param longitude Longitude
     */
    public void setMarkerPosition(double latitude, double longitude) {
        // Does nothing until onCreate has built the marker options, so positions set before that
        // are not kept.
        if (mMarkerOptions == null) {
            return;
        }
        mMarkerPosition = new HwLatLng(latitude, longitude);
        mMarkerOptions.position(mMarkerPosition);
        if (mCircleOptions != null) {
            mCircleOptions.center(mMarkerPosition);
        }
        invalidate();
    }

    /**
     * Set a result listener when range changes.
     *
     * @param listener A listener will notify you that range changed.
     */
    public void setOnCheckedRadiusChangeListener(final ExtendGaodeManager.OnCheckedRadiusChangeListener listener) {
        mListener = listener;
    }

    /**
     * Display current location on the map.
     *
     * @param point The current location. Pass a null
     *        will only be the map to animate motion.
     * @param animation Animate transform to the new location?
     */
    public void showingCurrentLcoation(final HwLatLonPoint point, boolean animation) {
        // With no point and no earlier location there is nothing to draw or move to.
        if (point == null && mCurrentLcoationMarkerOptions == null) {
            return;
        }
        if (mMap == null) {
            return;
        }

        if (point == null) {
            // A null point only moves the camera back to the last known location and keeps the
            // current zoom.
            HwLatLng position = mCurrentLcoationMarkerOptions.getPosition();
            if (position != null) {
                mMap.animateCamera(position, mMap.getCameraPosition().getZoom());
            }
        } else {
            if (mCurrentLcoationMarkerOptions == null) {
                Bitmap lcoationButtonIcon = NotepadUtils.drawableToBitmap(getContext()
                        .getDrawable(R.drawable.current_location_2));
                HwMarkerOptions options = new HwMarkerOptions();
                options.position(new HwLatLng(point.getLatitude(), point
                        .getLongitude()));
                options.icon(lcoationButtonIcon);
                // 0.5, 0.5 anchors the icon at its center, so the dot sits exactly on the
                // location.
                options.anchor(HALF_TIME, HALF_TIME);
                mCurrentLcoationMarkerOptions = options;
            } else {
                mCurrentLcoationMarkerOptions.position(new HwLatLng(point
                        .getLatitude(), point.getLongitude()));
            }

            if (mLocationMarker != null) {
                // The previous location marker is removed before the redraw adds a new one at the
                // updated position.
                mLocationMarker.remove();
            }
            invalidate();
            if (animation) {
                // Animated moves to a new location use fixed zoom level 14.
                mMap.animateCamera(new HwLatLng(point.getLatitude(), point.getLongitude()), 14);
            }
        }
    }

    @SuppressWarnings("PMD")
    View.OnClickListener mOnclicklickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimationSet = new AlphaAnimation(ZOOM_ALPHA, DEFAULT_ALPHA);
                // The button fades in from 0.3 to full alpha.
                alphaAnimationSet.setDuration(500);// set the Alpha Animation duration for 500 milliseconds
                animationSet.addAnimation(alphaAnimationSet);
                mLocationButton.startAnimation(animationSet);
            } catch (NullPointerException e) {
                HwNotePadLog.error(TAG,"mOnclicklickListener exacute failed, mLocationButton is null");
            }
            // Before any location has been received, a tap only plays the fade animation.
            if (mCurrentLcoationMarkerOptions != null && mCurrentLcoationMarkerOptions.getPosition() != null) {
                mMap.animateCamera(mCurrentLcoationMarkerOptions.getPosition(), 14);
            }
            if (mCurrentLcoationMarkerOptions == null) {
                HwNotePadLog.info(TAG, "mCurrentLcoationMarkerOptions == null");
            }
        }
    };

    private View.OnClickListener mZoomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimationSet = new AlphaAnimation(ZOOM_ALPHA, DEFAULT_ALPHA);
            alphaAnimationSet.setDuration(500);// set the Alpha Animation duration for 500 milliseconds
            animationSet.addAnimation(alphaAnimationSet);

            if (v.getId() == R.id.location_zoom_out) {
                // Reduce the maps zoom
                mLocationZoomOut.startAnimation(animationSet);
                // Buttons are disabled once the next step would leave the range. For example, at
                // zoom 3.5 one step out gives 2.5, which is below 3, so zoom-out is disabled after
                // this step; from 4 the result is 3, which is still allowed.
                float zoom = mMap.getCameraPosition().getZoom();
                mMap.animateCamera(zoom - MAP_ZOOM_SUB);
                if (zoom - MAP_ZOOM_SUB < MIN_ZOOM) {
                    mLocationZoomOut.setEnabled(false);
                    Drawable drawable = getContext().getDrawable(R.drawable.ic_minus_selector_disabled);
                    mLocationZoomOut.setImageDrawable(drawable);
                }
                // Any step out leaves room to zoom in again, so the opposite button is turned back
                // on.
                if (!mLocationZoomIn.isEnabled()) {
                    mLocationZoomIn.setEnabled(true);
                    Drawable drawable = getContext().getDrawable(R.drawable.ic_plus_selector);
                    mLocationZoomIn.setImageDrawable(drawable);
                }
            } else if (v.getId() == R.id.location_zoom_in) {
                // Zoom the maps zoom
                mLocationZoomIn.startAnimation(animationSet);
                float zoom = mMap.getCameraPosition().getZoom();
                mMap.animateCamera(zoom + MAP_ZOOM_SUB);
                // At zoom 18.5 one step in gives 19.5, which is above 19, so zoom-in is disabled;
                // from 18 the result is 19 and the button stays enabled.
                if (zoom + MAP_ZOOM_SUB > MAX_ZOOM) {
                    mLocationZoomIn.setEnabled(false);
                    Drawable drawable = getContext().getDrawable(R.drawable.ic_plus_selector_disabled);
                    mLocationZoomIn.setImageDrawable(drawable);
                }
                // Any step in leaves room to zoom out again, so zoom-out is turned back on.
                if (!mLocationZoomOut.isEnabled()) {
                    mLocationZoomOut.setEnabled(true);
                    Drawable drawable = getContext().getDrawable(R.drawable.ic_minus_selector);
                    mLocationZoomOut.setImageDrawable(drawable);
                }
            }
        }
    };
}
