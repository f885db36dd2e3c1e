/*
 * Wraps a payload object and, on request, turns a wrapped Bundle into an object of a requested
 * type through a bundle serializer; other payloads are returned unchanged.
 */
package service.bundle;

import android.os.Bundle;

import base.core.services.api.Payload;

import com.huawei.hmf.services.internal.GenericTypeReflector;

import java.lang.reflect.Type;
import java.util.List;

/**
 * bundlewrapper.
 */
public class BundleWrapper<T> implements Payload {
    public T mObject;

    public Object cast(Type type) {
        // A null type, or a payload that is not a Bundle, returns the wrapped object as it is.
        if (type != null) {
            T t = this.mObject;
            if (t instanceof Bundle) {
                BundleSerializer bundleSerializer = new BundleSerializer();
                Bundle bundle = (Bundle) t;
                Object result = null;
                if (bundle != null) {
                    Class targetClass = GenericTypeReflector.c(type);
                    try {
                        // List targets are deserialized from the full type; any other class is
                        // instantiated reflectively and then filled from the bundle.
                        if (targetClass == List.class) {
                            result = bundleSerializer.deserializeList(type, bundle);
                        } else {
                            // If instantiation throws, null is returned; if filling throws, the
                            // freshly created instance is returned, because the exception is
                            // swallowed after result has been assigned.
                            result = targetClass.newInstance();
                            result = bundleSerializer.deserialize(bundle, result);
                        }
                    } catch (Exception ignored) {
                    }
                }
                return result;
            }
        }
        return this.mObject;
    }
}
