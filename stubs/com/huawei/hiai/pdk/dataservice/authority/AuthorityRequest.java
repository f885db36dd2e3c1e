package com.huawei.hiai.pdk.dataservice.authority;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.IdsCommonData;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AI platform SDK's authority request parcel: common data and the authority levels asked for.
 */
public class AuthorityRequest implements Parcelable {
    public static final Creator<AuthorityRequest> CREATOR = new Creator<AuthorityRequest>() {
        @Override
        public AuthorityRequest createFromParcel(Parcel source) {
            IdsCommonData commonData = source.readParcelable(IdsCommonData.class.getClassLoader());
            Map<String, Integer> authority = new HashMap<>();
            source.readMap(authority, AuthorityRequest.class.getClassLoader());
            return new AuthorityRequest(commonData, authority);
        }

        @Override
        public AuthorityRequest[] newArray(int size) {
            return new AuthorityRequest[size];
        }
    };

    private final IdsCommonData idsCommonData;

    private final Map<String, Integer> authority;

    public AuthorityRequest(IdsCommonData idsCommonData, Map<String, Integer> authority) {
        this.idsCommonData = idsCommonData;
        this.authority = authority;
    }

    public IdsCommonData getIdsCommonData() {
        return idsCommonData;
    }

    public Map<String, Integer> getAuthority() {
        return authority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(idsCommonData, flags);
        dest.writeMap(authority);
    }

    /**
     * Builder base of authority requests.
     */
    public abstract static class AuthorityBaseBuilder {
        private final IdsCommonData idsCommonData = new IdsCommonData();

        private final Map<String, Integer> authority = new HashMap<>();

        private String method;

        public IdsCommonData getIdsCommonData() {
            return idsCommonData;
        }

        public Map<String, Integer> getAuthority() {
            return authority;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
            idsCommonData.setMethod(method);
        }

        /**
         * Builds the operation.
         *
         * @return operation
         */
        public abstract BaseOperation build();
    }
}
