/*
 * Stateless singleton consumer that renames each TagViewData it receives to the fixed name
 * "sys-def-Untagged", overwriting whatever name it had before.
 */
package com.huawei.android.notepad.folder.mgmt;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Consumer;

public final class UntaggedDefaultConsumer implements Consumer {

    public static final UntaggedDefaultConsumer INSTANCE = new UntaggedDefaultConsumer();

    private UntaggedDefaultConsumer() {
    }

    @Override
    public final void accept(Object tagViewData) {
        ((TagViewData) tagViewData).setName("sys-def-Untagged");
    }

}
