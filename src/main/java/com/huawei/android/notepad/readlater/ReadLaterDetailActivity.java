/*
 * Shows one saved read-later digest in a WebView. onCreate takes the DigestDetail parcelable from
 * the intent extras, then chooseLoadSource picks the network URL or the local HTML copy and
 * records the choice in mLoadMode and mCurrentUrl, and loadPage acts on it, so the two must run in
 * that order. A local copy is first checked on a DigestCheckThread, which hashes the file,
 * compares the hash with the stored digest and posts the outcome to UiHandler. UiHandler then
 * either loads the page or deletes the saved files and queries the digest again. A network load
 * also starts a 15-second timer held in mLoadTimer.
 */
package com.huawei.android.notepad.readlater;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.language.LanguageUtils;


import com.huawei.android.notepad.readlater.model.DigestDetail;
import com.huawei.android.notepad.readlater.util.DigestQueryUtil;
import com.huawei.android.notepad.readlater.util.ReadLaterFileUtil;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Timer;

import app.log.HwNotePadLog;
public class ReadLaterDetailActivity extends WebViewBaseActivity implements View.OnClickListener {
    private static final String TAG = "ReadLaterDetailActivity";

    /**
     * Message sent by DigestCheckThread when the local file passed its hash check; obj carries the
     * file URL to load.
     */
    private static final int MSG_JUMP_TO_PAGE = 1;

    /**
     * Message sent when the local file is empty or its hash does not match; UiHandler uses
     * mNullContentCount to choose between showing the loading state and re-copying.
     */
    private static final int MSG_UPDATE_NULL_CONTENT = 3;

    /**
     * When mLoadMode holds this value, loadDigestUrl puts DIGEST_FILE_SCHEME in front of the URL
     * before loading it.
     */
    private static final int LOAD_MODE_HEAVY_LOCAL = 9000;

    private static final int MHTML_SCHEME_NET_FILE = 9002;

    private static final int MHTML_SCHEME_LOCAL_FILE = 9001;

    private static final int MHTML_SCHEME_OTHERS = -1;

    public static final int DETAIL_LOAD_MODE = 0;

    private static final String DIGEST_FILE_SCHEME = "file:///";

    private static final String HTML_EXTENSION = ".html";

    // DigestDetail Bundle key in intent
    private static final String KEY_READ_LATER_DETAIL = "key_read_later_detail";

    /**
     * Delay in milliseconds before the TimeoutTimerTask scheduled by loadPage runs for a network
     * load.
     */
    private static final int LOAD_TIME_SCHEDULE = 15000;

    /**
     * Largest local file, in megabytes, that readFile will read into memory.
     */
    private static final float MEMORY_MAX_SIZE = 50.0f;

    private ActionBar mActionBar;

    private DigestDetail mDigestDetail;

    /**
     * Set by chooseLoadSource to one of the three MHTML_SCHEME values and read by loadPage and
     * loadDigestUrl.
     */
    private int mLoadMode = MHTML_SCHEME_OTHERS;

    /**
     * Set to false in onRestart and back to true when the window gains focus; the back key
     * finishes the activity only while it is true.
     */
    private boolean mIsForeground = true;

    /**
     * Set to null by cancelTimeSchedule, because a cancelled Timer cannot schedule new tasks;
     * loadPage creates a new one when it finds null.
     */
    private Timer mLoadTimer = new Timer();

    private UiHandler mUiHandler = new UiHandler(this);

    /**
     * When true, chooseLoadSource skips the network URL even if it is valid and prefers the local
     * copy.
     */
    boolean mForceLocal = false;

    String mCurrentUrl;

    /**
     * Starts at -1 and is incremented by DigestCheckThread on each failed check. The first failure
     * brings it to 0, so UiHandler re-copies the files; a failure after that re-copy brings it to
     * 1, so only the loading state is shown and the re-copy is not repeated.
     */
    private int mNullContentCount = -1;

    public interface DetailCallback {
        void onCompleted();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_activity;
    }

    /**
     * Bound to the main looper so that messages posted from DigestCheckThread are handled on the
     * UI thread. It holds the activity weakly, so queued messages do not keep a finished activity
     * alive, and messages arriving after the activity is collected are dropped.
     */
    private static final class UiHandler extends Handler {

        private final WeakReference<ReadLaterDetailActivity> activityRef;

