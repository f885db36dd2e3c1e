package com.huawei.penkit.impl.adapter;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the pen kit's HwStylusInterfaceManager, which tells the stylus SDK which engine
 * functions exist. Here a function exists when the engine class of the named module has a public
 * method of that name; no education feature is offered, so the feature lists are empty.
 */
public final class HwStylusInterfaceManager {
    private static final HwStylusInterfaceManager INSTANCE = new HwStylusInterfaceManager();

    private final Map<String, Class<?>> modules = new HashMap<>();

    private HwStylusInterfaceManager() {
        modules.put("HwStylusView", HwStylusViewImpl.class);
        modules.put("HwStylusPaintView", HwStylusPaintImpl.class);
        modules.put("HwStylusTool", HwStylusToolImpl.class);
    }

    public static HwStylusInterfaceManager getInstance() {
        return INSTANCE;
    }

    public boolean checkFunctionValid(String modName, String funcName) {
        Class<?> module = modules.get(modName);
        if (module == null || funcName == null) {
            return false;
        }
        for (Method method : module.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && method.getName().equals(funcName)) {
                return true;
            }
        }
        return false;
    }

    /** Education features of the given SDK version: none. */
    public Map<Integer, Integer[]> getSupportFeatureList(int sdkVersion) {
        return new HashMap<>();
    }

    /** The features both lists offer, each with the values both allow. */
    public Map<Integer, Integer[]> compareSupportFeatureList(Map<Integer, Integer[]> first,
            Map<Integer, Integer[]> second) {
        Map<Integer, Integer[]> common = new HashMap<>();
        if (first == null || second == null) {
            return common;
        }
        for (Map.Entry<Integer, Integer[]> entry : first.entrySet()) {
            Integer[] other = second.get(entry.getKey());
            if (other == null || entry.getValue() == null) {
                continue;
            }
            Integer[] shared = Arrays.stream(entry.getValue())
                    .filter(value -> Arrays.asList(other).contains(value))
                    .toArray(Integer[]::new);
            common.put(entry.getKey(), shared);
        }
        return common;
    }
}
