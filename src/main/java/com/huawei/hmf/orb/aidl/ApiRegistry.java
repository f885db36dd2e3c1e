/*
 * Maps service interface names to providers and builds an ApiInvoker by delegating to the provider
 * registered under the given name.
 */
package com.huawei.hmf.orb.aidl;

import service.bundle.BundleWrapper;
import com.huawei.hmf.orb.exception.GeneralException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiRegistry {
    private static Map<String, ApiProvider> providers = new HashMap<>();

    static {
        // The table is filled only here, so the activity interface is the only service this
        // registry can create.
        providers.put("com.huawei.hmf.orb.aidl.IRemoteActivity", ActivityApiFactory.ACTIVITY_PROVIDER);
    }

    public static ApiInvoker createApi(String serviceName,
                                       String apiName,
                                       List<BundleWrapper> args)
            throws GeneralException {
        String ifName = serviceName;
        // An unregistered name finds no provider, so createApi returns null.
        ApiProvider provider = providers.get(ifName);
        if (provider == null) {
            return null;
        }

        try {
            return provider.create(apiName, args);
        } catch (Exception e) {
            // Any provider failure, such as a missing or non-string first argument, is reported as
            // code 207135001.
            throw new GeneralException(207135001, e);
        }
    }
}
