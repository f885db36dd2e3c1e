package com.huawei.featurelayer.sharedfeature.map.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;

import app.log.HwNotePadLog;

/**
 * Stand-in for the map feature's HwMapLocationClient, which asks the map location service for
 * fixes. No map service is installed here: each started request answers once, on the main
 * thread, with a location that carries no position and the error {@link FeatureUtil#NO_MAP_SERVICE}.
 */
public class HwMapLocationClient {
    private static final String TAG = "HwMapLocationClient";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;

    private HwMapLocationListener mListener;

    private HwMapLocationClientOption mOption = new HwMapLocationClientOption();

    private boolean mIsStarted;

    private final Runnable mAnswer = new Runnable() {
        @Override
        public void run() {
            HwMapLocationListener listener = mListener;
            if (!mIsStarted || listener == null) {
                return;
            }
            mIsStarted = false;
            listener.onLocationChanged(new HwMapLocation(new NoFix()));
        }
    };

    public HwMapLocationClient(Context context) {
        mContext = context;
    }

    public void setLocationListener(HwMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(HwMapLocationClientOption option) {
        mOption = option == null ? new HwMapLocationClientOption() : option;
    }

    /**
     * Starts a request; its one answer is "no fix: no map service".
     */
    public void startLocation() {
        HwNotePadLog.info(TAG, "no map location service, mode ", mOption.getLocationMode());
        mIsStarted = true;
        mHandler.removeCallbacks(mAnswer);
        mHandler.post(mAnswer);
    }

    /**
     * Stops a request; no answer comes after this.
     */
    public void stopLocation() {
        mIsStarted = false;
        mHandler.removeCallbacks(mAnswer);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    Context getContext() {
        return mContext;
    }

    /**
     * The answer without a map service: no position, error {@link FeatureUtil#NO_MAP_SERVICE}.
     */
    private static final class NoFix implements IMapLocation {
        @Override
        public Object getAMapLocation() {
            return null;
        }

        @Override
        public String getAddress() {
            return null;
        }

        @Override
        public String getCity() {
            return null;
        }

        @Override
        public String getCityCode() {
            return null;
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public String getDistrict() {
            return null;
        }

        @Override
        public int getErrorCode() {
            return FeatureUtil.NO_MAP_SERVICE;
        }

        @Override
        public String getErrorInfo() {
            return "no map location service";
        }

        @Override
        public Bundle getExtras() {
            return null;
        }

        @Override
        public double getLatitude() {
            return 0.0;
        }

        @Override
        public int getLocationType() {
            return HwMapLocation.LOCATION_TYPE_ERROR;
        }

        @Override
        public double getLongitude() {
            return 0.0;
        }

        @Override
        public String getProvider() {
            return null;
        }

        @Override
        public String getProvince() {
            return null;
        }

        @Override
        public int getSuccessCode() {
            return 0;
        }
    }
}
