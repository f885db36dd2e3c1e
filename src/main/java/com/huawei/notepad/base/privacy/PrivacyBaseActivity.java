/*
 * Base activity that shows a privacy agreement page in a WebView, with subclasses supplying the
 * layout, agreement type, URLs and version storage. onCreate builds the views, then branches: a
 * provisioned device loads the local URL at once, while any other device observes network state
 * and, once the network is valid, either reuses a version cached today or posts a version query
 * JSON off the UI thread. The response is handed back on the UI thread to handleResonseData, which
 * picks the entry for this agreement type, loads its cloud URL and caches the version. mIsLoaded
 * is shared by all load paths: showNormalLayout sets it, showNetErrLayout clears it, and
 * loadCloudPrivacy does nothing while it is set. The bottom disable-button bar and the WebView's
 * bottom margin are switched together from provisioning, approval and back-history state.
 */
package com.huawei.notepad.base.privacy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.common.util.AppUtils;
import app.config.NotePadUtils;
import app.log.HwNotePadLog;

import com.huawei.android.notepad.ThreadPoolManager2;

import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.network.NetworkStateLiveData;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.base.activity.BaseCurvedScreenActivity;
import com.huawei.notepad.base.privacy.bean.VersionQueryBean;
import com.huawei.notepad.base.privacy.bean.VersionResponseBean;
import com.huawei.notepad.color.ColorResources;
import com.huawei.notepad.R;
import com.huawei.notepad.color.Drawables;
import com.huawei.notepad.settings.NetworkSettingsHelper;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import huawei.android.widget.HwToolbar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 隐私协议页面基类，从云端或本地加载协议网页
 */
public abstract class PrivacyBaseActivity extends BaseCurvedScreenActivity implements View.OnClickListener {
    /**
     * activity tag
     */
    private static final String TAG = "PrivacyBaseActivity";

    /**
     * Upper bound of a color channel, used for the white RGB channels of the day status bar colour
     * in immersiveStatusBar.
     */
    private static final int COLOR_MAX_INT = 255;

    /**
     * Lower bound of a color channel; also used as the alpha, so both status bar colours are fully
     * transparent.
     */
    private static final int COLOR_MIN_INT = 0;

    /**
     * Being 0, OR-ing this into a flag set adds no bits, so the dark case simply leaves out the
     * light-status-bar flag.
     */
    private static final int SYSTEM_UI_FLAT_DARK_STATUS_BAR = 0;

    /**
     * OR-ed into the window attributes by hideSystemBars for provisioned devices, hiding the
     * navigation bar with sticky immersive behaviour.
     */
    private static final int DEFAULT_IMMERSIVE_FLAGS =
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    /**
     * Both names register the same PrivacyJsInterface object in addJsInterface, so page scripts
     * can reach it under either name.
     */
    private static final String JS_NAME = "checkMore";
    private static final String JS_TYPE = "agrattr";
    /**
     * Pattern for getCurrentDate: four-digit year, two-digit month and day joined by hyphens, the
     * form passed to isVersionSavedToday.
     */
    private static final String TIME_FORMAT_DATE = "yyyy-MM-dd";

    /**
     * Created only on the cloud path; it stays null for provisioned devices, which is why
     * onDestroy checks it before removing observers.
     */
    private LiveData<Integer> mNetWorkStateLiveData;

    private ProgressBar mProgressBar;
    private HwColumnLinearLayout mSettingNetLayout;
    private LinearLayout mErrLayout;
    private LinearLayout mNormalLayout;
    private RelativeLayout mLoadingLayout;
    private WebView mWebView;
    private PrivacyJsInterface mJsInterface;
    private LinearLayout.LayoutParams mRootLayoutParams;
    /**
     * Set when the normal layout is shown and cleared by the error layout; loadCloudPrivacy
     * returns at once while it is true, so repeated network events and onResume calls do not
     * reload the page.
     */
    private boolean mIsLoaded;
    /**
     * Version query JSON built once in initData and reused for every retry of queryVersion.
     */
    private String mQueryVersionArgs;
    /**
     * Agreement type read once in initData and compared with each entry of the version response.
     */
    private int mAgrType;
    private RelativeLayout mRootLayout;
    /**
     * Kept so that onDestroy can dismiss it and setUnAgreeButtonColor can reach its positive
     * button.
     */
    private AlertDialog mUnAgreeDialog;

