/*
 * Turns an image Uri into an attachment record and reports it to the given handler. The message
 * has what 3, the Uri as obj, and a bundle with "NewImagePath" set to the record's description and
 * "position" set to the stored position. Missing inputs log a warning and stop; a null record
 * stops without sending.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;



import com.example.android.notepad.data.AttachmentRecord;
import com.example.android.notepad.util.NotesUtils;

import app.log.HwNotePadLog;
class QuickNoteFragmentSaveImageRunnable implements Runnable {
    final Activity activity;
    final Uri imageUri;
    final int position;
    final Handler saveImageHandler;

    QuickNoteFragmentSaveImageRunnable(QuickNoteFragment quickNoteFragment, Activity activity, Uri uri, Handler handler, int position) {
        this.activity = activity;
        this.imageUri = uri;
        this.saveImageHandler = handler;
        this.position = position;
    }

    @Override
    public void run() {
        if (activity == null || this.imageUri == null || this.saveImageHandler == null) {
            HwNotePadLog.warn("QuickNoteFragment", "saveImage:paramError ");
            return;
        }
        AttachmentRecord insertImageAttachment = NotesUtils.getImageBean(activity, this.imageUri);
        if (insertImageAttachment == null) {
            return;
        }
        // obtainMessage takes a message from the handler's pool; the handler receives it on its
        // own looper thread.
        Message message = this.saveImageHandler.obtainMessage();
        message.obj = this.imageUri;
        Bundle bundle = new Bundle();
        bundle.putString("NewImagePath", insertImageAttachment.getDescription());
        bundle.putInt("position", this.position);
        message.setData(bundle);
        message.what = 3;
        this.saveImageHandler.sendMessage(message);
    }
}
