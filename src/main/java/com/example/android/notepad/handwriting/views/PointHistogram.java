/*
 * Counts points along one axis at two resolutions: a fine array with one slot per coordinate unit
 * across 100 rows of tile-unit height, and a coarse array with one count per row. addPoint and
 * removePoint update both arrays. getMinValue and getMaxValue first find the first or last
 * non-empty row, then scan only the fine slots bounded by that row. Coordinates outside either
 * array are clamped to its first or last slot.
 */
package com.example.android.notepad.handwriting.views;

import com.example.android.notepad.util.NotepadUtils;

import java.util.Arrays;

public class PointHistogram {
    private boolean dirty = true;
    private int[] xCounts = new int[(NotepadUtils.getTileUnit() * 100)];
    private int[] yCounts = new int[100];
    private int lineHeight = NotepadUtils.getTileUnit();

    public PointHistogram() {
        Arrays.fill(this.xCounts, 0);
        Arrays.fill(this.yCounts, 0);
    }

    /**
     * Example: with a length of 100, 150 becomes 99 and -3 becomes 0.
     */
    private int clampIndex(int idx, int[] arr) {
        int idxTmp = idx;
        if (idxTmp >= arr.length) {
            idxTmp = arr.length - 1;
        }
        if (idxTmp >= 0) {
            return idxTmp;
        }
        return 0;
    }

    public void addPoint(float coord, int lineHeight) {
        // Adding 0.9999999999 before truncating rounds up: 12.0 stays 12, while 12.2 becomes 13.
        int y = (int) (0.9999999999d + ((double) coord));
        int[] fineCounts = this.xCounts;
        int x = clampIndex(y, fineCounts);
        // The latest line height is kept so that removePoint derives the same row index.
        this.lineHeight = lineHeight;
        // The row index is the coordinate divided by the line height; for example, 130 with height
        // 50 gives row 2.
        int y2 = clampIndex((int) (coord / ((float) lineHeight)), this.yCounts);
        int[] rowCounts = this.yCounts;
        rowCounts[y2] = rowCounts[y2] + 1;
        fineCounts[x] = fineCounts[x] + 1;
        this.dirty = true;
    }

    public int getMaxValue() {
        if (!this.dirty) {
            return 0;
        }
        // Find the last occupied row, then the last occupied slot up to the end of that row
        int y = 0;
        // Rows are scanned from 99 downward; if no row is occupied, y stays 0.
        for (int i = 99; i >= 0 && i < this.yCounts.length; i--) {
            if (this.yCounts[i] > 0) {
                y = i;
                break;
            }
        }
        int rowCount = y + 1;
        // Example: with a last row of 2 and a tile unit of 50, fine slots 149 down to 0 are
        // scanned.
        int limit = rowCount * NotepadUtils.getTileUnit();
        int x = 0;
        for (int i = limit - 1; i >= 0 && i < this.xCounts.length; i--) {
            if (this.xCounts[i] > 0) {
                x = i;
                break;
            }
        }
        return x;
    }

    public int getMinValue() {
        if (!this.dirty) {
            return 0;
        }
        // Find the first occupied row, then the first occupied slot from the start of that row
        int y = 0;
        int i = 0;
        while (true) {
            int[] rowCounts = this.yCounts;
            if (i >= rowCounts.length) {
                break;
            } else if (rowCounts[i] > 0) {
                y = i;
                break;
            } else {
                i++;
            }
        }
        int x = 0;
        // The scan starts at the first slot of the first occupied row and runs to the array end;
        // if nothing is found, the result is 0.
        for (int slot = y * NotepadUtils.getTileUnit(); slot < this.xCounts.length; slot++) {
            if (this.xCounts[slot] > 0) {
                x = slot;
                break;
            }
        }
        return x;
    }

    public void removePoint(float coord) {
        int y = (int) (coord / ((float) this.lineHeight));
        int[] fineCounts = this.xCounts;
        int x = clampIndex((int) (0.9999999999d + ((double) coord)), fineCounts);
        int y2 = clampIndex(y, this.yCounts);
        fineCounts[x] = fineCounts[x] - 1;
        int[] rowCounts = this.yCounts;
        rowCounts[y2] = rowCounts[y2] - 1;
        // Counts are floored at zero, so removing a point that was never added leaves them at 0.
        fineCounts[x] = fineCounts[x] < 0 ? 0 : fineCounts[x];
        rowCounts[y2] = rowCounts[y2] < 0 ? 0 : rowCounts[y2];
        this.dirty = true;
    }

    /**
     * Only the counts are reset; the dirty flag keeps its value.
     */
    public void clear() {
        Arrays.fill(this.xCounts, 0);
        Arrays.fill(this.yCounts, 0);
    }
}
