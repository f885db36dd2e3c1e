/*
 * Starts voice recording through a RecordListenerImpl: it casts the argument, requires it
 * non-null, logs, and calls startVoiceRecord only if the listener's fragment is still reachable. A
 * null argument throws NullPointerException, and another type throws ClassCastException.
 */
package com.huawei.android.notepad.richedit.toolbar;

import app.log.HwNotePadLog;

import com.example.android.notepad.EditorFragment;

import java.util.Objects;
import java.util.function.Consumer;

public final class StartRecordingConsumer implements Consumer {
    public static final StartRecordingConsumer INSTANCE = new StartRecordingConsumer();

    private StartRecordingConsumer() {
    }

    @Override
    public final void accept(Object recordListener) {
        RecordListenerImpl recordListenerImpl = (RecordListenerImpl) ((RecordListener) recordListener);
        Objects.requireNonNull(recordListenerImpl);
        HwNotePadLog.info("RecordListenerImpl", "startRecording");
        recordListenerImpl.getFragment().ifPresent(EditorFragment::startVoiceRecord);
    }
}
