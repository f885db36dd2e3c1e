package com.example.android.notepad;

/**
 * Shows a partial speech-recognition result, with its loading dots, in the editor while recording.
 */
public final class AsrPartialResultTask implements Runnable {
    private final EditorFragment.AudioRecordCallback callback;

    private final String partialResult;

    private final String loadingText;

    public AsrPartialResultTask(EditorFragment.AudioRecordCallback callback, String partialResult,
            String loadingText) {
        this.callback = callback;
        this.partialResult = partialResult;
        this.loadingText = loadingText;
    }

    @Override
    public void run() {
        // this$0 is the editor the recording callback reports to.
        EditorFragment fragment = callback.this$0;
        // The recording may have ended between the post and this run: a late result is dropped.
        if (fragment.activity == null || !fragment.isRecordMode) {
            return;
        }
        // The loading text follows the partial result after any pending tag. For example, "hello"
        // with "..." shows "hello...".
        EditorFragment.updatePartialSpeechResult(fragment, partialResult, loadingText);
    }
}
