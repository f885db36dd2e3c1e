package com.huawei.android.notepad.handwriting;

import androidx.annotation.Keep;

import com.huawei.notepad.R;

/**
 * types of brushes
 */
@Keep
public enum Brush {
    /**
     * DEFAULT has type -1, so getBrushByType(-1) returns it, while any unknown type falls back to
     * BALLPOINT.
     */
    DEFAULT(new int[]{2, 4, 6, 8, 10}, "penStroke", "penColor", -1, R.id.pen),
    PEN(new int[]{2, 4, 6, 8, 10}, "penStroke", "penColor", 1, R.id.pen),
    PENCIL(new int[]{4, 8, 12, 16, 20}, "pencilStroke", "pencilColor", 3, R.id.pencil),
    BALLPOINT(new int[]{2, 4, 6, 8, 10}, "ballPointStroke", "ballPointColor", 2, R.id.ball),
    MARKER(new int[]{16, 32, 48, 64, 80}, "markerStroke", "markerColor", 4, R.id.mark);

    private static final int MAX_PEN_WIDTH_LEVEL = 5;

    /**
     * Five widths per brush, one for each valid level 0..4 (see isValidWidthLevel); for MARKER,
     * level 2 is 48.
     */
    private final int[] mWidthList;
    private final String mWidthKeyInSp;
    private final String mColorKeyInSp;
    private final int mBrushType;
    private final int mResId;

    Brush(int[] widthList, String widthKeyInSp, String colorKeyInSp, int brushType, int resId) {
        mWidthList = widthList;
        mWidthKeyInSp = widthKeyInSp;
        mColorKeyInSp = colorKeyInSp;
        mBrushType = brushType;
        mResId = resId;
    }

    /**
     * get brush by type, BALLPOINT if no brush has the type
     *
     * @param brushType brushType
     * @return Brush
     */
    public static Brush getBrushByType(int brushType) {
        // Fallback for a type that no constant has.
        Brush brush = BALLPOINT;
        Brush[] values = Brush.values();
        // Stops at the first match in declaration order; DEFAULT and PEN share preference keys and
        // widths but differ in type.
        for (int i = 0; i < values.length; i++) {
            Brush item = values[i];
            if (item != null && item.getBrushType() == brushType) {
                brush = item;
                break;
            }
        }
        return brush;
    }

    /**
     * get brush resId by brush type
     *
     * @param brushType brushType
     * @return brush resId
     */
    public static int getBrushResIdByType(int brushType) {
        return getBrushByType(brushType).mResId;
    }

    /**
     * Get brush type
     *
     * @return brush type
     */
    public int getBrushType() {
        return mBrushType;
    }

    /**
     * Get color key in shared pref
     *
     * @return color key in shared pref
     */
    public String getColorKeyInSp() {
        return mColorKeyInSp;
    }

    /**
     * Get width key in shared pref
     *
     * @return width key in shared pref
     */
    public String getWidthKeyInSp() {
        return mWidthKeyInSp;
    }

    /**
     * is pen width level valid
     *
     * @param penWidthLevel brush pen width level
     * @return is valid
     */
    public static boolean isValidWidthLevel(int penWidthLevel) {
        // Valid levels are 0 to 4, which index the five-entry width arrays.
        return penWidthLevel >= 0 && penWidthLevel < MAX_PEN_WIDTH_LEVEL;
    }
}
