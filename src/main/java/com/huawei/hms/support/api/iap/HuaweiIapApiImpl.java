/*
 * Routes each in-app purchase service call to a named URI by wrapping the request in a pending
 * result, and turns each response into a caller-facing result. Each service call builds one of
 * four nested pending-result classes from the client, a URI string and the request; the two buy
 * calls first attach a fresh request id, while consume, purchase and SKU calls pass the request
 * unchanged. Each nested class overrides onComplete to cast the response to its expected type and
 * copy its fields into a result object. getBuyResultInfoFromIntent stands apart: it reads a
 * purchase outcome from an intent's extras without any service call.
 */
package com.huawei.hms.support.api.iap;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c_2;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.BuyIntentResp;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseResp;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseResp;
import com.huawei.hms.support.api.entity.iap.SkuDetailReq;
import com.huawei.hms.support.api.entity.iap.SkuDetailResp;
import com.huawei.hms.support.log.a_2;

import app.common.util2.CommonUtils;

import java.security.SecureRandom;

public class HuaweiIapApiImpl implements HuaweiIapApi {
    // Request id: current time in milliseconds followed by a random six-digit number.
    private static String generateRequestId() {
        // nextInt(1000000) gives 0 to 999999 and %06d pads it, so 4217 becomes "004217" and the
        // suffix is always six characters; a new SecureRandom is created on each call.
        return CommonUtils.concatTwo(System.currentTimeMillis() + "", String.format("%06d", Integer.valueOf(new SecureRandom().nextInt(1000000))));
    }

    @Override
    public PendingResult<ConsumePurchaseResult> consumePurchase(HuaweiApiClient huaweiApiClient, ConsumePurchaseReq consumePurchaseReq) {
        a_2.b("HuaweiIapApiImpl", "Enter consumePurchase");
        // The request goes out as given, with no request id attached.
        return new ConsumePurchasePendingResult(huaweiApiClient, "iap.consumePurchase", consumePurchaseReq);
    }

    @Override
    public PendingResult<GetBuyIntentResult> getBuyIntent(HuaweiApiClient huaweiApiClient, GetBuyIntentReq getBuyIntentReq) {
        a_2.b("HuaweiIapApiImpl", "Enter getBuyIntent");
        // Only the two buy calls get a request id; the caller's request and the new id go into a
        // new GetBuyIntentReq, so each getBuyIntent call carries its own id.
        return new BuyIntentPendingResult(huaweiApiClient, "iap.buy", new GetBuyIntentReq(getBuyIntentReq, generateRequestId()));
    }

    @Override
    public PendingResult<GetBuyIntentResult> getBuyIntentWithPrice(HuaweiApiClient huaweiApiClient, GetBuyIntentWithPriceReq getBuyIntentWithPriceReq) {
        a_2.b("HuaweiIapApiImpl", "Enter getBuyIntentWithPrice");
        // Uses the same pending-result class as getBuyIntent, so both buy paths yield a
        // GetBuyIntentResult; only the URI and request type differ.
        return new BuyIntentPendingResult(huaweiApiClient, "iap.buyWithPrice", new GetBuyIntentWithPriceReq(getBuyIntentWithPriceReq, generateRequestId()));
    }

    @Override
    public BuyResultInfo getBuyResultInfoFromIntent(Intent intent) {
        // A missing intent and an intent without extras both return null rather than an empty
        // result, so callers must check for null.
        if (intent == null) {
            a_2.d("HuaweiIapApiImpl", "getBuyResultInfoFromIntent intent is null");
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            a_2.d("HuaweiIapApiImpl", "getBuyResultInfoFromIntent bundle is null");
            return null;
        }
        BuyResultInfo buyResultInfo = new BuyResultInfo();
        // Bundle.getInt yields 0 and getString yields null when a key is missing, so a bundle
        // lacking these keys gives return code 0 and null strings.
        buyResultInfo.setReturnCode(extras.getInt("returnCode"));
        buyResultInfo.setErrMsg(extras.getString("errMsg"));
        buyResultInfo.setInAppPurchaseData(extras.getString("inAppPurchaseData"));
        // The signature is read from the key "Signature", not from a key named after the field.
        buyResultInfo.setInAppDataSignature(extras.getString("Signature"));
        a_2.b("HuaweiIapApiImpl", "final pay result info::" + buyResultInfo.getReturnCode());
        return buyResultInfo;
    }

