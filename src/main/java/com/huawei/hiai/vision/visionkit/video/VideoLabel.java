/*
 * Holds one video label result and converts it to and from an Android Bundle. The result is a
 * category and a sub-category, each with a probability, plus a list of VideoLabelContents.
 * fromBundle and toBundle use the same keys, so a Bundle from toBundle reads back to the same
 * values. Each nested entry goes through VideoLabelContents.fromBundle or toBundle. The Gson names
 * differ from the Bundle keys, so JSON and Bundle forms are not interchangeable.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

public class VideoLabel {
    /**
     * This default survives only when fromBundle gets null. For a Bundle lacking the key, getInt
     * returns 0, so the category becomes 0, not -1.
     */
    private static final int CATEGORY_UNKNOWN = -1;
    private static final String TAG = "VideoLabel";

    @SerializedName("category")
    private int category = CATEGORY_UNKNOWN;

    @SerializedName("probability")
    private float probability = 0.0f;

    @SerializedName("subCategory")
    private int subCategory = CATEGORY_UNKNOWN;

    @SerializedName("subProbability")
    private float subProbability = 0.0f;

    @SerializedName("videoLabelContents")
    private List<VideoLabelContents> videoLabelContents = new ArrayList<>();

    /**
     * A null Bundle yields a default instance rather than null, so callers need no null check on
     * the result.
     */
    public static VideoLabel fromBundle(Bundle bundle) {
        VideoLabel videoLabel = new VideoLabel();
        if (bundle == null) {
            return videoLabel;
        }
        videoLabel.setCategory(bundle.getInt("category"));
        videoLabel.setProbability(bundle.getFloat("category_probability"));
        videoLabel.setSubCategory(bundle.getInt("sub_category"));
        videoLabel.setSubProbability(bundle.getFloat("sub_category_probability"));
        // If reading the list throws ArrayIndexOutOfBoundsException, the error is logged and list
        // stays null. The label then keeps its empty contents list instead of failing.
        ArrayList list = null;
        try {
            list = bundle.getParcelableArrayList("video_label_contents");
        } catch (ArrayIndexOutOfBoundsException e) {
            HiAILog.e(TAG, "list is null");
        }
        if (list != null) {
            List<VideoLabelContents> tempContents = new ArrayList<>(list.size());
            // Each entry is cast to Bundle and rebuilt in order, so the count and order of
            // contents match the source list.
            for (Object parcelable : list) {
                tempContents.add(VideoLabelContents.fromBundle((Bundle) parcelable));
            }
            videoLabel.setVideoLabelContents(tempContents);
        }
        return videoLabel;
    }

    public int getCategory() {
        return this.category;
    }

    public float getProbability() {
        return this.probability;
    }

    public int getSubCategory() {
        return this.subCategory;
    }

    public float getSubProbability() {
        return this.subProbability;
    }

    public List<VideoLabelContents> getVideoLabelContents() {
        return this.videoLabelContents;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    public void setSubCategory(int subCategory) {
        this.subCategory = subCategory;
    }

    public void setSubProbability(float subProbability) {
        this.subProbability = subProbability;
    }

    /**
     * Null is ignored, so the field keeps a list. A non-null list is stored by reference, so later
     * changes made by the caller show up here.
     */
    public void setVideoLabelContents(List<VideoLabelContents> videoLabelContents) {
        if (videoLabelContents != null) {
            this.videoLabelContents = videoLabelContents;
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("category", this.category);
        bundle.putFloat("category_probability", this.probability);
        bundle.putInt("sub_category", this.subCategory);
        bundle.putFloat("sub_category_probability", this.subProbability);
        // Nested contents go out as a list of Bundles under the key that fromBundle reads back.
        if (this.videoLabelContents != null) {
            ArrayList<Bundle> list = new ArrayList<>(this.videoLabelContents.size());
            for (VideoLabelContents contents : this.videoLabelContents) {
                list.add(contents.toBundle());
            }
            bundle.putParcelableArrayList("video_label_contents", list);
        }
        return bundle;
    }
}
