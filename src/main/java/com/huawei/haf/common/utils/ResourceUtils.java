package com.huawei.haf.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Utility class related to resources.
 *
 */
public final class ResourceUtils {
    private static final String TAG = "d";

    /**
     * get color
     *
     * @param context context
     * @param id      id
     * @return int
     */
    public static int getColor(Context context, @ColorRes int id) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return 0;
        }
        // Context.getColor requires API 23 or later; a null context returns 0, which is also a
        // valid colour value.
        return context.getColor(id);
    }

    /**
     * get string
     *
     * @param context context
     * @param resId   resId
     * @return String
     */
    public static String getString3(Context context, @StringRes int resId) {
        if (context == null || context.getResources() == null) {
            Log.e(TAG, "context is null");
            return "";
        }
        return context.getResources().getString(resId);
    }

    /**
     * set text by id
     *
     * @param id   id
     * @param resId   resId
     * @param rootView   rootView
     */
    public static void setTextById(int id, int resId, @NonNull View rootView) {
        // A non-positive id or resId is rejected before lookup; a missing view is silently
        // ignored.
        if (id <= 0 || resId <= 0 || rootView == null) {
            Log.e(TAG, "invalid params");
            return;
        }

        View view = rootView.findViewById(id);
        Resources resources = rootView.getContext().getResources();
        try {
            // Button extends TextView, so the first branch already handles buttons.
            if (view instanceof TextView) {
                ((TextView) view).setText(resources.getString(resId));
            } else if (view instanceof Button) {
                ((Button) view).setText(resources.getString(resId));
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "string not found", e);
        }
    }
}
