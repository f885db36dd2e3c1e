/*
 * Reacts to a result code on behalf of the editor fragment in the holder. A lost connection while
 * asrVisible is set takes priority over the code and shows the no-network dialog. Otherwise code 4
 * shows the server-failure toast, code 28 may show the upgrade dialog, and any other code goes to
 * NotesUtils.showAsrErrorToast.
 */
package com.example.android.notepad;

import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.R;

public final class EditorFragmentNetworkRunnable implements Runnable {
    public final EditorFragment.EditorFragmentHolder holder;
    public final int code;

    @Override // java.lang.Runnable
    public final void run() {
        EditorFragment.EditorFragmentHolder editorFragmentHolder = this.holder;
        if (editorFragmentHolder.fragment.asrVisible && !NetworkUtil.isConnected(editorFragmentHolder.fragment.context)) {
            editorFragmentHolder.fragment.showNoNetworkDialog();
        } else if (code != 4) {
            // Code 28 acts only when the note is empty and asrVisible is set, and in that case
            // finishLoad runs after the upgrade dialog; in any other state code 28 does nothing.
            if (code != 28) {
                NotesUtils.showAsrErrorToast(editorFragmentHolder.fragment.activity, code);
            } else if (editorFragmentHolder.fragment.emptyNote && editorFragmentHolder.fragment.asrVisible) {
                editorFragmentHolder.fragment.showAsrUpgradeDialog();
                editorFragmentHolder.finishLoad();
            }
        } else {
            NotepadUtils.showToast(editorFragmentHolder.fragment.context, R.string.server_failed_tips_1);
        }
    }

    public EditorFragmentNetworkRunnable(EditorFragment.EditorFragmentHolder editorFragmentHolder, int code) {
        this.holder = editorFragmentHolder;
        this.code = code;
    }
}
