/*
 * Sends the note assistant's mall requests to the server and returns results only through
 * callbacks, since every method returns Unit. Each method builds a fresh request bean, fills it
 * from its arguments, the account and the device, and serializes it to JSON. It then posts that
 * JSON through NetStringRequest.Builder with a new trace id and client-version header, and gives
 * send a parser bean together with the caller's callback. No state is shared between calls,
 * because each builds its own bean and trace id, so this class imposes no call order. Most methods
 * take an abilityId and copy it into inquire.abilityId.
 */
package com.huawei.notepad.asr.mall.remote

import android.content.Context
import app.common.util2.CommonUtils
import app.log.HwNotePadLog
import com.huawei.notepad.common.callback.ResponseCallback
import com.huawei.notepad.asr.mall.bean.ProductInfo
import com.huawei.notepad.asr.mall.remote.connect.ClientInfo
import com.huawei.notepad.asr.mall.remote.connect.NetStringRequest
import com.huawei.notepad.asr.mall.remote.connect.bean.Account
import com.huawei.notepad.asr.mall.remote.connect.bean.HagRequestBean
import com.huawei.notepad.asr.mall.remote.connect.bean.HagResponseBean
import com.huawei.notepad.asr.mall.remote.connect.bean.ParseResponseBean
import com.huawei.notepad.asr.mall.remote.connect.bean.ProductAbilityInfo
import com.huawei.notepad.asr.mall.remote.connect.bean.ProductAbilityRequestBean
import com.huawei.notepad.asr.mall.remote.connect.bean.ProductAbilityResponseBean
import java.util.UUID

/**
 * 网络数据源
 */
class NetDataSource : DataSource {
    /**
     * 获取笔记助手能力id
     * @param context 上下文
     * @param callback 获取能力id回调函数
     */
    override fun getProductAbilityId(context: Context, callback: ResponseCallback<ProductAbilityInfo>) {
        // Each call draws a fresh random UUID. The same value is logged below and passed to the
        // builder's traceId, so a log line can be matched to exactly one request.
        val traceId = UUID.randomUUID().toString()
        HwNotePadLog.error(TAG, CommonUtils.concatTwo("getProductAbilityId traceId:", traceId))

        // The body is a default-constructed ProductAbilityRequestBean with nothing set here, so
        // its content comes only from that bean's own defaults.
        val bean = ProductAbilityRequestBean()
        // Unlike every other request in this class, this one sets no authorization, uid or
        // pkgName. It parses the reply with ProductAbilityResponseBean rather than
        // ParseResponseBean. As in all methods, send is the last call, after the builder options.
        NetStringRequest.Builder(NetConstant.QUERY_ABILITY_ID_URL)
            .traceId(traceId)
            .clientVersion(ClientInfo.getSystemVersion())
            .postJson(bean.toJsonString())
            .setTag("getProductAbilityId")
            .send(context, ProductAbilityResponseBean(), callback)
    }

