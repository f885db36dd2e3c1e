/*
 * Turns a batch of shared URIs into ImageItem entries on the share activity. It writes into the
 * activity's notesDataHelper and imageList fields, then sends message 1 to its uiHandler once the
 * whole batch is processed. Entries that are not Uri are skipped silently. URIs that the data
 * helper reports as cached images are rejected with a single toast per batch. The time from start
 * to end of the run is logged.
 */
package com.huawei.android.notepad.share;

import android.net.Uri;
import android.widget.Toast;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.data.NotesDataHelper;
import com.huawei.android.notepad.data.ImageItem;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.Optional;

class AddShareImageUrisRunnable implements Runnable {
    final NotePadShareActivity activity;
    final ArrayList uris;

    AddShareImageUrisRunnable(NotePadShareActivity notePadShareActivity, ArrayList arrayList) {
        this.activity = notePadShareActivity;
        this.uris = arrayList;
    }

    @Override
    public void run() {
        long currentTimeMillis = System.currentTimeMillis();
        HwNotePadLog.info(NotePadShareActivity.TAG, CommonUtils.concatLong("addShareImageUri beginTime: ", currentTimeMillis));
        int size = this.uris.size();
        // The "not supported" toast is shown only once per batch
        boolean showToast = true;
        NotePadShareActivity notePadShareActivity = this.activity;
        // The helper is filled in before the loop because every iteration calls isCachedImage on
        // it; an existing helper is kept.
        notePadShareActivity.notesDataHelper = Optional.ofNullable(notePadShareActivity.notesDataHelper).orElse(NotesDataHelper.getInstance(this.activity.getApplicationContext()));
        for (int i = 0; i < size; i++) {
            if (this.uris.get(i) instanceof Uri) {
                Uri uri = (Uri) this.uris.get(i);
                if (this.activity.notesDataHelper.isCachedImage(uri)) {
                    HwNotePadLog.warn(NotePadShareActivity.TAG, "find cached uri");
                    if (showToast) {
                        Toast.makeText(this.activity.getApplicationContext(), R.string.notepad_image_no_support, Toast.LENGTH_LONG).show();
                        showToast = false;
                    }
                } else {
                    ImageItem imageItem = new ImageItem();
                    // Permission on the URI is granted before resolveImagePath reads it; the
                    // resolved path then also decides the item type through getItemType.
                    this.activity.getApplicationContext().grantUriPermission("com.huawei.notepad", uri, 1);
                    String resolveImagePath = this.activity.resolveImagePath(uri);
                    imageItem.setPath(resolveImagePath);
                    imageItem.setType(this.activity.getItemType(resolveImagePath));
                    this.activity.imageList.add(imageItem);
                }
            }
        }
        HwNotePadLog.info(NotePadShareActivity.TAG, CommonUtils.appendElapsedMillis(currentTimeMillis, CommonUtils.newBuilderFrom("addShareImageUri cost time(ms): ")));
        // The handler is told only after the loop, so the receiver sees the complete imageList;
        // with no handler the items are still added but nothing is signalled.
        if (this.activity.uiHandler != null) {
            this.activity.uiHandler.sendEmptyMessage(1);
        }
    }
}
