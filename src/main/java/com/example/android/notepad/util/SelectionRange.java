/*
 * Holds a named or paragraph-bound span of text as start and end indexes, copying the array on the
 * way in and out so callers cannot change the stored one.
 */
package com.example.android.notepad.util;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * 选区范围
 */
public class SelectionRange {
    private Uri startUri;
    private Uri endUri;
    /**
     * 该选区名
     */
    private String name;
    /**
     * 含有两个值，第一个是当前范围开始的下标，第二个是当前范围结束的下标
     */
    private int[] range;

    public SelectionRange(@NonNull Uri paragraphUri, @NonNull int[] range) {
        // Only the end Uri is set here; the start Uri stays null until setStartUri is called.
        this.endUri = paragraphUri;
        this.range = range.clone();
    }

    public SelectionRange(@NonNull String name, @NonNull int[] range) {
        this.name = name;
        this.range = range.clone();
    }

    public Uri getStartUri() {
        return startUri;
    }

    public Uri getEndUri() {
        return endUri;
    }

    public int[] getRange() {
        return range.clone();
    }

    public String getName() {
        return name;
    }

    /**
     * 将范围整体向前移动指定个字符，即修改range数组中个数值
     *
     * @param shiftIndex 迁移值
     */
    public void shiftRange(int shiftIndex) {
        // Subtracts from both ends so the length is kept, e.g. [10, 15] shifted by 3 becomes [7,
        // 12]; a negative value moves the span later.
        range[0] -= shiftIndex;
        range[1] -= shiftIndex;
    }

    public void setStartUri(Uri startUri) {
        this.startUri = startUri;
    }

    public void setEndUri(Uri endUri) {
        this.endUri = endUri;
    }
}
