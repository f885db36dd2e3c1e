package com.huawei.hiai.pdk.bigreport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of the AI platform's report service. That service is not on this
 * device, so no binder for it is handed out; asInterface answers only for a local implementation.
 */
public interface IReportCore extends IInterface {
    void onInterfaceReport(String uuid, String packageName, DInterfaceInfo info) throws RemoteException;

    void onOperationReport(String uuid, String packageName, DOperationInfo info) throws RemoteException;

    void onScheduleReport(String uuid, String packageName, DScheduleInfo info) throws RemoteException;

    void onMaintenanceReport(String uuid, DOriginInfo info) throws RemoteException;

    void onOriginDataReport(String packageName, DOriginInfo info) throws RemoteException;

    void onMixedBuildInterfaceReport(DMixedBuildInterfaceInfo info) throws RemoteException;

    /**
     * Local binder side of the interface.
     */
    abstract class Stub extends Binder implements IReportCore {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.bigreport.IReportCore";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local report service behind the binder, or null when there is none.
         *
         * @param binder binder
         * @return service or null
         */
        public static IReportCore asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IReportCore) {
                return (IReportCore) local;
            }
            // A generated AIDL stub wraps a remote binder in a proxy; this stub gives null
            // instead.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
