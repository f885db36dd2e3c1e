/*
 * Sends an authority map, together with the common request data, to the provider in one Bundle.
 * The constructor copies the authority map, common data and method name from an AuthorityRequest
 * builder. call returns a parameter-invalid response when checkBasicInfo fails; otherwise it
 * passes the Bundle to the inherited callProvider.
 */
package com.huawei.hiai.pdk.dataservice.authority;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.AbsCallImpl;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Map;
import java.util.Optional;

/**
 * the class implement authority call
 */
public class AuthorityCallImpl extends AbsCallImpl {
    /**
     * Bundle key of the authority request passed to the provider
     */
    public static final String AUTHORITY_REQUEST = "authorityRequest";
    private static final String TAG = "AuthorityCallImpl";

    /**
     * String keys mapped to integer values, taken from the builder and sent inside the
     * AuthorityRequest parcel.
     */
    private Map<String, Integer> mAuthority;

    public AuthorityCallImpl(AuthorityRequest.AuthorityBaseBuilder builder) {
        this.mAuthority = builder.getAuthority();
        this.mIdsCommonData = builder.getIdsCommonData();
        this.mMethod = builder.getMethod();
    }

    @Override
    public Optional<IdsCommonResponseData> call(Context context) {
        HiAILog.i(TAG, "RdbCallImpl call");
        if (!checkBasicInfo(context)) {
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }
        HiAILog.i(TAG, new StringBuilder().append("RequestId:").append(mIdsCommonData.getRequestId()).toString());
        Bundle bundle = new Bundle();
        // The common data and the authority map travel together as one parcelable under the public
        // AUTHORITY_REQUEST key.
        bundle.putParcelable(AUTHORITY_REQUEST, new AuthorityRequest(mIdsCommonData, mAuthority));
        return callProvider(context, bundle);
    }
}
