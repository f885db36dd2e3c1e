/*
 * A stateless function, shared through one instance, that maps an editor fragment to its scroll
 * view; input of any other type fails the cast.
 */
package com.example.android.notepad;

import java.util.function.Function;

public final class EditorScrollViewFunction implements Function {
    public static final EditorScrollViewFunction INSTANCE;

    @Override
    public final Object apply(Object fragment) {
        return ((EditorFragment) fragment).scrollView;
    }

    static {
        INSTANCE = new EditorScrollViewFunction();
    }

    private EditorScrollViewFunction() {
    }
}
