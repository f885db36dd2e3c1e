/*
 * Shows a privacy agreement web page. It builds a JSON version query and either reuses the saved
 * agreement version (checked today and online) or posts the query to a server. It then loads the
 * page URL for the matched version into a WebView with a JavaScript bridge. Subclasses supply the
 * layout, agreement type, URL, version storage and the action taken on disagreement. A disable
 * button under the page opens a confirmation dialog, and network failures swap the page for an
 * error layout with a network settings button.
 */
package com.example.android.notepad.settings.services;

import app.common.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import app.log.HwNotePadLog;
import base.common.foundation.core.util.network.AgreementLiveData;
import com.huawei.haf.common.utils.network.NetworkUtil;
import base.common.foundation.core.util.JsonParser;

import com.example.android.notepad.settings.services.utils.PrivacyJsInterface;
import com.example.android.notepad.settings.services.utils.VersionQueryBean;
import com.example.android.notepad.settings.services.utils.VersionResponseBean;
import com.example.android.notepad.util.IntentExtras;
import com.example.android.notepad.util.DeviceUtils;
import com.huawei.android.notepad.BaseCurvedScreenActivity;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.notepad.settings.NetworkSettingsHelper;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.R;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import huawei.android.widget.HwToolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Implements OnClickListener only for the network settings button; the disable button and the
 * toolbar navigation use lambdas.
 */
public abstract class PrivacyBaseActivity extends BaseCurvedScreenActivity implements View.OnClickListener {
    private static final String TAG = "PrivacyBaseActivity";
    WebView webView;
    PrivacyJsInterface jsInterface;
    private AlertDialog disagreeDialog;
    LinearLayout rootView;

    private RelativeLayout errorLayout;
    private HwColumnLinearLayout settingsButtonLayout;
    private LinearLayout normalLayout;
    ProgressBar progressBar;

    /**
     * JSON body built once in initVersionQuery and posted by fetchAgreementVersion whenever the
     * server is queried.
     */
    private String requestJson;

    /**
     * Agreement type cached from getAgrType; handleResonseData picks the response entry whose type
     * equals it.
     */
    private int agrType;
    protected HwColumnRelativeLayout disableButtonLayout;

    /**
     * Observed in onCreate with this activity as lifecycle owner; its observers are removed and
     * the field is nulled in onDestroy.
     */
    private LiveData<Integer> agreementLiveData;

    /**
     * Registered on rootView only in restricted UI mode and removed in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mScrollListener =
            new ScrollLayoutListener(this);
    /**
     * The root view's params, cached in initView only when they are LinearLayout params;
     * adjustDeviceMarxPadLayout edits their margins and does nothing while this is null.
     */
    private LinearLayout.LayoutParams rootLayoutParams;

    /**
     * Assigned at the end of initVersionQuery, after requestVersionInfo has run, so it is null
     * during that call.
     */
    protected SharedPreferences sharedPreferences;

    protected abstract int getLayoutId();

    protected abstract int getAgrType();

    protected abstract void requestVersionInfo();

    /**
     * Maps a version string, taken from the server response or from getSavedVersion, to the URL
     * loaded in the WebView.
     */
    protected abstract String buildPageUrl(String version);

    /**
     * Sets the bridge's initial check-more flag and decides whether the disable button may show at
     * the first page.
     */
    protected abstract boolean isCheckMoreRequired();

    protected abstract boolean canShowDisableButton();

    protected abstract void bindDialogView(View dialogView);

    protected abstract void onDisagreeConfirmed();

    protected abstract String getSavedVersion();

    /**
     * Called with the matched version right after the page for it starts loading.
     */
    protected abstract void saveVersion(String matchedVersion);

