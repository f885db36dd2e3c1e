/*
 * Maps palette indices to colors, names and swatch backgrounds. COLOR_RES_IDS is one flat table: 7
 * leading entries, then 10 rows of 13 hues, one row per shade in PALETTE_SHADES.
 * getColorDisplayName and setUnselectedBackground turn an index back into hue and shade by
 * subtracting 7 and dividing by 13. The user's common colors are stored as palette indices in
 * preferences read through NotepadUtils.getInt, with DEFAULT_COMMON_INDICES and index 124 as
 * fallbacks. getPaletteColor returns NO_COLOR for a null context and the color at index 124 for an
 * out-of-range index.
 */
package com.huawei.android.notepad.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import app.log.HwNotePadLog;
import app.common.util2.CommonUtils;
import app.common.util.AppUtils;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;

import java.util.Locale;

public class PaletteUtils {
    /**
     * Returned by getPaletteColor when there is no context; as an ARGB int it is fully
     * transparent.
     */
    public static final int NO_COLOR = 0;
    private static final String TAG = "p";
    /**
     * Holds 137 entries. Indices 0-6 form the leading block, and index 7 + 13*row + hue holds that
     * hue (0 = black) at shade PALETTE_SHADES[row], so 124 is row 9, hue 0.
     */
    private static final int[] COLOR_RES_IDS = {R.color.emui_color_8, R.color.emui_color_11, R.color.emui_color_4, R.color.emui_color_2, R.color.emui_color_1, R.color.emui_color_6, R.color.emui_color_gray_10, R.color.palette_black_color_1, R.color.palette_color_red_50, R.color.palette_color_orange_50, R.color.palette_color_cerulean_y_50, R.color.palette_color_gamboge_50, R.color.palette_color_sheen_green_50, R.color.palette_color_lime_50, R.color.palette_color_turquoise_50, R.color.palette_color_cerulean_b_50, R.color.palette_color_azure_50, R.color.palette_color_ultramarine_50, R.color.palette_color_blue_violet_50, R.color.palette_color_red_purple_50, R.color.palette_black_color_2, R.color.palette_color_red_100, R.color.palette_color_orange_100, R.color.palette_color_cerulean_y_100, R.color.palette_color_gamboge_100, R.color.palette_color_sheen_green_100, R.color.palette_color_lime_100, R.color.palette_color_turquoise_100, R.color.palette_color_cerulean_b_100, R.color.palette_color_azure_100, R.color.palette_color_ultramarine_100, R.color.palette_color_blue_violet_100, R.color.palette_color_red_purple_100, R.color.palette_black_color_3, R.color.palette_color_red_200, R.color.palette_color_orange_200, R.color.palette_color_cerulean_y_200, R.color.palette_color_gamboge_200, R.color.palette_color_sheen_green_200, R.color.palette_color_lime_200, R.color.palette_color_turquoise_200, R.color.palette_color_cerulean_b_200, R.color.palette_color_azure_200, R.color.palette_color_ultramarine_200, R.color.palette_color_blue_violet_200, R.color.palette_color_red_purple_200, R.color.palette_black_color_4, R.color.palette_color_red_300, R.color.palette_color_orange_300, R.color.palette_color_cerulean_y_300, R.color.palette_color_gamboge_300, R.color.palette_color_sheen_green_300, R.color.palette_color_lime_300, R.color.palette_color_turquoise_300, R.color.palette_color_cerulean_b_300, R.color.palette_color_azure_300, R.color.palette_color_ultramarine_300, R.color.palette_color_blue_violet_300, R.color.palette_color_red_purple_300, R.color.palette_black_color_5, R.color.palette_color_red_400, R.color.palette_color_orange_400, R.color.palette_color_cerulean_y_400, R.color.palette_color_gamboge_400, R.color.palette_color_sheen_green_400, R.color.palette_color_lime_400, R.color.palette_color_turquoise_400, R.color.palette_color_cerulean_b_400, R.color.palette_color_azure_400, R.color.palette_color_ultramarine_400, R.color.palette_color_blue_violet_400, R.color.palette_color_red_purple_400, R.color.palette_black_color_6, R.color.palette_color_red_500, R.color.palette_color_orange_500, R.color.palette_color_cerulean_y_500, R.color.palette_color_gamboge_500, R.color.palette_color_sheen_green_500, R.color.palette_color_lime_500, R.color.palette_color_turquoise_500, R.color.palette_color_cerulean_b_500, R.color.palette_color_azure_500, R.color.palette_color_ultramarine_500, R.color.palette_color_blue_violet_500, R.color.palette_color_red_purple_500, R.color.palette_black_color_7, R.color.palette_color_red_600, R.color.palette_color_orange_600, R.color.palette_color_cerulean_y_600, R.color.palette_color_gamboge_600, R.color.palette_color_sheen_green_600, R.color.palette_color_lime_600, R.color.palette_color_turquoise_600, R.color.palette_color_cerulean_b_600, R.color.palette_color_azure_600, R.color.palette_color_ultramarine_600, R.color.palette_color_blue_violet_600, R.color.palette_color_red_purple_600, R.color.palette_black_color_8, R.color.palette_color_red_700, R.color.palette_color_orange_700, R.color.palette_color_cerulean_y_700, R.color.palette_color_gamboge_700, R.color.palette_color_sheen_green_700, R.color.palette_color_lime_700, R.color.palette_color_turquoise_700, R.color.palette_color_cerulean_b_700, R.color.palette_color_azure_700, R.color.palette_color_ultramarine_700, R.color.palette_color_blue_violet_700, R.color.palette_color_red_purple_700, R.color.palette_black_color_9, R.color.palette_color_red_800, R.color.palette_color_orange_800, R.color.palette_color_cerulean_y_800, R.color.palette_color_gamboge_800, R.color.palette_color_sheen_green_800, R.color.palette_color_lime_800, R.color.palette_color_turquoise_800, R.color.palette_color_cerulean_b_800, R.color.palette_color_azure_800, R.color.palette_color_ultramarine_800, R.color.palette_color_blue_violet_800, R.color.palette_color_red_purple_800, R.color.palette_black_color_10, R.color.palette_color_red_900, R.color.palette_color_orange_900, R.color.palette_color_cerulean_y_900, R.color.palette_color_gamboge_900, R.color.palette_color_sheen_green_900, R.color.palette_color_lime_900, R.color.palette_color_turquoise_900, R.color.palette_color_cerulean_b_900, R.color.palette_color_azure_900, R.color.palette_color_ultramarine_900, R.color.palette_color_blue_violet_900, R.color.palette_color_red_purple_900};
    /**
     * One name per hue column, in the same order as each 13-entry row of COLOR_RES_IDS; each
     * string is used as a format with the shade number as its argument.
     */
    private static final int[] COLOR_NAME_RES_IDS = {R.string.black, R.string.red, R.string.orange, R.string.fluorescein_yellow, R.string.gamboge, R.string.sheen_green, R.string.lime, R.string.turquoise, R.string.cerulean, R.string.azure, R.string.ultramarine, R.string.blue_violet, R.string.red_purple};
    private static final int[] PALETTE_SHADES = {50, 100, 200, 300, 400, 500, 600, 700, 800, 900};
    /**
     * Palette indices of the 7 default common colors, one per position 0-6 in
     * getCommonPaletteColor; 73 is 7 + 13*5 + 1, the red hue at shade 500.
     */
    private static final int[] DEFAULT_COMMON_INDICES = {73, 75, 78, 80, 82, 83, 124};

