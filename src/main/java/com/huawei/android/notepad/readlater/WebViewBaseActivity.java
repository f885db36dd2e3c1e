/*
 * Base activity for WebView pages. onCreate inflates the subclass layout, binds the shared views,
 * configures WebView settings and a cache directory, and installs a window insets listener.
 * Subclasses and the two client classes then drive the same views: showLoadingState and
 * showNetworkError toggle the placeholder, progress bar and error layouts. showVideoCustomView and
 * setFullScreen put a video into a touch-blocking overlay on the decor view, and
 * ReadLaterChromeClient removes it later. applyWindowInsets keeps side margins clear of curved
 * display edges.
 */
package com.huawei.android.notepad.readlater;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseCurvedScreenActivity;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.util.Locale;

/**
 * WebView 页面的基类，处理网络错误、加载状态、全屏视频以及安全区域边距
 */
public abstract class WebViewBaseActivity extends BaseCurvedScreenActivity {
    private static final String TAG = "WebViewBaseActivity";

    /**
     * A single shared match-parent params object, used for both the video container and the video
     * view inside it.
     */
    private static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    protected ProgressBar progressBar = null;
    protected View progressBarLayout;
    protected ImageView placeholderView;
    protected RelativeLayout netUnavailableLayout = null;
    protected HwTextView networkErrorDesc = null;
    protected View networkErrorButton = null;
    private View leftMargin;
    private View rightMargin;
    /**
     * Progress value treated as fully loaded; it matches the WebView 0–100 progress scale read by
     * the clients and the timeout runnable.
     */
    protected int maxProgress = 100;
    protected WebView webView;
    protected View networkErrorIcon = null;
    private View networkErrorLayout;
    /**
     * customView, customViewContainer and customViewCallback are set together when a video goes
     * full screen and cleared together when it is hidden; a non-null customView means a video is
     * currently showing.
     */
    protected View customView;
    protected FrameLayout customViewContainer;
    protected WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * 获取布局id
     *
     * @return 布局文件id
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(getLayoutId());
        HwTextView networkErrorText = (HwTextView) findViewById(R.id.network_error_desc_tv);
        networkErrorText.setText(R.string.no_network_retry);
        HwButton networkErrorBtn = (HwButton) findViewById(R.id.network_error_btn);
        networkErrorBtn.setText(R.string.network_settings);

        TextView loadingWeb = (TextView) findViewById(R.id.web_loading_text);
        loadingWeb.setText(R.string.loading_pls_wait);

        // The insets listener is installed only when the EMUI SDK level is 21 or above; older
        // builds keep the side margins at their layout widths.
        if (BuildEx.VERSION.EMUI_SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();

            decorView.setOnApplyWindowInsetsListener(new WebViewInsetsListener(this));
        } else {
            HwNotePadLog.info(TAG, "EMUI less than 10.0");
        }

        webView = (WebView) findViewById(R.id.webview_policy);
        placeholderView = (ImageView) findViewById(R.id.view_placeholder);
        progressBarLayout = findViewById(R.id.progress_bar_linear);
        progressBar = (ProgressBar) findViewById(R.id.newsdetail_progressbar);
        netUnavailableLayout = (RelativeLayout) findViewById(R.id.ll_net_unavailable);
        networkErrorLayout = findViewById(R.id.network_error_ll);
        networkErrorButton = findViewById(R.id.network_error_btn);

