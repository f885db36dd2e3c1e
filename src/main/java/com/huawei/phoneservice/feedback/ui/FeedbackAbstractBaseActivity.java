/*
 * Base activity for the feedback screens. onCreate picks a theme, sets up the window, display
 * cutout and orientation, inflates the subclass layout, then calls initViews, initData and
 * bindEvents in that order. View inflation is first offered to an SDK callback, and each start and
 * stop is reported as an analytics event. The wasTahiti flag is set in onCreate and compared in
 * onConfigurationChanged, so orientation is requested again only when that state changes. On
 * destroy, static helpers use reflection to clear framework fields that may still point at this
 * activity.
 */
package com.huawei.phoneservice.feedback.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.framework.common.Logger;
import com.huawei.phoneservice.faq.base.network.SdkAppInfo;
import com.huawei.phoneservice.faq.base.tracker.HiAnalyticsUtils;
import com.huawei.phoneservice.faq.base.util.FaqBaseCallback;
import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqDeviceUtils;
import com.huawei.phoneservice.faq.base.util.FaqHwFrameworkUtil;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.FaqTahitiUtils;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.photolibrary.internal.datetime.ViewAdaptUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class FeedbackAbstractBaseActivity extends FragmentActivity {
    /**
     * Set in onCreate when the named framework theme cannot be resolved and the bundled
     * FeedbackTheme is used instead; it also gates the manual status bar styling there.
     */
    public boolean isFallbackTheme;
    /**
     * Tahiti state recorded in onCreate or at the last configuration change;
     * onConfigurationChanged compares the current state against it.
     */
    private boolean wasTahiti;

    /**
     * 设置定边距的资源
     */
    protected abstract int getDefaultMarginRes();

    /**
     * 设置页面布局
     */
    protected abstract int getLayoutId();

    /**
     * 设置margin不包括的控件id
     */
    protected int[] getMarginExcludeIds() {
        // Returns a new one-element array holding 0 on each call; subclasses override it to list
        // views that setDefaultMargin in onConfigurationChanged should skip.
        return new int[] {0};
    }

    /**
     * 设置事件
     */
    protected abstract void bindEvents();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 设置环形屏适配模式
     */
    protected abstract int getDisplayMode();


    /**
     * onBackPressed callback method
     */
    public void onBackPressed(View view) {
        // Takes a View so it fits a click-handler signature; the view is ignored and normal back
        // handling runs.
        onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context,
            @NonNull AttributeSet attrs) {
        // Lets the SDK host supply views during inflation; a null callback, or a null view from
        // it, falls back to the default FragmentActivity inflation.
        FaqBaseCallback baseCallback = FaqSdk.getISdk().getCallback();
        if (baseCallback != null) {
            FaqLogger.d("FeedbackAbstractActivity", " baseCallback ");
            View view = baseCallback.onCreateView(getWindow(), name, context, attrs);
            if (view != null) {
                FaqLogger.d("FeedbackAbstractActivity", "return view");
                return view;
            }
        }
        return super.onCreateView(name, context, attrs);
    }

    /**
     * lifecycle method
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SdkAppInfo.initAppInfo(getApplication());
        int theme;
        // getIdentifier returns 0 when the named style does not exist, so the bundled
        // FeedbackTheme is used and isFallbackTheme records that.
        if ((theme = getResources()
                .getIdentifier("androidhwext:style/Theme.Emui", null, null))
                == 0) {
            theme = R.style.FeedbackTheme;
            isFallbackTheme = true;
        }
        // The theme is applied before super.onCreate and setContentView, so the decor and the
        // inflated views pick it up.
        super.setTheme(theme);

        FaqHwFrameworkUtil.setDisplaySideMode(this, 1);
        FaqDeviceUtils.initForRing(this, new int[] {android.R.id.content}, getDisplayMode());

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Short-edges mode lets the window extend into the cutout area on the short sides of the
        // screen.
        layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(layoutParams);

        // Only the fallback theme gets its status bar painted here: the bar takes the white
        // background colour, and its icon style follows night mode.
        if (isFallbackTheme) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.faq_emui_white_bg));
            int flag = window.getDecorView().getSystemUiVisibility();
            // In night mode the light-status-bar bit is cleared, giving light icons; otherwise it
            // is set, giving dark icons on the light bar.
            if ((getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                window.getDecorView().setSystemUiVisibility(flag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        try {
            // Phones are locked to portrait, while pads and Tahiti devices stay unspecified. An
            // IllegalStateException is only logged, so creation continues.
            wasTahiti = FaqTahitiUtils.isTahiti(this);
            if (!FaqTahitiUtils.isPadOrTahiti(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } catch (IllegalStateException e) {
            Logger.d("FeedbackAbstractActivity", "e: " + e.getMessage());
        }
        // super.onCreate runs after the theme and orientation are fixed but before the layout is
        // set.
        super.onCreate(savedInstanceState);


        try {
            // If inflating the subclass layout throws, the activity logs the error, finishes and
            // returns before any subclass hook runs.
            setContentView(getLayoutId());
        } catch (RuntimeException e) {
            Log.e("FeedbackAbstractActivity", "RuntimeException:" + e.getMessage());
            finish();
            return;
        }
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // The first child of the content frame is the inflated layout root. It is made focusable,
        // including in touch mode, takes focus, and has its default focus highlight turned off.
        View rootView = viewGroup.getChildAt(0);
        if (rootView == null) {
            FaqLogger.e("FeedbackAbstractActivity", "root view is null");
        } else {
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.requestFocusFromTouch();
            rootView.setDefaultFocusHighlightEnabled(false);
        }

        // The hooks run in this fixed order, so bindEvents can rely on the views and data prepared
        // by the first two.
        initViews();
        initData();
        bindEvents();
        // On pads, an extra adaptation pass runs over the content frame after the hooks have built
        // the views.
        if (FaqCommonUtils.isPad()) {
            ViewAdaptUtils.adaptViews(this, new int[] {android.R.id.content});
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start and stop is tracked as an activity event carrying the subclass's simple class
        // name and its current title.
        trackActivityEvent("started");
    }

    @Override
    protected void onStop() {
        super.onStop();
        trackActivityEvent("stopped");
    }

    /**
     * onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * onRestart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void setTitle(int titleId) {
        this.setTitle(getString(titleId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Every configuration change re-adapts the content views and reapplies the default
        // margins, skipping the ids from getMarginExcludeIds.
        ViewAdaptUtils.adaptViews(this, new int[] {android.R.id.content});
        boolean isCurrTahiti = FaqTahitiUtils.isTahiti(this);
        FaqLogger.d("FeedbackAbstractActivity", "onConfigurationChanged newConfig.orientation:%s", newConfig.orientation);
        FaqTahitiUtils.setDefaultMargin(this, getMarginExcludeIds(), getDefaultMarginRes());
        // onCreate chose orientation with isPadOrTahiti, but here only the Tahiti state counts.
        // Example: false at creation and true now requests UNSPECIFIED and stores true; a later
        // change back to false locks portrait again.
        if (isCurrTahiti != wasTahiti) {
            wasTahiti = isCurrTahiti;
            if (isCurrTahiti) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Reflective cleanup runs before super.onDestroy, while this activity is still the context
        // those fields may hold.
        clearLeaks(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest launch data instead
        // of the first.
        setIntent(intent);
    }

    private void trackActivityEvent(String operation) {
        String name = getClass().getSimpleName();
        CharSequence title = getTitle();
        // A null title is reported as an empty string.
        if (title == null) {
            title = "";
        }
        HiAnalyticsUtils.trackEvent("activity",
                new HiAnalyticsUtils.Builder().setOperation(operation)
                        .setTitle(title.toString()).setClassName(name)
                        .setResultSucceed()
                        .build());
    }

    /**
     * Each cleaner catches its own failures, so a missing class or field in one does not stop the
     * others.
     */
    public static void clearLeaks(Context context) {
        clearInputMethodLeak(context);
        clearGestureBoostLeak(context);
        clearFastgrabReaderLeak(context);
    }

    public static void clearGestureBoostLeak(Context context) {
        try {
            // Reads a static instance held in a private field of a framework class found by name.
            // Its mContext is cleared only when it is this exact context. Where the class or field
            // does not exist, the reflective exception is just logged.
            Class<?> gestureBoostManagerClass = Class.forName("android.gestureboost.GestureBoostManager");
            Field sGestureBoostManager = gestureBoostManagerClass.getDeclaredField("sGestureBoostManager");
            sGestureBoostManager.setAccessible(true);
            // For a static field the object argument is ignored, so passing the class works.
            Object boostManager = sGestureBoostManager.get(gestureBoostManagerClass);
            Field mContext = gestureBoostManagerClass.getDeclaredField("mContext");
            mContext.setAccessible(true);
            if (context == mContext.get(boostManager)) {
                FaqLogger.d("FeedbackAbstractActivity", "Checked GestureBoostManagerLeak");
                mContext.set(boostManager, null);
            }
        } catch (ReflectiveOperationException e) {
            FaqLogger.d("FeedbackAbstractActivity", "ReflectiveOperationException" + e.getMessage());
        } catch (ExceptionInInitializerError e) {
            FaqLogger.d("FeedbackAbstractActivity", "ExceptionInInitializerError" + e.getMessage());
        } catch (Exception e) {
            FaqLogger.d("FeedbackAbstractActivity", "Exception" + e.getMessage());
        }
    }

    public static void clearFastgrabReaderLeak(Context context) {
        try {
            // Same pattern as clearGestureBoostLeak, applied to a different framework singleton:
            // the context field is nulled only when it points at the given context.
            Class<?> fastGrabConfigReL = Class.forName("android.rms.iaware.FastgrabConfigReader");
            Field fastCG = fastGrabConfigReL.getDeclaredField("mFastgrabConfigReader");
            fastCG.setAccessible(true);
            Object configReader = fastCG.get(fastGrabConfigReL);
            Field contextField = fastGrabConfigReL.getDeclaredField("mContext");
            contextField.setAccessible(true);
            if (context == contextField.get(configReader)) {
                FaqLogger.d("FeedbackAbstractActivity", "Checked FastgrabConfigReaderLeak");
                contextField.set(configReader, null);
            }
        } catch (ReflectiveOperationException e) {
            FaqLogger.d("FeedbackAbstractActivity", "ReflectiveOperationException:"
                    + e.getMessage());
        } catch (ExceptionInInitializerError e) {
            FaqLogger.d("FeedbackAbstractActivity", "ExceptionInInitializerError:"
                    + e.getMessage());
        } catch (Exception e) {
            FaqLogger.d("FeedbackAbstractActivity", "Exception:"
                    + e.getMessage());
        }
    }

    @SuppressWarnings("checkstyle:HiddenField")
    public static void clearInputMethodLeak(Context context) {
        // A null context, or one without an input method service, gets no cleanup.
        if (context == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each listed private field of the InputMethodManager is nulled when it holds a View whose
        // context is this one. Null or non-View values are skipped. The loop stops at the first
        // field holding a view from another context, leaving the remaining fields unchanged.
        String[] fieldNames = new String[] {"mCurRootView", "mServedView", "mNextServedView"};
        try {
            for (String fieldName : fieldNames) {
                Field field = imm.getClass().getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object fieldValue = field.get(imm);
                if (fieldValue != null && fieldValue instanceof View) {
                    View view = (View) fieldValue;
                    if (view.getContext() == context) {
                        field.set(imm, null);
                    } else {
                        break;
                    }
                }
            }
            Class<?> immClass = imm.getClass();
            if (immClass != null) {
                // getMethod finds only public methods. When resetInTransitionState is absent, the
                // NoSuchMethodException is logged and the cleanup ends.
                Method resetInTransitionState = immClass.getMethod("resetInTransitionState");
                resetInTransitionState.setAccessible(true);
                resetInTransitionState.invoke(imm);
            }
        } catch (NoSuchMethodException e) {
            FaqLogger.d("FeedbackAbstractActivity", "NoSuchMethodException:"
                    + e.getMessage());
        } catch (ReflectiveOperationException e) {
            FaqLogger.d("FeedbackAbstractActivity", "ReflectiveOperationException"
                    + e.getMessage());
        } catch (ExceptionInInitializerError e) {
            FaqLogger.d("FeedbackAbstractActivity", "ExceptionInInitializerError"
                    + e.getMessage());
        } catch (Exception e) {
            FaqLogger.d("FeedbackAbstractActivity", "Exception"
                    + e.getMessage());
        }
    }
}
