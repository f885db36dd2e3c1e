/*
 * Applies shared styling to note views. One entry point picks a card background drawable from a
 * list position and a pressed-state flag. The other colors a progress bar and a count label
 * against a fixed limit of 50 as the count rises. Both entry points log a warning and return
 * without effect when their first argument is null, and the label text is built by a private
 * helper.
 */
package com.huawei.android.notepad.style;

import android.content.Context;
import android.view.View;
import android.widget.TextView;



import com.example.android.notepad.util.NotesUtils;
import com.huawei.notepad.R;

import java.text.NumberFormat;

import app.log.HwNotePadLog;
/**
 * Style helper.
 *
 */

public class StyleHelper {

    /**
     * Set background with style for the view
     * @param cardArea View for style
     * @param position position
     * @param isChangeBackground whether change background
     */
    public static void setCardBackground(View cardArea, int position, boolean isChangeBackground) {
        if (cardArea == null) {
            HwNotePadLog.warn("CardStyle", "miss cardArea.");
            return;
        }
        // Stays 0 for any position outside 1 to 4, and setBackgroundResource(0) then removes the
        // background instead of keeping the old one.
        int curBackgroundId = 0;
        switch (position) {
            case 1:
                // The flag picks between two variants of each shape; the ones whose names end in
                // no_press_bg are used when it is false.
                curBackgroundId = isChangeBackground ? R.drawable.card_no_coner_bg
                        : R.drawable.card_no_coner_no_press_bg;
                break;
            case 2:
                curBackgroundId = isChangeBackground ? R.drawable.card_top_coner_bg
                        : R.drawable.card_top_coner_no_press_bg;
                break;
            case 3:
                curBackgroundId = isChangeBackground ? R.drawable.card_buttom_coner_bg
                        : R.drawable.card_buttom_coner_no_press_bg;
                break;
            case 4:
                curBackgroundId = isChangeBackground ? R.drawable.card_full_coner_bg
                        : R.drawable.card_full_coner_no_press_bg;
                break;
            default:
                break;
        }

        cardArea.setBackgroundResource(curBackgroundId);
    }

    /**
     * Colors the bar and writes the label as the count over the limit, so 47 becomes "47/50".
     * Either view may be null and is then skipped.
     */
    private static void updateProgress(View progress, TextView progressText, int iRedColor,
            int countSize) {
        if (progress != null) {
            progress.setBackgroundColor(iRedColor);
        }
        if (progressText != null) {
            StringBuilder stringBuilder = new StringBuilder(5);
            // The integer formatter uses the default locale, so digits and grouping follow the
            // device language.
            NumberFormat numberFormatter = NumberFormat.getIntegerInstance();
            String length = numberFormatter.format(countSize);
            String totleSize = numberFormatter.format(50L);
            // In a right-to-left layout the two numbers swap, so 47 is written as "50/47" and
            // reads correctly from the right.
            boolean isRTL = NotesUtils.isRtlLayoutDirection();
            stringBuilder.append(isRTL ? totleSize : length);
            stringBuilder.append("/");
            stringBuilder.append(!isRTL ? totleSize : length);
            progressText.setText(stringBuilder.toString());
            progressText.setTextColor(iRedColor);
            progressText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Apply dialog style.
     * @param context context.
     * @param progress progress view.
     * @param progressText progress text.
     * @param countSize count size.
     */
    public static void applyDialogStyle(Context context, View progress, TextView progressText, int countSize) {
        if (context == null) {
            HwNotePadLog.warn("DialogStyle", "context is null.");
            return;
        }
        // Three bands apply. From 45 to 49 the grey label shows as a warning, from 50 up the bar
        // and label turn red, and below 45 the bar stays grey and the label is hidden.
        if (countSize >= 45 && countSize < 50) {
            int iGreyColor = context.getResources().getColor(R.color.emui_color_gray_10);
            updateProgress(progress, progressText, iGreyColor, countSize);
        } else if (countSize >= 50) {
            int iRedColor = context.getResources().getColor(R.color.emui_functional_red);
            updateProgress(progress, progressText, iRedColor, countSize);
        } else {
            if (progress != null) {
                int iGreyColor = context.getResources().getColor(R.color.emui_color_gray_10);
                progress.setBackgroundColor(iGreyColor);
            }
            if (progressText != null) {
                progressText.setVisibility(View.GONE);
            }
        }
    }
}
