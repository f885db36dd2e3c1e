package com.example.android.notepad;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.notepad.views.SuperLongImageView;

import java.util.function.Function;

/**
 * Shared function that casts an adapter to ImageListAdapter. Callers should filter with
 * SuperLongImageAdapterPredicate first, or the cast throws.
 */
public final class SuperLongImageAdapterFunction implements Function {
    public static final SuperLongImageAdapterFunction INSTANCE = new SuperLongImageAdapterFunction();

    @Override
    public final Object apply(Object adapter) {
        return (SuperLongImageView.ImageListAdapter) ((RecyclerView.Adapter) adapter);
    }

    private SuperLongImageAdapterFunction() {
    }
}
