/*
 * Wraps a list of TimeAndText segments. The field is package-private and stays null until
 * setResults is called.
 */
package com.huawei.notepad.asr.batch.entry;

import java.util.List;

/**
 * AsrTaskResult
 *
 */
public class AsrTaskResult {
    List<TimeAndText> results;

    public List<TimeAndText> getResults() {
        return results;
    }

    public void setResults(List<TimeAndText> results) {
        this.results = results;
    }
}