    /**
     * 获取布局文件ID
     *
     * @return 布局文件ID
     */
    protected abstract int getLayoutId();

    /**
     * Agreement type sent in the version query and matched against the response entries.
     */
    protected abstract int getAgrType();

    /**
     * Builds the page URL from a version string, which comes either from getVersionFromSp or from
     * the matched response entry.
     */
    protected abstract String getCloudPrivacyUrl(String version);

    /**
     * Defaults to an empty string; onCreate loads whatever this returns, as is, on provisioned
     * devices.
     */
    protected String getLocalePrivacyUrl() {
        return "";
    }

    /**
     * Called after a successful match, right after the cloud page starts loading.
     */
    protected abstract void saveVersionToSp(String version);

    protected abstract String getVersionFromSp();

    /**
     * Receives today's date from getCurrentDate; a true result together with a live connection
     * skips the network query.
     */
    protected abstract boolean isVersionSavedToday(String time);

    protected abstract void initUrlDomainName();

    protected abstract void setPrivacyServiceForbidden();

    /**
     * Drives both the check-more flag given to the JS interface and whether the bottom disable bar
     * may appear at all.
     */
    protected abstract boolean isActivityNeedShowBottomUi();

    /**
     * A false result keeps the disable bar hidden in initView and in setDisableButtonState.
     */
    protected abstract boolean isUserApprovePrivacy();

    /**
     * 通过此方法来设置弹窗内容
     *
     * @param contentView 内容View
     */
    protected abstract void setDialogContent(View contentView);

    /**
     * Assigned in initData, after the views are built, to the default shared preferences of this
     * activity.
     */
    protected SharedPreferences mSharedPreference;

    /**
     * Start value of the progress loop in onPageStarted.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Does nothing when the layout has no WebView; otherwise one interface object is exposed under
     * two names.
     */
    private void addJsInterface(PrivacyJsInterface privacyJsInterface) {
        if (mWebView != null) {
            mWebView.addJavascriptInterface(privacyJsInterface, JS_NAME);
            mWebView.addJavascriptInterface(privacyJsInterface, JS_TYPE);
        }
    }

