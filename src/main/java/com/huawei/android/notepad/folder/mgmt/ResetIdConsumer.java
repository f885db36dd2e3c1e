/*
 * Stateless singleton consumer that overwrites the remote id of each TagViewData with the string
 * "0", whatever value it held before.
 */
package com.huawei.android.notepad.folder.mgmt;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Consumer;

public final class ResetIdConsumer implements Consumer {

    public static final ResetIdConsumer INSTANCE = new ResetIdConsumer();

    private ResetIdConsumer() {
    }

    @Override
    public final void accept(Object tagViewData) {
        ((TagViewData) tagViewData).setRemoteId("0");
    }
}
