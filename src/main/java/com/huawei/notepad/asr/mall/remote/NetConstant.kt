package com.huawei.notepad.asr.mall.remote

import com.huawei.haf.application.BaseApplication
import com.huawei.haf.common.utils.ResourceUtils
import com.huawei.notepad.resource.ResourceIds

/**
 * Every URL here is built on first read and then cached for the process, so the application
 * context must already be set when any of them is first used.
 */
object NetConstant {
    /**
     * The base address is read once as stored, and every endpoint below reuses it. This tree has no
     * resolver for the stored value, so none is applied here.
     */
    internal val BASE_CLOUD_URL: String by lazy {
        ResourceUtils.getString3(BaseApplication.getAppContext(), ResourceIds.base_cloud_url)
    }
    /**
     * Plain concatenation adds no separator, so the base and each path resource must join into a
     * valid URL as stored.
     */
    val REMAINING_DETAIL_URL: String by lazy {
        BASE_CLOUD_URL + ResourceUtils.getString3(BaseApplication.getAppContext(), ResourceIds.remaining_detail_url)
    }
    val RECHARGE_LIST_URL: String by lazy {
        BASE_CLOUD_URL + ResourceUtils.getString3(BaseApplication.getAppContext(), ResourceIds.recharge_list_url)
    }
    val PRODUCT_LIST_URL: String by lazy {
        BASE_CLOUD_URL + ResourceUtils.getString3(BaseApplication.getAppContext(), ResourceIds.product_list_url)
    }
    val CANCEL_AUTO_RENEW_URL: String by lazy {
        BASE_CLOUD_URL + ResourceUtils.getString3(BaseApplication.getAppContext(), ResourceIds.cancel_auto_renew_url)
    }

    // 商品下单
    private val BASE_HMS_ORDER_URL: String by lazy {
        // This base is read separately from BASE_CLOUD_URL, as stored.
        ResourceUtils.getString3(BaseApplication.getAppContext(), ResourceIds.base_hms_order_url)
    }
    val PRODUCT_ORDER_CREATE_URL: String by lazy {
        BASE_CLOUD_URL + ResourceUtils.getString3(BaseApplication.getAppContext(), ResourceIds.product_order_create_url)
    }
    val QUERY_ABILITY_ID_URL: String by lazy {
        BASE_CLOUD_URL + ResourceUtils.getString3(BaseApplication.getAppContext(), ResourceIds.query_ability_id_url)
    }

    // 语音转写：创建任务
    val CREATE_TASK_URL: String by lazy {
        BASE_CLOUD_URL + ResourceUtils.getString3(BaseApplication.getAppContext(), ResourceIds.create_task_url)
    }
    val USE_RECORD_URL: String by lazy {
        BASE_CLOUD_URL + ResourceUtils.getString3(BaseApplication.getAppContext(), ResourceIds.use_record_url)
    }
}
