/*
 * Pairs a list of timed text segments with a start value. Both setters store what they receive,
 * and the list is shared by reference.
 */
package com.huawei.notepad.asr.base.model;

import java.util.List;

public class AsrTaskResultFile {
    private List<TimeAndText> data;
    private long start;

    public List<TimeAndText> getData() {
        return this.data;
    }

    public long getStart() {
        return this.start;
    }

    public void setData(List<TimeAndText> data) {
        this.data = data;
    }

    public void setStart(long start) {
        this.start = start;
    }
}
