package com.huawei.android.notepad.views;

import com.example.android.notepad.util.NotesUtils;

import java.util.Objects;

public final class EnterTodoRunnable implements Runnable {
    public final TodoCreateActivity activity;

    @Override
    public final void run() {
        TodoCreateActivity todoCreateActivity = this.activity;
        Objects.requireNonNull(todoCreateActivity);
        NotesUtils.sendShortcutBroadcast(todoCreateActivity, "com.huawei.notepad.action.enter_todo");
    }

    public EnterTodoRunnable(TodoCreateActivity todoCreateActivity) {
        this.activity = todoCreateActivity;
    }
}
