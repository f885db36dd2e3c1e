package com.huawei.notepad.asr.mall.remote

import base.core.framework.basic.utils.TextResources
import com.huawei.notepad.base.StringResourceIds
import com.huawei.haf.application.BaseApplication
import com.huawei.notepad.base.utils.UrlResolver

/**
 * Every URL here is built on first read and then cached for the process, so the application
 * context must already be set when any of them is first used.
 */
object NetConstant {
    /**
     * The raw base address is passed through UrlResolver once, and every endpoint below reuses the
     * resolved result.
     */
    internal val BASE_CLOUD_URL: String by lazy {
        UrlResolver.getInstance().resolve(
            BaseApplication.getAppContext(),
            TextResources.getString(BaseApplication.getAppContext(), StringResourceIds.base_cloud_url)
        )
    }
    /**
     * Plain concatenation adds no separator, so the base and each path resource must join into a
     * valid URL as stored.
     */
    val REMAINING_DETAIL_URL: String by lazy {
        BASE_CLOUD_URL + TextResources.getString(BaseApplication.getAppContext(), StringResourceIds.remaining_detail_url)
    }
    val RECHARGE_LIST_URL: String by lazy {
        BASE_CLOUD_URL + TextResources.getString(BaseApplication.getAppContext(), StringResourceIds.recharge_list_url)
    }
    val PRODUCT_LIST_URL: String by lazy {
        BASE_CLOUD_URL + TextResources.getString(BaseApplication.getAppContext(), StringResourceIds.product_list_url)
    }
    val CANCEL_AUTO_RENEW_URL: String by lazy {
        BASE_CLOUD_URL + TextResources.getString(BaseApplication.getAppContext(), StringResourceIds.cancel_auto_renew_url)
    }

    // 商品下单
    private val BASE_HMS_ORDER_URL: String by lazy {
        // This base is resolved separately from BASE_CLOUD_URL.
        UrlResolver.getInstance().resolve(
            BaseApplication.getAppContext(),
            TextResources.getString(BaseApplication.getAppContext(), StringResourceIds.base_hms_order_url)
        )
    }
    val PRODUCT_ORDER_CREATE_URL: String by lazy {
        BASE_CLOUD_URL + TextResources.getString(BaseApplication.getAppContext(), StringResourceIds.product_order_create_url)
    }
    val QUERY_ABILITY_ID_URL: String by lazy {
        BASE_CLOUD_URL + TextResources.getString(BaseApplication.getAppContext(), StringResourceIds.query_ability_id_url)
    }

    // 语音转写：创建任务
    val CREATE_TASK_URL: String by lazy {
        BASE_CLOUD_URL + TextResources.getString(BaseApplication.getAppContext(), StringResourceIds.create_task_url)
    }
    val USE_RECORD_URL: String by lazy {
        BASE_CLOUD_URL + TextResources.getString(BaseApplication.getAppContext(), StringResourceIds.use_record_url)
    }
}
