package com.huawei.featurelayer.sharedfeature.map.services.route;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import app.log.HwNotePadLog;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

import java.util.List;

public class HwRouteSearch {
    private static final String TAG = "HwRouteSearch";
    /**
     * 默认驾车选路方式
     * Driving route preference: Default
     */
    public int DrivingDefault = 0;

    /**
     * 设置驾车选路方式为：费用优先，花费较少
     * Driving route preference: Priority cost saving
     */
    public int DrivingSaveMoney = 1;

    /**
     * 设置驾车选路方式为：距离最短
     * Driving route preference: Shortest
     */
    public int DrivingShortDistance = 2;

    /**
     * 不走高速
     * Driving route preference: No expressways
     */
    public int DrivingNoExpressways = 3;

    /**
     * 尽量不走拥堵路线
     * Driving route preference: Bypass congested areas
     */
    public int DrivingAvoidCongestion = 4;


    /**
     * 多策略
     * Driving traffic strategy: Multi-strategy
     */
    public int DrivingMultiStrategy = 5;

    /**
     * 不走高速
     * Driving traffic strategy: No highways
     */
    public int DrivingNoHighWay = 6;

    /**
     * 不走高速且避免收费
     * Driving traffic strategy: No highways, saving tolls
     */
    public int DrivingNoHighWaySaveMoney = 7;

    /**
     * 避免收费并避免拥堵
     * Driving traffic strategy: Saving tolls and avoiding congestion
     */
    public int DrivingSaveMoneyAvoidCongestion = 8;

    /**
     * 不走高速、避免收费并且避免拥堵
     * Driving traffic strategy: No highways, avoiding congestion and saving tolls
     */
    public int DrivingNoHighAvoidCongestionSaveMoney = 9;

    /**
     * Resolved once per instance from FeatureUtil; may be null when the feature is absent, so
     * every method checks it and logs instead of throwing.
     */
    private IRouteSearch mRouteSearch = FeatureUtil.getFeature(IRouteSearch.class);

    /**
     * Leaves mRouteSearch uninitialised: init(Context) is never called on this path, unlike the
     * Context constructor.
     */
    public HwRouteSearch() {
    }

    /**
     * 请求路线规划异步接口
     * Requests route planning asynchronous interface
     * @param from Departure point
     * @param to Destination point
     * @param drivingMode Route Mode
     * @param hwPointPassByList Passthrough points
     * @param avoidPolygons Areas to bypass in route planning
     * @param avoidRoad Road to avoid
     */
    public void calculateDriveRouteAsyn(HwLatLonPoint from, HwLatLonPoint to, int drivingMode,
            List<HwLatLonPoint> hwPointPassByList, List<List<HwLatLonPoint>> avoidPolygons, String avoidRoad) {
        // With no feature present the request is dropped after a log line; no callback is
        // delivered.
        if (mRouteSearch == null) {
            HwNotePadLog.error(TAG,"calculateDriveRouteAsyn error, mRouteSearch is null!");
            return;
        }
        // Arguments pass through unchecked; drivingMode is expected to be one of the Driving*
        // values declared above.
        mRouteSearch.calculateDriveRouteAsyn(from, to, drivingMode, hwPointPassByList,
                avoidPolygons, avoidRoad);
    }

    /**
     * 设置路线规划回调
     * Sets the route callback
     * @param listener Gets the route callback
     */
    public void setRouteSearchListener(HwOnRouteSearchListener listener) {
        // Without a feature the listener is not stored, so setting it later after a feature
        // appears has no effect.
        if (mRouteSearch == null) {
            HwNotePadLog.error(TAG,"setRouteSearchListener error, mRouteSearch is null!");
            return;
        }
        mRouteSearch.setRouteSearchListener(listener);
    }

    /**
     * Field initialisers run before this body, so mRouteSearch is already resolved here.
     */
    public HwRouteSearch(Context context) {
        if (mRouteSearch == null) {
            HwNotePadLog.error(TAG,"constructor error, mRouteSearch is null!");
            return;
        }
        // Init receives the caller's Context once; a null context is passed on as is.
        mRouteSearch.init(context);
    }

}
