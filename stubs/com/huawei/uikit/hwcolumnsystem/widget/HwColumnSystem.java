package com.huawei.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the vendor UI kit's HwColumnSystem: a plain responsive column grid for the
 * current window, written here from the common rule of 4 columns under 600 dp, 8 columns under
 * 840 dp and 12 above, with 24 dp margins and 24 dp gutters. A column type asks for the width a
 * kind of content should take: full rows use every column, dialogs and popups a narrower span.
 */
public class HwColumnSystem {
    /** Column type of content spanning the whole grid. */
    public static final int TYPE_CONTENT = 0;
    private static final int TYPE_DIALOG_MIN = 1;
    private static final float MARGIN_DP = 24.0f;
    private static final float GUTTER_DP = 24.0f;
    private static final int SMALL_WIDTH_DP = 600;
    private static final int MEDIUM_WIDTH_DP = 840;

    private final float density;
    private final int widthPixels;
    private final int totalColumns;
    private int columnType = TYPE_CONTENT;

    public HwColumnSystem(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        widthPixels = metrics.widthPixels;
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        if (widthDp <= 0) {
            widthDp = Math.round(widthPixels / density);
        }
        if (widthDp < SMALL_WIDTH_DP) {
            totalColumns = 4;
        } else if (widthDp < MEDIUM_WIDTH_DP) {
            totalColumns = 8;
        } else {
            totalColumns = 12;
        }
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public int getColumnType() {
        return columnType;
    }

    public int getTotalColumnCount() {
        return totalColumns;
    }

    public float getGutter() {
        return GUTTER_DP * density;
    }

    public float getMargin() {
        return MARGIN_DP * density;
    }

    /**
     * Width of a span of the given number of columns, with the gutters between them.
     */
    public float getColumnWidth(int columns) {
        int span = Math.max(0, Math.min(columns, totalColumns));
        if (span == 0) {
            return 0.0f;
        }
        return span * singleColumnWidth() + (span - 1) * getGutter();
    }

    /**
     * Width suggested for content of the current column type.
     */
    public int getSuggestWidth() {
        int span;
        if (columnType < TYPE_DIALOG_MIN) {
            span = totalColumns;
        } else if (totalColumns == 4) {
            span = 4;
        } else if (totalColumns == 8) {
            span = 6;
        } else {
            span = 8;
        }
        return Math.round(getColumnWidth(span));
    }

    /**
     * Narrowest width content of the current column type should take: the span that
     * {@link #getSuggestWidth()} picks for it.
     */
    public int getMinColumnWidth() {
        return getSuggestWidth();
    }

    private float singleColumnWidth() {
        float usable = widthPixels - 2 * getMargin() - (totalColumns - 1) * getGutter();
        return Math.max(usable / totalColumns, 0.0f);
    }
}
