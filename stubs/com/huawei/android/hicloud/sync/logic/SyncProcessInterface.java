package com.huawei.android.hicloud.sync.logic;

import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.ReportUpdateResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud sync SDK's SyncProcessInterface: the calls the SDK makes into the app
 * during a sync (read local records, store cloud records, report the end of a sync).
 */
public interface SyncProcessInterface {
    List<QueryResult> dataQueryByID(String dataType, List<String> idList) throws SyncAplicationException;

    List<String> deleteData(String dataType, List<String> idList) throws SyncAplicationException;

    List<ReportUpdateResult> getUpdateDataResults() throws SyncAplicationException;

    void hiCloudVersionTooLow(int version);

    void onDataSyncEnd(String dataType, int resultCode) throws SyncAplicationException;

    void onDownloadSyncStart(String dataType, Map<String,
            Integer> downloadMap) throws SyncAplicationException;

    void onGetExceedLimitsResult(String dataType, Map<String, Long> map) throws SyncAplicationException;

    void onGetStructDataCountResult(String dataType, Map<String, Integer> map) throws SyncAplicationException;

    void onSyncEnd();

    void onUnstructDataDownloadEnd(String dataType, List<UnstructData> successList,
            List<UnstructData> failedList,
            Map<Integer, List<String>> failErrorCodeMap, boolean isSync, int resultCode)
            throws SyncAplicationException;

    void onUploadSyncStart(String dataType) throws SyncAplicationException;

    List<LocalId> queryLocalIds(String dataType, int status) throws SyncAplicationException;

    List<UpdateResult> updateStructData(String dataType, List<SyncData> addList, List<SyncData> updateList)
            throws SyncAplicationException;

    void updateSyncResult(String dataType, List<SyncData> addList, List<SyncData> updateList,
            List<String> deleteList, Map<Integer,
                    List<String>> failErrorCodeMap) throws SyncAplicationException;
}