    @Override
    public PendingResult<GetPurchasesResult> getPurchaseHistory(HuaweiApiClient huaweiApiClient, GetPurchaseReq getPurchaseReq) {
        a_2.b("HuaweiIapApiImpl", "Enter getPurchaseHistory");
        // Shares GetPurchasesPendingResult with getPurchases; the two differ only in the URI sent.
        return new GetPurchasesPendingResult(huaweiApiClient, "iap.getPurchaseHistory", getPurchaseReq);
    }

    @Override
    public PendingResult<GetPurchasesResult> getPurchases(HuaweiApiClient huaweiApiClient, GetPurchaseReq getPurchaseReq) {
        a_2.b("HuaweiIapApiImpl", "Enter getPurchases");
        return new GetPurchasesPendingResult(huaweiApiClient, "iap.getPurchase", getPurchaseReq);
    }

    @Override
    public PendingResult<SkuDetailResult> getSkuDetail(HuaweiApiClient huaweiApiClient, SkuDetailReq skuDetailReq) {
        a_2.b("HuaweiIapApiImpl", "Enter getSkuDetail");
        // The request is passed unchanged, and the response is expected to be a SkuDetailResp.
        return new SkuDetailPendingResult(huaweiApiClient, "iap.getSkuDetails", skuDetailReq);
    }

    /**
     * Serves both buy URIs; the superclass receives the client, URI and request exactly as given.
     */
    private static class BuyIntentPendingResult extends c_2 {
        public BuyIntentPendingResult(ApiClient apiClient, String uri, IMessageEntity iMessageEntity) {
            super(apiClient, uri, iMessageEntity);
        }

        @Override
        public Result onComplete(IMessageEntity iMessageEntity) {
            // The cast assumes the response is a BuyIntentResp; any other entity type throws
            // ClassCastException, while a null passes the cast and yields a null result.
            return toBuyIntentResult((BuyIntentResp) iMessageEntity);
        }

        public GetBuyIntentResult toBuyIntentResult(BuyIntentResp buyIntentResp) {
            if (buyIntentResp == null) {
                a_2.d("HuaweiIapApiImpl", "buyIntentResp is null");
                return null;
            }
            a_2.b("HuaweiIapApiImpl", CommonUtils.newBuilderFrom("buyIntentResp returnCode :").append(buyIntentResp.getReturnCode()).toString());
            GetBuyIntentResult getBuyIntentResult = new GetBuyIntentResult();
            getBuyIntentResult.setReturnCode(buyIntentResp.getReturnCode());
            getBuyIntentResult.setErrMsg(buyIntentResp.getErrMsg());
            getBuyIntentResult.setPaymentData(buyIntentResp.getPaymentData());
            getBuyIntentResult.setPaymentSignature(buyIntentResp.getPaymentSignature());
            getBuyIntentResult.setInAppPurchaseData(buyIntentResp.getInAppPurchaseData());
            getBuyIntentResult.setInAppSignature(buyIntentResp.getInAppSignature());
            // Unlike the other three converters, which copy the response's common status, this one
            // builds the status from the return code, error message and the response's pending
            // intent, so the pending intent reaches the caller only through the status.
            getBuyIntentResult.setStatus(new Status(buyIntentResp.getReturnCode(), buyIntentResp.getErrMsg(), buyIntentResp.getPendingIntent()));
            return getBuyIntentResult;
        }
    }

    private static class ConsumePurchasePendingResult extends c_2 {
        public ConsumePurchasePendingResult(ApiClient apiClient, String uri, IMessageEntity iMessageEntity) {
            super(apiClient, uri, iMessageEntity);
        }

        @Override
        public Result onComplete(IMessageEntity iMessageEntity) {
            return toConsumeResult((ConsumePurchaseResp) iMessageEntity);
        }

