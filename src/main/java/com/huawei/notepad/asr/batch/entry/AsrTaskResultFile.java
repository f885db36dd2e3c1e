/*
 * Pairs a list of TimeAndText segments with a start value. The list stays null and start stays 0
 * until they are set.
 */
package com.huawei.notepad.asr.batch.entry;

import java.util.List;

/**
 * AsrTaskResultFile
 *
 */
public class AsrTaskResultFile {
    private List<TimeAndText> data;

    private long start;

    public List<TimeAndText> getData() {
        return data;
    }

    public long getStart() {
        return start;
    }

    public void setData(List<TimeAndText> data) {
        this.data = data;
    }

    public void setStart(long start) {
        this.start = start;
    }
}
