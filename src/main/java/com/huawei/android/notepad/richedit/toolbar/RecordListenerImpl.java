/*
 * Holds a weak reference to an EditorFragment for recording actions. getFragment is public so
 * consumers such as StartRecordingConsumer can reach the fragment, and it returns empty once the
 * fragment is collected or if none was given.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class RecordListenerImpl implements RecordListener {

    private final WeakReference<EditorFragment> fragmentRef;

    public RecordListenerImpl(EditorFragment editorFragment) {
        this.fragmentRef = new WeakReference<>(editorFragment);
    }

    public Optional<EditorFragment> getFragment() {
        WeakReference<EditorFragment> weakReference = this.fragmentRef;
        if (weakReference == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(weakReference.get());
    }

}
