/*
 * Reads and writes drawing-tool preferences through NotepadUtils. Tool codes 1-4 select the pen,
 * ball point, pencil and marker keys for both color and stroke width. getCurrentToolColor resolves
 * the active code with getPaintBrush and then reads that tool's color.
 */
package com.huawei.android.notepad.utils;

import android.content.Context;

import com.example.android.notepad.util.NotepadUtils;

public class PenColorUtils {

    public static int getCurrentToolColor(Context context) {
        return getColorForTool(context, getPaintBrush(context));
    }

    private static int getColorForTool(Context context, int paintBrush) {
        // Codes 1-3 default to 6 and the marker to 2; any other code returns 6 without reading
        // preferences.
        int id = 6;
        if (paintBrush == 1) {
            id = NotepadUtils.getInt(context, "penColor", 6);
        } else if (paintBrush == 2) {
            id = NotepadUtils.getInt(context, "ballPointColor", 6);
        } else if (paintBrush == 3) {
            id = NotepadUtils.getInt(context, "pencilColor", 6);
        } else if (paintBrush == 4) {
            id = NotepadUtils.getInt(context, "markerColor", 2);
        }
        return id;
    }

    public static int getPaintBrush(Context context) {
        int sign = NotepadUtils.getInt(context, "paintBrush", 2);
        // Tools 0 and 5 are not brushes: remember them and fall back to the last brush
        if (sign == 0 || sign == 5) {
            // This read has side effects: each call that finds 0 or 5 writes it to lastTool before
            // returning lastPaintBrush, which defaults to 2.
            NotepadUtils.putInt(context, "lastTool", sign);
            sign = NotepadUtils.getInt(context, "lastPaintBrush", 2);
        }
        return sign;
    }

    public static int getStoredToolColor(Context context, int sign) {
        String colorKey;
        // Unlike getColorForTool, the defaults here are 124 (78 for the marker), and codes other
        // than 1-4 read the ballPointColor key.
        int id = 124;
        if (sign == 4) {
            id = 78;
        }
        if (sign != 1) {
            if (sign == 2) {
                colorKey = "ballPointColor";
            } else if (sign != 3) {
                colorKey = sign != 4 ? "ballPointColor" : "markerColor";
            } else {
                colorKey = "pencilColor";
            }
        } else {
            colorKey = "penColor";
        }
        return NotepadUtils.getInt(context, colorKey, id);
    }

    public static void updateColorChangeFlag(Context context, int color) {
        if (context == null) {
            return;
        }
        // Stores 7 in paint_color_change when color differs from the active brush's stored color,
        // and 6 when it matches.
        if (getColorForTool(context, getPaintBrush(context)) != color) {
            NotepadUtils.putInt(context, "paint_color_change", 7);
        } else {
            NotepadUtils.putInt(context, "paint_color_change", 6);
        }
    }

    public static String getStrokeKey(int sign) {
        String strokeKey = "ballPointStroke";
        if (sign == 1) {
            strokeKey = "penStroke";
        } else if (sign == 2) {
            strokeKey = "ballPointStroke";
        } else if (sign == 3) {
            strokeKey = "pencilStroke";
        } else if (sign == 4) {
            strokeKey = "markerStroke";
        }
        return strokeKey;
    }
}
