/*
 * Binds to a discovery service in a fixed package and passes publish, unpublish, device-info,
 * start-discovery and stop-discovery requests to its IDiscoverService proxy. bindDiscoverService
 * must come first: mDiscoverService is set only in onServiceConnected, and until then each request
 * method logs and returns ERROR, or returns nothing for setCommonDeviceInfo. Each request method
 * checks the service before its arguments and turns a RemoteException into ERROR; any other result
 * comes straight from the remote side.
 */
package com.huawei.hwddmp.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hwddmp.discover.CommonDeviceInfo;
import com.huawei.hwddmp.discover.IDiscoverService;
import com.huawei.hwddmp.discover.IDiscoveryCallback;
import com.huawei.hwddmp.discover.IPublishCallback;
import com.huawei.hwddmp.discover.PublishInfo;
import com.huawei.hwddmp.discover.SubscribeInfo;

import java.util.List;

public class DiscoverManager {
    private static final String TAG = "DiscoverManager";

    private static final String PACKAGE_NAME = "com.huawei.nearby";
    private static final String CLASS_NAME = "com.huawei.hwddmp.discover.DiscoverService";
    /**
     * Returned for no service, a null argument or a RemoteException alike, so callers cannot tell
     * these cases apart from a remote call that itself returns -1.
     */
    private static final int ERROR = -1;

    /**
     * Set only in onServiceConnected and never reset in this class, so after a disconnect or
     * unbind later calls still go to the old proxy.
     */
    private IDiscoverService mDiscoverService = null;
    private Context mContext;
    private ServiceConnectionCallBack mServiceConnectionCallBack;

    public interface ServiceConnectionCallBack {
        void onServiceConnected();
        void onServiceDisconnected();
    }

    public DiscoverManager(Context context, ServiceConnectionCallBack callBack) {
        mContext = context;
        mServiceConnectionCallBack = callBack;
    }

    /**
     * One shared instance for bind and unbind, since unbindService matches the connection object
     * that was bound.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Log.i(TAG, "onServiceConnected: " + name);
            mDiscoverService = IDiscoverService.Stub.asInterface(iBinder);
            if (mServiceConnectionCallBack != null) {
                mServiceConnectionCallBack.onServiceConnected();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected: ");
            if (mServiceConnectionCallBack != null) {
                mServiceConnectionCallBack.onServiceDisconnected();
            }
        }
    };

    public void bindDiscoverService() {
        if (mContext == null) {
            Log.e(TAG, "bindDiscoverService: mContext is null");
            return;
        }
        Log.d(TAG, "bindDiscoverService: ");
        Intent intent = new Intent();
        // An explicit component targets exactly this service class, so no Intent resolution by
        // action is involved.
        intent.setComponent(new ComponentName(PACKAGE_NAME, CLASS_NAME));
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }
    public void unbindDiscoverService() {
        if (mContext == null) {
            Log.e(TAG, "unbindDiscoverService: mContext is null");
            return;
        }
        Log.i(TAG, "unbindDiscoverService: ");
        // unbindService throws IllegalArgumentException when this connection is not bound, for
        // example on unbind without bind or a second unbind; it is logged instead of propagating.
        try {
            mContext.unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "unbindDiscoverService: " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the remote result, or ERROR when not yet connected, when any argument is null, or on
     * a RemoteException.
     */
    public int publishService(String packageName, PublishInfo publishInfo, IPublishCallback callback) {
        if (mDiscoverService == null) {
            Log.e(TAG, "publishService: mDiscoverService is null");
            return ERROR;
        }
        if (packageName == null || publishInfo == null || callback == null) {
            Log.e(TAG, "publishService: input error");
            return ERROR;
        }
        Log.i(TAG, "publishService: " + "moduleName: " + packageName + " publishId: " + publishInfo.getPublishId());
        int result = ERROR;
        try {
            result = mDiscoverService.publishService(packageName, publishInfo, callback);
        } catch (RemoteException e) {
            Log.e(TAG, "publishService: " + e.getMessage());
        }
        return result;
    }

    /**
     * publishId is not checked here; any int is passed through, and only packageName must be
     * non-null.
     */
    public int unpublishService(String packageName, int publishId) {
        if (mDiscoverService == null) {
            Log.e(TAG, "unpublishService: mDiscoverService is null");
            return ERROR;
        }
        if (packageName == null) {
            Log.e(TAG, "unpublishService: input error");
            return ERROR;
        }
        Log.i(TAG, "unpublishService: " + "moduleName: " + packageName + " publishId: " + publishId);
        int result = ERROR;
        try {
            result = mDiscoverService.unpublishService(packageName, publishId);
        } catch (RemoteException e) {
            Log.e(TAG, "unpublishService: " + e.getMessage());
        }
        return result;
    }

    /**
     * Returns nothing, so a missing service, a null list or a RemoteException reaches the caller
     * only as a log line.
     */
    public void setCommonDeviceInfo(List<CommonDeviceInfo> infoCommon) {
        if (mDiscoverService == null) {
            Log.e(TAG, "setCommonDeviceInfo: mDiscoverService is null");
            return;
        }
        if (infoCommon == null) {
            Log.e(TAG, "setCommonDeviceInfo: infoCommon is null");
            return;
        }
        Log.i(TAG, "setCommonDeviceInfo: ");
        try {
            mDiscoverService.setCommonDeviceInfo(infoCommon);
        } catch (RemoteException e) {
            Log.e(TAG, "publishService: " + e.getMessage());
        }
    }

    /**
     * subscribeInfo and callback must be non-null; the subscribe id is read only for the log, and
     * the whole object goes to the remote call.
     */
    public int startDiscovery(String packageName, SubscribeInfo subscribeInfo, IDiscoveryCallback callback) {
        if (mDiscoverService == null) {
            Log.e(TAG, "startDiscovery: mDiscoverService is null");
            return ERROR;
        }
        if (packageName == null || subscribeInfo == null || callback == null) {
            Log.e(TAG, "startDiscovery: input error");
            return ERROR;
        }
        Log.i(TAG, "startDiscovery: " + "moduleName: " + packageName + " subscribeId: " + subscribeInfo.getSubscribeId());
        int result = ERROR;
        try {
            result = mDiscoverService.startDiscovery(packageName, subscribeInfo, callback);
        } catch (RemoteException e) {
            Log.e(TAG, "startDiscovery: " + e.getMessage());
        }
        return result;
    }

    /**
     * packageName and subscribeId are sent as given; any int is accepted, and ERROR is returned
     * before a connection or on a RemoteException.
     */
    public int stopDiscovery(String packageName, int subscribeId) {
        if (mDiscoverService == null) {
            Log.e(TAG, "stopDiscovery: mDiscoverService is null");
            return ERROR;
        }
        if (packageName == null) {
            Log.e(TAG, "stopDiscovery: input error");
            return ERROR;
        }
        Log.i(TAG, "stopDiscovery: " + "moduleName: " + packageName  + " subscribeId: " + subscribeId);
        int result = ERROR;
        try {
            result = mDiscoverService.stopDiscovery(packageName, subscribeId);
        } catch (RemoteException e) {
            Log.e(TAG, "stopDiscovery: " + e.getMessage());
        }
        return result;
    }
}
