package com.huawei.notepad.base.privacy;

import com.huawei.notepad.R;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts the version request; the response is handled by the activity's callback.
 *
 */
public final class PostVersionRequestTask implements Runnable {
    public final PrivacyBaseActivity activity;
    public final String requestBody;

    public PostVersionRequestTask(PrivacyBaseActivity activity, String requestBody) {
        this.activity = activity;
        this.requestBody = requestBody;
    }

    @Override
    public final void run() {
        PrivacyBaseActivity activity = this.activity;
        String requestBody = this.requestBody;

        // A new client is made for each request; the response arrives on the OkHttp callback
        // thread through PrivacyBaseActivity.VersionQueryCallback.
        OkHttpClient client = new OkHttpClient();

        // The body is sent as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.get(PrivacyConstants.REQUEST_CONTENT_VALUE), requestBody);

        Request.Builder builder = new Request.Builder();

        builder.url(activity.getString(R.string.version_url));

        builder.method("POST", body);

        client.newCall(builder.build()).enqueue(
                new PrivacyBaseActivity.VersionQueryCallback(activity));
    }
}
