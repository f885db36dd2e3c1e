/*
 * Holds a merchant ID and query flag for a wallet info request, exposed through plain getters and
 * setters.
 */
package com.huawei.hms.support.api.entity.pay;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

public class HwWalletInfoRequest implements IMessageEntity {
    /**
     * Returns its argument unchanged, so the getters that pass fields through it act as plain
     * field reads.
     */
    private static <T> T get(T value) {
        return value;
    }

    @a_2
    public String merchantId;
    @a_2
    public String queryFlag;

    public HwWalletInfoRequest() {
    }

    public String getMerchantId() {
        return get(this.merchantId);
    }

    public String getQueryFlag() {
        return get(this.queryFlag);
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setQueryFlag(String queryFlag) {
        this.queryFlag = queryFlag;
    }
}
