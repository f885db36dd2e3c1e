package com.huawei.android.hicloud.sync.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the cloud sync SDK's IGenSyncService AIDL interface (the generic sync service of
 * the cloud app). Only the calls the client makes; Stub.asInterface gives a local implementation
 * when there is one, and null for a binder of another process, as no remote end is spoken to here.
 */
public interface IGenSyncService extends IInterface {
    boolean registerCallback(ISyncServiceCallback callback, String appId) throws RemoteException;

    void unregisterCallback(ISyncServiceCallback callback, String appId) throws RemoteException;

    int getHisyncNewVersion() throws RemoteException;

    void startSync(String syncType, String dataType, String extraInfo, List ctagInfoList, int syncMode,
            int gradeType, int dataMode) throws RemoteException;

    void getStructData(String syncType, String dataType, List dataTypeList) throws RemoteException;

    void getStructDataForTransTooLarge(String syncType, String dataType, byte[] data, boolean isLast)
            throws RemoteException;

    void getStructDataNum(String tag, List dataTypes) throws RemoteException;

    void uploadData(String syncType, String dataType, List addList, List modifyList, List localFileList,
            List deleteList, boolean flag) throws RemoteException;

    void uploadDataForTransTooLarge(String syncType, String dataType, byte[] data, boolean flag,
            boolean isLast)
            throws RemoteException;

    void saveSyncResult(String syncType, String dataType, List saveDataList, List deleteList,
            boolean isUpload)
            throws RemoteException;

    void saveSyncResultForTransTooLarge(String syncType, String dataType, byte[] data, boolean isUpload,
            boolean isLast) throws RemoteException;

    void downUnstructFile(String syncType, String dataType, List fileList, int defaultSyncType)
            throws RemoteException;

    void downUnstructFileForTransTooLarge(String syncType, String dataType, byte[] data, boolean isLast,
            int defaultSyncType) throws RemoteException;

    void endSync(String packageName, String syncTag, List dataList, List resultList) throws RemoteException;

    void reportInfo(String syncType, String reportJson) throws RemoteException;

    /** Local binder base; a binder of another process is not spoken to. */
    abstract class Stub extends Binder implements IGenSyncService {
        public static final String DESCRIPTOR =
                "com.huawei.android.hicloud.sync.service.aidl.IGenSyncService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the local service behind the binder, or null when the service is remote. */
        public static IGenSyncService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder of another process gives null in this stub, unlike a generated AIDL Stub,
            // which wraps it in a Proxy that makes the calls.
            return local instanceof IGenSyncService ? (IGenSyncService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
