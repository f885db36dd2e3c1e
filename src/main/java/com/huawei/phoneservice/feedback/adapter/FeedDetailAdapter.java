/*
 * Binds each problem entry of a feedback thread into a RecyclerView row: the question text, its
 * creation time, attached media, one reply picture, the answer with its time, and a useful/useless
 * evaluation area. Clicks in a row go through small helper objects in this package
 * (MediaListCallback, PictureListCallback, UsefulClickListener, UselessClickListener) that read
 * this adapter's package-visible listener field and call back into buildMediaItems and
 * findMediaIndex. The click helpers check the listener for null only when a click happens, so it
 * may be set after binding. Evaluation controls appear only when assessmentEnabled passes
 * ModuleConfigUtils.feedbackAssessmentEnabled and the row has an answer.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqTimeStringUtil;
import com.huawei.phoneservice.faq.base.util.ModuleConfigUtils;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.photolibrary.internal.datetime.DateFormatUtil;
import com.huawei.phoneservice.feedback.entity.FeedbackEvaluation;
import com.huawei.phoneservice.feedback.widget.BaseListAdapter;
import com.huawei.phoneservice.feedback.widget.BaseViewHolder;
import com.huawei.phoneservice.feedbackcommon.db.FeedbackMediaData;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedbackcommon.entity.MediaEntity;
import com.huawei.phoneservice.feedbackcommon.photolibrary.MimeType;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * feedbackSdk反馈列表类表详情列表
 */
public class FeedDetailAdapter extends BaseListAdapter<FeedBackResponse.ProblemEnity> {

    /**
     * Used for inflation, date formatting, string resources and the attachment lookup in
     * buildMediaItems; the first-row label and the score text read resources from it.
     */
    private Context context;

    /**
     * Not used directly; every bind passes it through ModuleConfigUtils.feedbackAssessmentEnabled
     * to decide whether rating controls are shown.
     */
    private boolean assessmentEnabled;

    /**
     * Package-visible so the click helper classes can call it; while it is null, media and rating
     * clicks do nothing.
     */
    FeedDetailListener listener;

