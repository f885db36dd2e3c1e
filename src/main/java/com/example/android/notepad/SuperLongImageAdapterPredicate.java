package com.example.android.notepad;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.notepad.views.SuperLongImageView;

import java.util.function.Predicate;

/**
 * Shared predicate that picks out ImageListAdapter instances. It is the guard to use before
 * SuperLongImageAdapterFunction.
 */
public final class SuperLongImageAdapterPredicate implements Predicate {
    public static final SuperLongImageAdapterPredicate INSTANCE = new SuperLongImageAdapterPredicate();

    @Override
    public final boolean test(Object adapter) {
        return ((RecyclerView.Adapter) adapter) instanceof SuperLongImageView.ImageListAdapter;
    }

    private SuperLongImageAdapterPredicate() {
    }
}
