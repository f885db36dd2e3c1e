package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

/**
 * Passes the stored camera flag to showMultiDeviceListDialog, the image source list.
 */
public final class ToggleEditorFlagConsumer implements Consumer {
    public final boolean flag;

    public ToggleEditorFlagConsumer(boolean flag) {
        this.flag = flag;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object editorFragment) {
        ((EditorFragment) editorFragment).showMultiDeviceListDialog(this.flag);
    }
}
