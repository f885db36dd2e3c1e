/*
 * Sets up, checks and refreshes the BI statistics object. Both init and refresh first check that
 * the context is not null, then pass the log, cache and GRS flags through the same chain of calls
 * built from that context. Only init ends the chain with create.
 */
package com.huawei.hms.utils;

import android.content.Context;

/**
 * HMS类的方法，用于在各HMS组件中进行初始化BI统计对象
 *
 */
public class HMSBIInit {
    /**
     * 初始化BI统计对象
     *
     * @param context 应用上下文
     */
    public void init(Context context, boolean enableLog, boolean enableCache, boolean enableGrs, String cacheMaxNum) {

        a_2.a(context, "context must not be null.");
        h.a(context.getApplicationContext());
        new b.c.g.b.b_2(context).Mc(enableLog).Oc(enableCache).Nc(enableGrs).g(0, cacheMaxNum).create();
    }

    /**
     * 判断BI是否初始化
     *
     * @return true为已初始化，false为未初始化
     */
    public boolean isInit() {
        return b.c.g.b.a_2.OB();
    }

    /**
     * 刷新BI统计对象的配置
     * @param context 应用上下文
     */
    public void refresh(Context context, boolean enableLog, boolean enableCache, boolean enableGrs, String logMethodName, boolean enableDebug) {
        a_2.a(context, "context must not be null.");
        // Unlike init, this passes logMethodName in the slot where init passes cacheMaxNum, ends
        // with the debug flag instead of create, and skips the call to h.
        new b.c.g.b.b_2(context).Mc(enableLog).Oc(enableCache).Nc(enableGrs).g(0, logMethodName).Lc(enableDebug);
    }
}
