/*
 * Pairs a value with a declared class, so the type still travels with the value when the value is
 * null or its runtime class differs from the needed type. The static helpers convert between an
 * array of pairs and parallel arrays of values and types, matched by index.
 */
package com.huawei.hwddmp;

import android.util.Log;

/**
 * Class to represent type information for an object.
 */
public class TypedObject {
    private static final String TAG = "CtrlBus";

    public Object value;

    public Class<?> type;

    TypedObject(Object value, Class<?> type) {
        this.value = value;
        this.type = type;
    }

    static TypedObject nullValue() {
        return new TypedObject(null, null);
    }

    static TypedObject[] objectArray2TypedObject(Class<?>[] classes, Object[] objects) {
        // Both arrays must be non-null and of equal length; otherwise an empty array is returned,
        // so 2 classes with 3 objects give length 0.
        if (classes == null || objects == null || classes.length != objects.length) {
            Log.e(TAG, "null object array");
            return new TypedObject[0];
        }

        TypedObject[] result = new TypedObject[objects.length];
        for (int i = 0; i < objects.length; i++) {
            result[i] = new TypedObject(objects[i], classes[i]);
        }

        return result;
    }

    static Object[] typedObjectArray2Object(TypedObject[] typedObjects) {
        if (typedObjects == null) {
            Log.e(TAG, "null typed object array");
            return new Object[0];
        }

        Object[] objects = new Object[typedObjects.length];

        for (int i = 0; i < typedObjects.length; i++) {
            // Each element must be non-null, since a null entry throws NullPointerException here.
            objects[i] = typedObjects[i].value;
        }
        return objects;
    }

    static Class<?>[] typedObjectArray2Type(TypedObject[] typedObjects) {
        if (typedObjects == null) {
            Log.e(TAG, "null typed object array");
            return new Class<?>[0];
        }

        Class<?>[] typeArray = new Class<?>[typedObjects.length];

        for (int i = 0; i < typedObjects.length; i++) {
            // As above, a null entry throws NullPointerException, and the order of types matches
            // the order of values.
            typeArray[i] = typedObjects[i].type;
        }
        return typeArray;
    }
}
