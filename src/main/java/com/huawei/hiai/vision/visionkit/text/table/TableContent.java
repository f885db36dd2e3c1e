/*
 * Represents one table in an image: an id, header and footer string arrays, a body of TableCell
 * objects, and older single-string header and footer fields. toBundle and fromBundle convert it to
 * and from a Bundle by delegating each cell to TableCell, and Table calls them for every table it
 * holds. Only the array forms of header and footer are written and read, so the single-string
 * fields come back null after a round trip.
 */
package com.huawei.hiai.vision.visionkit.text.table;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 单张图片中的单个表格信息
 *
 */
public class TableContent {
    /**
     * 表格Id
     */
    @SerializedName(value = "id")
    private int mId;

    /**
     * 表头数据（已过期）
     */
    @SerializedName(value = "header")
    @Deprecated
    private String mHeader;

    /**
     * 表尾数据（已过期）
     */
    @SerializedName(value = "footer")
    @Deprecated
    private String mFooter;

    /**
     * 表头数据
     */
    @SerializedName(value = "headers")
    private String[] headers;

    /**
     * 表尾数据
     */
    @SerializedName(value = "footers")
    private String[] footers;

    /**
     * 表格内容
     */
    @SerializedName(value = "body")
    private List<TableCell> mBody;

    /**
     * 获取表格id
     *
     * @return 表格id
     */
    public int getId() {
        return this.mId;
    }

    /**
     * 获取表头数据（已过期请用getHeaders）
     *
     * @return the header data
     */
    public String getHeader() {
        return this.mHeader;
    }

    /**
     * 获取表尾数据（已过期请用getFooters）
     *
     * @return the footer data
     */
    public String getFooter() {
        return this.mFooter;
    }

    /**
     * 获取表头数据
     *
     * @return the header data
     */
    public String[] getHeaders() {
        // Returns the stored array itself, so changing its elements changes this table.
        return this.headers;
    }

    /**
     * 获取表尾数据
     *
     * @return the footer data
     */
    public String[] getFooters() {
        return this.footers;
    }

    /**
     * 获取表格内容
     *
     * @return 单元格内容
     */
    public List<TableCell> getBody() {
        return this.mBody;
    }

    /**
     * 设置表尾数据
     *
     * @param footers 表尾数据数组
     */
    public void setFooters(String[] footers) {
        this.footers = footers;
    }

    /**
     * 设置表头数据
     *
     * @param headers 表头数据数组
     */
    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    /**
     * 设置表格内容
     *
     * @param body 单元格内容
     */
    public void setmBody(List<TableCell> body) {
        this.mBody = body;
    }

    /**
     * 设置表尾数据（已过期请用setFooters）
     *
     * @param tmpFooter 表尾数据
     */
    public void setmFooter(String tmpFooter) {
        this.mFooter = tmpFooter;
    }

    /**
     * 设置表头数据（已过期请用setHeaders）
     *
     * @param tmpHeader 表头数据
     */
    public void setmHeader(String tmpHeader) {
        this.mHeader = tmpHeader;
    }

    /**
     * 设置table id
     *
     * @param id the table Id
     */
    public void setmId(int id) {
        this.mId = id;
    }

    /**
     * 翻译table信息为bundle
     *
     * @return resultdata
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("table_id", mId);
        // The header and footer arrays are put without copying, and null arrays are put as null.
        bundle.putStringArray("table_header", headers);
        bundle.putStringArray("table_footer", footers);

        // A null body writes no "table_body" key, which fromBundle reads back as a null body, not
        // an empty list.
        if (mBody != null) {
            ArrayList<Bundle> bundles = new ArrayList<>();
            for (TableCell cell : mBody) {
                bundles.add(cell.toBundle());
            }
            bundle.putParcelableArrayList("table_body", bundles);
        }
        return bundle;
    }

    /**
     * 翻译bundle为TableContent
     *
     * @param bundle 输入bundle
     * @return TableContent
     */
    public static TableContent fromBundle(Bundle bundle) {
        TableContent tableContent = new TableContent();
        if (bundle == null) {
            return tableContent;
        }

        // A missing id reads as 0; missing header or footer keys leave those arrays null.
        tableContent.setmId(bundle.getInt("table_id"));
        tableContent.setHeaders(bundle.getStringArray("table_header"));
        tableContent.setFooters(bundle.getStringArray("table_footer"));

        List<Parcelable> cellBundles = bundle.getParcelableArrayList("table_body");
        if (cellBundles != null) {
            List<TableCell> tableCells = new ArrayList<>(cellBundles.size());
            for (Parcelable cellBundle : cellBundles) {
                // Each element is cast to Bundle, so the body list must hold only Bundles such as
                // those written by toBundle.
                tableCells.add(TableCell.fromBundle((Bundle) cellBundle));
            }
            tableContent.setmBody(tableCells);
        }
        return tableContent;
    }
}
