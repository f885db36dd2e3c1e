/*
 * Caches one client per API name, each built from the ServiceProvider that BootstrapLocator
 * returns for that name, and uses that provider's ServiceRouter to turn a service name into a
 * BaseApiWrapper. getInstance must succeed before getApi can be used, and builder failures surface
 * as GeneralException codes.
 */
package com.huawei.hmf.orb.aidl;

import base.core.module.api.BaseApiWrapper;
import base.core.module.api.ServiceProvider;
import module.remote.BootstrapLocator;
import service.dispatch.ServiceInfo;
import service.dispatch.ServiceRouter;
import com.huawei.hmf.orb.exception.ApiNotExistException;
import com.huawei.hmf.orb.exception.GeneralException;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于 AIDL 实现的远程调用客户端实现
 */
public class ApiClient {
    /**
     * Keyed by API name and touched only inside the synchronized getInstance; nothing in this
     * class removes entries.
     */
    private static Map<String, ApiClient> instances = new HashMap<>();
    private final ServiceRouter apiRepository;
    private final String apiName;

    private ApiClient(ServiceProvider core, String user) {
        this.apiRepository = core.getServiceRouter();
        this.apiName = user;
    }

    public static synchronized ApiClient getInstance(
        String apiName) {
        String key = apiName;
        ApiClient client = instances.get(key);

        if (client == null) {
            ServiceProvider bootstrap =
                (ServiceProvider) BootstrapLocator.lookupBootstrap(key);

            // No bootstrap means nothing is cached, so a later call for the same name tries the
            // lookup again.
            if (bootstrap == null) {
                return null;
            }

            client = new ApiClient(bootstrap, apiName);
            instances.put(key, client);
        }

        return client;
    }

    public BaseApiWrapper getApi(String serviceName)
        throws GeneralException {
        // Looks the record up by the service name; a missing record gives null, not an exception.
        ServiceInfo apiRecord = apiRepository.findByName(serviceName);

        if (apiRecord == null) {
            return null;
        }

        try {
            BaseApiWrapper.ApiBuilder builder =
                BaseApiWrapper.builder();
            // The wrapper is named after this client's API name, not after the service name that
            // was looked up.
            builder.setName(apiName);
            return builder.build(
                apiRecord.getServiceClass());
        } catch (ApiNotExistException e) {
            throw new GeneralException(207135009);
        } catch (Exception e) {
            throw new GeneralException(207135001, e);
        }

    }
}
