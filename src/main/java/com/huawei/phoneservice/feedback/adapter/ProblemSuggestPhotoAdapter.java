/*
 * Shows the photos picked for a problem report plus a trailing add cell, capped at
 * SdkProblemManager.getMaxFileCount() cells. Taps on a photo, the add cell or a delete badge go to
 * the PhotoActionListener with the tapped cell's layout position; the owner changes the list and
 * calls setPhotos, which refreshes the whole grid.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.ArrayList;
import java.util.List;

public class ProblemSuggestPhotoAdapter extends RecyclerView.Adapter {
    /**
     * Never null once setPhotos has run, which replaces null with an empty list; the list passed
     * in is kept by reference.
     */
    private List<MediaItem> photos = new ArrayList<>();
    private PhotoActionListener listener;
    private Context context;

    public ProblemSuggestPhotoAdapter(Context context) {
        this.context = context;
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    public PhotoViewHolder createPhotoHolder(@NonNull ViewGroup parent) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_sdk_problem_item_image, parent, false));
    }

    public void setPhotos(List<MediaItem> photos) {
        this.photos = photos;
        if (photos == null) {
            this.photos = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With a maximum of 4, two photos give 3 cells (2 photos plus add), and four or more give
        // exactly 4 cells with no add cell.
        int count = photos.size() + 1;
        if (photos.size() >= SdkProblemManager.getMaxFileCount()) {
            count = SdkProblemManager.getMaxFileCount();
        }
        return count;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPhotoHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder pHolder = (PhotoViewHolder) holder;
        boolean isLast = position == getItemCount() - 1;
        // The last cell becomes the add cell only while below the limit; at the limit, every cell,
        // including the last, is a photo.
        if (isLast && photos.size() < SdkProblemManager.getMaxFileCount()) {
            pHolder.photoView.setVisibility(View.GONE);
            pHolder.addButton.setVisibility(View.VISIBLE);
            pHolder.deleteButton.setVisibility(View.GONE);
        } else {
            pHolder.photoView.setVisibility(View.VISIBLE);
            pHolder.addButton.setVisibility(View.GONE);
            pHolder.deleteButton.setVisibility(View.VISIBLE);
            // position indexes photos directly, which works because the add cell, when present, is
            // always last.
            Glide.with(context).load(photos.get(position).getContentUri()).into(pHolder.photoView);
        }
    }

    /**
     * One click handler serves the delete, photo and add buttons, and tells them apart by view id.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView deleteButton;
        ImageView photoView;
        ImageView addButton;

        PhotoViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.feedback_sdk_iv_del);
            photoView = itemView.findViewById(R.id.feedback_sdk_iv_pic);
            addButton = itemView.findViewById(R.id.feedback_sdk_iv_add);
            deleteButton.setOnClickListener(this);
            photoView.setOnClickListener(this);
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (NoDoubleClickUtil.isDoubleClick(v)) {
                return;
            }
            if (listener != null) {
                int id = v.getId();
                if (id == R.id.feedback_sdk_iv_pic) {
                    // For photo cells, the layout position equals the photo's index in the list.
                    listener.onPhotoClick(getLayoutPosition());
                } else if (id == R.id.feedback_sdk_iv_add) {
                    listener.onAddClick();
                } else if (id == R.id.feedback_sdk_iv_del) {
                    listener.onDeleteClick(getLayoutPosition());
                }
            }
        }
    }

    public interface PhotoActionListener {
        void onAddClick();

        void onPhotoClick(int position);

        void onDeleteClick(int position);
    }
}
