/*
 * Shows recommended routes from the current location to a destination given in the launching
 * intent, drawing them on a map held by ExtendGaodeManager and listing them below it. onCreate
 * reads the destination and route type, registers a route-result listener and asks the manager for
 * the current location. Once a start address is known, the manager runs the route search and hands
 * the results back through UpdateViewOnRouteSearchedListener. The results replace the searching
 * header with a list whose adapter reads the shared infos array, while mCurrentMode records which
 * route is checked and shown on the map. Lifecycle calls are forwarded to the manager.
 */
package com.example.android.notepad.reminder;

import app.common.util.AppUtils;
import app.config.NotePadUtils;
import app.language.LanguageUtils;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseWideColorActivity;

import huawei.android.widget.HwToolbar;

import java.lang.ref.WeakReference;

public class RouteRecommendedActivity extends BaseWideColorActivity {
    /**
     * Caches a list row's child views in the row's tag, so getView and the click listener can
     * reach them without repeated findViewById calls.
     */
    static class ViewHolder {
        TextView costTimeTextView;
        View mDivider;
        TextView modeTextView;
        RadioButton selcetedButtom;
    }

    /**
     * Holds the activity weakly so a pending route search does not keep a finished activity alive;
     * results that arrive after the activity has been collected are dropped.
     */
    private static class UpdateViewOnRouteSearchedListener implements ExtendGaodeManager.OnRouteSearchedListener {
        private final WeakReference<RouteRecommendedActivity> mRouteRecommendedActivityRef;

        UpdateViewOnRouteSearchedListener(RouteRecommendedActivity activity) {
            this.mRouteRecommendedActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRouteSearched(ExtendGaodeManager.RoutePathInfo... routePathInfoArr) {
            RouteRecommendedActivity routeRecommendedActivity = this.mRouteRecommendedActivityRef.get();
            if (routeRecommendedActivity == null) {
                return;
            }
            routeRecommendedActivity.updateViewOnRouteSearchedListener(routePathInfoArr);
        }
    }

