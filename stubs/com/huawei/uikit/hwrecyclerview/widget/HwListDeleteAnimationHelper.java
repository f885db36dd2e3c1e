package com.huawei.uikit.hwrecyclerview.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor UI kit's HwListDeleteAnimationHelper: while items are being deleted it
 * hides the recorded ranges from the adapter, so counts and positions skip them until the
 * adapter's own data has shrunk by that many items; then the ranges are forgotten.
 */
public class HwListDeleteAnimationHelper {
    private static final int INVALID_POSITION = -1;
    /** Direction of {@link #updateItemPosition}: from a shown position to a data position. */
    private static final int SHOWN_TO_DATA = 1;

    private final List<HwPositionPair> removedRanges = new ArrayList<>();
    private int lastCount = -1;
    private int countAtRecord = -1;

    public HwListDeleteAnimationHelper() {
    }

    /**
     * Records a range of data positions (both ends included) that is being removed.
     */
    public void recordRemovedItemRange(HwPositionPair range) {
        if (range == null || range.first == null || range.second == null || range.first > range.second) {
            return;
        }
        if (removedRanges.isEmpty()) {
            countAtRecord = lastCount;
        }
        removedRanges.add(range);
    }

    /**
     * Count of items to show for the adapter's data count: the data count minus the hidden items,
     * or the data count itself once the data no longer holds them.
     */
    public int updateItemCount(int dataCount) {
        lastCount = dataCount;
        int removed = removedCount();
        if (removed == 0) {
            return dataCount;
        }
        if (countAtRecord >= 0 && dataCount <= countAtRecord - removed) {
            removedRanges.clear();
            countAtRecord = -1;
            return dataCount;
        }
        return Math.max(dataCount - removed, 0);
    }

    /**
     * Maps a position between shown and data positions, skipping the hidden ranges; direction 1
     * maps a shown position to its data position (-1 past the end of the data), any other value
     * the other way (-1 for a data position inside a hidden range).
     */
    public int updateItemPosition(int position, int direction) {
        if (position < 0) {
            return INVALID_POSITION;
        }
        if (removedRanges.isEmpty()) {
            return position;
        }
        if (direction == SHOWN_TO_DATA) {
            int limit = position + removedCount();
            int shown = -1;
            for (int dataPosition = 0; dataPosition <= limit; dataPosition++) {
                if (!isHidden(dataPosition)) {
                    shown++;
                    if (shown == position) {
                        return lastCount >= 0 && dataPosition >= lastCount ? INVALID_POSITION : dataPosition;
                    }
                }
            }
            return INVALID_POSITION;
        }
        for (HwPositionPair range : removedRanges) {
            if (position >= range.first && position <= range.second) {
                return INVALID_POSITION;
            }
        }
        return position - hiddenBefore(position);
    }

    /**
     * Forgets the recorded ranges, for when the adapter's data was rebuilt without them.
     */
    public void clearRemovedItemsRecord() {
        removedRanges.clear();
        countAtRecord = -1;
    }

    private boolean isHidden(int dataPosition) {
        for (HwPositionPair range : removedRanges) {
            if (dataPosition >= range.first && dataPosition <= range.second) {
                return true;
            }
        }
        return false;
    }

    private int hiddenBefore(int dataPosition) {
        int hidden = 0;
        for (HwPositionPair range : removedRanges) {
            if (range.second < dataPosition) {
                hidden += range.second - range.first + 1;
            } else if (range.first < dataPosition) {
                hidden += dataPosition - range.first;
            }
        }
        return hidden;
    }

    private int removedCount() {
        int count = 0;
        for (HwPositionPair range : removedRanges) {
            count += range.second - range.first + 1;
        }
        return count;
    }
}
