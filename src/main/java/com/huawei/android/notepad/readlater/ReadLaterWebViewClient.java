/*
 * Reacts to WebView navigation events for the read-later page. Finished loads hide the placeholder
 * and cancel the activity's timeout timer. Timeouts and host-lookup failures switch the activity
 * to forced-local mode and reload. A content-decoding failure starts a DigestCheckThread on the
 * local file URL. URL overrides depend on connectivity.
 */
package com.huawei.android.notepad.readlater;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;
import com.huawei.haf.common.utils.network.NetworkUtil;

class ReadLaterWebViewClient extends WebViewClient {
    final ReadLaterDetailActivity activity;

    ReadLaterWebViewClient(final ReadLaterDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        // 未强制加载本地页面时隐藏占位视图
        if (!activity.mForceLocal) {
            activity.placeholderView.setVisibility(View.GONE);
        }
        if (url.startsWith("file")) {
            activity.placeholderView.setVisibility(View.GONE);
        }
        // Cancelling the timer here keeps LoadTimeoutRunnable from stopping a page that has
        // already finished.
        activity.cancelTimeSchedule();
        activity.progressBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @SuppressLint("Override")
    @Override
    public void onReceivedClientCertRequest(final WebView view, final ClientCertRequest request) {
        super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description,
            final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        HwNotePadLog.error("ReadLaterDetailActivity", "errorCode:" + errorCode + ", description:" + description);
        // ERROR_TIMEOUT -8，连接请求超时；ERROR_HOST_LOOKUP -2，域名解析失败
        if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_HOST_LOOKUP) {
            // 将设置在网络断开或者连接请求超时的变量设置为 true
            activity.mForceLocal = true;
            // 根据网络状态选择加载页
            activity.chooseLoadSource();
            // 加载页面
            activity.loadPage();
        } else if (errorCode == ERROR_UNKNOWN && "net::ERR_CONTENT_DECODING_FAILED".equals(description)) {
            // ERROR_UNKNOWN -1 且描述为内容解码失败时，尝试加载本地网页
            HwNotePadLog.error("ReadLaterDetailActivity", "onReceivedError, open local file");

            // 尝试加载本地文件
            final String localFileUrl = ReadLaterDetailActivity.getLocalFileUrl(activity);

            // Without a WebView there is nothing to load into, so the local file is not opened.
            final boolean hasWebViewInstance = (activity.webView != null);
            if (!hasWebViewInstance) {
                return;
            }
            final boolean hasLocalFile = !TextUtils.isEmpty(localFileUrl);
            if (hasLocalFile) {
                // The local URL is handed to a DigestCheckThread, an inner class of the activity,
                // and started on its own thread; an empty URL starts nothing.
                final ReadLaterDetailActivity.DigestCheckThread fileLoader = activity.new DigestCheckThread(activity, localFileUrl);
                fileLoader.start();
            }
        } else {
            HwNotePadLog.error("ReadLaterDetailActivity", "onReceivedError, other error condition in loading url");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning true stops the WebView from loading the URL itself. Online, only non-empty
        // URLs starting with "http" (including https) load; others are blocked.
        boolean result;
        // 判断有网无网情况
        if (NetworkUtil.isConnected(activity.getApplicationContext())) {
            // 有网情况重定向地址不为空并且还是 http/https 开头的地址则需要执行网页跳转
            result = TextUtils.isEmpty(url) || !url.startsWith("http");
        } else {
            // 无网情况，如果加载的网页不是当前网页则终止网页重定向，（不执行网页跳转）
            result = !activity.mCurrentUrl.equals(url);
            // Offline, any URL other than mCurrentUrl is blocked; the current URL is loaded again
            // explicitly through loadUrl.
            if (!result) {
                view.loadUrl(url);
            }
            HwNotePadLog.error("ReadLaterDetailActivity", CommonUtils.concatBoolean("shouldOverrideUrlLoading", result));
        }
        return result;
    }
}
