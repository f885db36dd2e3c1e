/*
 * Declares the per-app sync service calls as an interface whose Stub serves only callers in this
 * process.
 */
package com.huawei.android.hicloud.sync.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the cloud sync SDK's per-app sync service AIDL interface, the type of
 * SyncService.syncService. Only the calls the protocols make; Stub.asInterface gives a local
 * implementation when there is one, and null for a binder of another process.
 */
public interface ISyncService extends IInterface {
    void reportSDKVersionCode(int versionCode) throws RemoteException;

    int getHisyncVersionCode() throws RemoteException;

    int getHisyncNewVersion() throws RemoteException;

    void startSync(String dataType, String ctagName, List ctagInfos, int syncMode) throws RemoteException;

    void startSyncV100(String dataType, String ctagName, String ctagInfo,
            int syncMode) throws RemoteException;

    void startSyncV101(String ctagName, String dataType, List ctagInfos, int syncMode) throws RemoteException;

    void startSyncForTransTooLarge(String dataType, String ctagName, byte[] data, int syncMode,
            boolean isLast)
            throws RemoteException;

    void getStructData(String dataType, String ctagName, List ctagInfos) throws RemoteException;

    void getStructDataForTransTooLarge(String dataType, String ctagName, byte[] data, boolean isLast)
            throws RemoteException;

    void getExceedLimitNum(String dataType, List ctagInfos) throws RemoteException;

    void uploadData(String syncType, String dataType, List dataList, List extraList, List metaList,
            boolean isUpload) throws RemoteException;

    void uploadDataForTransTooLarge(String syncType, String dataType, byte[] data, boolean isUpload,
            boolean isLast) throws RemoteException;

    void uploadDataV102(String syncType, String dataType, List dataList, List extraList, List metaList,
            List keyList, boolean isUpload) throws RemoteException;

    void uploadDataV104(String syncType, String dataType, List dataList, List extraList, List metaList,
            List keyList, boolean isUpload) throws RemoteException;

    void uploadDataV102ForTransTooLarge(String syncType, String dataType, byte[] data, boolean isUpload,
            boolean isLast) throws RemoteException;

    void saveSyncResult(String syncType, String dataType, List dataList, List extraList, boolean isUpload)
            throws RemoteException;

    void saveSyncResultForTransTooLarge(String syncType, String dataType, byte[] data, boolean isUpload,
            boolean isLast) throws RemoteException;

    void downUnstructFile(String syncType, String dataType, List dataList) throws RemoteException;

    void downUnstructFileForTransTooLarge(String syncType, String dataType, byte[] data, boolean isLast)
            throws RemoteException;

    void endSync(String syncType, List dataList, List extraList) throws RemoteException;

    void endSyncV100(String syncType, List dataList, List extraList, List metaList) throws RemoteException;

    void endSyncForTransTooLarge(String syncType, byte[] data, boolean isLast) throws RemoteException;

    void updateCtag(String syncType, String dataType) throws RemoteException;

    void reportInfo(String syncType, String info) throws RemoteException;

    void reportSyncRsn(String syncType, String dataType, String reasonCode, String reasonDetail)
            throws RemoteException;

    void checkRisk(String syncType, String dataType, int riskType, int riskLevel, int riskCode)
            throws RemoteException;

    /** Local binder base; a binder of another process is not spoken to. */
    abstract class Stub extends Binder implements ISyncService {
        public static final String DESCRIPTOR = "com.huawei.android.hicloud.sync.service.aidl.ISyncService";

        /**
         * This Stub has no onTransact, so unlike a generated AIDL stub it never dispatches calls
         * arriving from another process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the local service behind the binder, or null when the service is remote. */
        public static ISyncService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null in this stub, whereas generated AIDL code
            // wraps it in a Proxy that forwards each call.
            return local instanceof ISyncService ? (ISyncService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
