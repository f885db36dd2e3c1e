/*
 * Holds one list of timed text segments, stored and returned as the same reference.
 */
package com.huawei.notepad.asr.base.model;

import java.util.List;

public class AsrTaskResult {
    List<TimeAndText> results;

    public List<TimeAndText> getResults() {
        return results;
    }

    public void setResults(List<TimeAndText> results) {
        this.results = results;
    }
}
