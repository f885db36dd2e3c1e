package com.huawei.android.hicloud.sync.logic;

import com.huawei.android.hicloud.sync.bean.ReportUpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud sync SDK's SyncProcessAdapter: a SyncProcessInterface base whose
 * optional calls do nothing, so an app overrides only what it needs.
 */
public abstract class SyncProcessAdapter implements SyncProcessInterface {
    @Override
    public List<ReportUpdateResult> getUpdateDataResults() throws SyncAplicationException {
        return new ArrayList<>();
    }

    @Override
    public void hiCloudVersionTooLow(int version) {
    }

    @Override
    public void onGetExceedLimitsResult(String dataType, Map<String,
            Long> map) throws SyncAplicationException {
    }

    @Override
    public void onGetStructDataCountResult(String dataType, Map<String, Integer> map)
            throws SyncAplicationException {
    }
}
