package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.ToDoEditorFragment;

import java.util.function.Consumer;

public final class ToDoModeConsumer implements Consumer {
    public static final ToDoModeConsumer INSTANCE = new ToDoModeConsumer();

    private ToDoModeConsumer() {
    }

    @Override
    public final void accept(Object todoFragment) {
        ToDoEditorFragment toDoEditorFragment = (ToDoEditorFragment) todoFragment;
        toDoEditorFragment.showDeleteDialog(false);
    }
}
