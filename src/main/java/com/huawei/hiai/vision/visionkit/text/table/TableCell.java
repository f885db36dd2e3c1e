/*
 * Describes one table cell: the rows and columns it spans, the strings recognized in it, and its
 * boxes. toBundle flattens these into a Bundle, delegating each box to
 * TableBoxCoordinate.toBundle, and fromBundle rebuilds a cell from the same keys; TableContent
 * calls both for every cell in its body. The list getters return the stored lists themselves, so
 * edits made through them change the cell.
 */
package com.huawei.hiai.vision.visionkit.text.table;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 单元格信息
 *
 */
public class TableCell {
    /**
     * 单元格起始行
     */
    @SerializedName(value = "start_row")
    private int mStartRow;

    /**
     * 单元格结束行
     */
    @SerializedName(value = "end_row")
    private int mEndRow;

    /**
     * 单元格起始列
     */
    @SerializedName(value = "start_col")
    private int mStartColumn;

    /**
     * 单元格结束列
     */
    @SerializedName(value = "end_col")
    private int mEndColumn;

    /**
     * 当前单元格包含的字符
     */
    @SerializedName(value = "word")
    private List<String> mWords;

    /**
     * 单元格标注框坐标
     */
    @SerializedName(value = "box_coordinate")
    private List<TableBoxCoordinate> mTableBoxCoordinates;

    /**
     * 获取单元格起始行信息
     *
     * @return 单元格起始行
     */
    public int getStartRow() {
        return this.mStartRow;
    }

    /**
     * 获取单元格结束行信息
     *
     * @return 单元格结束行
     */
    public int getEndRow() {
        return this.mEndRow;
    }

    /**
     * 获取单元格起始列信息
     *
     * @return 单元格起始列
     */
    public int getStartColumn() {
        return this.mStartColumn;
    }

    /**
     * 获取单元格结束列
     *
     * @return 单元格结束列
     */
    public int getEndColumn() {
        return this.mEndColumn;
    }

    /**
     * 获取word信息
     *
     * @return 单元格信息
     */
    public List<String> getWord() {
        // Returns the stored list, not a copy.
        return this.mWords;
    }

    /**
     * 获取标注框信息
     *
     * @return the tableboxCoordinate
     */
    public List<TableBoxCoordinate> getBox() {
        return this.mTableBoxCoordinates;
    }

    /**
     * 设置单元格终止列信息
     *
     * @param tmpEndColumn 单元格终止列
     */
    public void setmEndColumn(int tmpEndColumn) {
        this.mEndColumn = tmpEndColumn;
    }

    /**
     * 设置单元格终止行信息
     *
     * @param mEndRow 单元格终止行
     */
    public void setmEndRow(int mEndRow) {
        this.mEndRow = mEndRow;
    }

    /**
     * 设置单元格起始列信息
     *
     * @param tmpStartColumn 单元格起始列
     */
    public void setmStartColumn(int tmpStartColumn) {
        this.mStartColumn = tmpStartColumn;
    }

    /**
     * 设置单元格起始行信息
     *
     * @param mStartRow 单元格起始行
     */
    public void setmStartRow(int mStartRow) {
        this.mStartRow = mStartRow;
    }

    /**
     * 设置标注框信息
     *
     * @param tableBoxCoordinate the tableboxCoordinate
     */
    public void setmTableBoxCoordinates(List<TableBoxCoordinate> tableBoxCoordinate) {
        this.mTableBoxCoordinates = tableBoxCoordinate;
    }

    /**
     * 设置word信息
     *
     * @param word 单元格信息
     */
    public void setmWords(List<String> word) {
        this.mWords = word;
    }

    /**
     * 翻译单元格信息为bundle
     *
     * @return 返回结果
     *
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("table_start_row", mStartRow);
        bundle.putInt("table_end_row", mEndRow);
        bundle.putInt("table_start_col", mStartColumn);
        bundle.putInt("table_end_col", mEndColumn);
        // putStringArrayList takes an ArrayList, so the words are copied into a new one; the copy
        // also keeps later edits to mWords out of the Bundle. A null list is put as null.
        bundle.putStringArrayList("table_word", mWords == null ? null : new ArrayList<>(mWords));

        // Null boxes write no "table_box_coordinate" key, so fromBundle leaves the box list null
        // instead of empty.
        if (mTableBoxCoordinates != null) {
            ArrayList<Bundle> bundles = new ArrayList<>();
            for (TableBoxCoordinate coordinate : mTableBoxCoordinates) {
                bundles.add(coordinate.toBundle());
            }
            bundle.putParcelableArrayList("table_box_coordinate", bundles);
        }

        return bundle;
    }

    /**
     * 翻译bundle为TableCell
     *
     * @param bundle 输入bundle
     * @return TableCell结果
     */
    public static TableCell fromBundle(Bundle bundle) {
        TableCell tableCell = new TableCell();
        if (bundle == null) {
            return tableCell;
        }

        // Missing span keys read as 0; an empty Bundle gives a cell spanning row 0 to 0 and column
        // 0 to 0.
        tableCell.setmStartRow(bundle.getInt("table_start_row"));
        tableCell.setmEndRow(bundle.getInt("table_end_row"));
        tableCell.setmStartColumn(bundle.getInt("table_start_col"));
        tableCell.setmEndColumn(bundle.getInt("table_end_col"));

        List<String> words = bundle.getStringArrayList("table_word");
        // The word list is stored as returned, so it is null when the key is absent.
        tableCell.setmWords(words);

        List<Parcelable> coordinateBundles = bundle.getParcelableArrayList("table_box_coordinate");
        if (coordinateBundles != null) {
            List<TableBoxCoordinate> boxCoordinates = new ArrayList<>(coordinateBundles.size());
            for (Parcelable boxCoordinate : coordinateBundles) {
                // Each element is cast to Bundle, so the list must contain only Bundles such as
                // those written by toBundle.
                boxCoordinates.add(TableBoxCoordinate.fromBundle((Bundle) boxCoordinate));
            }
            tableCell.setmTableBoxCoordinates(boxCoordinates);
        }

        return tableCell;
    }
}
