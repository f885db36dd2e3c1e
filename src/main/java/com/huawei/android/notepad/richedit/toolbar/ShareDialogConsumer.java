/*
 * Shared Consumer that opens an EditorFragment's share type dialog and passes in the fragment's
 * own host activity, which is null when the fragment is not attached.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

public final class ShareDialogConsumer implements Consumer {
    public static final ShareDialogConsumer INSTANCE = new ShareDialogConsumer();

    private ShareDialogConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        EditorFragment editorFragment = (EditorFragment) obj;
        editorFragment.showShareTypeDialog(editorFragment.getActivity());
    }
}
