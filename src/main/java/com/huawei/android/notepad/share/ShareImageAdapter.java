/*
 * Feeds the share screen's RecyclerView with one image row per ImageItem. onBindViewHolder shows a
 * cached bitmap at once, or else a failure placeholder, and starts a LoadShareImageTask that
 * replaces the placeholder when loading finishes. The ImageView tag, which holds the path, links a
 * row to the task it started. Image files are read from the primary cache or decoded in mode 1.
 * Other attachments get a mode-2 preview, which needs an Activity context.
 */
package com.huawei.android.notepad.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.huawei.android.notepad.data.ImageItem;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;

import java.util.List;

public class ShareImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final String TAG = "p";
    final Context context;
    private final List<ImageItem> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        Context context = this.context;
        // With no context nothing can be inflated, and null is returned in place of a holder.
        if (context == null) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.notepad_share_image_and_text_item, viewGroup, false);
        return new ShareImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        List<ImageItem> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        List<ImageItem> list = this.items;
        // Positions past the end, or a null list, report view type 1; onCreateViewHolder ignores
        // the type, so every row uses the same layout.
        if (list == null || list.size() <= position) {
            return 1;
        }
        return this.items.get(position).getType();
    }

    public ShareImageAdapter(Context context, List<ImageItem> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        String path;
        if (position >= 0 && position < this.items.size()) {
            if (viewHolder instanceof ShareImageViewHolder) {
                // A null item, or a path that NotesUtils.isSupportedPath rejects, leaves the path
                // empty, so the row's tag is empty.
                String picturePath = "";
                ImageItem imageItem = this.items.get(position);
                if (imageItem != null) {
                    path = imageItem.getPath();
                } else {
                    path = "";
                }
                if (NotesUtils.isSupportedPath(path)) {
                    picturePath = path;
                } else {
                    HwNotePadLog.warn(TAG, "picture is null");
                }
                ShareImageViewHolder holder = (ShareImageViewHolder) viewHolder;
                // The tag is written before any task starts, because LoadShareImageTask only draws
                // into the view while the tag still equals its own path.
                holder.imageView.setTag(picturePath);
                Bitmap primaryBitmap = null;
                // Without write-storage permission no loading happens, and the row keeps the
                // failure drawable.
                if (PermissionUtils.hasPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    if (AttachmentUtils.isImageFile(picturePath)) {
                        primaryBitmap = HwNotePadApplication.getPrimaryCache().get(picturePath);
                        if (primaryBitmap == null || primaryBitmap.isRecycled()) {
                            new LoadShareImageTask(this, 1, picturePath, holder).execute(new Void[0]);
                        }
                    } else if (this.context instanceof Activity) {
                        new LoadShareImageTask(this, 2, picturePath, holder).execute(new Void[0]);
                    } else {
                        HwNotePadLog.error(TAG, "onBindViewHolder -> mContext is not activity");
                    }
                }
                ImageView imageView = holder.imageView;
                // On a cache miss the placeholder shows until the task's onPostExecute replaces
                // it.
                if (primaryBitmap != null) {
                    imageView.setImageBitmap(BitmapUtil.makeFilletBitmap(347120, primaryBitmap, this.context.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp)));
                } else {
                    Context context = this.context;
                    if (context != null) {
                        CommonUtils.setDrawableFromResource(context, R.drawable.ic_notepad_fail_list, imageView);
                    } else {
                        HwNotePadLog.warn(TAG, "imageView is empty");
                    }
                }
                // Only the last item gets an end margin
                int marginEnd = 0;
                // Every other row is reset to 0 because holders are recycled. With 3 items, a view
                // bound at position 2 gets 12dp; if it is later rebound at position 0, its margin
                // drops back to 0.
                if (position == this.items.size() - 1) {
                    Context context = this.context;
                    if (context != null) {
                        marginEnd = (int) context.getResources().getDimension(R.dimen.dimen_12dp);
                    }
                }
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // The margin is only applied when the item layout places the ImageView in a
                // LinearLayout.
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).setMarginEnd(marginEnd);
                    imageView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Holds the row's ImageView, looked up once when the holder is created.
     */
    static class ShareImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ShareImageViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.notepad_share_image_item);
        }
    }
}
