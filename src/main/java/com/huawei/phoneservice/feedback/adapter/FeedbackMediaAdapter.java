/*
 * Binds a list of FeedMedia attachments into RecyclerView rows, using a video or an image layout
 * chosen from each item's download URL. On each bind, the item's attach id is looked up in
 * FeedbackMediaData. Glide then tries the stored path, then the cache path, and falls back to the
 * stored URI when a file exists but cannot be read; with no usable source the row shows its failed
 * views. Each bound row gets two click listeners that keep the adapter, the row's views and the
 * item, and forward taps to the package-private callback with a flag that marks retry taps.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.phoneservice.faq.base.util.FaqStringUtil;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.widget.BaseListAdapter;
import com.huawei.phoneservice.feedback.widget.BaseViewHolder;
import com.huawei.phoneservice.feedbackcommon.db.FeedbackMediaData;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedbackcommon.entity.MediaEntity;
import com.huawei.phoneservice.feedbackcommon.photolibrary.MimeType;

import java.io.File;

public class FeedbackMediaAdapter extends BaseListAdapter<FeedMedia> {


    /**
     * Used for every layout inflation, every Glide request and every FeedbackMediaData lookup, so
     * it has to stay valid for as long as rows are bound.
     */
    private Context context;

    /**
     * Package-private because the click listeners read it and call its onMediaClick. A null
     * callback turns every click into a no-op.
     */
    FeedbackMediaCallback callback;

    public FeedbackMediaAdapter(Context context, FeedbackMediaCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 inflates the video layout into a VideoViewHolder and 1 the image layout into
        // a plain BaseViewHolder; inflating with attachToRoot false lets RecyclerView add the view
        // itself.
        if (viewType == 0) {
            return new VideoViewHolder(
                LayoutInflater.from(context).inflate(R.layout.feedback_sdk_item_videofrom,
                    parent, false));
        }
        if (viewType == 1) {
            return new BaseViewHolder(
                LayoutInflater.from(context).inflate(R.layout.feedback_sdk_item_imagefrom,
                    parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // The type is worked out again from the current item, so the branch taken here follows the
        // same URL test that picked the layout.
        int type = getItemViewType(position);
        FeedMedia media = getItem(position);
        // The local record is fetched on every bind; a null record sends either row type to its
        // failed views.
        MediaEntity mediaEntity = FeedbackMediaData.getInstance(context)
            .getMediaEntityByAttach(media.getAttachId());
        if (1 == type) {
            ImageView simpleDraweeView = (ImageView) baseViewHolder.getView(R.id.img_success);
            RelativeLayout imgFailed = (RelativeLayout) baseViewHolder.getView(
                R.id.rl_img_failed);
            ImageView imgFailedimg = (ImageView) baseViewHolder.getView(R.id.img_img_failed);

            RelativeLayout imgProgress = (RelativeLayout) baseViewHolder.getView(
                R.id.rl_img_progress);
            // Rows are recycled, so the failed views are hidden and any pending Glide request on
            // this image view is cleared before this item decides what to show; otherwise a slow
            // load for an earlier item could finish into this row.
            imgFailed.setVisibility(View.GONE);
            imgFailedimg.setVisibility(View.GONE);
            Glide.with(context).clear(simpleDraweeView);
            if (mediaEntity != null) {
                File file = new File(mediaEntity.path);
                // Order of sources: a non-empty, existing path first, else a non-empty, existing
                // cache path, else the failed views. For example, an empty path with a readable
                // cache file loads the cache file, while an existing but unreadable path with a
                // non-empty strUri loads through the URI.
                if (!FaqStringUtil.isEmpty(mediaEntity.path) && file.exists()) {
                    if (file.canRead()) {
                        showImage(simpleDraweeView, mediaEntity.path);
                    } else if (!FaqStringUtil.isEmpty(mediaEntity.strUri)) {
                        Uri uri = Uri.parse(mediaEntity.strUri);
                        Glide.with(context).load(uri)
                            .into(simpleDraweeView);
                        simpleDraweeView.setVisibility(View.VISIBLE);
                    }
                } else {
                    File temp = new File(mediaEntity.cache);
                    if (!FaqStringUtil.isEmpty(mediaEntity.cache) && temp.exists()) {
                        if (temp.canRead()) {
                            showImage(simpleDraweeView, mediaEntity.cache);
                        } else if (!FaqStringUtil.isEmpty(mediaEntity.strUri)) {
                            Uri uri = Uri.parse(mediaEntity.strUri);
                            Glide.with(context).load(uri)
                                .into(simpleDraweeView);
                            simpleDraweeView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        imgFailed.setVisibility(View.VISIBLE);
                        imgFailedimg.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                imgFailed.setVisibility(View.VISIBLE);
                imgFailedimg.setVisibility(View.VISIBLE);
            }
            // Both listeners keep the position and views as bound now; the one on the failed icon
            // sends true as its last callback argument, the one on the image sends false.
            imgFailedimg.setOnClickListener(new ImageRetryClickListener(this,
                imgFailedimg, position, simpleDraweeView, imgFailed, imgProgress,
                media));
            simpleDraweeView.setOnClickListener(new ImageClickListener(this,
                position, simpleDraweeView, imgFailed, imgProgress, imgFailedimg, media));

        }
        if (type == 0) {
            ImageView ivFrame = (ImageView) baseViewHolder.getView(R.id.video_frame);
            RelativeLayout layoutFrame = (RelativeLayout) baseViewHolder.getView(
                R.id.rl_video_frame);
            ImageView ivFailed = (ImageView) baseViewHolder.getView(R.id.img_video_failed);
            RelativeLayout layoutProgress = (RelativeLayout) baseViewHolder.getView(
                R.id.rl_video_progress);

            // The video row uses the same reset and the same path, cache, URI order, but hands the
            // File straight to Glide, and its failed state is the frame layout together with the
            // failed icon.
            layoutFrame.setVisibility(View.GONE);
            ivFailed.setVisibility(View.GONE);
            Glide.with(context).clear(ivFrame);
            if (mediaEntity != null) {
                File file = new File(mediaEntity.path);
                if (!FaqStringUtil.isEmpty(mediaEntity.path) && file.exists()) {
                    if (file.canRead()) {
                        File realFile = new File(mediaEntity.path);
                        Glide.with(context).load(realFile)
                            .into(ivFrame);
                        ivFrame.setVisibility(View.VISIBLE);
                    } else if (!FaqStringUtil.isEmpty(mediaEntity.strUri)) {
                        Uri uri = Uri.parse(mediaEntity.strUri);
                        Glide.with(context).load(uri)
                            .into(ivFrame);
                        ivFrame.setVisibility(View.VISIBLE);
                    }
                } else {
                    File temp = new File(mediaEntity.cache);
                    if (!FaqStringUtil.isEmpty(mediaEntity.cache) && temp.exists()) {
                        if (temp.canRead()) {
                            File realFile = new File(mediaEntity.cache);
                            Glide.with(context).load(realFile)
                                .into(ivFrame);
                            ivFrame.setVisibility(View.VISIBLE);
                        } else if (!FaqStringUtil.isEmpty(mediaEntity.strUri)) {
                            Uri uri = Uri.parse(mediaEntity.strUri);
                            Glide.with(context).load(uri)
                                .into(ivFrame);
                            ivFrame.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layoutFrame.setVisibility(View.VISIBLE);
                        ivFailed.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ivFailed.setVisibility(View.VISIBLE);
                layoutFrame.setVisibility(View.VISIBLE);
            }
            // The failed icon gets a MediaItemClickListener and the frame a
            // VideoFrameClickListener, each holding this row's position, views and item.
            ivFailed.setOnClickListener(new MediaItemClickListener(this, ivFailed,
                position, ivFrame, layoutFrame, layoutProgress, media));
            ivFrame.setOnClickListener(new VideoFrameClickListener(this, position,
                ivFrame, layoutFrame, layoutProgress, ivFailed, media));

        }
    }

    /**
     * The view is made visible as soon as the request is started, not when the Glide load
     * finishes.
     */
    private void showImage(ImageView simpleDraweeView, String url) {
        File file = new File(url);
        Glide.with(context).load(file)
            .into(simpleDraweeView);
        simpleDraweeView.setVisibility(View.VISIBLE);
    }

    // 1 is an image item; anything else is shown as a video item (0)
    @Override
    public int getItemViewType(int position) {
        FeedMedia media = getItem(position);
        // The video test runs first, so a URL that both tests accept is typed 0.
        String filePath = media.getDownloadURL();
        if (MimeType.isVideoFromUrl(filePath)) {
            return 0;
        } else if (MimeType.isImageFromUrl(filePath)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Called with the bound position, then four views in the order media view, failed or frame
     * layout, progress layout, failed icon, then download URL, attach id, parsed size and true for
     * a retry tap.
     */
    interface FeedbackMediaCallback {
        void onMediaClick(int currentPos, ImageView playButton, RelativeLayout upgradeView,
                          RelativeLayout cancelView, ImageView mediaView, String path, String filepath,
                          long fileSize, boolean isDown);
    }
}
