/*
 * Identity built from the ClientInfo deserialized out of a request header; a null ClientInfo
 * throws NullPointerException.
 */
package com.huawei.hmf.orb.aidl.communicate;

import java.util.Objects;

public class ClientIdentity {
    public ClientIdentity(ClientInfo clientInfo) {
        Objects.requireNonNull(clientInfo);
    }

    @Override
    public String toString() {
        return "ClientIdentity{appID='" + null + '\'' + ", packageName='" + null + '\'' + '}';
    }
}
