/*
 * Keeps checkpoints in a list of stroke counts and moves a current position between them.
 * recordStrokes is called with the full stroke list after a change. It drops checkpoints after the
 * current position, merges a trailing run of strokes without paint or erase into the new
 * checkpoint, and appends the list size. stepBack and stepForward then scan the checkpoints in
 * order to choose the new currentIndex, and reversed changes which comparisons those scans use.
 */
package com.example.android.notepad.handwriting;

import java.util.ArrayList;

public class StrokeHistory {
    /**
     * Stroke counts recorded as checkpoints, in the order added; the step scans stop at the first
     * entry that fails their test, so they read the entries as ascending.
     */
    private ArrayList indexStack = new ArrayList();

    /**
     * Flips the step scans between strict and inclusive comparison; recordStrokes resets it to
     * false.
     */
    public boolean reversed = false;

    public int currentIndex = 0;

    public int totalCount = 0;

    public void recordStrokes(ArrayList<StrokeRecord> list) {
        boolean hasNoPaint;
        if (list == null) {
            return;
        }
        int size = list.size();
        currentIndex = size;
        totalCount = size;
        // currentIndex has just been set to the list size. A size of zero clears every checkpoint;
        // otherwise only entries after an equal checkpoint are removed, if one exists.
        truncateAfterCurrent();
        hasNoPaint = false;
        if (indexStack != null) {
            int index = list.size();
            if (indexStack.size() > 0) {
                int i = (int) indexStack.get(indexStack.size() - 1);
                //首先找到最后一个index
                if (i < index) {
                    //从i到结尾,遍历是否全部不含true
                    hasNoPaint = true;
                    // Example: checkpoints [3, 5] and eight strokes, where strokes 5 to 7 all have
                    // paintOrErase false: checkpoint 5 is dropped and 8 is appended, giving [3,
                    // 8].
                    for (; i < index; i++) {
                        if (list.get(i).paintOrErase){
                            hasNoPaint = false;
                            break;
                        }
                    }
                }
            }
        }

        if (hasNoPaint) {
            indexStack.remove(indexStack.size() - 1);
        }
        // The new size is always appended, even when it equals the last checkpoint.
        indexStack.add(size);
        reversed = false;
    }

    /**
     * Linear search; an empty list returns false without scanning.
     */
    public boolean containsIndex(int index) {
        int size = indexStack.size();
        if (size <= 0) {
            return false;
        }
        size = indexStack.size();
        for (int i = 0; i < size; i++) {
            if (index == (int) indexStack.get(i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 删除current之后的记录，current为0时全部清空
     */
    public void truncateAfterCurrent() {
        if (currentIndex == 0) {
            indexStack.clear();
            return;
        }
        // indexOf boxes currentIndex, so it matches by equal value; when no checkpoint equals it,
        // nothing is removed.
        int ind = indexStack.indexOf(currentIndex);
        if (ind == -1) {
            return;
        }
        for (int i = indexStack.size() - 1; i > ind; i--) {
            indexStack.remove(i);
        }
    }

    /**
     * Not reversed: currentIndex becomes the last checkpoint strictly below index, or 0 when the
     * first checkpoint is not below it. Reversed: it becomes the last checkpoint at or below
     * index. Example with [3, 5, 8] and index 8: 5 when not reversed, 8 when reversed. When no
     * checkpoint stops the scan, the last checkpoint is used; an empty list leaves currentIndex
     * unchanged.
     */
    public void stepBack(int index) {
        if (indexStack.size() > 0) {
            int len = indexStack.size();
            int i = 0;
            for (; i < len; i++) {
                if (!reversed) {
                    if (index > (int) indexStack.get(i)) {
                        currentIndex = (int) indexStack.get(i);
                    } else {
                        if (i == 0) {
                            currentIndex = 0;
                        }
                        break;
                    }
                } else if (index < (int) indexStack.get(i)) {
                    if (i == 0) {
                        currentIndex = 0;
                    }
                    break;
                } else {
                    currentIndex = (int) indexStack.get(i);
                }
            }
        }
    }

    /**
     * Not reversed: currentIndex becomes the last checkpoint at or below index, or 0 when the
     * first is above it. Reversed: it becomes the last checkpoint strictly below index, or 0 when
     * the first is not below it. Example with [3, 5, 8] and index 5: 5 when not reversed, 3 when
     * reversed.
     */
    public void stepForward(int index) {
        if (indexStack.size() > 0) {
            int len = indexStack.size();
            int i = 0;
            for (; i < len; i++) {
                if (!reversed) {
                    if (index < (int) indexStack.get(i)) {
                        if (i == 0) {
                            currentIndex = 0;
                        }
                        break;
                    }
                    currentIndex = (int) indexStack.get(i);
                } else if (index > (int) indexStack.get(i)) {
                    currentIndex = (int) indexStack.get(i);
                } else {
                    if (i == 0) {
                        currentIndex = 0;
                    }
                    break;
                }
            }
        }
    }
}
