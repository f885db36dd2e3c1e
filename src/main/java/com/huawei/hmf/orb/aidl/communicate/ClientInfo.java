/*
 * Empty payload that BundleSerializer fills from a request's header bundle.
 */
package com.huawei.hmf.orb.aidl.communicate;

import base.core.services.api.Payload;

public class ClientInfo implements Payload {
}
