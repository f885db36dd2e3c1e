/*
 * Keeps one process-wide channel to a remote report service and forwards usage, operation,
 * schedule, maintenance, origin-data and mixed-build reports to it. setCoreService stores the core
 * service binder. Each report method then resolves IReportCore through getReportCore, going from
 * the core service to its report core binder, and passes the payload across. RemoteException is
 * logged and never rethrown, and when no service is available the report is dropped without error,
 * so setCoreService must run before any report can arrive.
 */
package com.huawei.hiai.pdk.bigreport;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.huawei.hiai.pdk.pluginbridge.ICoreService;
import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * ReportCoreManager class
 *
 *
 */
public class ReportCoreManager {
    private static final String TAG = ReportCoreManager.class.getSimpleName();

    /**
     * Marked volatile so the double-checked locking in getInstance cannot hand another thread a
     * reference to a partly constructed instance.
     */
    private static volatile ReportCoreManager sInstance = null;

    /**
     * Null until setCoreService is called; while it stays null, getReportCore returns null and
     * every report method does nothing.
     */
    private IBinder mCoreService;

    private ReportCoreManager() {
    }

    /**
     * get ReportCoreManager singleton instance
     *
     * @return {@link ReportCoreManager}
     */
    public static ReportCoreManager getInstance() {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (ReportCoreManager.class) {
                if (sInstance == null) {
                    sInstance = new ReportCoreManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * get IReportCore instance
     *
     * @return {@link IReportCore}
     */
    public IReportCore getReportCore() {
        try {
            // The generated AIDL asInterface returns null for a null binder, so an unset
            // mCoreService ends up in the null branch below.
            final ICoreService iCoreService = ICoreService.Stub.asInterface(mCoreService);
            if (iCoreService == null) {
                HiAILog.e(TAG, "iCoreService is null");
                return null;
            }
            // The report core binder is fetched again on every call rather than cached, so a
            // binder passed later to setCoreService takes effect on the next report.
            return IReportCore.Stub.asInterface(iCoreService.getReportCoreBinder());
        } catch (RemoteException e) {
            // A failed lookup is logged and then falls through to return null, so callers cannot
            // tell it apart from a missing service.
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("getReportCore "), TAG);
        }
        return null;
    }

    /**
     * onInterfaceReport
     *
     * @param uuid        uuid
     * @param packageName packageName
     * @param reportInfo  reportInfo
     */
    public void onInterfaceReport(String uuid, String packageName, DInterfaceInfo reportInfo) {
        HiAILog.d(TAG, "onInterfaceReport");
        try {
            final IReportCore reportCore = getReportCore();
            // A null report core means the report is silently discarded.
            if (reportCore != null) {
                // Clears the incoming caller's identity so the remote service sees this process as
                // the caller, and keeps the token so the identity can be put back.
                final long callingIdenetity = Binder.clearCallingIdentity();
                reportCore.onInterfaceReport(uuid, packageName, reportInfo);
                // Restores the original caller identity so later code on this binder thread runs
                // as the app that called in.
                Binder.restoreCallingIdentity(callingIdenetity);
            }
        } catch (RemoteException e) {
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("onInterfaceReport "), TAG);
        }
    }

    /**
     * onOperationReport
     *
     * @param uuid        uuid
     * @param packageName packageName
     * @param reportInfo  reportInfo
     */
    public void onOperationReport(String uuid, String packageName, DOperationInfo reportInfo) {
        HiAILog.d(TAG, "onOperationReport");
        try {
            final IReportCore reportCore = getReportCore();
            if (reportCore != null) {
                final long callingIdenetity = Binder.clearCallingIdentity();
                reportCore.onOperationReport(uuid, packageName, reportInfo);
                Binder.restoreCallingIdentity(callingIdenetity);
            }
        } catch (RemoteException e) {
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("onOperationReport "), TAG);
        }
    }

    /**
     * onScheduleReport
     *
     * @param uuid        uuid
     * @param packageName packageName
     * @param reportInfo  reportInfo
     */
    public void onScheduleReport(String uuid, String packageName, DScheduleInfo reportInfo) {
        HiAILog.d(TAG, "onScheduleReport");
        try {
            final IReportCore reportCore = getReportCore();
            if (reportCore != null) {
                final long callingIdenetity = Binder.clearCallingIdentity();
                reportCore.onScheduleReport(uuid, packageName, reportInfo);
                Binder.restoreCallingIdentity(callingIdenetity);
            }
        } catch (RemoteException e) {
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("onScheduleReport "), TAG);
        }
    }


    /**
     * onMaintenanceReport
     *
     * @param uuid       uuid
     * @param reportInfo reportInfo
     */
    public void onMaintenanceReport(String uuid, DOriginInfo reportInfo) {
        HiAILog.d(TAG, "onMaintenanceReport");
        try {
            final IReportCore reportCore = getReportCore();
            if (reportCore != null) {
                final long callingIdenetity = Binder.clearCallingIdentity();
                reportCore.onMaintenanceReport(uuid, reportInfo);
                Binder.restoreCallingIdentity(callingIdenetity);
            }
        } catch (RemoteException e) {
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("onMaintenanceReport "), TAG);
        }
    }

    /**
     * onOriginDataReport
     *
     * @param packageName packageName
     * @param reportInfo  reportInfo
     */
    public void onOriginDataReport(String packageName, DOriginInfo reportInfo) {
        HiAILog.d(TAG, "onOriginDataReport");
        try {
            final IReportCore reportCore = getReportCore();
            if (reportCore != null) {
                final long callingIdenetity = Binder.clearCallingIdentity();
                reportCore.onOriginDataReport(packageName, reportInfo);
                Binder.restoreCallingIdentity(callingIdenetity);
            }
        } catch (RemoteException e) {
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("onOriginDataReport "), TAG);
        }
    }

    /**
     * setCoreService
     *
     * @param coreService IBinder
     */
    public void setCoreService(IBinder coreService) {
        // No null check is made, so passing null turns reporting off until a non-null binder is
        // set.
        this.mCoreService = coreService;
    }

    /**
     * onMixedBuildInterfaceReport
     *
     * @param mixedBuildInterfaceInfo DMixedBuildInterfaceInfo
     */
    public void onMixedBuildInterfaceReport(DMixedBuildInterfaceInfo mixedBuildInterfaceInfo) {
        HiAILog.d(TAG, "onMixedBuildInterfaceReport");
        try {
            IReportCore reportCore = getReportCore();
            if (reportCore != null) {
                // Unlike the other report methods, this call is made under the current calling
                // identity without clearing it.
                reportCore.onMixedBuildInterfaceReport(mixedBuildInterfaceInfo);
            }
        } catch (RemoteException e) {
            CommonUtils.logRemoteErrorHiAI(e, CommonUtils.newBuilderFrom("onInterfaceReport "), TAG);
        }
    }
}
