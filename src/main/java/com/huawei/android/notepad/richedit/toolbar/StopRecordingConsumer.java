/*
 * Recording action that logs stopRecording, then asks the listener it receives for its fragment
 * and calls unregisterRecordObserver on that fragment if one is present.
 */
package com.huawei.android.notepad.richedit.toolbar;

import app.log.HwNotePadLog;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

public final class StopRecordingConsumer implements Consumer {

    public static final StopRecordingConsumer INSTANCE = new StopRecordingConsumer();

    private StopRecordingConsumer() {
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // The argument must be a RecordListenerImpl; any other RecordListener throws
        // ClassCastException. If the Optional is empty, the unregister call is skipped.
        RecordListenerImpl recordListener = (RecordListenerImpl) ((RecordListener) obj);
        HwNotePadLog.info("RecordListenerImpl", "stopRecording");
        recordListener.getFragment().ifPresent(EditorFragment::unregisterRecordObserver);
    }
}
