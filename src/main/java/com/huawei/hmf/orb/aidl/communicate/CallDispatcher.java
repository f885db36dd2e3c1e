/*
 * Receives request buffers over the AIDL stub and routes each one to the handler registered for
 * its uri. handleRemote answers through the caller's BufferCallback, and handleLocal answers
 * through a sender that drops replies. dispatch gets a handler from CallRegistry and fills its
 * clientIdentity from the header bundle. It then builds the payload type read from the handler's
 * generic superclass, fills that payload from the body bundle and hands the handler the sender.
 * Replies carry the request's code, and the status gives the outcome: 207135002 for an unknown or
 * non-instantiable uri, 207135001 when the handler throws.
 */
package com.huawei.hmf.orb.aidl.communicate;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hmf.orb.aidl.BufferCallback;
import com.huawei.hmf.orb.aidl.InvokeStub;
import com.huawei.hmf.services.internal.GenericTypeReflector;

import base.core.services.api.Payload;
import service.bundle.BundleSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class CallDispatcher extends InvokeStub {
    /**
     * Shared process-wide registry; lookups pass checkExported as true, so only exported entries
     * are served.
     */
    private CallRegistry registry = null;

    public CallDispatcher() {
        this.registry = CallRegistry.getInstance();
    }

    private void dispatch(DataBuffer buffer, ResponseSender responseSender) throws RemoteException {
        Type[] actualTypeArguments;
        // A null buffer produces no reply at all, not even an error status.
        if (buffer != null) {
            // Copied first so that every reply, error ones included, echoes the caller's request
            // code.
            responseSender.code = buffer.getCode();
            CallHandler handler = this.registry.createHandler(buffer.uri, true);
            if (handler != null) {
                BundleSerializer bundleSerializer = new BundleSerializer();
                Bundle header = buffer.header;
                if (header != null) {
                    handler.clientIdentity = new ClientIdentity(bundleSerializer.fromBundle(header, new ClientInfo()));
                }
                // Find the payload type declared on the handler's generic superclass
                Class<?> cls = handler.getClass();
                // Walks up from the concrete handler to the first parameterized superclass; for
                // ApiRequest, which extends CallHandler<ApiParams>, the first step yields
                // ApiParams.
                while (true) {
                    Type genericSuperclass = cls.getGenericSuperclass();
                    if (genericSuperclass instanceof ParameterizedType) {
                        actualTypeArguments = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
                        break;
                    }
                    cls = cls.getSuperclass();
                }
                Class<?> payloadClass = GenericTypeReflector.getRawClass(actualTypeArguments[0]);
                Payload payload = null;
                try {
                    payload = (Payload) payloadClass.newInstance();
                } catch (Exception ignored) {
                }
                if (buffer.hasBody() > 0) {
                    bundleSerializer.fromBundle(buffer.getBody(), payload);
                }
                // Replies without a payload reuse the request uri as their uri.
                responseSender.returnType = buffer.uri;
                handler.sender = responseSender;
                try {
                    if (handler.clientIdentity == null || TextUtils.isEmpty(null) || TextUtils.isEmpty(null)) {
                        handler.sender.send(207135000, null);
                    } else {
                        Objects.requireNonNull(handler.clientIdentity);
                        handler.execute(payload);
                    }
                } catch (Exception e) {
                    responseSender.send(207135001, null);
                }
            } else {
                responseSender.send(207135002, null);
            }
        }
    }

    public void handleRemote(DataBuffer dataBuffer, BufferCallback bufferCallback) throws RemoteException {
        dispatch(dataBuffer, new ResponseSender(bufferCallback));
    }

    public void handleLocal(DataBuffer dataBuffer) throws RemoteException {
        dispatch(dataBuffer, new NullResponseSender());
    }
}
