/*
 * Holds four string settings, ak, sk, connect address and cert, with value equality so the object
 * can serve as a lookup key. equals compares all four fields with TextUtils.equals, which treats
 * two nulls as equal. hashCode hashes the fields' concatenation, and toKey gives that hash as a
 * decimal string.
 */
package com.huawei.hiai.asr.authentication.bean;

import android.text.TextUtils;

public class TokenKeyInfo {
    private String ak;
    private String sk;
    private String connectAddress;
    private String cert;

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TokenKeyInfo)) {
            return false;
        }

        TokenKeyInfo tokenKeyInfo = (TokenKeyInfo)object;

        if (!TextUtils.equals(tokenKeyInfo.getConnectAddress(), this.getConnectAddress())) {
            return false;
        }

        if (!TextUtils.equals(tokenKeyInfo.getSk(), this.getSk())) {
            return false;
        }

        if (!TextUtils.equals(tokenKeyInfo.getAk(), this.getAk())) {
            return false;
        }

        if (!TextUtils.equals(tokenKeyInfo.getCert(), this.getCert())) {
            return false;
        }

        return true;
    }

    public String getAk() {
        return ak;
    }

    public String getCert() {
        return cert;
    }

    public String getConnectAddress() {
        return connectAddress;
    }

    public String getSk() {
        return sk;
    }


    @Override
    public int hashCode() {
        // Null fields concatenate as "null". For example, ak "a", sk "b" and the other two fields
        // null hash the string "abnullnull".
        return (ak + sk + connectAddress + cert).hashCode();
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setConnectAddress(String connectAddress) {
        this.connectAddress = connectAddress;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    /**
     * Equal instances give the same key, because equals checks the same four fields that hashCode
     * combines.
     */
    public String toKey() {
        return String.valueOf(hashCode());
    }
}