    @NonNull
    public BaseViewHolder createFeedHolder(@NonNull ViewGroup parent) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_sdk_item_imgfrom_questionlist, parent, false);
        return new FeedDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both casts assume every holder was created by createFeedHolder, which is the only path
        // onCreateViewHolder uses.
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        FeedBackResponse.ProblemEnity entity = getItem(position);
        FeedDetailViewHolder detailHolder = (FeedDetailViewHolder) viewHolder;
        // Only the first row, the original question, gets the label and problem id appended on
        // separate lines after the formatted description; later rows, and the first row when
        // context is null, show the bare description.
        if (position == 0 && context != null) {
            StringBuffer description = new StringBuffer();
            description.append(context.getResources().getString(R.string.feedback_sdk_desc, entity.getProblemDesc()))
                    .append("\n").append(context.getResources().getString(R.string.feedback_sdk_desc_numb))
                    .append("\n").append(entity.getProblemId());
            detailHolder.descriptionView.setText(description);
        } else {
            detailHolder.descriptionView.setText(entity.getProblemDesc());
        }

        // Same-day times show only "HH:mm"; older ones are formatted as "yyyy-MM-dd HH:mm", passed
        // through formatDateString, and then every dash becomes a slash, so a "yyyy-MM-dd" part
        // ends up as "yyyy/MM/dd".
        if (DateFormatUtil.isToday(entity.getCreateTime(), context)) {
            detailHolder.timeView.setText(DateFormatUtil.format(entity.getCreateTime(), "HH:mm", context));
        } else {
            String resSimpleTime = DateFormatUtil.format(entity.getCreateTime(), "yyyy-MM-dd HH:mm", context);
            detailHolder.timeView.setText(FaqTimeStringUtil.formatDateString(resSimpleTime, context).replace("-", "/"));
        }

        // A new layout manager and FeedbackMediaAdapter are created on every bind, and the
        // callback gets its own ArrayList copy of the row's media list.
        if (!FaqCommonUtils.isEmpty(entity.getMediaItemList())) {
            detailHolder.mediaListView.setVisibility(View.VISIBLE);
            LinearLayoutManager mGridLayoutManagers = new LinearLayoutManager(context);
            List mediaList = new ArrayList<>(entity.getMediaItemList());
            BaseListAdapter<FeedMedia> mAdapters = new FeedbackMediaAdapter(context, new MediaListCallback(this, mediaList));
            detailHolder.mediaListView.setLayoutManager(mGridLayoutManagers);
            detailHolder.mediaListView.setAdapter(mAdapters);
            mAdapters.setItems(entity.getMediaItemList());
        } else {
            detailHolder.mediaListView.setVisibility(View.GONE);
        }
        // The reply picture URL goes into two separate one-item lists, one held by the callback
        // and one given to the adapter as its items.
        if (entity.getPicURL() != null) {
            detailHolder.pictureListView.setVisibility(View.VISIBLE);
            List<String> reviewPictureList = new ArrayList<>();
            reviewPictureList.add(entity.getPicURL());
            List<String> pictureList = new ArrayList<>();
            pictureList.add(entity.getPicURL());
            detailHolder.pictureListView.setLayoutManager(new LinearLayoutManager(context));
            BaseListAdapter mediaAdapter = new ReplyMediaAdapter(context, new PictureListCallback(this, pictureList));
            detailHolder.pictureListView.setAdapter(mediaAdapter);
            mediaAdapter.setItems(reviewPictureList);
        } else {
            detailHolder.pictureListView.setVisibility(View.GONE);
        }
        // Without an answer, the answer time and both evaluation layouts are hidden and the answer
        // text is cleared.
        if (!TextUtils.isEmpty(entity.getAnswer())) {
            // evaluationLayout is shown here, but evaluationResultLayout is left to the rating
            // blocks below.
            detailHolder.answerTimeView.setVisibility(View.VISIBLE);
            detailHolder.evaluationLayout.setVisibility(View.VISIBLE);
            if (DateFormatUtil.isToday(entity.getAnswerTime(), context)) {
                detailHolder.answerTimeView.setText(DateFormatUtil.format(entity.getAnswerTime(), "HH:mm", context));
            } else {
                String resSimpleTime = DateFormatUtil.format(entity.getAnswerTime(), "yyyy-MM-dd HH:mm", context);
                detailHolder.answerTimeView.setText(FaqTimeStringUtil.formatDateString(resSimpleTime, context).replace("-", "/"));
            }
            detailHolder.answerView.setText(entity.getAnswer());
        } else {
            detailHolder.answerView.setText("");
            detailHolder.answerTimeView.setVisibility(View.GONE);
            detailHolder.evaluationResultLayout.setVisibility(View.GONE);
            detailHolder.evaluationLayout.setVisibility(View.GONE);
        }

        // An answered row with no score and assessment enabled gets both thumb icons reset,
        // visible and enabled, and the result text hidden; the pre-draw listener then picks the
        // layout orientation once the answer's line count is known.
        if (!TextUtils.isEmpty(entity.getAnswer()) && TextUtils.isEmpty(entity.getScore()) && ModuleConfigUtils.feedbackAssessmentEnabled(assessmentEnabled)) {
            detailHolder.answerView.getViewTreeObserver().addOnPreDrawListener(new PreDrawOrientationListener(detailHolder));
            detailHolder.usefulView.setImageResource(R.drawable.feedback_sdk_ic_comment_useful);
            detailHolder.uselessView.setImageResource(R.drawable.feedback_sdk_ic_comment_useless);
            detailHolder.uselessView.setVisibility(View.VISIBLE);
            detailHolder.usefulView.setVisibility(View.VISIBLE);
            detailHolder.usefulView.setEnabled(true);
            detailHolder.uselessView.setEnabled(true);
            detailHolder.evaluationResultLayout.setVisibility(View.GONE);
            detailHolder.usefulView.setOnClickListener(new UsefulClickListener(this, detailHolder, entity, position));
            detailHolder.uselessView.setOnClickListener(new UselessClickListener(this, detailHolder, entity, position));
        } else {
            // INVISIBLE keeps usefulView's space; only usefulView is touched here, and the score
            // block below may make it visible again.
            detailHolder.usefulView.setVisibility(View.INVISIBLE);
        }
        // isHas is false only when the row has an answer, a non-empty score and assessment
        // enabled, which is the only case that shows a stored rating.
        boolean isHas = TextUtils.isEmpty(entity.getAnswer()) || TextUtils.isEmpty(entity.getScore()) || !ModuleConfigUtils.feedbackAssessmentEnabled(assessmentEnabled);
        if (!isHas) {
            detailHolder.evaluationResultLayout.setVisibility(View.VISIBLE);

            // A score of "1" shows the gray useful icon disabled and hides useless; "0" does the
            // reverse; any other non-empty score shows the result layout without changing icons or
            // text.
            if ("1".equals(entity.getScore())) {
                detailHolder.usefulView.setImageResource(R.drawable.feedback_sdk_ic_comment_useful_gray);
                detailHolder.usefulView.setVisibility(View.VISIBLE);
                detailHolder.usefulView.setEnabled(false);
                detailHolder.uselessView.setVisibility(View.GONE);
                detailHolder.evaluationTextView.setText(context.getResources().getString(R.string.feedback_sdk_question_details_evalua_yes));
            }
            if ("0".equals(entity.getScore())) {
                detailHolder.uselessView.setImageResource(R.drawable.feedback_sdk_ic_comment_useless_gray);
                detailHolder.uselessView.setVisibility(View.VISIBLE);
                detailHolder.uselessView.setEnabled(false);
                detailHolder.usefulView.setVisibility(View.GONE);
                detailHolder.evaluationTextView.setText(context.getResources().getString(R.string.feedback_sdk_question_details_evalua_no));
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFeedHolder(parent);
    }

    /**
     * Neither argument is checked; a null context skips the first-row label but is still passed to
     * the date helpers and the media adapters.
     */
    public FeedDetailAdapter(Context context, boolean assessmentEnabled) {
        this.context = context;
        this.assessmentEnabled = assessmentEnabled;
    }


    public void setListener(FeedDetailListener listener) {
        this.listener = listener;
    }

    /**
     * onUseful and onUseless receive the row's rating views inside FeedbackEvaluation, so the
     * receiver can update them; onMediaItemClick gets only locally present items and the clicked
     * index; onMediaPreview receives the clicks that report isDown as true.
     */
    public interface FeedDetailListener {

        void onUseful(FeedbackEvaluation viewHolder);

        void onUseless(FeedbackEvaluation feedbackEvaluation);

        void onMediaItemClick(List<MediaItem> photos, int position);

        void onMediaPreview(String path, String filepath, ImageView playButton,
                            RelativeLayout upgradeView, RelativeLayout cancelView, ImageView mediaView, long fileSize);
    }

    /**
     * Gson deserializer that turns a JSON string element into a Uri with Uri.parse; the element
     * has to give a string through getAsString, or Gson throws.
     */
    static class UriDeserializer implements JsonDeserializer {
        public Uri parseUri(JsonElement json) throws JsonParseException {
            return Uri.parse(json.getAsString());
        }

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseUri(json);
        }
    }

    /**
     * Linear search that returns the first index whose attachId equals filepath, or -1; for
     * example, ids [a, b, c] and filepath b give 1. filepath must be non-null, because equals is
     * called on it.
     */
    int findMediaIndex(List<MediaItem> mediaItems, String filepath) {
        for (int itemPos = 0; itemPos < mediaItems.size(); ++itemPos) {
            MediaItem media = mediaItems.get(itemPos);
            if (filepath.equals(media.attachId)) {
                return itemPos;
            }
        }
        return -1;
    }

    /**
     * Keeps only the attachments that have a record in FeedbackMediaData and a file on disk, so
     * indices can shift; findMediaIndex therefore has to search the returned list, not the input.
     * Each size must parse as a long, otherwise NumberFormatException is thrown, and a null
     * duration becomes 0.
     */
    List<MediaItem> buildMediaItems(List<FeedMedia> mediaList) {
        List<MediaItem> elementItems = new ArrayList<>();
        for (int idx = 0; idx < mediaList.size(); ++idx) {
            FeedMedia mediaIpc = mediaList.get(idx);
            MediaEntity entity = FeedbackMediaData.getInstance(context).getMediaEntityByAttach(mediaIpc.getAttachId());
            if (entity != null) {
                String localPath = null;
                // The stored path is preferred; the cache copy is used only when the path file is
                // missing, and the entry is dropped when neither exists.
                if (new File(entity.path).exists()){
                    localPath = entity.path;
                }else if (new File(entity.cache).exists()){
                    localPath = entity.cache;
                }
                if (!TextUtils.isEmpty(localPath)) {
                    Long duration = entity.duration;
                    MediaItem media = new MediaItem(context, MimeType.getSuffixFromUrl(entity.url), localPath
                        , Long.parseLong(mediaIpc.getSize()), duration == null ? 0L : duration.longValue()
                        , mediaIpc.getAttachId());
                    elementItems.add(media);
                }
            }
        }
        return elementItems;
    }

}