        public ConsumePurchaseResult toConsumeResult(ConsumePurchaseResp consumePurchaseResp) {
            if (consumePurchaseResp == null) {
                a_2.d("HuaweiIapApiImpl", "consumeProductResp is null");
                return null;
            }
            a_2.b("HuaweiIapApiImpl", CommonUtils.newBuilderFrom("consumeProductResp returnCode :").append(consumePurchaseResp.getReturnCode()).toString());
            ConsumePurchaseResult consumePurchaseResult = new ConsumePurchaseResult();
            consumePurchaseResult.setReturnCode(consumePurchaseResp.getReturnCode());
            consumePurchaseResult.setErrMsg(consumePurchaseResp.getErrMsg());
            consumePurchaseResult.setConsumePurchaseData(consumePurchaseResp.getConsumePurchaseData());
            consumePurchaseResult.setDataSignature(consumePurchaseResp.getDataSignature());
            // The inherited status is taken whole from the response's common status rather than
            // rebuilt from the return code and message.
            consumePurchaseResult.setStatus(consumePurchaseResp.getCommonStatus());
            return consumePurchaseResult;
        }
    }

    private static class GetPurchasesPendingResult extends c_2 {
        public GetPurchasesPendingResult(ApiClient apiClient, String uri, IMessageEntity iMessageEntity) {
            super(apiClient, uri, iMessageEntity);
        }

        @Override
        public Result onComplete(IMessageEntity iMessageEntity) {
            return toPurchasesResult((GetPurchaseResp) iMessageEntity);
        }

        /**
         * Shared by getPurchases and getPurchaseHistory, so both calls return results of the same
         * shape, continuation token included.
         */
        public GetPurchasesResult toPurchasesResult(GetPurchaseResp getPurchaseResp) {
            if (getPurchaseResp == null) {
                a_2.d("HuaweiIapApiImpl", "getPurchaseResp is null");
                return null;
            }
            a_2.b("HuaweiIapApiImpl", CommonUtils.newBuilderFrom("getPurchaseResp returnCode :").append(getPurchaseResp.getReturnCode()).toString());
            GetPurchasesResult getPurchasesResult = new GetPurchasesResult();
            getPurchasesResult.setReturnCode(getPurchaseResp.getReturnCode());
            getPurchasesResult.setErrMsg(getPurchaseResp.getErrMsg());
            getPurchasesResult.setContinuationToken(getPurchaseResp.getContinuationToken());
            getPurchasesResult.setItemList(getPurchaseResp.getItemList());
            getPurchasesResult.setInAppPurchaseDataList(getPurchaseResp.getInAppPurchaseDataList());
            // The setter named setInAppSignature receives the whole signature list, paired with
            // the in-app purchase data list above.
            getPurchasesResult.setInAppSignature(getPurchaseResp.getInAppSignatureList());
            getPurchasesResult.setStatus(getPurchaseResp.getCommonStatus());
            // Placed purchase data and signatures are copied as a second pair of lists beside the
            // regular ones.
            getPurchasesResult.setPlacedInappPurchaseDataList(getPurchaseResp.getPlacedInappPurchaseDataList());
            getPurchasesResult.setPlacedInappSignatureList(getPurchaseResp.getPlacedInappSignatureList());
            return getPurchasesResult;
        }
    }

    private static class SkuDetailPendingResult extends c_2 {
        public SkuDetailPendingResult(ApiClient apiClient, String uri, IMessageEntity iMessageEntity) {
            super(apiClient, uri, iMessageEntity);
        }

        @Override
        public Result onComplete(IMessageEntity iMessageEntity) {
            return toSkuDetailResult((SkuDetailResp) iMessageEntity);
        }

        public SkuDetailResult toSkuDetailResult(SkuDetailResp skuDetailResp) {
            if (skuDetailResp == null) {
                a_2.d("HuaweiIapApiImpl", "skuDetailResp is null");
                return null;
            }
            a_2.b("HuaweiIapApiImpl", CommonUtils.newBuilderFrom("skuDetailResp returnCode :").append(skuDetailResp.getReturnCode()).toString());
            SkuDetailResult skuDetailResult = new SkuDetailResult();
            skuDetailResult.setReturnCode(skuDetailResp.getReturnCode());
            skuDetailResult.setErrMsg(skuDetailResp.getErrMsg());
            // The list reference from the response is stored as is, so later changes to that list
            // show through the result.
            skuDetailResult.setSkuList(skuDetailResp.getSkuList());
            skuDetailResult.setStatus(skuDetailResp.getCommonStatus());
            return skuDetailResult;
        }
    }
}
