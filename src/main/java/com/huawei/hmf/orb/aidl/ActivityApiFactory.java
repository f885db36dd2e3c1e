/*
 * Supplies the provider that builds an ApiInvoker around a new ActivityApiFactory, passing the
 * requested API name and a key taken from the call arguments.
 */
package com.huawei.hmf.orb.aidl;

import service.bundle.BundleWrapper;

import java.util.List;

public class ActivityApiFactory {
    public static final ApiProvider ACTIVITY_PROVIDER = new ApiProvider() {
        @Override
        public ApiInvoker create(final String apiName,
                                 final List<BundleWrapper> args) {
            // The list must hold at least one element whose value casts to String, or this throws.
            String key = (String) args.get(0).cast(String.class);

            return new ApiInvoker<>(new ActivityApiFactory(apiName, key));
        }
    };

    ActivityApiFactory(String apiName, String key) {

    }

}