    /**
     * Created in onCreate only when geo reminders are enabled; otherwise it stays null.
     */
    ExtendGaodeManager mExtendGaodeManager;
    private LinearLayout mHeaderView;
    private HwToolbar mHwToolBar;
    private RoutePathAdapter mAdapter;
    /**
     * Routes from the latest non-empty search, shared by the adapter and the click listener; null
     * until the first results arrive.
     */
    private ExtendGaodeManager.RoutePathInfo[] infos;
    /**
     * Route mode of the selected route; rows whose route has this mode show a checked radio
     * button. It is -1 until results arrive.
     */
    private int mCurrentMode = -1;
    /**
     * Left empty until the location callback fills it; the callback acts only while it reports
     * itself empty.
     */
    private GeoAlarmContract.AddressInfo mStartPoint = new GeoAlarmContract.AddressInfo();
    private GeoAlarmContract.AddressInfo mEndPoint = new GeoAlarmContract.AddressInfo();
    private ListView mRoutepathListView;
    private AdapterView.OnItemClickListener mClicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The holder comes from the tag set in getView; a row without one is ignored.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                RadioButton btn = holder.selcetedButtom;
                if (btn != null) {
                    btn.setChecked(true);
                }
                ExtendGaodeManager.RoutePathInfo info = RouteRecommendedActivity.this.infos[position];
                RouteRecommendedActivity.this.mCurrentMode = info.routeMode;
                RouteRecommendedActivity.this.mExtendGaodeManager.showRoutePathInfo(info);
                // Redraws every row, so the previously checked button is cleared and only rows
                // matching the new mode stay checked.
                RouteRecommendedActivity.this.mAdapter.notifyDataSetChanged();
            }
        }
    };

    class RoutePathAdapter extends BaseAdapter {
        RoutePathAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new row only
            // otherwise.
            if (convertView == null) {
                convertView = RouteRecommendedActivity.this.getLayoutInflater().inflate(R.layout.layout_route_path_list_item, null);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            ExtendGaodeManager.RoutePathInfo info;
            if (holder == null) {
                holder = new ViewHolder();
                holder.costTimeTextView = (TextView) convertView.findViewById(R.id.routpath_used_time);
                holder.modeTextView = (TextView) convertView.findViewById(R.id.routpath_mode);
                holder.selcetedButtom = (RadioButton) convertView.findViewById(R.id.routpath_radio_button);
                holder.mDivider = convertView.findViewById(R.id.route_path_item_list_line);
                convertView.setTag(holder);
            }
            info = getItem(position);
            // getItem returns null past the end of infos, and such a row keeps its old time and
            // check state.
            if (info != null) {
                holder.costTimeTextView.setText(RemindUtils.formatTime(RouteRecommendedActivity.this, info.duration));
                holder.selcetedButtom.setChecked(RouteRecommendedActivity.this.mCurrentMode == info.routeMode);
            }
            holder.modeTextView.setText(RouteRecommendedActivity.this.getTextByIndex(position));
            // Hides the divider only under the last row; with three routes, the row at position 2
            // shows none.
            if (position == getCount() - 1) {
                holder.mDivider.setVisibility(View.INVISIBLE);
            } else {
                holder.mDivider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Reports no rows until a search has stored results.
            return RouteRecommendedActivity.this.infos == null ? 0 : RouteRecommendedActivity.this.infos.length;
        }

        @Override
        public ExtendGaodeManager.RoutePathInfo getItem(int position) {
            if (RouteRecommendedActivity.this.infos == null || position >= getCount()) {
                return null;
            }
            return RouteRecommendedActivity.this.infos[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }
    }

    private String getTextByIndex(int position) {
        // The label comes from the manager's string id for the list position, not from the route's
        // mode.
        return getResources().getString(this.mExtendGaodeManager.getTextIdByindex(position));
    }

    private void init() {
        ((FrameLayout) findViewById(R.id.map_container)).addView(this.mExtendGaodeManager.getContentView());
        this.mHeaderView = (LinearLayout) findViewById(R.id.route_searching);
        this.mRoutepathListView = (ListView) findViewById(R.id.rout_path_list);
        this.mRoutepathListView.setOnItemClickListener(this.mClicklistener);
        // 2 is View.OVER_SCROLL_NEVER, which turns off the over-scroll effect on the route list.
        this.mRoutepathListView.setOverScrollMode(2);
        findViewById(R.id.close_recommend).setOnClickListener(new CloseRecommendClickListener(this));
    }

    private void setListener(final int type) {
        this.mExtendGaodeManager.setOnRouteSearchedListener(new UpdateViewOnRouteSearchedListener(this));
        // Runs when the current location arrives, and again if a reverse-geocoded address is fed
        // back in.
        this.mExtendGaodeManager.getCurrentLocation(new ExtendGaodeManager.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(GeoAlarmContract.AddressInfo startPoint) {
                if (startPoint != null && RouteRecommendedActivity.this.mStartPoint.isEmptyAddress()) {
                    // For route type 1, a location without a formatted address is sent to
                    // getAddressAsync with this same listener, so the search starts only on the
                    // second callback, once an address is present.
                    if (TextUtils.isEmpty(startPoint.getFormatAddress()) && type == 1) {
                        ExtendGaodeManager.getAddressAsync(RouteRecommendedActivity.this, startPoint.getLat(), startPoint.getLon(), this);
                        return;
                    }
                    RouteRecommendedActivity.this.mStartPoint.copyForm(startPoint);
                    // The route search needs both points; the end point was filled from the intent
                    // in onCreate.
                    RouteRecommendedActivity.this.mExtendGaodeManager.beginRouteSearch(RouteRecommendedActivity.this, RouteRecommendedActivity.this.mStartPoint, RouteRecommendedActivity.this.mEndPoint);
                }
            }
        });
    }

    private void updateViewOnRouteSearchedListener(ExtendGaodeManager.RoutePathInfo... routePathInfos) {
        // A null or empty result keeps the header visible but swaps its progress area for the
        // no-result message.
        if (routePathInfos == null || routePathInfos.length == 0) {
            this.mHeaderView.findViewById(R.id.route_searching_container).setVisibility(View.GONE);
            this.mHeaderView.findViewById(R.id.no_searching_result).setVisibility(View.VISIBLE);
            return;
        }
        this.infos = routePathInfos;
        this.mAdapter = new RoutePathAdapter();
        // The first route starts out selected, both in the list and on the map.
        this.mCurrentMode = this.infos[0].routeMode;
        this.mExtendGaodeManager.showRoutePathInfo(this.infos[0]);
        this.mRoutepathListView.setVisibility(View.VISIBLE);
        // The rows draw their own divider, so the list's divider is removed.
        this.mRoutepathListView.setDivider(null);
        this.mHeaderView.setVisibility(View.GONE);
        this.mRoutepathListView.setAdapter(this.mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without an intent, the destination stays at 0.0, 0.0.
        double endLat = 0.0d;
        double endLng = 0.0d;
        super.onCreate(savedInstanceState);
        // When geo reminders are disabled, the activity finishes at once and the manager is never
        // created.
        if (RemindUtils.isGeoReminderEnable(this)) {
            setContentView(R.layout.layout_recomend_activity);
            this.mHwToolBar = (HwToolbar) findViewById(R.id.hwtoolbar_route_recommend);
            this.mHwToolBar.setTitle(R.string.title_recommend_route);
            setActionBar(this.mHwToolBar);
            NotePadUtils.setWideColorEnabled(this, false);
            this.mExtendGaodeManager = new ExtendGaodeManager(this);
            this.mExtendGaodeManager.onCreate(savedInstanceState);
            this.mExtendGaodeManager.disableShowingExtras();
            this.mExtendGaodeManager.setMarkerClickEnable(true);
            this.mExtendGaodeManager.setNeedGiveDefaultZoom(false);
            Intent intent = getIntent();
            // Route type 2 is used when there is no intent or the intent has no route_type extra.
            int initRouteType = 2;
            if (intent != null) {
                endLat = AppUtils.getSafeDoubleExtra(intent, "lat", 0.0d);
                endLng = AppUtils.getSafeDoubleExtra(intent, "lon", 0.0d);
                initRouteType = AppUtils.getSafeIntExtra(intent, "route_type", 2);
            }
            this.mEndPoint.setLat(endLat);
            this.mEndPoint.setLon(endLng);
            this.mExtendGaodeManager.setRouteType(initRouteType);
            // The listener is registered here, but the views it updates, the header and the route
            // list, are only looked up in init.
            setListener(initRouteType);
            init();
            this.mExtendGaodeManager.beginTimeOutMonitor();
            // The searching header stays visible until updateViewOnRouteSearchedListener hides it
            // or shows the no-result message.
            this.mHeaderView.setVisibility(View.VISIBLE);
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checks for null because onCreate may finish without creating the manager.
        if (this.mExtendGaodeManager != null) {
            this.mExtendGaodeManager.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mExtendGaodeManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mExtendGaodeManager.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.mExtendGaodeManager.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Refreshes the app's language resources before the superclass handles the new
        // configuration.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
