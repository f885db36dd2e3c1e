/*
 * Holds every table found in one image as a list of TableContent plus a separately stored count,
 * and converts that tree to and from nested Android Bundles. toBundle walks down the list through
 * TableContent, TableCell and TableBoxCoordinate, and fromBundle rebuilds the same tree from the
 * same keys. The count is not derived from the list size, so whoever sets one must keep the other
 * in step.
 */
package com.huawei.hiai.vision.visionkit.text.table;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格信息(该表格为整张图片当中表格的集合)
 *
 */
public class Table {
    /**
     * 图片当中表格的内容
     */
    @SerializedName(value = "table")
    private List<TableContent> mTable;

    /**
     * 图片中表格的数量
     */
    @SerializedName(value = "table_count")
    private int mTableCount;

    /**
     * 获取表格
     *
     * @return 表格信息
     */
    public List<TableContent> getTableContent() {
        return mTable;
    }

    /**
     * 获取表格数量
     *
     * @return 图片中表格的数量
     */
    public int getTableCount() {
        return mTableCount;
    }

    /**
     * Copies both fields from another Table by reference, so the two objects then share one list;
     * a null argument leaves this object unchanged.
     */
    public void setTable(Table table) {
        if (table != null) {
            setmTable(table.getTableContent());
            setmTableCount(table.getTableCount());
        }
    }

    public void setmTable(List<TableContent> mTable) {
        this.mTable = mTable;
    }

    public void setmTableCount(int mTableCount) {
        this.mTableCount = mTableCount;
    }

    /**
     * trans table information to bundle
     *
     * @return return resultdata
     * */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The count is written even when the list is null, so a Table with no content still
        // carries its count.
        bundle.putInt("table_table_count", mTableCount);
        // A null list writes no "table_table" key, which fromBundle reads back as a null list
        // rather than an empty one.
        if (mTable != null) {
            ArrayList<Bundle> bundles = new ArrayList<>();
            for (TableContent content : mTable) {
                bundles.add(content.toBundle());
            }
            bundle.putParcelableArrayList("table_table", bundles);
        }

        return bundle;
    }

    /**
     * trans bundle information to Table
     *
     * @param bundle input data
     * @return return Table information
     * */
    public static Table fromBundle(Bundle bundle) {
        Table table = new Table();
        if (bundle == null) {
            return table;
        }
        // A missing count key reads as 0.
        table.setmTableCount(bundle.getInt("table_table_count"));
        List<Parcelable> bundles = bundle.getParcelableArrayList("table_table");
        if (bundles != null) {
            List<TableContent> tables = new ArrayList<>(bundles.size());
            for (Parcelable cellBundle : bundles) {
                // Each element is cast to Bundle, so the list must hold only Bundles such as those
                // written by toBundle.
                tables.add(TableContent.fromBundle((Bundle) cellBundle));
            }
            table.setmTable(tables);
        }

        return table;
    }
}
