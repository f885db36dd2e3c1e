package com.huawei.hiai.vision.visionkit.text.handwritten;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The class HandwrittenPointGroup holds all the point information of a stroke
 *
 */
public class HandwrittenPointGroup {
    /**
     * All the point information on a stroke
     */
    @SerializedName(value = "pointList")
    private List<PointInfo> mPointList;

    /**
     * Default constructor of class HandwrittenPointGroup
     */
    public HandwrittenPointGroup() {
        // Starts with an empty list, so a group built this way, or returned by fromBundle for a
        // null bundle, has no points rather than a null list.
        this.mPointList = new ArrayList<>(0);
    }

    /**
     * Constructor of class HandwrittenPointGroup
     *
     * @param pointList the point information
     */
    public HandwrittenPointGroup(List<PointInfo> pointList) {
        // Keeps the given list as passed, so later changes by the caller show up in this group;
        // null is accepted and toBundle then writes no point list.
        this.mPointList = pointList;
    }

    /**
     * Translation form bundle to HandwrittenPointGroup
     *
     * @param bundle input bundle data
     * @return return HandwrittenPointGroup
     */
    public static HandwrittenPointGroup fromBundle(Bundle bundle) {
        // Always returns a group, never null: on a null bundle or a missing
        // "handwritten_point_list" entry the list stays empty.
        HandwrittenPointGroup handwrittenPointGroup = new HandwrittenPointGroup();
        if (bundle == null) {
            return handwrittenPointGroup;
        }
        ArrayList<Parcelable> handwrittenPoints = bundle.getParcelableArrayList("handwritten_point_list");
        if (handwrittenPoints != null) {
            ArrayList<PointInfo> pointInfos = new ArrayList<>(handwrittenPoints.size());
            // Entries that are not Bundles are skipped, so the result can hold fewer points than
            // the stored list.
            for (Parcelable parcelable : handwrittenPoints) {
                if (parcelable instanceof Bundle) {
                    pointInfos.add(PointInfo.fromBundle((Bundle) parcelable));
                }
            }
            handwrittenPointGroup.setPointList(pointInfos);
        }
        return handwrittenPointGroup;
    }

    /**
     * get the HandwrittenPointGroup pointlist
     *
     * @return return the  pointlist
     */
    public List<PointInfo> getPointList() {
        return mPointList;
    }

    /**
     * set the HandwrittenPointGroup pointlist
     *
     * @param pointList the HandwrittenPointGroup pointlist
     */
    public void setPointList(List<PointInfo> pointList) {
        this.mPointList = pointList;
    }

    /**
     * Each point becomes its own Bundle under "handwritten_point_list", the key fromBundle reads
     * back; a null list leaves the key out.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        if (mPointList != null) {
            ArrayList<Bundle> pointInfos = new ArrayList<>(mPointList.size());
            for (PointInfo pointInfo : mPointList) {
                pointInfos.add(pointInfo.toBundle());
            }
            bundle.putParcelableArrayList("handwritten_point_list", pointInfos);
        }
        return bundle;
    }
}