    public static int getPaletteSize() {
        return COLOR_RES_IDS.length;
    }

    public static boolean isValidPaletteIndex(int index) {
        return index >= 0 && index < COLOR_RES_IDS.length;
    }

    /**
     * The lower bound is the count of default common colors, 7, which equals the size of the
     * leading block, so this is true exactly for indices 7-136 in the hue-and-shade rows.
     */
    public static boolean isExtendedIndex(int index) {
        return index >= DEFAULT_COMMON_INDICES.length && index < COLOR_RES_IDS.length;
    }

    public static int getPaletteColor(Context context, int index) {
        int[] colorResIds = COLOR_RES_IDS;
        if (context == null) {
            HwNotePadLog.error(TAG, " getColorIdFromAll context == null");
            return NO_COLOR;
        } else if (index < 0 || index >= colorResIds.length) {
            // Out-of-range indices fall back to entry 124, the black hue at shade 900, instead of
            // throwing.
            return context.getColor(colorResIds[124]);
        } else {
            return context.getColor(colorResIds[index]);
        }
    }

    public static int withAlpha(float alpha, int rgbColor) {
        // Alpha is scaled to 0-255, clamped and placed in the top byte, and the low 24 RGB bits
        // are kept; e.g. alpha 0.5 gives (int) 127.5 = 127, so 0xFF123456 becomes 0x7F123456. The
        // bit ranges do not overlap, so + acts as OR.
        return (Math.min(255, Math.max(0, (int) (255.0f * alpha))) << 24) + (rgbColor & 16777215);
    }

    /**
     * Reads palette_common_colors0 upward through 12 and stops at the first missing or
     * out-of-range index, so a gap hides any later entries; the result is never below 7.
     */
    public static int getCommonPaletteCount(Context context) {
        int count = 0;
        for (int i = 0; i < 13; i++) {
            int storedColorId = NotepadUtils.getInt(context, "palette_common_colors" + i, -1);
            if (!(storedColorId >= 0 && storedColorId < COLOR_RES_IDS.length)) {
                break;
            }
            count++;
        }
        if (count < 7) {
            return 7;
        }
        return count;
    }

    /**
     * Palette index of the first common color; 73 is used for a null context or when nothing is
     * stored.
     */
    public static int getFirstCommonColor(Context context) {
        if (context == null) {
            return 73;
        }
        return NotepadUtils.getInt(context, "first_common_palette_color", 73);
    }

    /**
     * Same as getFirstCommonColor, with its own key and a default of 75.
     */
    public static int getSecondCommonColor(Context context) {
        if (context == null) {
            return 75;
        }
        return NotepadUtils.getInt(context, "second_common_palette_color", 75);
    }

