/*
 * Serves calls that either create an API object for the caller or invoke a method on one kept in
 * the caller's CallContext. execute looks up the context, and invoke does the work. invoke may
 * return an empty response, return null when a result converter has already replied, or throw
 * GeneralException with a status code. notifyAfter reports finished calls to the interceptor of
 * the registry's dispatcher.
 */
package com.huawei.hmf.orb.aidl.request;

import base.core.module.api.BaseApiWrapper;
import base.core.services.api.CallContext;
import base.core.services.api.CallRouter;
import base.core.services.api.Payload;
import base.core.services.api.ServiceResult;
import base.core.services.api.convert.ConverterRegistry;
import base.core.services.api.convert.ResultConverter;
import module.remote.RegistryAccess;
import service.dispatch.ServiceDispatcher;
import service.invocation.ActionInvocation;
import service.invocation.MethodSignature;

import com.huawei.hmf.orb.aidl.ApiClient;
import com.huawei.hmf.orb.aidl.ApiInvoker;
import com.huawei.hmf.orb.aidl.ApiRegistry;
import com.huawei.hmf.orb.exception.ApiNotExistException;
import com.huawei.hmf.orb.exception.GeneralException;

import java.util.Objects;

/**
 * Handles an "InvokeService" call: creates an API object for the caller or invokes one it holds.
 * The payload type is given as the type argument, which the dispatcher reads to build it.
 */
public class ApiRequest extends com.huawei.hmf.orb.aidl.communicate.CallHandler<ApiRequest.ApiParams> {

    public static class ApiParams implements Payload {

    }

    public static class ApiResponse implements Payload {

    }

    /**
     * Does nothing unless the wrapper has an API name and a dispatcher with an interceptor exists;
     * otherwise it builds an ActionInvocation around a MethodSignature of the wrapper's interface
     * and declaring type and passes it to the interceptor's after method.
     */
    private void notifyAfter(BaseApiWrapper wrapper, ApiParams params) {
        if (wrapper.getApiName() != null) {
            ServiceDispatcher dispatcher = RegistryAccess.getRegistry().getService(null);
            if (dispatcher != null && dispatcher.getInterceptor() != null) {
                MethodSignature methodSignature = new MethodSignature(wrapper.getInterfaceType());
                methodSignature.setDeclaringTypeName(wrapper.getDeclaringTypeName());
                methodSignature.setName(null);
                methodSignature.setAlias(null);

                ActionInvocation.ActionInvocationBuilder builder = ActionInvocation.builder();
                builder.setModuleName(null);
                Objects.requireNonNull(this.clientIdentity);
                builder.clearCallingPackage(null);
                builder.setSignature(methodSignature);

                ActionInvocation actionInvocation = builder.build();
                dispatcher.getInterceptor().after(actionInvocation);
            }
        }
    }

    /**
     * A null context fails with 207135005 before the parameters are checked.
     */
    private ApiResponse invoke(CallContext callContext, ApiParams apiParams) throws GeneralException {
        if (callContext == null) {
            throw new GeneralException(207135005);
        }
        Objects.requireNonNull(apiParams);
        if ("__constructor__".equals(null)) {
            ApiResponse apiResponse = new ApiResponse();
            // No client gives 207135008. An API the client already holds is reused and reported to
            // the interceptor, while a newly created one is stored without that report; 207135007
            // means creation failed.
            ApiClient client = ApiClient.getInstance(null);
            if (client == null) {
                throw new GeneralException(207135008);
            }
            BaseApiWrapper wrapper = client.getApi(null);
            if (wrapper == null) {
                wrapper = ApiRegistry.createApi(null, null, null);
                if (wrapper == null) {
                    throw new GeneralException(207135007);
                }
            } else {
                notifyAfter(wrapper, apiParams);
            }
            callContext.putObject(wrapper);
            return apiResponse;
        }
        ApiResponse apiResponse = new ApiResponse();
        long objectId = -1;
        // An id with no stored object gives 207135006.
        BaseApiWrapper wrapper = callContext.getObject(objectId);
        if (wrapper == null) {
            throw new GeneralException(207135006);
        }
        Object apiResult;
        try {
            // notifyAfter runs only when the invocation returns; ApiNotExistException becomes
            // 207135009.
            apiResult = wrapper.invoke(null, null);
            notifyAfter(wrapper, apiParams);
        } catch (ApiNotExistException e) {
            throw new GeneralException(207135009);
        }
        if (apiResult != null) {
            ResultConverter resultConverter = ConverterRegistry.getConverter(apiResult.getClass());
            if (resultConverter != null) {
                // The converter receives the sender, and returning null tells execute not to send
                // the empty response as well.
                ServiceResult result = resultConverter.convert(apiResult, this.sender);
                if (result != null) {
                    callContext.setResult(result);
                }
                return null;
            } else {
                // Without a converter the result is kept as an API object the caller can invoke.
                callContext.putObject(new ApiInvoker<>(apiResult));
            }
        }
        // A null result still gets the empty success response.
        return apiResponse;
    }

    @Override
    protected void execute(ApiParams apiParams) {
        ApiResponse apiResponse = new ApiResponse();
        Objects.requireNonNull(this.clientIdentity);
        // The dispatcher must set clientIdentity first; a null one throws before any lookup.
        CallContext callContext = CallRouter.lookupApi(null);

        // A failed call throws on, so the dispatcher replies 207135001 instead of the empty
        // success response.
        try {
            apiResponse = invoke(callContext, apiParams);
        } catch (GeneralException exception) {
            throw new IllegalStateException(exception);
        }

        if (apiResponse != null) {
            this.sender.reply(apiResponse);
        }
    }
}
