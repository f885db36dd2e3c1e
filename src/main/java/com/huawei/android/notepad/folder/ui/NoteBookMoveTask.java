/*
 * Background step of a notebook move. It calls FolderManager.moveNoteBook with the adapter's
 * visible nodes, the owner's tagName and this node's uuid. It then posts a refresh to the owner's
 * handler, which restores the owner's earlier tagList when moveNoteBook returns -2. It reads the
 * owner's adapter, context, tagName, handler and tagList.
 */
package com.huawei.android.notepad.folder.ui;

import android.widget.Toast;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.data.TagViewData;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.notepad.R;

class NoteBookMoveTask implements Runnable {
    final TagItemTouchCallback owner;
    final TagViewData tagData;

    NoteBookMoveTask(TagItemTouchCallback callback, TagViewData tagViewData) {
        this.owner = callback;
        this.tagData = tagViewData;
    }

    public void run() {
        // With no node or no adapter, nothing is moved and no refresh is posted.
        if (this.tagData != null && this.owner.adapter != null) {
            final int result = FolderManager.getInstance(this.owner.context).moveNoteBook(this.owner.adapter.getVisibleNodes(), this.owner.tagName, this.tagData.getUuid());
            HwNotePadLog.info("ItemTouchCallback", CommonUtils.concatStringInt("moveNoteBook ", result));
            this.owner.handler.post(new Runnable() {
                public void run() {
                    // The adapter is read again when the posted runnable runs, not captured
                    // earlier, hence the second null check.
                    if (NoteBookMoveTask.this.owner.adapter != null) {
                        // -2: a notebook with this name already exists, restore the previous list.
                        if (result == -2) {
                            Toast.makeText(NoteBookMoveTask.this.owner.context, R.string.text_name_exists_note, Toast.LENGTH_SHORT).show();
                            NoteBookMoveTask.this.owner.adapter.setVisibleNodes(NoteBookMoveTask.this.owner.tagList);
                        }
                        // Any other result refreshes the list as it stands.
                        NoteBookMoveTask.this.owner.adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
