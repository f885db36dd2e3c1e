package com.example.android.notepad;

import android.content.Intent;

import java.util.function.Function;

public final class IntentActionFunction3 implements Function {

    public static final IntentActionFunction3 instance = new IntentActionFunction3();

    /**
     * Reading shortcutsFlag loads the receiver class. The value itself is unused, and only the
     * intent's action is returned.
     */
    public final Object apply(Object obj) {
        Intent intent = (Intent) obj;
        int i = NotePadActivity.ShortcutsReceiver.shortcutsFlag;
        return intent.getAction();
    }

    private IntentActionFunction3() {
    }
}