    /**
     * 获取产品列表
     * @param context 上下文
     * @param callback 回调函数
     */
    override fun getProductList(context: Context, abilityId: String, callback: ResponseCallback<HagResponseBean>?) {
        // Every method repeats this trace-id step at its start, so no two requests share an id
        // even when issued back to back.
        val traceId = UUID.randomUUID().toString()
        HwNotePadLog.error(TAG, CommonUtils.concatTwo("getProductList traceId:", traceId))

        // This is the anonymous product query: only the device id and ability id are filled, and
        // no user id or token is attached. getUserProductList posts the same header type to the
        // same URL with the account added.
        val bean = HagRequestBean()
        bean.endpoint.device.deviceId = ClientInfo.getDeviceId(context)
        bean.inquire.abilityId = abilityId
        bean.header.type = "Charge.QueryMemberPriceRequest"
        NetStringRequest.Builder(NetConstant.PRODUCT_LIST_URL)
            .clientVersion(ClientInfo.getSystemVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(bean.toJsonString())
            .setTag("getProductList")
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 查询用户所有的会员列表
     * @param context 上下文
     * @param account 账号信息
     * @param abilityId 能力id
     * @param callback 回调函数
     */
    override fun getUserProductList(context: Context, account: Account, abilityId: String, callback: ResponseCallback<HagResponseBean>?) {
        val traceId = UUID.randomUUID().toString()
        HwNotePadLog.error(TAG, CommonUtils.concatTwo("getUserProductList traceId:", traceId))

        val bean = HagRequestBean()
        // The account uid goes into the JSON body here, and below it is also passed to the builder
        // alongside the access token.
        bean.endpoint.auth.user.userExt.userId = account.uid
        bean.endpoint.device.deviceId = ClientInfo.getDeviceId(context)
        bean.inquire.abilityId = abilityId
        bean.header.type = "Charge.QueryMemberPriceRequest"
        // Authorized requests send the uid twice, once through the builder and once inside the
        // body, together with the account's access token.
        NetStringRequest.Builder(NetConstant.PRODUCT_LIST_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(ClientInfo.getSystemVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(bean.toJsonString())
            .setTag("getUserProductList")
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 创建订单
     * @param context 上下文
     * @param account 账号信息
     * @param upgradeType 会员类型
     * @param cancelSkuId 退订自动续费产品id
     * @param productInfo 下单产品信息
     * @param callback 创建订单回调函数
     */
    override fun createProductOrder(context: Context, account: Account, upgradeType: String, cancelSkuId: String?, productInfo: ProductInfo, callback: ResponseCallback<HagResponseBean>?) {
        val traceId = UUID.randomUUID().toString()
        HwNotePadLog.error(TAG, CommonUtils.concatTwo("createProductOrder traceId:", traceId))

        // Builds the order body from productInfo: productId is sent as skuId and priceGroupId is
        // copied alongside it. upgradeType is sent as purchaseType.
        val bean = HagRequestBean()
        bean.endpoint.auth.user.userExt.userId = account.uid
        bean.endpoint.device.deviceId = ClientInfo.getDeviceId(context)
        bean.inquire.skuId = productInfo.productId
        bean.inquire.priceGroupId = productInfo.priceGroupId
        bean.inquire.purchaseType = upgradeType
        // cancelSkuId is nullable and is copied exactly as given, so a null argument leaves the
        // field null in the serialized bean.
        bean.inquire.cancelSkuId = cancelSkuId
        bean.header.type = "Charge.BuildOrderRequest"
        NetStringRequest.Builder(NetConstant.PRODUCT_ORDER_CREATE_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(ClientInfo.getSystemVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(bean.toJsonString())
            .setTag("createProductOrder")
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 获取剩余详情
     * @param context 上下文
     * @param account 账号信息
     * @param abilityId 能力id
     * @param callback 回调函数
     */
    override fun getRemain(context: Context, account: Account, abilityId: String, callback: ResponseCallback<HagResponseBean>?) {
        val traceId = UUID.randomUUID().toString()
        HwNotePadLog.error(TAG, CommonUtils.concatTwo("getRemain traceId:", traceId))

        val bean = HagRequestBean()
        bean.endpoint.auth.user.userExt.userId = account.uid
        bean.endpoint.device.deviceId = ClientInfo.getDeviceId(context)
        bean.inquire.abilityId = abilityId
        // The body has the same shape as the product queries (uid, device id, ability id), but
        // this request uses its own header type and REMAINING_DETAIL_URL.
        bean.header.type = "Charge.QueryUserSkuRightRequest"
        NetStringRequest.Builder(NetConstant.REMAINING_DETAIL_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(ClientInfo.getSystemVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(bean.toJsonString())
            .setTag("getRemain")
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 查询充值记录列表
     * @param context 上下文
     * @param account 账号信息
     * @param abilityId 能力id
     * @param start 开始位置
     * @param callback 回调函数
     */
    override fun getRechargeHistory(context: Context, account: Account, abilityId: String, start: Int, callback: ResponseCallback<HagResponseBean>?) {
        val traceId = UUID.randomUUID().toString()
        HwNotePadLog.error(TAG, CommonUtils.concatTwo("getRechargeHistory traceId:", traceId))

        val bean = HagRequestBean()
        bean.endpoint.auth.user.userExt.userId = account.uid
        bean.endpoint.device.deviceId = ClientInfo.getDeviceId(context)
        bean.inquire.abilityId = abilityId
        bean.header.type = "Charge.QueryOrderRecordRequest"
        // Pagination is attached only when start is not 0. With start 0, paginationReq stays as
        // HagRequestBean left it. With start 20, a new PaginationReqBean is created and its start
        // is set to 20 before serialization. A negative value also takes this branch, because only
        // 0 is tested.
        if (start != 0) {
            bean.inquire.paginationReq = HagRequestBean.InquireBean.PaginationReqBean()
            bean.inquire.paginationReq.start = start
        }
        NetStringRequest.Builder(NetConstant.RECHARGE_LIST_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(ClientInfo.getSystemVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(bean.toJsonString())
            .setTag("getRechargeHistory")
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 查询使用记录
     * @param context 上下文
     * @param account 账号信息
     * @param abilityId 能力id
     * @param start 开始位置
     * @param callback 回调函数
     */
    override fun getUseList(context: Context, account: Account, abilityId: String, start: Int, callback: ResponseCallback<HagResponseBean>?) {
        val traceId = UUID.randomUUID().toString()
        HwNotePadLog.error(TAG, CommonUtils.concatTwo("getUseList traceId:", traceId))

        // This body carries the uid and ability id but, unlike the other account requests in this
        // class, no device id.
        val bean = HagRequestBean()
        bean.endpoint.auth.user.userExt.userId = account.uid
        bean.inquire.abilityId = abilityId
        bean.header.type = "Charge.QueryUseRecordRequest"
        // The rule for start is the same as in getRechargeHistory: 0 sends no pagination object,
        // and any other value, including a negative one, sets paginationReq.start.
        if (start != 0) {
            bean.inquire.paginationReq = HagRequestBean.InquireBean.PaginationReqBean()
            bean.inquire.paginationReq.start = start
        }
        NetStringRequest.Builder(NetConstant.USE_RECORD_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(ClientInfo.getSystemVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(bean.toJsonString())
            .setTag("getUseList")
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 创建语音转写语音任务
     * @param context 上下文
     * @param account 账号信息
     * @param abilityId 能力id
     * @param callback 回调函数
     */
    override fun createUserTask(context: Context, account: Account, abilityId: String, callback: ResponseCallback<HagResponseBean>?) {
        val traceId = UUID.randomUUID().toString()
        HwNotePadLog.error(TAG, CommonUtils.concatTwo("createUserTask traceId:", traceId))

        val bean = HagRequestBean()
        bean.endpoint.auth.user.userExt.userId = account.uid
        bean.endpoint.device.deviceId = ClientInfo.getDeviceId(context)
        bean.inquire.abilityId = abilityId
        bean.header.type = "Charge.CreateUserTaskRequest"
        // rightNameList is a fixed string rather than a caller argument, so every task created by
        // this method names the same right.
        bean.inquire.rightNameList = "realtime_transtext"
        NetStringRequest.Builder(NetConstant.CREATE_TASK_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(ClientInfo.getSystemVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(bean.toJsonString())
            .setTag("createUserTask")
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * 取消续费
     * @param context 上下文
     * @param account 账号信息
     * @param skuId 退订产品id
     * @param callback 取消续费回调函数
     */
    override fun cancelAutoRenew(context: Context, account: Account, skuId: String, callback: ResponseCallback<HagResponseBean>?) {
        val traceId = UUID.randomUUID().toString()
        HwNotePadLog.error(TAG, CommonUtils.concatTwo("cancelAutoRenew traceId:", traceId))

        val bean = HagRequestBean()
        bean.endpoint.auth.user.userExt.userId = account.uid
        bean.endpoint.device.deviceId = ClientInfo.getDeviceId(context)
        // Only the sku to stop renewing is sent. This method takes no ability id, unlike the query
        // methods above.
        bean.inquire.skuId = skuId
        bean.header.type = "Charge.CancelAutoRenewRequest"
        NetStringRequest.Builder(NetConstant.CANCEL_AUTO_RENEW_URL)
            .authorization(account.accessToken)
            .uid(account.uid)
            .clientVersion(ClientInfo.getSystemVersion())
            .traceId(traceId)
            .pkgName("com.huawei.notepad")
            .postJson(bean.toJsonString())
            .setTag("cancelAutoRenew")
            .send(context, ParseResponseBean(), callback)
    }

    /**
     * TAG is the log tag for the trace-id lines that every method in this class writes.
     */
    companion object {
        private const val TAG: String = "NetDataSource"
    }
}
