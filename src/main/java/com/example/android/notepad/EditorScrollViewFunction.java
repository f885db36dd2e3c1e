package com.example.android.notepad;

import java.util.function.Function;

/**
 * Stateless singleton mapping an editor fragment to its scroll view, which may be null.
 */
public final class EditorScrollViewFunction implements Function {
    public static final EditorScrollViewFunction INSTANCE;

    @Override
    public final Object apply(Object obj) {
        return ((EditorFragment) obj).scrollView;
    }

    static {
        EditorScrollViewFunction editorScrollViewFunction = new EditorScrollViewFunction();
        INSTANCE = editorScrollViewFunction;
    }

    private EditorScrollViewFunction() {
    }
}