    /**
     * Takes the date as yyyy-MM-dd from getCurrentDate; true lets fetchAgreementVersion skip the
     * server when also online.
     */
    protected abstract boolean isCheckedToday(String currentDate);

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            boolean isDarkMode = DeviceUtils.isDarkMode(this);
            // Light status bar icons are requested only in light mode, so they stay visible on a
            // light background.
            int systemUiVisibility = isDarkMode ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.getDecorView().setSystemUiVisibility(visibility | systemUiVisibility);
            // Both colours have alpha 0, so the status bar is fully transparent in either mode;
            // only the RGB part differs.
            int color = isDarkMode ? Color.argb(0, 0, 0, 0) : Color.argb(0, 255, 255, 255);
            window.setStatusBarColor(color);
        }
        initToolbar();
        // initView runs before initVersionQuery, so the layouts exist when requestVersionInfo
        // runs.
        initView();
        initVersionQuery();
        agreementLiveData = new AgreementLiveData(this);
        agreementLiveData.observe(this, new AgreementObserver(this));
        // Offline at creation shows the error layout straight away.
        if (!NetworkUtil.isConnected(this)) {
            showErrorLayout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the layout listener added in initView so the view tree no longer refers to
        // this activity.
        if ((rootView != null) && (mScrollListener != null)) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mScrollListener);
        }
        if (disagreeDialog != null) {
            disagreeDialog.dismiss();
            disagreeDialog = null;
        }
        // The WebView is detached from its parent first, then stopped, cleared and destroyed so it
        // releases its resources.
        ViewParent viewParent = webView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(webView);
        }
        webView.stopLoading();
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
        agreementLiveData.removeObservers(this);
        agreementLiveData = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        HwNotePadLog.info(TAG, "onKeyUp keyCode: " + keyCode);
        // Back walks the WebView history first; the activity finishes only when the page has no
        // history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!NetworkUtil.isConnected(getApplicationContext())) {
                finish();
            }
            if ((webView == null) || (jsInterface == null)) {
                HwNotePadLog.error(TAG, "mWebView is null");
                return true;
            }
            if (webView.canGoBack()) {
                webView.goBack();
                // After goBack, check-more is shown only when the WebView is back at its first
                // page.
                jsInterface.setIsShowCheckMore(!webView.canGoBack());
                // At the first page with check-more required, the disable button may come back;
                // otherwise it is hidden and the page gets the 40dp bottom margin.
                if (!webView.canGoBack() && isCheckMoreRequired()) {
                    updateDisableButtonVisibility();
                } else {
                    DeviceUtils.setViewVisibility(disableButtonLayout, View.GONE);
                    setWebViewBottomMargin(true);
                }
                return true;
            }
            // No history left: the button and margin are set as for the first page before the
            // activity finishes.
            if (!isCheckMoreRequired()) {
                DeviceUtils.setViewVisibility(disableButtonLayout, View.GONE);
                setWebViewBottomMargin(true);
            } else {
                updateDisableButtonVisibility();
            }
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A null intent is ignored, so getIntent keeps returning the previous one.
        if (intent == null) {
            return;
        }
        super.onNewIntent(intent);
        setIntent(intent);
    }

    protected void initToolbar() {
        HwToolbar toolbar = findViewById(R.id.hwtoolbar);
        if (DeviceUtils.isMarxPadDevice()) {
            toolbar.setFitsSystemWindows(false);
        }
        // Runs before initView caches rootLayoutParams, so on this call it returns without
        // changing margins.
        adjustDeviceMarxPadLayout(getResources().getConfiguration());
        setActionBar(toolbar);
        AppUtils.setActionBarHomeEnabled(this, false);
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_back));
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        // Toolbar navigation goes through onBackPressed, not the onKeyUp back handling.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(0x04000000);
            window.addFlags(0x80000000);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        }
    }

    protected void initView() {
        rootView = findViewById(R.id.root_view);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.map_webview);
        Button disableButton = findViewById(R.id.disable_button);
        disableButton.setText(R.string.notepad_privacy_cancellation_1);
        disableButtonLayout = findViewById(R.id.ll_disable_button);
        // The button is hidden in restricted UI mode, when the subclass disallows it, or when
        // check-more is not required; the page then gets the 40dp margin instead.
        if (DeviceUtils.isRestrictedUiMode(this) || !canShowDisableButton() || !isCheckMoreRequired()) {
            DeviceUtils.setViewVisibility(disableButtonLayout, View.GONE);
            setWebViewBottomMargin(true);
        }
        disableButton.setOnClickListener(view -> showDisagreeDialog());
        errorLayout = findViewById(R.id.err_layout);
        normalLayout = findViewById(R.id.normal_layout);
        HwTextView errText = findViewById(R.id.err_text);
        errText.setText(R.string.map_neterror_text);
        settingsButtonLayout = findViewById(R.id.ll_settings_btn);
        HwButton setNetWorkBtn = findViewById(R.id.settings_btn);
        setNetWorkBtn.setText(R.string.network_settings);
        setNetWorkBtn.setOnClickListener(this);
        if (rootView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            rootLayoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        }
        // Restricted UI mode hides the navigation bar and watches layout changes on the root view.
        if (DeviceUtils.isRestrictedUiMode(getApplicationContext())) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            int hideNavigationFlags = 0x00001002; // immersive sticky, navigation bar hidden
            params.systemUiVisibility |= hideNavigationFlags;
            window.setAttributes(params);
            if (mScrollListener != null) {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(mScrollListener);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the network settings button registers this listener; it opens the system network
        // settings.
        if (view.getId() == R.id.settings_btn) {
            NetworkSettingsHelper.configNetworkBySettings(this);
        }
    }

    final void fetchAgreementVersion() {
        // The saved version is reused without a request only when checked today and online; any
        // other case queries the server.
        if (isCheckedToday(getCurrentDate()) && NetworkUtil.isConnected(getApplicationContext())) {
            String getVersionFromSp = getSavedVersion();
            HwNotePadLog.info(TAG, "getVersionFromSp: " + getVersionFromSp);
            showPrivacyPage(getVersionFromSp);
        } else {
            // The JSON is copied to a local before the task, so the worker thread posts the value
            // current at submit time.
            String resquestJson = requestJson;
            // Client creation and enqueue run on a pool thread; the call is asynchronous and
            // VersionCallback receives the result.
            ThreadPoolManager2.getInstance().execute(() -> {
                OkHttpClient versionHttpClient = new OkHttpClient();
                RequestBody resquestBody = RequestBody.create(MediaType.parse("application/json; "
                        + "charset=UTF-8"), resquestJson);
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(getString(R.string.version_url));
                requestBuilder.method("POST", resquestBody);
                versionHttpClient.newCall(requestBuilder.build()).enqueue(new VersionCallback(this));
            });
        }
    }

    protected String getCurrentDate() {
        Date date = new Date();
        // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
        // being shared.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    final void handleResonseData(VersionResponseBean response) {
        int errCode = response.getErrorCode();
        String errMsg = response.getErrorMsg();
        // Error code 0 means success; any other code logs the message and shows the error layout.
        if (errCode == 0) {
            List<VersionResponseBean.VersionInfo> versionInfos = response.getVersionInfo();
            for (VersionResponseBean.VersionInfo versionInfo : versionInfos) {
                // The first entry whose type equals agrType loads its page, saves the version and
                // ends the method; with an empty list neither the page nor the error layout is
                // shown.
                if (agrType == versionInfo.getAgrType()) {
                    String version = String.valueOf(versionInfo.getMatchedVersion());
                    HwNotePadLog.info(TAG, "matchedVersion: " + version);
                    showPrivacyPage(version);
                    saveVersion(version);
                    return;
                }
                HwNotePadLog.error(TAG, "agrType not matched");
                showErrorLayout();
            }
        } else {
            HwNotePadLog.error(TAG, "errMsg: " + errMsg);
            showErrorLayout();
        }
    }

    private void showPrivacyPage(String version) {
        // Switches from the error layout to the page layout before loading.
        normalLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        String url = buildPageUrl(version);
        HwNotePadLog.info(TAG, "loadingUrl: " + url);
        loadWebPage(url);
        if (webView == null) {
            HwNotePadLog.warn(TAG, "mWebView is null");
        } else {
            webView.setWebViewClient(new PrivacyWebViewClient(this));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPage(String url) {
        if (webView == null) {
            return;
        }
        // JavaScript is enabled for the page and its bridge, while file access, content access and
        // geolocation are off.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        // A new bridge is made for each load, its check-more flag taken from isCheckMoreRequired;
        // onKeyUp updates the flag as the history changes.
        jsInterface = new PrivacyJsInterface(this);
        if (isCheckMoreRequired()) {
            jsInterface.setIsShowCheckMore(true);
        } else {
            jsInterface.setIsShowCheckMore(false);
        }
        PrivacyJsInterface jsInterfaceTmp = jsInterface;
        if (webView != null) {
            // The same bridge object is exposed to page scripts under two names.
            webView.addJavascriptInterface(jsInterfaceTmp, "checkMore");
            webView.addJavascriptInterface(jsInterfaceTmp, "agrattr");
        }
        webView.setFocusable(false);
        if (DeviceUtils.isRestrictedUiMode(this)) {
            webView.setLongClickable(true);
            webView.setOnLongClickListener(ConsumeLongClickListener.INSTANCE);
        }
        webView.loadUrl(url);
    }

    private void adjustDeviceMarxPadLayout(Configuration newConfig) {
        if (DeviceUtils.isMarxPadDevice()) {
            if (rootLayoutParams == null) {
                return;
            }
            // Landscape sets both the navigation bar bottom margin and a status bar top margin;
            // portrait changes only the bottom margin and keeps any top margin set earlier.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rootLayoutParams.bottomMargin = AppUtils.getNavigationBarHeight(this);
                rootLayoutParams.topMargin = DeviceUtils.getStatusBarHeight(this);
            } else {
                rootLayoutParams.bottomMargin = AppUtils.getNavigationBarHeight(this);
            }
            if (rootView != null) {
                rootView.setLayoutParams(rootLayoutParams);
            }
        }
    }

    final void updateDisableButtonVisibility() {
        // The button is shown, with no extra page margin, only outside restricted UI mode and when
        // the subclass allows it.
        if (!DeviceUtils.isRestrictedUiMode(this) && canShowDisableButton()) {
            DeviceUtils.setViewVisibility(disableButtonLayout, View.VISIBLE);
            setWebViewBottomMargin(false);
        } else {
            DeviceUtils.setViewVisibility(disableButtonLayout, View.GONE);
            setWebViewBottomMargin(true);
        }
    }

    final void setWebViewBottomMargin(boolean noDisableButtonRequired) {
        // Only LinearLayout params are changed; with other parent types the margin stays as laid
        // out.
        if ((webView != null) && webView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams webViewParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
            // true selects the 40dp dimension to leave space at the bottom when the button is
            // hidden; false selects 0dp when the button is visible.
            int bottomMargin = noDisableButtonRequired ? R.dimen.dimen_40dp : R.dimen.dimen_0dp;
            webViewParams.bottomMargin = getResources().getDimensionPixelSize(bottomMargin);
            webView.setLayoutParams(webViewParams);
        }
    }

    private void showSetNetWorkDialog(Context context) {
        if (context != null) {
            NetworkSettingsHelper.configNetworkBySettings(context);
        }
    }

    private void showErrorLayout() {
        normalLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // In restricted UI mode the error layout hides its network settings button.
        if (DeviceUtils.isRestrictedUiMode(this)) {
            settingsButtonLayout.setVisibility(View.GONE);
        } else {
            settingsButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initVersionQuery() {
        StringBuilder versionStringBuilder = new StringBuilder();
        // The client version is "HwNotePad " followed by the app's version name.
        versionStringBuilder.append("HwNotePad ");
        versionStringBuilder.append(BaseApplication.getVersionName2());
        String clientVersion = versionStringBuilder.toString();
        // agrType is cached before requestVersionInfo, so a response handled later can be matched
        // against it.
        agrType = getAgrType();

        // matchVersion is fixed at 0, so the branch id is always the string "0" and the country is
        // always CN.
        int matchVersion = 0;
        VersionQueryBean.AgreementInfo agreementInfo = new VersionQueryBean.AgreementInfo();
        agreementInfo.setCountry("CN");
        agreementInfo.setAgrType(agrType);
        agreementInfo.setBranchId(String.valueOf(matchVersion));

        List<VersionQueryBean.AgreementInfo> list = new ArrayList<>();
        list.add(agreementInfo);
        VersionQueryBean agreementQueryBean = new VersionQueryBean();
        agreementQueryBean.setAgreementInfo(list);
        agreementQueryBean.setClientVersion(clientVersion);
        // Serialized once here and reused by every fetchAgreementVersion call.
        requestJson = JsonParser.toJson(agreementQueryBean);
        requestVersionInfo();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    private void showDisagreeDialog() {
        // Inflated without a parent; the subclass fills it in bindDialogView before the finishing
        // check.
        View dailogLayout = getLayoutInflater().inflate(R.layout.unagree_service, null, false);
        bindDialogView(dailogLayout);
        // No dialog is built once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        disagreeDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.notepad_version_note)
                .setView(dailogLayout)
                .setPositiveButton(R.string.notepad_privacy_cancellation_2,
                        (dialogInf, which) -> {
                    // Confirm runs the subclass action and then closes the activity; the negative
                    // button only dismisses the dialog.
                    onDisagreeConfirmed();
                    finish();
                })
                .setNegativeButton(R.string.cancel, (dialogInf, which) -> {
                }).create();
        // The positive button is recoloured in the show listener because AlertDialog buttons exist
        // only once the dialog is shown.
        disagreeDialog.setOnShowListener(dialogInf -> {
            if (getResources() == null) {
                return;
            }
            if (disagreeDialog != null) {
                disagreeDialog.getButton(-1)
                        .setTextColor(getColor(33882523));
            }
        });
        // Shown only when not already visible and while the activity is still alive.
        if ((disagreeDialog != null) && !disagreeDialog.isShowing() && IntentExtras.isActivityAlive(this)) {
            disagreeDialog.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void applySideWidths(int leftPx, int rightPx) {
        if (rootView != null) {
            rootView.setPadding(leftPx, 0, rightPx, 0);
        }
    }
}
