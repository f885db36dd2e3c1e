/*
 * Wraps a context in the theme overlay named by the materialThemeOverlay attribute, so a view
 * built with the returned context resolves its attributes through that overlay. The overlay id is
 * looked up through the attribute set, the default style attribute and the default style resource.
 * When an overlay is found and the context is not already a wrapper for it, a new
 * ContextThemeWrapper is built, and the view's own theme attribute is reapplied on top of it.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.huawei.notepad.R;

public class ThemeOverlayWrapper {
    /**
     * Index 0 is the platform theme attribute and index 1 the app's, and getResourceId below reads
     * them by these positions.
     */
    private static final int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};
    private static final int[] overlayAttrs = new int[]{R.attr.materialThemeOverlay};

    @NonNull
    public static Context applyThemeOverlay(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        // A result of 0 means no overlay was resolved from any source, and the context is returned
        // unchanged.
        int themeOverlayResourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        boolean shouldApplyOverlay;
        // True only when the context is already a ContextThemeWrapper built on exactly this
        // overlay id.
        if (context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayResourceId) {
            shouldApplyOverlay = true;
        } else {
            shouldApplyOverlay = false;
        }
        // Nothing to wrap when no overlay is set or the context already carries it.
        if (themeOverlayResourceId == 0 || shouldApplyOverlay) {
            return context;
        }
        Context contextThemeWrapper = new ContextThemeWrapper(context, themeOverlayResourceId);
        // This lookup is done without the default style attribute or resource.
        typedArray = context.obtainStyledAttributes(attrs, themeAttrs);
        int androidThemeResourceId = typedArray.getResourceId(0, 0);
        int materialThemeResourceId = typedArray.getResourceId(1, 0);
        typedArray.recycle();
        int themeResourceId = androidThemeResourceId;
        // The platform attribute wins, and the app attribute is used only when the platform one is
        // unset: platform 0 with app X gives X.
        if (androidThemeResourceId == 0) {
            themeResourceId = materialThemeResourceId;
        }
        if (themeResourceId != 0) {
            // Passing force=true lets the view's theme override values the overlay set for the
            // same attributes.
            contextThemeWrapper.getTheme().applyStyle(themeResourceId, true);
        }
        return contextThemeWrapper;
    }
}
