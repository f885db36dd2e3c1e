/*
 * RecyclerView adapter that shows picture attachments as thumbnails, each with a delete icon. Each
 * bind picks a file path from the record, shows a fail placeholder and tags the image with the
 * path. It then loads the bitmap from the memory cache or, on a miss, through the file cache. Both
 * routes go through a PictureLoadCallback that checks the tag before drawing. The delete and row
 * click listeners are rebuilt on every bind with the bound position.
 */
package com.example.android.notepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.log.HwNotePadLog;

import com.example.android.notepad.data.AttachmentRecord;
import com.example.android.notepad.quicknote.QuickNoteRecorderController;
import com.huawei.android.notepad.readlater.util.cache.FileCacheUtils;
import com.huawei.android.notepad.readlater.util.cache.MemoryCacheUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;

import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter {
    private Context mContext;

    OnItemClickListener mOnItemClickListener;

    private List<AttachmentRecord> pictures;

    public PictureAdapter(List<AttachmentRecord> pictures, Context mContext) {
        this.pictures = pictures;
        // A null context falls back to the application context, so inflation and resource lookups
        // always have one.
        if (mContext == null) {
            mContext = BaseApplication.getAppContext();
        }
        this.mContext = mContext;
    }

    public PictureViewHolder inflateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.picture_item_ll, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound for it.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PictureViewHolder holder = (PictureViewHolder) viewHolder;
        // Out-of-range positions return early and leave the holder as it was last bound.
        if (position < 0 || position >= pictures.size()) {
            return;
        }
        AttachmentRecord attachmentRecord = pictures.get(position);
        String pathSource = "";
        String pathTarget = "";
        // A null record leaves both paths empty, which ends with the placeholder.
        if (attachmentRecord != null) {
            pathTarget = attachmentRecord.getDescription();
            pathSource = attachmentRecord.getLabel();
        }
        String path = "";
        // The description path wins when its file exists, and the label path is only a fallback. A
        // missing description file with an existing label file gives the label path; if neither
        // exists, path stays empty.
        if (QuickNoteRecorderController.fileExists(pathTarget)) {
            path = pathTarget;
        } else if (QuickNoteRecorderController.fileExists(pathSource)) {
            path = pathSource;
        } else {
            HwNotePadLog.debug("PicAdapter", "picture is null");
        }
        // The tag is set before any load starts, so a late callback from an earlier bind of this
        // recycled holder sees a different path and is dropped.
        holder.image.setTag(path);
        // The fail icon stays if the path is empty or no bitmap ever arrives.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_notepad_fail_list);
        holder.image.setImageDrawable(drawable);
        PictureLoadCallback pictureLoadCallback = new PictureLoadCallback(holder, path);
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmapFromMemory = MemoryCacheUtils.getInstance().getBitmapFromMemory(path);
            if (bitmapFromMemory != null) {
                // A memory hit is drawn at once, through the same callback, so the tag check
                // applies here too.
                pictureLoadCallback.onBitmapLoaded(bitmapFromMemory);
                HwNotePadLog.debug("ImageLoaderUtil", "load image from memoryCache");
            } else {
                FileCacheUtils.getInstance().loadImage(path, pictureLoadCallback);
            }
        } else {
            HwNotePadLog.error("ImageLoaderUtil", "path is null in disPlay");
        }
        // Both listeners keep the position from bind time until the row is bound again.
        holder.deleteIcon.setOnClickListener(new ItemClickListener(this, position));

        holder.itemView.setOnClickListener(new QuickNoteClickListener(this, position));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Declares no methods; the listener passed to setOnItemClickListener is only stored.
     */
    public interface OnItemClickListener {
    }

    class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        private ImageView deleteIcon;

        public PictureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pic_img_iv);
            deleteIcon = itemView.findViewById(R.id.pic_delete_icon_im);
        }
    }
}