        networkErrorDesc = (HwTextView) findViewById(R.id.network_error_desc_tv);
        networkErrorIcon = findViewById(R.id.ib_neterror_icon);
        leftMargin = findViewById(R.id.left_margin);
        rightMargin = findViewById(R.id.right_margin);
        // Zoom is allowed without on-screen controls, and wide viewport with overview mode fits
        // the page to the screen width.
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        Context applicationContext = getApplicationContext();
        if (applicationContext == null) {
            HwNotePadLog.error("DigestUtils", "getWebViewCachePath: context is null!");
        }
        // The cache path is the digest directory plus a "webCache" subdirectory; if it is missing
        // and cannot be created, null is passed to setAppCachePath.
        String compatWebViewCachePath = CommonUtils
                .appendTwoStrings(new StringBuilder().append(AppUtils.getDigestDirectory(applicationContext)),
                        File.separator, "webCache");
        String webViewCachePath = compatWebViewCachePath;
        File webViewCachePathDir = new File(compatWebViewCachePath);
        if (!webViewCachePathDir.exists() && !webViewCachePathDir.mkdirs()) {
            HwNotePadLog.error("DigestUtils", "make webCachePath dir failed!");
            webViewCachePath = null;
        }
        webSettings.setAppCachePath(webViewCachePath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 设置Js可用
        webSettings.setJavaScriptEnabled(true);
        // WebView 设置允许访问文件（file://）
        webSettings.setAllowFileAccess(true);
        // The cache mode is chosen once, from connectivity at creation time; it is not updated
        // when the network later changes.
        if (NetworkUtil.isConnected(getApplicationContext())) {
            // 有网情况，使用缓存模式：LOAD_DEFAULT,缓存没有或者无效的情况下，从网络获取
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 无网情况，使用缓存模式：LOAD_CACHE_ELSE_NETWORK,优先使用缓存，没有缓存时才从网络获取
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 禁止通过 file url加载的 Javascript 读取其他的本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 禁止通过 file url加载的 Javascript 访问其他的源，包括其他的文件和 http，https 等其他的源
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 不允许使用 ContentProvider 方式在 WebView 中读取数据
        webSettings.setAllowContentAccess(false);
        // 禁用地理位置信息的 API
        webSettings.setGeolocationEnabled(false);
        // 设置混合内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 移除 js 接口
        webView.removeJavascriptInterface("searchBoxJavaBridge");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        //DarkMode适配
        if (NotepadUtils.isDarkMode(this)) {
            // Matches the placeholder background to the dark or light theme, so the screen does
            // not flash the wrong colour before the page paints.
            placeholderView.setBackgroundColor(Color.BLACK);
        } else {
            placeholderView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The views are looked up again only when netUnavailableLayout is null, so a configuration
        // change leaves existing references in place.
        if (netUnavailableLayout == null) {
            netUnavailableLayout = (RelativeLayout) findViewById(R.id.ll_net_unavailable);
            networkErrorLayout = findViewById(R.id.network_error_ll);
            networkErrorIcon = findViewById(R.id.ib_neterror_icon);
        }
    }

    /**
     * Called from WebViewInsetsListener. In portrait it sizes the left and right margin views to
     * the display's safe side insets, so a safe left inset of 80 px gives an 80 px leftMargin. In
     * landscape both are set to 0.
     */
    public WindowInsets applyWindowInsets(View viewNew, WindowInsets windowInsets) {
        try {
            DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets);
            // Without a side region the margins keep their current widths.
            if (displaySideRegion == null) {
                HwNotePadLog.warn(TAG, "onApplyWindowInsets sideRegion null");
            } else {
                Rect safeArea = displaySideRegion.getSafeInsets();
                HwNotePadLog.info(TAG,
                        String.format(Locale.ENGLISH, "onApplyWindowInsets L %d R %d T %d B %d", safeArea.left,
                                safeArea.right, safeArea.top, safeArea.bottom));
                ViewGroup.LayoutParams leftParam = leftMargin.getLayoutParams();
                ViewGroup.LayoutParams rightParam = rightMargin.getLayoutParams();
                if (getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    leftParam.width = safeArea.left;
                    rightParam.width = safeArea.right;
                } else {
                    leftParam.width = 0;
                    rightParam.width = 0;
                }
                leftMargin.setLayoutParams(leftParam);
                rightMargin.setLayoutParams(rightParam);
            }
        } catch (NoSuchMethodError error) {
            // Devices whose framework lacks getDisplaySideRegion throw NoSuchMethodError; catching
            // it leaves the margins unchanged instead of crashing.
            HwNotePadLog.error(TAG, "onApplyWindowInsets NoSuchMethodError getDisplaySideRegion");
        }
        // The insets are returned unchanged, so the margins are only resized and nothing is
        // consumed.
        return windowInsets;
    }

    /**
     * Places the WebView's video view in a black overlay added to the decor view and enters full
     * screen, remembering the view and callback for onHideCustomView.
     */
    protected void showVideoCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        HwNotePadLog.info(TAG, "showVideoCustomView");
        // A second video request while one is shown is refused at once by telling its callback the
        // view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        setFullScreen(true);
        // The overlay consumes every touch, so taps on the video area do not reach the WebView
        // underneath.
        customViewContainer = new TouchBlockingFrameLayout(this);

        customViewContainer.setLayoutParams(FULL_SCREEN_PARAMS);
        customViewContainer.addView(view, FULL_SCREEN_PARAMS);
        // If the decor view is not a FrameLayout, the overlay is not attached, although the fields
        // below are still set.
        if (getWindow().getDecorView() instanceof FrameLayout) {
            ((FrameLayout) getWindow().getDecorView()).addView(customViewContainer, FULL_SCREEN_PARAMS);
        }

        customView = view;
        customViewCallback = callback;
    }

