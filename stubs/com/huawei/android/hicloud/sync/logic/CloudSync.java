package com.huawei.android.hicloud.sync.logic;

import android.content.Context;

import com.huawei.android.hicloud.sync.provider.HiCloudSyncQuery;
import com.huawei.android.hicloud.sync.service.SyncService;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.hicloud.sync.storage.db.dao.SyncTagDao;
import com.huawei.android.hicloud.sync.util.HiCloudValidator;

import app.log.HwNotePadLog;

import java.util.List;

/**
 * Stand-in for the cloud sync SDK's CloudSync facade (the older API). Without the cloud app it
 * refuses with -11 as the SDK documents; with it, the device has no cloud account signed in, so a
 * sync ends with an error and file downloads fail (see CloudSyncBase).
 */
public class CloudSync {
    private static final String TAG = "CloudSync";

    /** syncData result: request accepted. */
    private static final int RESULT_ACCEPTED = 0;

    /** syncData result: the cloud app and the data are not connected. */
    private static final int RESULT_NOT_CONNECTED = -11;

    private final Context context;
    private final CloudSyncBase cloudSync;

    public CloudSync(Context context, String syncType, SyncProcessInterface syncProcess) {
        this.context = context;
        this.cloudSync = new CloudSyncV105(context, syncType, syncProcess, new SyncService(context));
    }

    public static boolean checkHiCloudValidate(Context context) {
        return HiCloudValidator.checkHiCloudValidate(context);
    }

    public static int getSwitchState(Context context, String syncType) {
        return HiCloudSyncQuery.getSwitchState(context, syncType);
    }

    public int syncData(String syncType, String dataType, int order, int batchNumber, int versionCode) {
        HwNotePadLog.info(TAG, "syncData ", syncType, "/", dataType, ", order ", order);
        if (!HiCloudValidator.isValid(context)) {
            return RESULT_NOT_CONNECTED;
        }
        SyncTypeProvider.setVersionCode(versionCode);
        cloudSync.syncData(dataType);
        return RESULT_ACCEPTED;
    }

    public void endSync(String syncType, List<String> succIdList, List<String> failIdList) {
        cloudSync.endSync(succIdList, failIdList);
    }

    public void downUnstructFile(String syncType, String dataType, List<UnstructData> fileList,
            int versionCode) {
        cloudSync.downUnstructFile(dataType, fileList);
    }

    public int clearSyncTag() {
        return SyncTagDao.clearSyncTag(context);
    }
}