    /**
     * The window flags at the end clear translucent status and let the app draw a transparent
     * status bar background, so content shows under the status bar.
     */
    protected void initActionBar() {
        HwToolbar mHwToolbar = findViewById(R.id.hwtoolbar);
        if (DeviceUtil.isMxxProduct()) {
            mHwToolbar.setFitsSystemWindows(false);
        }
        adjustDeviceMarxPadLayout(getResources().getConfiguration());
        setActionBar(mHwToolbar);
        NotePadUtils.setTransparentStatusBar(this, false);
        mHwToolbar.setNavigationIcon(getDrawable(Drawables.ic_back));
        mHwToolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        mHwToolbar.setNavigationOnClickListener(new BackClickListener(this));
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, ColorResources.transparent));
        }
    }

    /**
     * Finds the views and wires the disable and network-settings buttons; this must run before any
     * load path, because showNormalLayout and showNetErrLayout use the layouts found here.
     */
    protected void initView() {
        mRootLayout = findViewById(R.id.root_view);
        mProgressBar = findViewById(R.id.progress_bar);
        mWebView = findViewById(R.id.map_webview);
        Button button = findViewById(R.id.disable_button);
        button.setText(R.string.notepad_privacy_cancellation_1);
        mDisableBtnLayout = findViewById(R.id.ll_disable_button);
        // The bar is hidden, with the WebView's 40dp bottom margin restored, when the device is
        // provisioned, the user has not approved, or the subclass wants no bottom UI.
        if (NotePadUtils.isDeviceProvisioned(this) || !isUserApprovePrivacy()
            || !isActivityNeedShowBottomUi()) {
            if (mDisableBtnLayout != null) {
                mDisableBtnLayout.setVisibility(View.GONE);
            }
            resetWebViewLayoutParams(true);
        }
        button.setOnClickListener(view -> createUnAgreeServiceDialog());
        mErrLayout = findViewById(R.id.err_layout);
        mNormalLayout = findViewById(R.id.normal_layout);
        mLoadingLayout = findViewById(R.id.loading_layout);
        HwTextView errText = findViewById(R.id.err_text);
        errText.setText(R.string.map_neterror_text);
        mSettingNetLayout = findViewById(R.id.ll_settings_btn);
        HwButton settingNetBtn = findViewById(R.id.settings_btn);
        settingNetBtn.setText(R.string.network_settings);
        settingNetBtn.setOnClickListener(this);
        // Only captured when the root sits inside a LinearLayout; otherwise it stays null and
        // adjustDeviceMarxPadLayout leaves the layout unchanged.
        if (mRootLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            mRootLayoutParams = (LinearLayout.LayoutParams) mRootLayout.getLayoutParams();
        }

        // On provisioned devices the system bars are hidden and the side and bottom padding are
        // zeroed, keeping only the top padding.
        if (NotePadUtils.isDeviceProvisioned(getApplicationContext())) {
            hideSystemBars(getWindow());
            if (mRootLayout != null) {
                int paddingTop = mRootLayout.getPaddingTop();
                mRootLayout.setPadding(0, paddingTop, 0, 0);
            }
        }
    }

    /**
     * Applies only when isMxxProduct is true and root params exist: landscape sets bottom and top
     * margins from the navigation and status bar heights, portrait sets only the bottom margin and
     * keeps whatever top margin is already there.
     */
    private void adjustDeviceMarxPadLayout(Configuration newConfig) {
        if (DeviceUtil.isMxxProduct()) {
            if (mRootLayoutParams != null) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mRootLayoutParams.bottomMargin = AppUtils.getNavigationBarHeight(this);
                    mRootLayoutParams.topMargin = AppUtils.getStatusBarHeight(this);
                } else {
                    mRootLayoutParams.bottomMargin = AppUtils.getNavigationBarHeight(this);
                }
                if (mRootLayout != null) {
                    mRootLayout.setLayoutParams(mRootLayoutParams);
                }
            }
        }
    }

    /**
     * Only the network-settings button is handled; it opens the system network settings through
     * NetworkSettingsHelper.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.settings_btn) {
            showSetNetWorkDialog(this);
        }
    }

    /**
     * 显示网络设置窗口
     *
     * @param context 上下文
     */
    private void showSetNetWorkDialog(Context context) {
        if (context != null) {
            NetworkSettingsHelper.configNetworkBySettings(context);
        }
    }

    /**
     * A new formatter is made on each call, using the default locale and time zone.
     */
    protected String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT_DATE);
        return format.format(date);
    }

    /**
     * The agreement type is read before the query JSON is built, since initVersionParams embeds
     * it; the subclass domain hook and preferences follow.
     */
    private void initData() {
        String notepadVersion = "HwNotePad " + BaseApplication.getVersionName2();
        mAgrType = getAgrType();
        mQueryVersionArgs = initVersionParams(mAgrType, notepadVersion);
        initUrlDomainName();
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * 组装查询版本所需json
     *
     * @param agrType   协议种类
     * @param appClient 客户端版本
     *
     * @return 生成json
    */
    private String initVersionParams(int agrType, String appClient) {
        VersionQueryBean.AgreementInfo info = new VersionQueryBean.AgreementInfo();
        info.setCountry("CN"); // 国家
        info.setAgrType(agrType); // 协议类型
        info.setBranchId("0");
        ArrayList<VersionQueryBean.AgreementInfo> list = new ArrayList<>();
        list.add(info);

        VersionQueryBean versionQueryBean = new VersionQueryBean();
        versionQueryBean.setAgreementInfo(list);
        versionQueryBean.setClientVersion(appClient);
        return GsonUtil.toJson(versionQueryBean);

    }

    /**
     * Loading the URL is the last step, so the settings, the JS interface and focus handling are
     * in place before the first page request.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings(String loadingUrl) {
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setAllowFileAccess(false);
            mWebView.getSettings().setAllowContentAccess(false);

            mWebView.getSettings().setGeolocationEnabled(false);

            // 适应内容、大小
            mWebView.getSettings().setLoadWithOverviewMode(false);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setUseWideViewPort(true);
            // A new interface object is made on every call and re-registered under both names.
            mJsInterface = new PrivacyJsInterface(this); // 初始化js接口
            if (!isActivityNeedShowBottomUi()) {
                mJsInterface.setIsShowCheckMore(false);
            } else {
                mJsInterface.setIsShowCheckMore(true);
            }
            addJsInterface(mJsInterface);
            // 使mWebView不获取焦点
            mWebView.setFocusable(false);
            // 支持访问本地网页
            if (NotePadUtils.isDeviceProvisioned(this)) {
                mWebView.getSettings().setAllowFileAccess(true);
                mWebView.setLongClickable(true);
                mWebView.setOnLongClickListener(ConsumeLongClickListener.INSTANCE);
            }
            mWebView.loadUrl(loadingUrl);
        }
    }

    /**
     * The observer calls loadCloudPrivacy for every state other than -1 and -2; the mIsLoaded
     * guard stops repeated events from reloading, and the error layout is shown right away when
     * there is no connection yet.
     */
    private void loadPrivacyFromCloud() {
        mNetWorkStateLiveData = new NetworkStateLiveData(this);
        mNetWorkStateLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer newState) {
                HwNotePadLog.info(TAG, "mNetWorkStateLiveData -> " + newState);
                // -1、-2为无效网络状态
                boolean isNetworkValid = newState != -1 && newState != -2;
                if (isNetworkValid) {
                    loadCloudPrivacy();
                }
            }
        });
        if (!NetworkUtil.isConnected(this)) {
            showNetErrLayout();
        }
    }

    /**
     * Local path: the normal layout is shown first, which also sets mIsLoaded, and no
     * WebViewClient is installed here.
     */
    private void loadPrivacyFromLocal() {
        showNormalLayout();
        initWebViewSettings(getLocalePrivacyUrl());
    }

    /**
     * true gives the WebView a 40dp bottom margin, used whenever the disable bar is hidden; false
     * sets it to 0dp while the bar is visible.
     */
    private void resetWebViewLayoutParams(boolean isRestore) {
        if (mWebView != null && mWebView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams webViewLayoutParams =
                (LinearLayout.LayoutParams) mWebView.getLayoutParams();

            webViewLayoutParams.bottomMargin = isRestore ? getResources().getDimensionPixelSize(R.dimen.dimen_40dp)
                : getResources().getDimensionPixelSize(R.dimen.dimen_0dp);

            mWebView.setLayoutParams(webViewLayoutParams);
        }
    }

    /**
     * The bar is visible only on a non-provisioned device where the user has approved; every other
     * case hides it and restores the margin.
     */
    private void setDisableButtonState() {
        if (!NotePadUtils.isDeviceProvisioned(this) && isUserApprovePrivacy()) {
            if (mDisableBtnLayout != null) {
                mDisableBtnLayout.setVisibility(View.VISIBLE);
            }
            resetWebViewLayoutParams(false);
        } else {
            if (mDisableBtnLayout != null) {
                mDisableBtnLayout.setVisibility(View.GONE);
            }
            resetWebViewLayoutParams(true);
        }
    }

    /**
     * The cached version is used only when it was saved today and the network is connected; e.g. a
     * version stored yesterday, or no connection, falls through to a fresh query.
     */
    private void loadCloudPrivacy() {
        if (mIsLoaded) {
            return;
        }
        if (isVersionSavedToday(getCurrentDate()) && NetworkUtil.isConnected(getApplicationContext())) {
            showCloudPrivacy(getVersionFromSp());
        } else {
            queryVersion(mQueryVersionArgs);
        }
    }

    /**
     * Flags are OR-ed into the existing attributes, so flags already set on the window are kept.
     */
    private void hideSystemBars(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.systemUiVisibility |= DEFAULT_IMMERSIVE_FLAGS | SYSTEM_UI_FLAT_DARK_STATUS_BAR;
        window.setAttributes(lp);
    }

    /**
     * Both branches request a fullscreen, immersive layout; night mode keeps light status icons
     * and a transparent black bar, day mode adds the light-status-bar flag with a transparent
     * white bar.
     */
    private void immersiveStatusBar() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        boolean nightMode = DeviceUtil.isNightMode(this);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE;
        flags |= nightMode ? SYSTEM_UI_FLAT_DARK_STATUS_BAR : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        if (nightMode) {
            window.setStatusBarColor(Color.argb(COLOR_MIN_INT, COLOR_MIN_INT, COLOR_MIN_INT, COLOR_MIN_INT));
        } else {
            window.setStatusBarColor(
                Color.argb(COLOR_MIN_INT, COLOR_MAX_INT, COLOR_MAX_INT, COLOR_MAX_INT));
        }
    }

    /**
     * The content view must be set before the init methods look up views, and initView must
     * precede loading because the load paths switch the layouts it finds.
     */
    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        immersiveStatusBar();
        initActionBar();
        initView();
        initData();
        if (NotePadUtils.isDeviceProvisioned(this)) {
            loadPrivacyFromLocal();
        } else {
            loadPrivacyFromCloud();
        }
    }

    /**
     * The dialog is dismissed so it does not outlive the activity; the WebView is detached from
     * its parent before being stopped, cleared and destroyed, and the network observer is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnAgreeDialog != null) {
            mUnAgreeDialog.dismiss();
            mUnAgreeDialog = null;
        }
        ViewParent viewParent = mWebView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(mWebView);
        }
        mWebView.stopLoading();
        mWebView.clearHistory();
        mWebView.removeAllViews();
        mWebView.destroy();
        if (mNetWorkStateLiveData != null) {
            mNetWorkStateLiveData.removeObservers(this);
            mNetWorkStateLiveData = null;
        }
    }

    /**
     * Back first walks the WebView history; only on the first page does it close the activity.
     * finish() for a missing connection only schedules closing, so the history handling below
     * still runs.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        HwNotePadLog.info(TAG, "onKeyUp keyCode: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!NetworkUtil.isConnected(getApplicationContext())) {
                finish();
            }
            if (mWebView == null || mJsInterface == null) {
                HwNotePadLog.error(TAG, "mWebView is null");
                return true;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                mJsInterface.setIsShowCheckMore(!mWebView.canGoBack());
                // 回到协议首页时才需要disable按钮
                if (!mWebView.canGoBack() && isActivityNeedShowBottomUi()) {
                    setDisableButtonState();
                } else {
                    if (mDisableBtnLayout != null) {
                        mDisableBtnLayout.setVisibility(View.GONE);
                    }
                    resetWebViewLayoutParams(true);
                }
                return true;
            } else {
                if (!isActivityNeedShowBottomUi()) {
                    if (mDisableBtnLayout != null) {
                        mDisableBtnLayout.setVisibility(View.GONE);
                    }
                    resetWebViewLayoutParams(true);
                } else {
                    setDisableButtonState();
                }
                finish();
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Package-private and final so the version callback path can reach it; clearing mIsLoaded lets
     * the next valid network event or onResume retry the load. The network-settings button shows
     * only on non-provisioned devices.
     */
    final void showNetErrLayout() {
        mIsLoaded = false;
        mNormalLayout.setVisibility(View.GONE);
        mErrLayout.setVisibility(View.VISIBLE);
        if (NotePadUtils.isDeviceProvisioned(this)) {
            mSettingNetLayout.setVisibility(View.GONE);
        } else {
            mSettingNetLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showNormalLayout() {
        mIsLoaded = true;
        mNormalLayout.setVisibility(View.VISIBLE);
        mErrLayout.setVisibility(View.GONE);
    }

    /**
     * The query runs on the shared thread pool so the HTTP request stays off the UI thread.
     */
    private void queryVersion(String args) {
        ThreadPoolManager2.getInstance().execute(new PostVersionRequestTask(this, args));
    }

    protected HwColumnRelativeLayout mDisableBtnLayout;

    /**
     * Error code 0 means success; entries are scanned in order and the first one whose type equals
     * mAgrType loads and caches its version. Each non-matching entry before it shows the error
     * layout, and a later match shows the normal layout again: with entries of types 3 then 10 and
     * mAgrType 10, the error layout appears briefly and then the page loads. An empty list changes
     * nothing.
     */
    final void handleResonseData(VersionResponseBean versionBean) {
        int errorCode = versionBean.getErrorCode();
        String errorMsg = versionBean.getErrorMsg();
        if (errorCode == 0) {
            HwNotePadLog.info(TAG, "query version success");
            List<VersionResponseBean.VersionInfo> versionInfoList = versionBean.getVersionInfo();
            for (VersionResponseBean.VersionInfo versionInfo : versionInfoList) {
                if (mAgrType == versionInfo.getAgrType()) {
                    // The matched version is turned into text with String.valueOf, whatever type
                    // the bean returns.
                    String versionResult = String.valueOf(versionInfo.getMatchedVersion());
                    HwNotePadLog.info(TAG, "matchedVersion: " + versionResult);
                    showCloudPrivacy(versionResult);
                    saveVersionToSp(versionResult);
                    break;
                } else {
                    HwNotePadLog.error(TAG, "agrType not matched");
                    showNetErrLayout();
                }
            }
        } else {
            HwNotePadLog.error(TAG, "errMsg: " + errorMsg);
            showNetErrLayout();
        }
    }

    /**
     * Shows the normal layout, which also sets mIsLoaded, before loading the cloud URL and
     * installing the WebViewClient.
     */
    private void showCloudPrivacy(String versionResult) {
        showNormalLayout();
        String loadingUrl = getCloudPrivacyUrl(versionResult);

        HwNotePadLog.info(TAG, "loadingUrl: " + loadingUrl);
        initWebViewSettings(loadingUrl);
        setWebViewListener();
    }

    private void setWebViewListener() {
        if (mWebView == null) {
            HwNotePadLog.warn(TAG, "mWebView is null");
            return;
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (view == null || request == null) {
                    HwNotePadLog.error(TAG, "setWebViewListener failed, view or request is null");
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // 在当前WebView中打开协议站点内的链接，站外链接交给浏览器打开
                if (!TextUtils.equals(request.getUrl().getHost(), Uri.parse(view.getUrl()).getHost())) {
                    ActivityUtils.startActivitySafely(PrivacyBaseActivity.this,
                        new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    return true;
                }
                String url = String.valueOf(request.getUrl());
                view.loadUrl(url);
                return true;
            }

            // The loop only leaves the bar at 90, the value from its last pass; the progress bar
            // and loading overlay then stay up until onPageFinished.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                for (int i = DEFAULT_VALUE; i < 10; i++) {
                    int progress = i * 10;
                    mProgressBar.setProgress(progress);
                }
                mProgressBar.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
            }

            // With bottom UI enabled, the check-more flag is true only when there is no back
            // history, and the disable bar follows setDisableButtonState on the first page but is
            // hidden on sub-pages; the progress bar and loading overlay are then hidden.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view == null || mJsInterface == null) {
                    HwNotePadLog.error(TAG, "onPageFinished, get null params");
                    return;
                }
                if (!isActivityNeedShowBottomUi()) {
                    mJsInterface.setIsShowCheckMore(false);
                } else {
                    mJsInterface.setIsShowCheckMore(!mWebView.canGoBack());

                    // 跳转到子页面时不需要disable按钮
                    if (!mWebView.canGoBack() && isActivityNeedShowBottomUi()) {
                        setDisableButtonState();
                    } else {
                        if (mDisableBtnLayout != null) {
                            mDisableBtnLayout.setVisibility(View.GONE);
                        }
                        resetWebViewLayoutParams(true);
                    }
                }
                mProgressBar.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 弹出不同意服务提示框
     */
    private void createUnAgreeServiceDialog() {
        View dialogContentView = getLayoutInflater()
            .inflate(R.layout.unagree_service,null,false);
        setDialogContent(dialogContentView);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mUnAgreeDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.notepad_version_note)
                .setView(dialogContentView)
                .setPositiveButton(R.string.notepad_privacy_cancellation_2, new ForbidServiceClickListener(this))
                .setNegativeButton(R.string.cancel, IgnoreDialogClickListener.INSTANCE)
                .create();
        mUnAgreeDialog.setOnShowListener(
                (DialogInterface dialogInterface) -> setUnAgreeButtonColor(dialogInterface));
        if (mUnAgreeDialog != null
                && !mUnAgreeDialog.isShowing()
                && ActivityUtils.isActivityActive(this)) {
            mUnAgreeDialog.show();
        }
    }

    /**
     * Runs from the show listener, when the dialog's buttons exist, and colors the positive
     * button's text red.
     */
    private void setUnAgreeButtonColor(DialogInterface dialogInterface) {
        if (getResources() == null || mUnAgreeDialog == null) {
            return;
        }
        // 系统资源中的颜色ID
        mUnAgreeDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(getColor(R.color.emui_functional_red));
    }

    /**
     * Non-provisioned devices retry the cloud load on every resume with a connection; mIsLoaded
     * makes this a no-op once a page is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NotePadUtils.isDeviceProvisioned(this)) {
            return;
        }
        boolean isHasNet = NetworkUtil.isConnected(this);
        if (isHasNet) {
            loadCloudPrivacy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Applies the curved-screen side spaces as left and right padding and sets top and bottom
     * padding to zero.
     */
    @Override
    protected void fitCurvedScreen(int spaceLeft, int spaceRight) {
        if (mRootLayout != null) {
            mRootLayout.setPadding(spaceLeft, 0, spaceRight, 0);
        }
    }

    /**
     * A null intent is ignored; otherwise it replaces the stored intent, so getIntent returns the
     * newest one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * OkHttp callback of the version query: hands a parsed answer to the activity, and shows the
     * network error layout when the query failed with no network.
     */
    static class VersionQueryCallback implements Callback {

        /**
         * Holds a strong reference to the activity for the lifetime of the request.
         */
        final PrivacyBaseActivity outer;

        VersionQueryCallback(final PrivacyBaseActivity activity) {
            super();
            this.outer = activity;
        }

        /**
         * Forwards to handleResonseData, which switches views and so must run on the UI thread.
         */
        private void handleResponse(final VersionResponseBean versionResponseBean) {
            this.outer.handleResonseData(versionResponseBean);
        }

        /**
         * Runs on the HTTP client's thread, so the follow-up work is posted to the UI thread
         * instead of touching views here.
         */
        @Override
        public void onFailure(@NonNull final Call call, @NonNull final IOException ex) {
            HwNotePadLog.error("PrivacyBaseActivity", "query version failed");
            this.outer.runOnUiThread(new NetworkCheckTask(this));
        }

        /**
         * A missing body ends the call without any UI change; the body is read once as a string
         * and parsed with Gson, and a null parse result is dropped, otherwise the bean is posted
         * to the UI thread.
         */
        @Override
        public void onResponse(@NonNull final Call call, @NonNull final Response response) throws IOException {
            if (response.body() == null) {
                return;
            }
            final VersionResponseBean versionResponseBean = GsonUtil.fromJson(response.body().string(), VersionResponseBean.class);
            if (versionResponseBean != null) {
                this.outer.runOnUiThread(new ResponseDispatchTask(this, versionResponseBean));
            }
        }
    }
}