        private UiHandler(ReadLaterDetailActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ReadLaterDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_JUMP_TO_PAGE:
                    Object object = msg.obj;
                    if (object instanceof String) {
                        loadDigestUrl(activity, (String) object);
                    }
                    break;
                case MSG_UPDATE_NULL_CONTENT:
                    HwNotePadLog.info(TAG, "MSG_UPDATE_NULL_CONTENT");
                    if (activity.mNullContentCount > 0) {
                        activity.showLoadingState();
                    } else {
                        reCopyDigestDetail(activity);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * the runnable that check html digest
     */
    class DigestCheckThread extends Thread {
        private String filePath = null;

        private WeakReference<ReadLaterDetailActivity> activityRef;

        DigestCheckThread(ReadLaterDetailActivity activity, String path) {
            activityRef = new WeakReference<>(activity);
            filePath = path;
        }

        @Override
        public void run() {
            ReadLaterDetailActivity activity = activityRef.get();
            if (activity == null) {
                HwNotePadLog.error(TAG, "saveforlaterDetailActivity is null");
                return;
            }

            if (TextUtils.isEmpty(filePath) || activity.mUiHandler == null) {
                HwNotePadLog.error(TAG, "data is not valid");
                return;
            }

            // readFile returns an empty array rather than null when the path is bad, the file is
            // too large or the read fails.
            byte[] data = readFile(filePath);
            String correctionValue = ""; // 计算出来的码值
            String htmlValue;
            if (data != null) {
                String htmlStr = new String(data, StandardCharsets.UTF_8);
                correctionValue = ReadLaterFileUtil.sha256Hex(htmlStr);
            }

            DigestDetail digestDetail = activity.mDigestDetail;
            long createTime = digestDetail != null
                    ? DeviceUtils.toLong(digestDetail.getCreatedTime(), 0L) : 0L;
            HwNotePadLog.error(TAG, CommonUtils.concatLong("createTime is ", createTime));
            boolean corretValue = false;
            // A match requires the stored digest to equal the SHA-256 hex of the file contents
            // decoded as UTF-8; a missing stored digest always counts as a mismatch.
            if (digestDetail != null && digestDetail.getHtmlDigest() != null
                    && digestDetail.getHtmlDigest().equals(correctionValue)) {
                htmlValue = digestDetail.getHtmlDigest();
                HwNotePadLog.error(TAG, CommonUtils.concatTwo("value is ", htmlValue));
                corretValue = true;
            } else {
                HwNotePadLog.info(TAG, CommonUtils.concatTwo("correctionValue is ", correctionValue));
                if (digestDetail != null) {
                    HwNotePadLog.info(TAG, CommonUtils.concatTwo("htmlDigest is ", digestDetail.getHtmlDigest()));
                }
            }

            // A hash mismatch alone is enough to take this branch, so a non-empty file with the
            // wrong hash is handled the same way as an empty one.
            if (data != null && data.length <= 0 || !corretValue) {
                mNullContentCount += 1;
                HwNotePadLog.error(TAG, "Read file content is null");
                Message message = Message.obtain();
                message.what = MSG_UPDATE_NULL_CONTENT;
                message.obj = "";
                activity.mUiHandler.sendMessage(message);
            } else {
                // Read file content is not null, jump to html page
                Message message = Message.obtain();
                message.what = MSG_JUMP_TO_PAGE;
                message.obj = this.filePath;
                activity.mUiHandler.sendMessage(message);
            }
        }

        /**
         * read detail file data
         *
         * @param fileName file path
         * @return file data
         */
        private byte[] readFile(String fileName) {
            // Starts as an empty array so that every early exit returns a non-null result.
            byte[] data = new byte[0];
            if (TextUtils.isEmpty(fileName)) {
                HwNotePadLog.error(TAG, "fileName is null");
                return data;
            }

            File file = null;
            // A file URL is converted through URL and URI into a File; if either conversion fails,
            // file stays null and the empty array is returned.
            if (fileName.startsWith(DIGEST_FILE_SCHEME)) {
                try {
                    URL url = new URL(fileName);
                    file = new File(url.toURI());
                } catch (MalformedURLException e) {
                    HwNotePadLog.error(TAG, "readFile failed: MalformedURLException");
                } catch (URISyntaxException e) {
                    HwNotePadLog.error(TAG, "readFile failed: URISyntaxException");
                }
            } else {
                file = new File(fileName);
            }
            if (file != null) {
                // Converts bytes to megabytes. For example, 60,000,000 bytes / 1024 / 1024 ≈ 57.2,
                // which is over the 50 limit, so the file is not read.
                float availableLen = (file.length() / 1024f) / 1024f;
                if (availableLen > MEMORY_MAX_SIZE) {
                    HwNotePadLog.error(TAG, "readFile failed: availableLen is big");
                    return data;
                }
                try {
                    data = Files.readAllBytes(file.toPath());
                } catch (IOException ignored) {
                    return data;
                }
            }
            return data;
        }
    }

    /**
     * Returns an empty string when there is no digest or no local URL; otherwise it returns the
     * local URL in .html form through toHtmlFileUrl, which may rename the file on disk.
     */
    static String getLocalFileUrl(ReadLaterDetailActivity activity) {
        DigestDetail digestDetail = activity.mDigestDetail;
        String localFileUrl = "";
        if (digestDetail == null) {
            HwNotePadLog.error(TAG, "getLocalFileUrl, mDigestDetail is null");
        } else {
            String mhtLocalUrl = digestDetail.getMhtLocalUrl();
            if (!TextUtils.isEmpty(mhtLocalUrl)) {
                HwNotePadLog.info(TAG, "getLocalFileUrl, local url is not empty");
                localFileUrl = activity.toHtmlFileUrl(mhtLocalUrl);
            }
        }
        return localFileUrl;
    }

    /**
     * Does nothing if the WebView has already been destroyed by onDestroy or the URL is empty.
     */
    static void loadDigestUrl(ReadLaterDetailActivity activity, String url) {
        if (activity.webView != null && !TextUtils.isEmpty(url)) {
            if (activity.mLoadMode != LOAD_MODE_HEAVY_LOCAL) {
                activity.webView.loadUrl(url);
            } else {
                activity.webView.loadUrl(DIGEST_FILE_SCHEME + url);
            }
        }
    }

    /**
     * Deletes every non-empty stored path of the digest (page URL, local copy and both thumbnails)
     * and then queries the digest again by its unique flag. The query result goes to
     * CopyFileCallback.
     */
    static void reCopyDigestDetail(ReadLaterDetailActivity activity) {
        if (activity.mDigestDetail == null) {
            HwNotePadLog.error(TAG, "mDigestDetail is null in reCopyDigestDetail");
            return;
        }
        HwNotePadLog.info(TAG, "do reCopyDigestDetail");
        // The four constant keys name which kind of path each entry is for
        // ReadLaterFileUtil.deleteReadLaterFiles.
        HashMap<String, String> deleteMap = new HashMap<>(20);
        String mhtmlPath = "KEY_HTML_PATH";
        if (!TextUtils.isEmpty(activity.mDigestDetail.getUrl())) {
            deleteMap.put(mhtmlPath, activity.mDigestDetail.getUrl());
        }
        String localUrl = "KEY_LOCAL_URL";
        if (!TextUtils.isEmpty(activity.mDigestDetail.getMhtLocalUrl())) {
            deleteMap.put(localUrl, activity.mDigestDetail.getMhtLocalUrl());
        }
        String thumbnailUrl = "KEY_THUMBNAIL";
        if (!TextUtils.isEmpty(activity.mDigestDetail.getThumbnail())) {
            deleteMap.put(thumbnailUrl, activity.mDigestDetail.getThumbnail());
        }
        String thumbnailUrlKey = "KEY_THUMBNAIL_URL";
        if (!TextUtils.isEmpty(activity.mDigestDetail.getThumbnailUrl())) {
            deleteMap.put(thumbnailUrlKey, activity.mDigestDetail.getThumbnailUrl());
        }
        ReadLaterFileUtil.deleteReadLaterFiles(deleteMap);

        // 删除历史文件后，重新查询一次数据
        DigestQueryUtil digestQueryUtil = new DigestQueryUtil(activity);
        String uniqueFlag = activity.mDigestDetail.getUniqueFlag();
        digestQueryUtil.queryDigestDetail(uniqueFlag, new CopyFileCallback(activity));
    }

    /**
     * Makes sure the local copy is reachable under a name ending in .html. For example,
     * "/sdcard/a.mht" becomes "/sdcard/a.mht.html", either because that file already exists or
     * after the file has been renamed to it. If neither happens, the input comes back unchanged.
     */
    private String toHtmlFileUrl(String localUrl) {
        if (localUrl.endsWith(HTML_EXTENSION)) {
            return localUrl;
        }
        String htmlLocalUrl = localUrl + HTML_EXTENSION;
        if (AppUtils.isFileExists(htmlLocalUrl)) {
            return CommonUtils.concatTwo(localUrl, HTML_EXTENSION);
        } else if (!localUrl.endsWith(HTML_EXTENSION)) {
            // this file is not .html file, rename it
            String filePathWithOutSchemeName = localUrl.replace(DIGEST_FILE_SCHEME, "");
            File oldFile = new File(filePathWithOutSchemeName);
            if (oldFile.exists()) {
                File newFile = new File(CommonUtils.concatTwo(filePathWithOutSchemeName, HTML_EXTENSION));
                boolean result = oldFile.renameTo(newFile);
                // The URL is extended when the renamed file exists, whatever renameTo returned.
                if (newFile.exists()) {
                    HwNotePadLog.info("DigestUtils",
                            CommonUtils.concatBoolean("renameTo result: ", result));
                    localUrl = localUrl + HTML_EXTENSION;
                }
            }
        }
        return localUrl;
    }

    /**
     * Requires mDigestDetail to be non-null; onCreate returns before calling this when it is
     * missing.
     */
    final void chooseLoadSource() {
        // mht|html->取本地 http|https -> 直接加载
        String mhtLocalPath = mDigestDetail.getMhtLocalUrl();
        String netUrl = mDigestDetail.getUrl();
        // A URL beginning with "file" is not counted as a network URL, so a digest whose URL is a
        // local file falls through to the local or fallback branch.
        boolean isNetUrlValid = !TextUtils.isEmpty(netUrl) && !netUrl.startsWith("file");
        boolean isLocalUrlValid = !TextUtils.isEmpty(mhtLocalPath) && AppUtils.isFileExists(mhtLocalPath);
        HwNotePadLog.info(TAG, "isNetUrlValid:" + isNetUrlValid + "isLocalUrlValid" + isLocalUrlValid);
        // Priority: a valid network URL unless mForceLocal is set, then an existing local file,
        // and otherwise the raw network URL in MHTML_SCHEME_OTHERS mode.
        if (!mForceLocal && isNetUrlValid) {
            this.mLoadMode = MHTML_SCHEME_NET_FILE;
            mCurrentUrl = netUrl;

        } else if (isLocalUrlValid) {
            this.mLoadMode = MHTML_SCHEME_LOCAL_FILE;
            mCurrentUrl = toHtmlFileUrl(mhtLocalPath);
        } else {
            mCurrentUrl = netUrl;
            mLoadMode = MHTML_SCHEME_OTHERS;
        }
    }

    /**
     * Uses the mode and URL that chooseLoadSource recorded; it returns early if the WebView is
     * gone or the URL is empty.
     */
    final void loadPage() {
        if (webView == null || TextUtils.isEmpty(mCurrentUrl)) {
            HwNotePadLog.error(TAG, "no WebView Provider or mUrl is null");
            return;
        }
        switch (mLoadMode) {
            // The local copy is not loaded here; DigestCheckThread verifies it first and UiHandler
            // loads it only on a hash match.
            case MHTML_SCHEME_LOCAL_FILE:
                showLoadingState();
                String data = mCurrentUrl;
                if (webView != null && !TextUtils.isEmpty(data)) {
                    DigestCheckThread checkThread = new DigestCheckThread(this, data);
                    checkThread.start();
                }
                placeholderView.setVisibility(View.VISIBLE);
                break;
            case MHTML_SCHEME_NET_FILE:
                showLoadingState();
                // The timeout timer runs only when a connection exists, but the URL is loaded in
                // either case.
                if (NetworkUtil.isConnected(getApplicationContext())) {
                    HwNotePadLog.info(TAG, "start time schedule");
                    TimeoutTimerTask timeoutTimerTask = new TimeoutTimerTask(this);
                    if (mLoadTimer == null) {
                        mLoadTimer = new Timer();
                    }
                    mLoadTimer.schedule(timeoutTimerTask, LOAD_TIME_SCHEDULE);
                }
                webView.loadUrl(mCurrentUrl);
                placeholderView.setVisibility(View.VISIBLE);
                break;
            // In this mode no URL is loaded; only the network-error or loading view is shown.
            case MHTML_SCHEME_OTHERS:
                // Network Connected?
                if (!NetworkUtil.isConnected(getApplicationContext())) {
                    // show no Network icon
                    showNetworkError();
                } else {
                    // show loading icon
                    showLoadingState();
                }
                break;
            default:
                showLoadingState();
                break;
        }
    }

    /**
     * Opens the system Settings screen. It returns without starting anything when the context is
     * null or no activity resolves the intent.
     */
    private void jumpToSettings(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(), 0);
        if (activityInfo == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.error(TAG, CommonUtils.concatTwo("activity not found ", e.getMessage()));
        }
    }

    /**
     * Cancels any pending timeout task and drops the timer, so the next loadPage call schedules on
     * a new Timer.
     */
    protected void cancelTimeSchedule() {
        HwNotePadLog.info(TAG, "cancel time schedule");
        if (mLoadTimer != null) {
            mLoadTimer.cancel();
            mLoadTimer.purge();
            mLoadTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on either the network error icon or its description text counts as a retry
        // request.
        boolean isNetTip = networkErrorIcon != null && networkErrorIcon.getId() == view.getId()
                || view.getId() == R.id.network_error_desc_tv;
        if (isNetTip && networkErrorDesc != null && networkErrorIcon != null) {
            networkErrorDesc.setText(getResources().getString(R.string.loading_pls_wait));
            // The icon is made non-clickable so that repeated taps during the 800 ms delay do not
            // schedule several ReloadTimerTasks.
            networkErrorIcon.setClickable(false);

            ReloadTimerTask timerTask = new ReloadTimerTask(this);
            new Timer().schedule(timerTask, 800L);
            return;
        }

        if (networkErrorButton != null && networkErrorButton.getId() == view.getId()) {
            jumpToSettings(this);
            HwNotePadLog.info(TAG, "jumpToSettings");
        } else {
            HwNotePadLog.info(TAG, "mSetNetButton is null");
        }
    }

    /**
     * Resources are refreshed for the app language before the superclass handles the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = getActionBar();
        if (mActionBar != null) {
            String read_later_detail_title = getResources().getString(R.string.read_later_detail_title);
            mActionBar.setTitle(read_later_detail_title);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
        networkErrorButton.setOnClickListener(this);
        networkErrorIcon.setOnClickListener(this);
        networkErrorDesc.setOnClickListener(this);
        // 1.get detail info
        Intent intent = getIntent();
        if (null == intent) {
            HwNotePadLog.error(TAG, "intent is null in initData.");
            showLoadingState();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            HwNotePadLog.error(TAG, "bundle is null in initData.");
            showLoadingState();
            return;
        }
        // Each missing step (intent, extras or parcelable) leaves the activity in the loading
        // state without choosing or loading any page.
        mDigestDetail = bundle.getParcelable(KEY_READ_LATER_DETAIL);
        if (null == mDigestDetail) {
            HwNotePadLog.error(TAG, "mDigestDetail is null in initData.");
            showLoadingState();
            return;
        }

        // 2.to set WebView ViewClient/Chrome
        webView.setWebViewClient(new ReadLaterWebViewClient(this));
        webView.setWebChromeClient(new ReadLaterChromeClient(this));
        // 3.choose mhtml load
        chooseLoadSource();

        // 4.loadPage
        loadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set to null after destroy so that later calls to loadDigestUrl, loadPage
        // and onKeyUp see no WebView and skip it.
        if (webView != null) {
            webView.clearCache(false);
            webView.clearFormData();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        HwNotePadLog.error(TAG, CommonUtils.concatStringInt("onKeyUp keyCode: ", keyCode));
        // The back key is always consumed. Offline it finishes at once; online it first walks back
        // through WebView history and then finishes only while mIsForeground is true.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!NetworkUtil.isConnected(getApplicationContext())) {
                finish();
            } else if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                if (mIsForeground) {
                    finish();
                }else {
                    HwNotePadLog.error(TAG, "unknow onKeyUp");
                }
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar up button closes the activity; the event is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onRestart() {
        HwNotePadLog.error(TAG, "onRestart");
        mIsForeground = false;
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }

    }

    /**
     * Left empty so that the base class does no curved-screen layout adjustment for this activity.
     */
    @Override
    protected void fitCurvedScreen(int showWidth, int showHeight) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        HwNotePadLog.error(TAG, CommonUtils.concatBoolean("onWindowFocusChanged hasFocus=", hasFocus));
        // Gaining focus marks the activity as in the foreground again after onRestart cleared the
        // flag.
        if (hasFocus) {
            mIsForeground = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
