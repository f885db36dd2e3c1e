/*
 * Loads an image attachment's thumbnail asynchronously. The background step decodes the file
 * sampled to the requested size and stores it in the primary cache under "attachment" plus the
 * cache key. The UI-thread step then shows it through showThumbnail, or a failure drawable at the
 * same size, and sets the delete view's visibility from deleteVisible. It does nothing to the
 * views if either has been cleared.
 */
package com.example.android.notepad.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;
import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;

class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    final ImageAttachment editor;
    final String path;
    /**
     * Width at index 0 and height at index 1; both are cast to int for decoding and drawing.
     */
    final long[] size;
    final String cacheKey;
    final Context context;

    ImageLoadTask(ImageAttachment editor, String path, long[] size, String cacheKey, Context context) {
        this.editor = editor;
        this.path = path;
        this.size = size;
        this.cacheKey = cacheKey;
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(Void[] voids) {
        Bitmap bmp = BitmapUtil.decodeSampledFromFile(this.path, (int) this.size[0], (int) this.size[1]);
        if (bmp != null) {
            HwNotePadLog.warn("Attachment", "AsyncTask getImageCache");
            HwNotePadApplication.getPrimaryCache().put(CommonUtils.newBuilderFrom("attachment").append(this.cacheKey).toString(), bmp);
        }
        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        boolean visable = true;
        super.onPostExecute(bmp);
        HwNotePadLog.warn("Attachment", "loadImage onPostExecute");
        // The attachment's views may have been released before the task finishes, so it only logs
        // which one is missing.
        if (this.editor.imageView == null || this.editor.deleteView == null) {
            StringBuilder sb = CommonUtils.newBuilderFrom("mImageView is null = ");
            if (this.editor.imageView != null) {
                visable = false;
            }
            HwNotePadLog.warn("Attachment", sb.append(visable).append("mDeleteImageView is null = ").append(this.editor.deleteView == null).toString());
            return;
        }
        // A bitmap recycled after decoding is treated like a failed decode.
        if (bmp == null || bmp.isRecycled()) {
            this.editor.imageView.setImageBitmap(NotepadUtils.drawableToBitmap(this.context.getResources().getDrawable(R.drawable.ic_notepad_fail_page), (int) this.size[0], (int) this.size[1]));
        } else {
            HwNotePadLog.warn("Attachment", "loadImage , bmp != null --> setImageView");
            this.editor.showThumbnail(this.path, this.size, bmp);
        }
        // 0 is View.VISIBLE and 8 is View.GONE.
        this.editor.deleteView.setVisibility(this.editor.deleteVisible ? 0 : 8);
    }
}
