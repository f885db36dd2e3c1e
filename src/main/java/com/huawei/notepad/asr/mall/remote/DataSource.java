package com.huawei.notepad.asr.mall.remote;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.notepad.common.callback.ResponseCallback;
import com.huawei.notepad.asr.mall.bean.ProductInfo;
import com.huawei.notepad.asr.mall.remote.connect.bean.Account;
import com.huawei.notepad.asr.mall.remote.connect.bean.HagResponseBean;
import com.huawei.notepad.asr.mall.remote.connect.bean.ProductAbilityInfo;

/**
 * Remote calls for the product mall; every result arrives through the given callback rather than a
 * return value.
 */
public interface DataSource {
    /**
     * Get product list.
     *
     * @param context  context
     * @param scene    Query scene
     * @param callback Callback
     */
    void getProductList(
            Context context, @NonNull String scene, ResponseCallback<HagResponseBean> callback);

    /**
     * Create user task.
     *
     * @param context     context
     * @param account     Account
     * @param productType Product type
     * @param callback    Callback
     */
    void createUserTask(
        Context context,
        @NonNull Account account,
        String productType,
        ResponseCallback<HagResponseBean> callback);

    /**
     * Create product order.
     *
     * @param context     context
     * @param account     Account
     * @param orderType   Order type
     * @param productType Product type
     * @param productInfo Product info
     * @param callback    Callback
     */
    void createProductOrder(
        Context context,
        @NonNull Account account,
        String orderType,
        String productType,
        @NonNull ProductInfo productInfo,
        ResponseCallback<HagResponseBean> callback);

    /**
     * Get product ability id.
     *
     * @param context  context
     * @param callback Callback
     */
    void getProductAbilityId(Context context, ResponseCallback<ProductAbilityInfo> callback);

    /**
     * Cancel auto renew.
     *
     * @param context     context
     * @param account     Account
     * @param productType Product type
     * @param callback    Callback
     */
    void cancelAutoRenew(
        Context context,
        @NonNull Account account,
        @NonNull String productType,
        ResponseCallback<HagResponseBean> callback);

    /**
     * Get user product list.
     *
     * @param context   context
     * @param account   Account
     * @param productId Product id
     * @param callback  Callback
     */
    void getUserProductList(
        Context context,
        @NonNull Account account,
        String productId,
        ResponseCallback<HagResponseBean> callback);

    /**
     * Get recharge history.
     *
     * @param context     context
     * @param account     Account
     * @param productType Product type
     * @param page        Page
     * @param callback    Callback
     */
    void getRechargeHistory(
        Context context,
        @NonNull Account account,
        @NonNull String productType,
        int page,
        ResponseCallback<HagResponseBean> callback);

    /**
     * Get remain.
     *
     * @param context   context
     * @param account   Account
     * @param productId Product id
     * @param callback  Callback
     */
    void getRemain(
        Context context,
        @NonNull Account account,
        String productId,
        ResponseCallback<HagResponseBean> callback);

    /**
     * Get use list.
     *
     * @param context    context
     * @param account    Account
     * @param abilityId  Ability id
     * @param currentNum Current number
     * @param callback   Callback
     */
    void getUseList(
        Context context,
        @NonNull Account account,
        String abilityId,
        int currentNum,
        ResponseCallback<HagResponseBean> callback);
}
