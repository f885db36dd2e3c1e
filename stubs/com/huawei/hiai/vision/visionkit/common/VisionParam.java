package com.huawei.hiai.vision.visionkit.common;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Stand-in for the vision SDK's wait parameters: the lock and condition a synchronous detection waits on, and how long.
 */
public class VisionParam {
    private final Lock mLock;

    private final Condition mCondition;

    private final int mMaxTime;

    private final TimeUnit mTimeUnit;

    public VisionParam(Lock lock, Condition condition, int maxTime, TimeUnit timeUnit) {
        mLock = lock;
        mCondition = condition;
        mMaxTime = maxTime;
        mTimeUnit = timeUnit;
    }

    public Lock getLock() {
        return mLock;
    }

    public Condition getCondition() {
        return mCondition;
    }

    public int getMaxTime() {
        return mMaxTime;
    }

    public TimeUnit getTimeUnit() {
        return mTimeUnit;
    }
}