    /**
     * Enters or leaves immersive full screen. Entering sets FLAG_FULLSCREEN and the
     * hide-navigation, fullscreen and sticky-immersive UI flags. Leaving clears them, restores
     * LAYOUT_STABLE and chooses light or dark bar icons from the night mode.
     */
    protected void setFullScreen(boolean isVisible) {
        int uiOption = isVisible ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        HwNotePadLog.info(TAG, CommonUtils.concatBoolean("setFullScreen > 16 if isVisible ", isVisible));
        // The mask limits the change to FLAG_FULLSCREEN: true sets it and false clears it, leaving
        // other window flags untouched.
        getWindow().setFlags(uiOption, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        if (isVisible) {
            SystemPropertiesEx.getBoolean("ro.config.hw_tint", false);
            HwNotePadLog.info(TAG, "setFullScreen statusBar use new");
            // LAYOUT_STABLE is removed so the layout can extend under the hidden bars.
            visibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            SystemPropertiesEx.getBoolean("ro.config.hw_tint", false);
            HwNotePadLog.info(TAG, "setFullScreen statusBar use new ImmersiveType");
            // Visibility is read again from the decor view before the exit flags are cleared.
            visibility = getWindow().getDecorView().getSystemUiVisibility();
            visibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            visibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            visibility &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            visibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            Context context = getApplicationContext();
            boolean isDarkMode = false;

            if (context != null) {
                UiModeManager manager = context.getSystemService(UiModeManager.class);
                if (manager != null) {
                    HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("isDarkMode: ").append(manager.getNightMode()).toString());
                    isDarkMode = manager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
                }
            }
            // In night mode (MODE_NIGHT_YES) the light-bar flags are cleared so bar icons are
            // drawn light. Otherwise they are set for dark icons, which is also the result when no
            // UiModeManager is available.
            if (isDarkMode) {
                visibility &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            getWindow().getDecorView().setSystemUiVisibility(visibility);
            HwNotePadLog.info(TAG, "setFullScreen > 16 else isVisible false");
            // This branch applies its own visibility and returns, so the setSystemUiVisibility
            // call after the if runs only when entering full screen.
            return;

        }
        decorView.setSystemUiVisibility(visibility);
    }

    /**
     * Full-screen video container with a black background whose onTouchEvent reports every event
     * as handled.
     */
    static class TouchBlockingFrameLayout extends FrameLayout {

        TouchBlockingFrameLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * Shows the placeholder and both error layouts, hides the progress views and resets the error
     * text; unlike showLoadingState it does not null-check netUnavailableLayout.
     */
    protected void showNetworkError() {
        placeholderView.setVisibility(View.VISIBLE);
        netUnavailableLayout.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        networkErrorDesc.setText(getResources().getString(R.string.no_network_retry));
    }

    /**
     * Refreshes the options menu, then shows the placeholder and progress views and hides the
     * network error layout, the reverse of showNetworkError.
     */
    protected void showLoadingState() {
        // 更新menu
        invalidateOptionsMenu();
        if (netUnavailableLayout != null) {
            netUnavailableLayout.setVisibility(View.GONE);
        }
        progressBarLayout.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
