package b.c.g.b;

import android.content.Context;

import app.log.HwNotePadLog;

/**
 * Stand-in for the analytics SDK's instance builder under its shortened name b_2 (used by the
 * HMS BI set-up): it keeps the switches it is given, and {@code create()} and {@code Lc(debug)} only log, as no
 * analytics are collected or sent here.
 */
public final class b_2 {
    private static final String TAG = "AnalyticsBuilder";

    private final Context mContext;

    private boolean mIsLogEnabled;

    private boolean mIsCacheEnabled;

    private boolean mIsGrsEnabled;

    private int mCacheType;

    private String mCacheMaxNum;

    public b_2(Context context) {
        mContext = context;
    }

    /**
     * Log switch.
     */
    public b_2 Mc(boolean isEnabled) {
        mIsLogEnabled = isEnabled;
        return this;
    }

    /**
     * Cache switch.
     */
    public b_2 Oc(boolean isEnabled) {
        mIsCacheEnabled = isEnabled;
        return this;
    }

    /**
     * Server-address lookup switch.
     */
    public b_2 Nc(boolean isEnabled) {
        mIsGrsEnabled = isEnabled;
        return this;
    }

    /**
     * Cache limit for a kind of data.
     */
    public b_2 g(int type, String maxNum) {
        mCacheType = type;
        mCacheMaxNum = maxNum;
        return this;
    }

    /**
     * Refreshes an existing instance with these switches; there is none here, so it only logs.
     */
    public void Lc(boolean isDebug) {
        HwNotePadLog.info(TAG, "analytics instance not refreshed (not available), debug=", isDebug);
    }

    /**
     * Nothing is set up: analytics are not collected or sent here.
     */
    public void create() {
        HwNotePadLog.info(TAG, "analytics instance not created (not available): log=", mIsLogEnabled,
                " cache=", mIsCacheEnabled, " grs=", mIsGrsEnabled, " type=", mCacheType, " max=", mCacheMaxNum,
                " context=", mContext != null);
    }
}