    /**
     * Positions 0-6 default to the matching DEFAULT_COMMON_INDICES entry and positions 7-12
     * default to 124. Any other position is returned as is without a lookup, e.g. 20 gives 20.
     */
    public static int getCommonPaletteColor(Context context, int position) {
        if (position >= 0 && position < 7) {
            return NotepadUtils.getInt(context, CommonUtils.concatStringInt("palette_common_colors", position), DEFAULT_COMMON_INDICES[position]);
        }
        if (position < 0 || position >= 13) {
            return position;
        }
        return NotepadUtils.getInt(context, "palette_common_colors" + position, 124);
    }

    /**
     * Draws a selected swatch: the bg_palette_color_selected drawable, tinted through
     * getPaletteColor, is stacked over a rounded square filled with stroke color 1 and two 0.8dp
     * outlines in stroke color 2, all with a 4dp corner radius. Nothing changes when view, context
     * or resources are null or the drawable is missing.
     */
    public static void setSelectedBackground(Context context, ImageView view, int colorIndex) {
        if (view != null && context != null && context.getResources() != null) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.bg_palette_color_selected, null);
            if (drawable != null) {
                drawable.setTint(getPaletteColor(context, colorIndex));
                int strokeColor1 = context.getResources().getColor(R.color.palette_selected_stroke_color1, null);
                int strokeColor2 = context.getResources().getColor(R.color.palette_selected_stroke_color2, null);
                GradientDrawable inner = new GradientDrawable();
                inner.setColor(strokeColor1);
                float cornerRadius = 4.0f;
                inner.setCornerRadius(cornerRadius);
                GradientDrawable stroke1 = new GradientDrawable();
                float strokeWidth = 0.8f;
                stroke1.setStroke(AppUtils.dpToPx(context, strokeWidth), strokeColor2);
                stroke1.setCornerRadius(cornerRadius);
                GradientDrawable stroke2 = new GradientDrawable();
                stroke2.setStroke(AppUtils.dpToPx(context, strokeWidth), strokeColor2);
                stroke2.setCornerRadius(cornerRadius);
                int padding = AppUtils.dpToPx(context, 2.0f);
                int selectedSize = AppUtils.dpToPx(context, 3.0f);
                // Layers: filled background, outer stroke, inset stroke, inset color swatch
                Drawable[] layers = {inner, stroke1, stroke2, drawable};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                // Layer 2 (the second outline) is inset 2dp and layer 3 (the tinted swatch) 3dp,
                // so the swatch sits inside both outlines while layers 0 and 1 span the full
                // bounds.
                layerDrawable.setLayerInset(2, padding, padding, padding, padding);
                layerDrawable.setLayerInset(3, selectedSize, selectedSize, selectedSize, selectedSize);
                view.setBackground(layerDrawable);
            }
        }
    }

    /**
     * Tints the unselected drawable and, for indices in the hue-and-shade rows, sets a content
     * description built the same way as getColorDisplayName. Indices below 7 or past the last row
     * keep whatever description the view already had.
     */
    public static void setUnselectedBackground(Context context, ImageView view, int colorIndex) {
        if (view != null && context != null && context.getResources() != null) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.bg_palette_color_unselected, null);
            if (drawable != null) {
                drawable.setTint(getPaletteColor(context, colorIndex));
                view.setBackground(drawable);
                int relativePosition = colorIndex - 7;
                int colorNameIndex = relativePosition % 13;
                int groupIndex = relativePosition / 13;
                if (colorNameIndex >= 0 && groupIndex >= 0) {
                    int[] shades = PALETTE_SHADES;
                    if (groupIndex < shades.length) {
                        view.setContentDescription(String.format(Locale.ROOT, context.getResources().getString(COLOR_NAME_RES_IDS[colorNameIndex]), Integer.valueOf(shades[groupIndex])));
                    }
                }
            }
        }
    }

    /**
     * Returns null for indices below 7 or past the last row, and otherwise formats the hue name
     * with its shade; e.g. index 20 gives 13, which is hue 0 (black) in row 1, shade 100.
     */
    public static String getColorDisplayName(Context context, int colorIndex) {
        // The first 7 entries are common colors; the rest form rows of 13 hues per shade
        int relativePosition = colorIndex - 7;
        int colorNameIndex = relativePosition % 13;
        int groupIndex = relativePosition / 13;
        // Java's % keeps the dividend's sign, so any index below 7 gives a negative remainder here
        // and returns null; e.g. 3 gives -4 % 13 = -4.
        if (colorNameIndex < 0 || groupIndex < 0) {
            return null;
        }
        int[] shades = PALETTE_SHADES;
        if (groupIndex >= shades.length || colorNameIndex >= COLOR_NAME_RES_IDS.length) {
            return null;
        }
        return String.format(Locale.ROOT, context.getResources().getString(COLOR_NAME_RES_IDS[colorNameIndex]), Integer.valueOf(shades[groupIndex]));
    }
}
