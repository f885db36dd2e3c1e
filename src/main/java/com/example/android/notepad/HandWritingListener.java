/*
 * When the handwriting view finishes loading, hands a HandWritingSaveRunnable that holds this
 * listener to the shared thread pool.
 */
package com.example.android.notepad;

import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.handwriting.views.HandWritingView;

class HandWritingListener implements HandWritingView.LoadedCallback {
    final EditorFragment fragment;

    HandWritingListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override
    public void onLoaded() {
        ThreadPoolManager2.getInstance().execute(new HandWritingSaveRunnable(this));
    }
}
