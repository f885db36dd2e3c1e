/*
 * Stateless singleton consumer that replaces the label of every TagViewData it receives with the
 * fixed string "unTag".
 */
package com.huawei.android.notepad.folder.mgmt;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Consumer;

public final class UntagConsumer implements Consumer {

    public static final UntagConsumer INSTANCE = new UntagConsumer();

    private UntagConsumer() {
    }

    @Override
    public final void accept(Object tagViewData) {
        ((TagViewData) tagViewData).setLabel("unTag");
    }
}
