/*
 * Copies the uuid of the tag captured at construction into the remote id of each tag it is given;
 * every argument must be a TagViewData.
 */
package com.huawei.android.notepad.folder.mgmt;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Consumer;

public final class CopyTagIdConsumer implements Consumer {
    public final TagViewData tag;

    public CopyTagIdConsumer(TagViewData tagViewData) {
        this.tag = tagViewData;
    }

    @Override
    public final void accept(Object tagViewData) {
        ((TagViewData) tagViewData).setRemoteId(this.tag.getUuid());
    }
}
