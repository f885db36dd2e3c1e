/*
 * Stateless singleton consumer that sets the label of each TagViewData it receives to the fixed
 * string "unTag", replacing any earlier label.
 */
package com.huawei.android.notepad.folder.mgmt;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Consumer;

public final class UntagAllConsumer implements Consumer {

    public static final UntagAllConsumer INSTANCE = new UntagAllConsumer();

    private UntagAllConsumer() {
    }

    @Override
    public final void accept(Object tagViewData) {
        ((TagViewData) tagViewData).setLabel("unTag");
    }
}
