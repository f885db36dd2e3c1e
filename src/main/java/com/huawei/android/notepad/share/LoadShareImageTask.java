/*
 * Loads one thumbnail for a ShareImageAdapter row off the main thread and hands it to the row's
 * ImageView. doInBackground produces an Optional bitmap through loadBitmap. AsyncTask runs
 * onPostExecute on the main thread, where the bitmap is shown with rounded corners, or the failure
 * drawable is shown if loading failed. The adapter sets the ImageView tag to the path before the
 * task starts, and the task compares that tag with its own path, so a recycled row now bound to
 * another picture is left alone.
 */
package com.huawei.android.notepad.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;

import java.util.Objects;
import java.util.Optional;

class LoadShareImageTask extends AsyncTask {
    final ShareImageAdapter adapter;
    final int mode;
    final String picturePath;
    final ShareImageAdapter.ShareImageViewHolder imageHolder;

    LoadShareImageTask(ShareImageAdapter shareImageAdapter, int mode, String picturePath, ShareImageAdapter.ShareImageViewHolder shareImageViewHolder) {
        this.adapter = shareImageAdapter;
        this.mode = mode;
        this.picturePath = picturePath;
        this.imageHolder = shareImageViewHolder;
    }

    protected Optional loadBitmap() {
        if (this.adapter.context == null) {
            HwNotePadLog.error(ShareImageAdapter.TAG, "mContext is null");
            return Optional.empty();
        }
        // Mode 2 builds a preview for attachments that are not image files
        if (this.mode == 2) {
            return AttachmentUtils.getPreviewBitmap((Activity) this.adapter.context, this.picturePath);
        }
        // Mode 1 decodes the file sampled down toward an 80dp square, returning empty when the
        // decoder yields null.
        int width = this.adapter.context.getResources().getDimensionPixelOffset(R.dimen.dimen_80dp);
        int height = this.adapter.context.getResources().getDimensionPixelOffset(R.dimen.dimen_80dp);
        return Optional.ofNullable(BitmapUtil.decodeSampledFromFile(this.picturePath, width, height));
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        Void[] voidArr = (Void[]) objArr;
        return loadBitmap();
    }

    @Override
    protected void onPostExecute(Object obj) {
        // The raw AsyncTask type delivers an Object, so it is cast and forwarded to the typed
        // overload.
        onPostExecute((Optional) obj);
    }

    protected void onPostExecute(Optional<Bitmap> optional) {
        super.onPostExecute(optional);
        if (optional.isPresent()) {
            Bitmap bitmap = optional.get();
            if (Objects.equals(this.picturePath, this.imageHolder.imageView.getTag())) {
                this.imageHolder.imageView.setImageBitmap(BitmapUtil.makeFilletBitmap(347120, bitmap, this.adapter.context.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp)));
            }
            NotesUtils.getNotePadApplication(this.adapter.context);
            // The bitmap is cached under its path even when the row was rebound, so a later bind
            // of this path finds it in the primary cache and starts no new task.
            HwNotePadApplication.getPrimaryCache().put(this.picturePath, bitmap);
            return;
        }
        HwNotePadLog.warn(ShareImageAdapter.TAG, "onPostExecute bitmap is null");
        ImageView imageView = this.imageHolder.imageView;
        if (Objects.equals(this.picturePath, imageView.getTag())) {
            CommonUtils.setDrawableFromResource(this.adapter.context, R.drawable.ic_notepad_fail_list, imageView);
        }
    }
}
