/*
 * Untyped Function singleton that negates a Boolean; a non-Boolean argument fails the cast, and a
 * null one fails on unboxing.
 */
package com.example.android.notepad;

import java.util.function.Function;

public final class BooleanNotFunction implements Function {
    public static final BooleanNotFunction INSTANCE = new BooleanNotFunction();

    private BooleanNotFunction() {
    }

    public final Object apply(Object value) {
        Boolean bool = (Boolean) value;
        return !bool;
    }
}
