/*
 * Builds an ApiInvoker for an API name from bundled call arguments.
 */
package com.huawei.hmf.orb.aidl;

import service.bundle.BundleWrapper;

import java.util.List;

public interface ApiProvider {
    ApiInvoker create(String apiName, List<BundleWrapper> args);
}
