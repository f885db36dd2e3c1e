package com.huawei.phoneservice.feedback.ui;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.phoneservice.feedback.adapter.ProblemSuggestPhotoAdapter;
import com.huawei.phoneservice.feedback.entity.FeedbackBean;
import com.huawei.phoneservice.feedback.photolibrary.internal.entity.SelectionSpec;
import com.huawei.phoneservice.feedback.photolibrary.internal.ui.MatisseActivity;
import com.huawei.phoneservice.feedback.photolibrary.internal.ui.SelectedPreviewActivity;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A feedback form with pictures: add opens the picture picker, a picture opens its preview, and
 * delete drops it from the feedback.
 */
public abstract class FeedbackPhotoActivity extends FeedBaseActivity
        implements ProblemSuggestPhotoAdapter.PhotoActionListener {
    private static final int REQUEST_PICK_MEDIA = 1;

    FeedbackBean feedbackBean = new FeedbackBean();

    /**
     * Shows the feedback's pictures again after they changed.
     *
     * @param medias the pictures of the feedback
     */
    abstract void showPhotos(List<MediaItem> medias);

    @Override
    public void onAddClick() {
        Intent intent = new Intent(this, MatisseActivity.class);
        intent.putParcelableArrayListExtra(MatisseActivity.EXTRA_SELECTION, new ArrayList<>(feedbackBean.getMedias()));
        startActivityForResult(intent, REQUEST_PICK_MEDIA);
    }

    @Override
    public void onPhotoClick(int position) {
        // The preview finishes unless the selection spec has been made.
        SelectionSpec.createDefault();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("state_selection", new ArrayList<>(feedbackBean.getMedias()));
        Intent intent = new Intent(this, SelectedPreviewActivity.class);
        intent.putExtra("extra_default_bundle", bundle);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(int position) {
        List<MediaItem> medias = feedbackBean.getMedias();
        if (position >= 0 && position < medias.size()) {
            medias.remove(position);
            showPhotos(medias);
        }
    }

    /**
     * The pictures chosen in the picker replace those of the feedback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_MEDIA || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<MediaItem> picked = data.getParcelableArrayListExtra(MatisseActivity.EXTRA_SELECTION, MediaItem.class);
        List<MediaItem> medias = feedbackBean.getMedias();
        medias.clear();
        if (picked != null) {
            medias.addAll(picked);
        }
        showPhotos(medias);
    }
}
