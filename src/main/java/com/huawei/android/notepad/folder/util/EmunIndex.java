package com.huawei.android.notepad.folder.util;

/**
 * Named small numbers used by the folder code as cursor column indexes, array indexes and sizes,
 * and as flag values; each constant's value is its ordinal.
 */
public enum EmunIndex {
    ZERO(0),
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4),
    FIVE(5),
    SIX(6),
    SEVEN(7),
    EIGHT(8),
    NINE(9),
    TEN(10),
    ELEVEN(11),
    TWELVE(12),
    THIRTEEN(13);

    /**
     * Kept equal to ordinal(), so a new constant goes at the end with the next number.
     */
    private final int value;

    EmunIndex(int value) {
        this.value = value;
    }

    /**
     * Returns the number.
     *
     * @return the number
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the number, used as an index.
     *
     * @return the number
     */
    public int getIndex() {
        // Same number as getValue(); the two names only say how the caller uses it.
        return value;
    }
}
