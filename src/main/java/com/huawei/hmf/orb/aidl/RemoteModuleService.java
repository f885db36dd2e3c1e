/*
 * Deprecated variant of the discovery service that binds clients to a CallDispatcher instead of
 * the inherited broker, while keeping the parent's onCreate registration.
 */
package com.huawei.hmf.orb.aidl;

import android.content.Intent;
import android.os.IBinder;

import com.huawei.hmf.orb.aidl.communicate.CallDispatcher;

/**
 * 远程服务基类——AIDL方案的实现
 *
 * 替换为RemoteDiscoveryService
 *
 */
@Deprecated
public abstract class RemoteModuleService extends RemoteDiscoveryService {
    private IBinder localBinder = new CallDispatcher();

    /**
     * 实现Service绑定, 返回IBinder
     *
     * @param intent 绑定请求Intent
     * @return IBinder
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return localBinder;
    }
}
