/*
 * Shared consumer that overwrites a TagViewData's name with the "sys-def-Untagged" key. It is a
 * raw Consumer, so any argument compiles, but non-TagViewData objects throw ClassCastException.
 */
package com.huawei.android.notepad.folder.mgmt;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Consumer;

/**
 * sets the untagged name key on a tag.
 */
public final class UntaggedNameSetter implements Consumer {
    public static final UntaggedNameSetter INSTANCE = new UntaggedNameSetter();

    private UntaggedNameSetter() {
    }

    @Override
    public final void accept(Object object) {
        ((TagViewData) object).setName("sys-def-Untagged");
    }
}
