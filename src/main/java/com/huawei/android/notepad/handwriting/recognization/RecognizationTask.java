/*
 * Holds the state of one recognition task: a label, a finished flag, an edit text reference and a
 * counter. Ordering, equality and hashing all use only the index, so tasks sort by index and two
 * tasks with the same index count as equal even if their other fields differ.
 */
package com.huawei.android.notepad.handwriting.recognization;

import androidx.annotation.NonNull;

import com.example.android.notepad.ui.AudioAdjustSizeEditText;

import java.util.Objects;

/**
 * A handwriting recognition task, ordered by its index
 *
 */
public class RecognizationTask implements Comparable {
    private String label;
    private int index = 0;
    private boolean finished = false;

    private AudioAdjustSizeEditText editText;
    private int count = 0;

    public AudioAdjustSizeEditText getEditText() {
        return editText;
    }

    public String getLabel() {
        return label;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public int compareTo(@NonNull Object obj) {
        RecognizationTask t = (RecognizationTask) obj;
        // The cast throws ClassCastException for an argument that is not a task; a negative result
        // puts this task first.
        return this.index - t.index;
    }

    public int getCount() {
        return count;
    }

    public void setEditText(AudioAdjustSizeEditText mEditText) {
        this.editText = mEditText;
    }

    @Override
    public boolean equals(Object object) {
        return (object instanceof RecognizationTask) && (this.index == ((RecognizationTask) object).index);
    }

    public void setLabel(String mLabel) {
        this.label = mLabel;
    }

    public void setIndex(int mIndex) {
        this.index = mIndex;
    }

    public void setFinished(boolean isFinished) {
        this.finished = isFinished;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(index);
    }

    /**
     * increase count
     */
    public void increment() {
        // Only this method changes count, which starts at zero.
        count++;
    }
}
