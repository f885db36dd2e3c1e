/*
 * Stand-in for the HMF ORB's ConverterRegistry: the result converters known for return value
 * types. Nothing is registered unless a module registers a converter.
 */
package base.core.services.api.convert;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Result converters by return value class; a class also uses the converter of a superclass.
 */
public final class ConverterRegistry {
    private static final Map<Class<?>, ResultConverter> CONVERTERS = new ConcurrentHashMap<>();

    private ConverterRegistry() {
    }

    public static void register(Class<?> type, ResultConverter converter) {
        if (type != null && converter != null) {
            CONVERTERS.put(type, converter);
        }
    }

    public static ResultConverter getConverter(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            ResultConverter converter = CONVERTERS.get(c);
            if (converter != null) {
                return converter;
            }
        }
        return null;
    }
}
