package com.huawei.android.notepad.shared.viewmodel;

import androidx.annotation.Nullable;

/**
 * One value handed from a view model to its screen through LiveData, e.g. the text of a toast.
 *
 * @param <T> type of the value
 */
public class Resource<T> {
    /**
     * May be null; the screen must check getContent before using it.
     */
    @Nullable
    private final T content;

    public Resource(@Nullable T content) {
        this.content = content;
    }

    @Nullable
    public T getContent() {
        return content;
    }
}
