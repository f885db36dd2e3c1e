/*
 * Binds FeedMedia attachments shown in reply rows, using the reply variants of the video and image
 * layouts, with the view type chosen from each item's download URL. Each bind reads the item's
 * MediaEntity by attach id and picks, through Glide, the stored path, then the cache path, with
 * the stored URI as the fallback for an unreadable file; when neither file is there the failed
 * views are shown. The reply click listeners receive this adapter so they can reach its
 * package-private callback.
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

public class ReplyMediaAdapter extends BaseListAdapter<FeedMedia> {

    /**
     * Shared by inflation, Glide loads and the FeedbackMediaData lookup in each bind.
     */
    private Context context;

    /**
     * Package-private so the reply click listeners can call its onMediaClick. A null callback
     * turns every click into a no-op.
     */
    ReplyMediaCallback callback;

    public ReplyMediaAdapter(Context context, ReplyMediaCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 becomes a VideoViewHolder over the reply video layout and type 1 a BaseViewHolder
        // over the reply image layout; these are the only two values getItemViewType returns.
        if (viewType == 0) {
            return new VideoViewHolder(
                LayoutInflater.from(context).inflate(R.layout.feedback_sdk_video_item_replay,
                    parent, false));
        }
        if (viewType == 1) {
            return new BaseViewHolder(
                LayoutInflater.from(context).inflate(R.layout.feedback_sdk_item_replay,
                    parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // Recomputed from the item, so it agrees with the layout created for this position.
        int type = getItemViewType(position);
        FeedMedia media = getItem(position);
        // A null entity means no local copy is recorded, and either row type then shows its failed
        // views.
        MediaEntity mediaEntity = FeedbackMediaData.getInstance(context)
            .getMediaEntityByAttach(media.getAttachId());
        if (1 == type) {
            ImageView simpleDraweeView = (ImageView) baseViewHolder
                .getView(R.id.replay_img_success);
            RelativeLayout img_failed = (RelativeLayout) baseViewHolder
                .getView(R.id.rl_replay_img_failed);
            ImageView img_failed_img = (ImageView) baseViewHolder
                .getView(R.id.replay_img_failed);

            RelativeLayout img_progress = (RelativeLayout) baseViewHolder
                .getView(R.id.replay_img_progress);
            // Because holders are reused, the failed views are hidden and any earlier Glide
            // request on this view is cancelled first, so a load started for another item cannot
            // show up here.
            img_failed_img.setVisibility(View.GONE);
            img_failed.setVisibility(View.GONE);
            Glide.with(context).clear(simpleDraweeView);
            if (mediaEntity != null) {
                File file = new File(mediaEntity.path);
                // The path is used when it is non-empty and the file exists; otherwise the cache
                // decides. For example, a missing path with a readable cache file loads the cache.
                if (!FaqStringUtil.isEmpty(mediaEntity.path) && file.exists()) {
                    // A file that exists but cannot be read is loaded from the stored URI. If that
                    // URI is empty, the item is left empty.
                    if (file.canRead()) {
                        showImage(simpleDraweeView, mediaEntity.path);
                    } else if (!FaqStringUtil.isEmpty(mediaEntity.strUri)) {
                        Uri uri = Uri.parse(mediaEntity.strUri);
                        Glide.with(context).load(uri).into(simpleDraweeView);
                        simpleDraweeView.setVisibility(View.VISIBLE);
                    }
                } else {
                    File temp = new File(mediaEntity.cache);
                    // An empty or missing cache shows the failed icon and layout; only an existing
                    // cache file reaches the readable or URI checks below.
                    if (FaqStringUtil.isEmpty(mediaEntity.cache) || !temp.exists()) {
                        img_failed_img.setVisibility(View.VISIBLE);
                        img_failed.setVisibility(View.VISIBLE);
                    } else {
                        if (temp.canRead()) {
                            showImage(simpleDraweeView, mediaEntity.cache);
                        } else if (!FaqStringUtil.isEmpty(mediaEntity.strUri)) {
                            Uri uri = Uri.parse(mediaEntity.strUri);
                            Glide.with(context).load(uri).into(simpleDraweeView);
                            simpleDraweeView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                img_failed_img.setVisibility(View.VISIBLE);
                img_failed.setVisibility(View.VISIBLE);
            }

            // Both listeners keep this bind's position and views; the retry listener on the failed
            // icon sends true, the one on the image sends false.
            img_failed_img.setOnClickListener(new ReplyImageRetryClickListener(this,
                img_failed_img, position, simpleDraweeView, img_failed, img_progress, media));
            simpleDraweeView
                .setOnClickListener(new ReplyImageClickListener(this, position,
                    simpleDraweeView, img_failed, img_progress, img_failed_img, media));

        }
        if (type == 0) {
            ImageView ivFrame = (ImageView) baseViewHolder.getView(R.id.replay_video_frame);
            RelativeLayout layoutFrame = (RelativeLayout) baseViewHolder
                .getView(R.id.rl_replay_video_frame);
            ImageView ivFailed = (ImageView) baseViewHolder.getView(R.id.replay_video_failed);
            RelativeLayout layoutProgress = (RelativeLayout) baseViewHolder
                .getView(R.id.replay_video_progress);
            // The video row resets its failed frame layout and icon and clears the frame view
            // before choosing a source, for the same recycling reason as the image row.
            layoutFrame.setVisibility(View.GONE);
            ivFailed.setVisibility(View.GONE);
            Glide.with(context).clear(ivFrame);

            if (mediaEntity != null) {
                File file = new File(mediaEntity.path);
                if (!FaqStringUtil.isEmpty(mediaEntity.path) && file.exists()) {
                    if (file.canRead()) {
                        File realFile = new File(mediaEntity.path);
                        Glide.with(context).load(realFile).into(ivFrame);
                        ivFrame.setVisibility(View.VISIBLE);
                    } else if (!FaqStringUtil.isEmpty(mediaEntity.strUri)) {
                        Uri uri = Uri.parse(mediaEntity.strUri);
                        Glide.with(context).load(uri).into(ivFrame);
                        ivFrame.setVisibility(View.VISIBLE);
                    }
                } else {
                    File temp = new File(mediaEntity.cache);
                    // With no path file and no cache file, the frame layout and failed icon are
                    // shown; a readable file is handed to Glide directly, and an unreadable one is
                    // loaded through strUri when that is non-empty.
                    if (FaqStringUtil.isEmpty(mediaEntity.cache) || !temp.exists()) {
                        layoutFrame.setVisibility(View.VISIBLE);
                        ivFailed.setVisibility(View.VISIBLE);
                    } else {
                        if (temp.canRead()) {
                            File realFile = new File(mediaEntity.cache);
                            Glide.with(context).load(realFile).into(ivFrame);
                            ivFrame.setVisibility(View.VISIBLE);
                        } else if (!FaqStringUtil.isEmpty(mediaEntity.strUri)) {
                            Uri uri = Uri.parse(mediaEntity.strUri);
                            Glide.with(context).load(uri).into(ivFrame);
                            ivFrame.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                ivFailed.setVisibility(View.VISIBLE);
                layoutFrame.setVisibility(View.VISIBLE);
            }
            // The failed icon retries through ReplyVideoFailedRetryClickListener and the frame
            // opens through ReplyVideoFrameClickListener, each with this row's views and item.
            ivFailed.setOnClickListener(new ReplyVideoFailedRetryClickListener(this, ivFailed,
                position, ivFrame, layoutFrame, layoutProgress, media));

            ivFrame.setOnClickListener(new ReplyVideoFrameClickListener(this, position, ivFrame,
                layoutFrame, layoutProgress, ivFailed, media));

        }
    }

    /**
     * Starts an asynchronous Glide load of the local file and makes the view visible straight
     * away.
     */
    private void showImage(ImageView simpleDraweeView, String url) {
        File file = new File(url);
        Glide.with(context).load(file).into(simpleDraweeView);
        simpleDraweeView.setVisibility(View.VISIBLE);
    }

    // 1 is an image item; anything else is shown as a video item (0)
    @Override
    public int getItemViewType(int position) {
        FeedMedia media = getItem(position);
        String filePath = media.getDownloadURL();
        // A URL accepted by both tests is typed 0, because the video test is checked first.
        if (MimeType.isVideoFromUrl(filePath)) {
            return 0;
        } else if (MimeType.isImageFromUrl(filePath)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Receives the position, the four row views in media, failed or frame layout, progress layout,
     * failed icon order, the download URL, attach id, parsed size, and true only for retry taps.
     */
    interface ReplyMediaCallback {
        void onMediaClick(int currentPos, ImageView playButton, RelativeLayout upgradeView,
                          RelativeLayout cancelView, ImageView mediaView, String path, String filepath,
                          long fileSize, boolean isDown);
    }

}
