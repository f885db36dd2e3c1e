/*
 * Renders an action bar title with optional start and end buttons, either through the vendor
 * ActionBarEx API when isHuaweiActionBar finds both vendor classes, or by installing the
 * feedback_sdk_default_actionbar_layout custom view. Title text, saved title color and size, and
 * back-button visibility live in static fields shared by every caller, so values set by setTitle,
 * saveTextStyle or setBackButton carry over to custom views inflated later. A non-null tag on the
 * custom view marks it as the helper's own layout, because findViewCached stores its id-to-view
 * SparseArray there; untagged custom views belong to the host and get moved into the layout's
 * custom container.
 */
package com.huawei.phoneservice.feedback.widget;

import android.app.ActionBar;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.phoneservice.feedback.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActionBarHelper {
    /**
     * Overrides the action bar's own title when non-null; set by setTitle.
     */
    private static CharSequence title;
    private static ColorStateList textColors;
    /**
     * Title size in pixels; 0 means no style was saved, so applyTextStyle keeps the layout's own
     * size.
     */
    private static float textSize;
    private static boolean backButtonVisible;
    /**
     * Null until isHuaweiActionBar first runs, then holds the class-probe result so the probes run
     * once.
     */
    private static Boolean huaweiActionBarCache;

    public static void setEndButton(@NonNull ActionBar actionBar, boolean isVisible,
                                    Drawable icon, View.OnClickListener onClickListener) {
        // On the vendor path the end icon is set by looking up ActionBarEx.setEndIcon
        // reflectively; a failed class load, lookup or call is caught and leaves the bar
        // unchanged.
        if (isHuaweiActionBar()) {
            try {
                Method method;
                Class<?> actionBarEx = null;
                System.currentTimeMillis();
                final Class[] parameterTypes = new Class[]{ActionBar.class, boolean.class, Drawable.class, View.OnClickListener.class};
                final Object[] args = new Object[]{actionBar, isVisible, icon, onClickListener};
                // com.huawei.android.app.ActionBarEx.setEndIcon(actionBar, isVisible, icon, onClickListener)
                try {
                    actionBarEx = Class.forName("com.huawei.android.app.ActionBarEx");
                } catch (ClassNotFoundException e) {
                    e.getMessage();
                }
                if (actionBarEx != null) {
                    method = null;
                    try {
                        // The parameter types must match setEndIcon's signature exactly, or
                        // getDeclaredMethod throws and no icon is set.
                        method = actionBarEx.getDeclaredMethod("setEndIcon", parameterTypes);
                    } catch (NoSuchMethodException e) {
                        e.getMessage();
                    }
                    if (method != null) {
                        try {
                            method.invoke(actionBarEx, args);
                        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                            e.getMessage();
                        }
                    }
                }
                System.currentTimeMillis();
            } catch (Throwable e) {
            }
        } else {
            View customView = actionBar.getCustomView();
            // An untagged custom view was set by the host rather than this helper; detaching it
            // makes inflateCustomView see no custom view and install the helper layout.
            if(customView != null && customView.getTag() == null) {
                actionBar.setCustomView(null);
            }
            View view = inflateCustomView(actionBar);
            TextView titleTextView = findViewCached(view, R.id.title);
            LinearLayout customContainer = findViewCached(view, R.id.custom_container);
            // The host's view is re-hosted in the custom container in place of the title; when the
            // helper layout was already installed, customView equals view and nothing moves.
            if(customView != null && customView != view) {
                customContainer.removeAllViews();
                customContainer.addView(customView);
                customContainer.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.GONE);
            }
            titleTextView.setText(title == null ? actionBar.getTitle() : title);
            ImageView endButton = findViewCached(view, R.id.btn_end);
            // Without a caller icon the default blue OK drawable is shown.
            if(icon == null) {
                endButton.setImageResource(R.drawable.feedback_sdk_ic_ok_blue_normal);
            } else {
                endButton.setImageDrawable(icon);
            }
            endButton.setOnClickListener(onClickListener);
            endButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True only when both ActionBarEx and HwActionBarImpl can be loaded; computed on the first
     * call and reused afterwards.
     */
    public static boolean isHuaweiActionBar() {
        if (huaweiActionBarCache == null) {
            boolean isActionBarEx = false;
            try {
                Class.forName("com.huawei.android.app.ActionBarEx");
                isActionBarEx = true;
            } catch (ClassNotFoundException ignored) {
            }
            if(isActionBarEx) {
                boolean isHwActionBarImpl = false;
                try {
                    Class.forName("huawei.com.android.internal.app.HwActionBarImpl");
                    isHwActionBarImpl = true;
                } catch (ClassNotFoundException ignored) {
                }
                huaweiActionBarCache = isHwActionBarImpl;
            } else {
                huaweiActionBarCache = false;
            }
        }
        return huaweiActionBarCache;
    }

    /**
     * Returns the existing custom view if any; otherwise turns off the platform home, title and
     * logo, installs the helper layout full-size, and applies the saved title, text style and
     * back-button visibility. Callers wanting the helper layout must first clear an untagged host
     * view, as setEndButton and setStartButton do.
     */
    private static View inflateCustomView(@NonNull ActionBar actionBar) {
        View view = actionBar.getCustomView();
        if (view == null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Inflating against a throwaway parent with attach false lets the root's layout params
            // resolve without adding it anywhere.
            view = LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.feedback_sdk_default_actionbar_layout, new LinearLayout(actionBar.getThemedContext()), false);
            actionBar.setCustomView(view, params);
            TextView titleTextView = findViewCached(view, R.id.title);
            titleTextView.setText(title == null ? actionBar.getTitle() : title);
            // findViewCached just above has tagged the view, which applyTextStyle requires before
            // it styles anything.
            applyTextStyle(actionBar);
            findViewCached(view, R.id.btn_start).setVisibility(backButtonVisible ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    /**
     * Looks up a child once and memoizes it in a SparseArray kept as the parent's tag, creating
     * the array on first use; the tag must be unused or already such an array, since it is cast
     * unchecked.
     */
    protected static <T extends View> T findViewCached(View parent, int id) {
        SparseArray<View> map = (SparseArray<View>) parent.getTag();
        if(map == null) {
            map = new SparseArray<>();
            parent.setTag(map);
        }
        T view = (T) map.get(id);
        if(view == null) {
            view = parent.findViewById(id);
            // A missing id caches null, so the next call searches again.
            map.put(id, view);
        }
        return view;
    }
    private static void applyTextStyle(@NonNull ActionBar actionBar) {
        final View view = actionBar.getCustomView();
        // Only the helper layout is styled; a host view or no custom view is left alone.
        if(view != null && view.getTag() != null) {
            TextView textView = findViewCached(view, R.id.title);
            if (textColors != null) {
                textView.setTextColor(textColors);
            }
            if (textSize != 0.0F) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    /**
     * Copies a reference title's color and pixel size into the static style and applies it to the
     * current helper layout if present; later inflations reuse it.
     */
    public static void saveTextStyle(@NonNull ActionBar actionBar, @NonNull TextView titleTextView) {
        textColors = titleTextView.getTextColors();
        textSize = titleTextView.getTextSize();
        applyTextStyle(actionBar);
    }

    /**
     * Stores the title for later inflations and updates an installed helper layout now; null
     * clears the visible text, while later inflations fall back to the action bar's own title.
     */
    public static void setTitle(@NonNull ActionBar actionBar, CharSequence title) {
        ActionBarHelper.title = title;
        View view = actionBar.getCustomView();
        if(view != null && view.getTag() != null) {
            TextView titleTextView = findViewCached(view, R.id.title);
            titleTextView.setText(title);
        }
    }

    public static void setBackButton(@NonNull ActionBar actionBar, boolean isVisible, View.OnClickListener onClickListener) {
        boolean isStartIcon = isHuaweiActionBar();
        // On the vendor bar the platform up affordance serves as the back button, so it is enabled
        // only when visible there; elsewhere it stays off and the layout's start button is used.
        actionBar.setDisplayHomeAsUpEnabled(isStartIcon && isVisible);
        View view;
        if(isHuaweiActionBar()) {
            // The vendor path never inflates the helper layout, so the start button changes only
            // if a tagged layout already exists.
            view = actionBar.getCustomView();
        } else {
            view = inflateCustomView(actionBar);
        }
        if(view != null && view.getTag() != null) {
            View startButton = findViewCached(view, R.id.btn_start);
            startButton.setOnClickListener(onClickListener);
            startButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        // Remembered so a helper layout inflated later shows or hides its start button to match.
        backButtonVisible = isVisible;
    }

    /**
     * Same flow as setEndButton for the start button, except the vendor path only swaps the
     * home-as-up indicator, without using visibility or listener.
     */
    public static void setStartButton(@NonNull ActionBar actionBar, boolean isVisible, Drawable icon, View.OnClickListener onClickListener) {
        if (isHuaweiActionBar()) {
            actionBar.setHomeAsUpIndicator(icon);
        } else {
            View customView = actionBar.getCustomView();
            if(customView != null && customView.getTag() == null) {
                actionBar.setCustomView(null);
            }
            View view = inflateCustomView(actionBar);
            TextView titleTextView = findViewCached(view, R.id.title);
            LinearLayout customContainer = findViewCached(view, R.id.custom_container);
            if(customView != null && customView != view) {
                customContainer.removeAllViews();
                customContainer.addView(customView);
                customContainer.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.GONE);
            }
            titleTextView.setText(title == null ? actionBar.getTitle() : title);
            ImageView startButton = findViewCached(view, R.id.btn_start);
            if(icon == null) {
                // Without a caller icon the back-arrow drawable is shown.
                startButton.setImageResource(R.drawable.feedback_sdk_photo_back);
            } else {
                startButton.setImageDrawable(icon);
            }
            startButton.setOnClickListener(onClickListener);
            startButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
