/*
 * Shows a list of bitmaps as one vertically scrolling column by wrapping a RecyclerView that uses
 * a vertical LinearLayoutManager. Each bitmap goes into a ShareItemImageView inflated from the
 * share_image_item layout, which sizes its height to fill the width. setAdapterData builds a fresh
 * adapter over the given list on every call, and getImageList hands out the RecyclerView itself.
 */
package com.huawei.android.notepad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.huawei.notepad.R;

import java.util.ArrayList;

public class SuperLongImageView extends FrameLayout {
    private RecyclerView mImageList;

    public SuperLongImageView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SuperLongImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperLongImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With a null context no RecyclerView is created, and getImageList then returns null.
        if (context == null) {
            return;
        }
        mImageList = new RecyclerView(context);
        // Full width with a content-wrapping height, so the list's height follows its items.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mImageList.setLayoutParams(layoutParams);
        mImageList.setLayoutManager(new LinearLayoutManager(context));
        addView(mImageList);
    }

    public RecyclerView getImageList() {
        return mImageList;
    }

    public void setAdapterData(ArrayList<Bitmap> images) {
        // A null list keeps whatever adapter was set before; an empty list installs an adapter
        // with no rows.
        if (images == null) {
            return;
        }
        ImageListAdapter adapter = new ImageListAdapter(images);
        mImageList.setAdapter(adapter);
    }

    public static class ImageListAdapter extends Adapter {
        /**
         * The adapter holds the caller's list itself, so later edits to that list appear only
         * after the adapter is notified.
         */
        private ArrayList<Bitmap> mImages;

        ImageListAdapter(ArrayList<Bitmap> images) {
            mImages = images;
        }

        public ArrayList<Bitmap> getImages() {
            return mImages;
        }

        @NonNull
        public ImageViewHolder createViewHolder(@NonNull ViewGroup parent) {
            // Inflating with a null parent means layout params on the item's XML root are not
            // applied.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_image_item, null);
            return new ImageViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            ShareItemImageView view = imageHolder.itemView.findViewById(R.id.share_item_image_view);
            // The bounds check guards against a position outside the list; in that case the view
            // keeps whatever bitmap it showed before.
            if (position >= 0 && position < mImages.size()) {
                view.setImageBitmap(mImages.get(position));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createViewHolder(parent);
        }
    }

    private static class ImageViewHolder extends ViewHolder {

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
