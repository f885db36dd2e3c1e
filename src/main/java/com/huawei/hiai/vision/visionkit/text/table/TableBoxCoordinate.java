/*
 * Stores the four corners of one cell's box as eight integers, in the order top-left, top-right,
 * bottom-right, bottom-left, with X before Y for each corner. getmBoxCoordinate flattens them into
 * a list in that order, and toBundle and fromBundle map each value to its own Bundle key so that
 * TableCell can nest a list of boxes inside its own Bundle.
 */
package com.huawei.hiai.vision.visionkit.text.table;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个单元格的标注框信息
 *
 */
public class TableBoxCoordinate {
    /**
     * 标注框左上角X坐标
     */
    @SerializedName(value = "tl_x")
    private int mTopLeftX;

    /**
     * 标注框左上角Y坐标
     */
    @SerializedName(value = "tl_y")
    private int mTopLeftY;

    /**
     * 标注框右上角X坐标
     */
    @SerializedName(value = "tr_x")
    private int mTopRightX;

    /**
     * 标注框右上角Y坐标
     */
    @SerializedName(value = "tr_y")
    private int mTopRightY;

    /**
     * 标注框右下角X坐标
     */
    @SerializedName(value = "br_x")
    private int mBottomRightX;

    /**
     * 标注框右下角Y坐标
     */
    @SerializedName(value = "br_y")
    private int mBottomRoghtY;

    /**
     * 标注框左下角X坐标
     */
    @SerializedName(value = "bl_x")
    private int mBottomLeftX;

    /**
     * 标注框左下角Y坐标
     */
    @SerializedName(value = "bl_y")
    private int mBottomLeftY;

    /**
     * Four corners times two axes; used as the initial capacity of the flattened list.
     */
    private static final int TABLE_COORD_SIZE = 8;

    /**
     * Arguments follow the same corner order as getmBoxCoordinate's output, which is also the
     * order fromBundle passes the keyed values in.
     */
    public TableBoxCoordinate(int topLeftX, int topLeftY, int topRightX,
        int topRightY, int bottomRightX, int bottomRightY, int bottomLeftX, int bottomLeftY) {
        this.mTopLeftX = topLeftX;
        this.mTopLeftY = topLeftY;
        this.mTopRightX = topRightX;
        this.mTopRightY = topRightY;
        this.mBottomRightX = bottomRightX;
        this.mBottomRoghtY = bottomRightY;
        this.mBottomLeftX = bottomLeftX;
        this.mBottomLeftY = bottomLeftY;
    }

    /// 依次为左上、右上、右下、左下角的X、Y坐标
    public List<Integer> getmBoxCoordinate() {
        // Builds a fresh list on each call, so changing it does not alter this box. For corners
        // (1,2), (5,2), (5,6), (1,6) the result is [1, 2, 5, 2, 5, 6, 1, 6].
        List<Integer> coordinate = new ArrayList<>(TABLE_COORD_SIZE);
        coordinate.add(mTopLeftX);
        coordinate.add(mTopLeftY);
        coordinate.add(mTopRightX);
        coordinate.add(mTopRightY);
        coordinate.add(mBottomRightX);
        coordinate.add(mBottomRoghtY);
        coordinate.add(mBottomLeftX);
        coordinate.add(mBottomLeftY);

        return coordinate;
    }

    /**
     * trans resultdata to bundle
     *
     * @return return the resultdata
     * */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("table_tl_x", mTopLeftX);
        bundle.putInt("table_tl_y", mTopLeftY);
        bundle.putInt("table_tr_x", mTopRightX);
        bundle.putInt("table_tr_y", mTopRightY);
        // fromBundle reads each value by its key, so writing bottom-left before bottom-right here
        // does not affect the round trip.
        bundle.putInt("table_bl_x", mBottomLeftX);
        bundle.putInt("table_bl_y", mBottomLeftY);
        bundle.putInt("table_br_x", mBottomRightX);
        bundle.putInt("table_br_y", mBottomRoghtY);

        return bundle;
    }

    /**
     * trans bundle information to TableBoxCoordinate
     *
     * @param bundle input data
     * @return null/TableBoxCoordinate
     * */
    public static TableBoxCoordinate fromBundle(Bundle bundle) {
        // Any missing key reads as 0.
        if (bundle != null) {
            return new TableBoxCoordinate(
                bundle.getInt("table_tl_x"),
                bundle.getInt("table_tl_y"),
                bundle.getInt("table_tr_x"),
                bundle.getInt("table_tr_y"),
                bundle.getInt("table_br_x"),
                bundle.getInt("table_br_y"),
                bundle.getInt("table_bl_x"),
                bundle.getInt("table_bl_y")
            );
        }
        // Unlike the Table, TableCell and TableContent fromBundle methods, a null bundle yields
        // null here rather than an empty object.
        return null;
    }
}
