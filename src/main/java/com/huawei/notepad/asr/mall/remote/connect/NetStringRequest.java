/*
 * Builds Volley string requests that carry their own body, content type and headers, with
 * responses decoded as UTF-8. Callers chain Builder setters for the method, headers and body. The
 * public send hands the builder to NetHelper, which attaches result listeners and then calls the
 * package-level send; that call builds a fresh request from the builder's current state and adds
 * it to the queue. The header setters create the header map lazily and ignore null values. post
 * and postJson switch the method to POST, and postJson also sets a JSON content type.
 */
package com.huawei.notepad.asr.mall.remote.connect;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.HwNotePadLog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.huawei.notepad.common.callback.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NetStringRequest extends StringRequest {
    private static final String TAG = "NetStringRequest";
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /**
     * Content type of request's body.
     */
    private String mContentType;

    /** Request's body. */
    private String mBody;

    /**
     * Headers.
     */
    private Map<String, String> mHeaders;

    /**
     * Private, so the only way to create a request is Builder.buildRequest.
     */
    private NetStringRequest(int method,
            String url,
            @Nullable Response.Listener<String> listener,
            @Nullable Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null body means Volley sends no body bytes; the fallback returns the parent's body
            // only if UTF-8 encoding fails.
            return mBody == null ? null : mBody.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            HwNotePadLog.error(TAG, String.format(Locale.ENGLISH,
                    "Unsupported Encoding while trying to get the bytes of %s using %s",
                    mBody,
                    "UTF-8"));
            return super.getBody();
        }
    }

    @Override
    protected String getParamsEncoding() {
        return "UTF-8";
    }

    @Override
    public String getBodyContentType() {
        // Set only by postJson; otherwise the parent's form content type is used, and Volley
        // builds its charset from getParamsEncoding, which gives UTF-8 here.
        if (mContentType != null) {
            return mContentType;
        } else {
            return super.getBodyContentType();
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The builder's map is returned as it is; when no header setter was called, an empty map
        // is returned.
        if (mHeaders != null) {
            return mHeaders;
        } else {
            return Collections.emptyMap();
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(
        NetworkResponse response) {
        String parsed;
        try {
            // StringRequest's default takes the charset from the Content-Type header; here the
            // body is always decoded as UTF-8.
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            HwNotePadLog.error(TAG, "Unsupported Encoding while trying to parseNetworkResponse");
            parsed = "";
        }
        // Cache headers are parsed so that Volley's cache rules still apply to the response.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Request builder.
     */
    public static class Builder {
        private final String baseUrl;
        private Map<String, String> headers;
        /**
         * A Volley method code: 0 is GET until post or postJson sets it to 1.
         */
        private int method = 0;
        /**
         * If this stays null, buildRequest uses baseUrl as the tag.
         */
        private Object tag;
        private Response.Listener<String> successListener;
        private Response.ErrorListener errorListener;
        private String contentType;
        private String body;

        public Builder(@NonNull String baseUrl) {
            this.baseUrl = baseUrl;
        }

        /**
         * Each call creates a new request but shares the builder's header map with it, so a header
         * added after send also appears in that request's headers.
         */
        private NetStringRequest buildRequest() {
            NetStringRequest request =
                    new NetStringRequest(method, baseUrl, successListener, errorListener);
            request.mHeaders = headers;
            request.mContentType = contentType;
            request.mBody = body;
            request.setTag(tag == null ? baseUrl : tag);
            // The arguments are the initial timeout in milliseconds, the retry count and the
            // backoff multiplier. So there are at most two attempts: the first waits 2500 ms, and
            // the retry waits 2500 + 2500 × 1 = 5000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1));

            return request;
        }

        /**
         * Entries with a null key or value are skipped. Every pair ends with '&', so {a=1, b="x
         * y"} gives "a=1&b=x+y&", in the map's iteration order. If encoding fails, the text built
         * so far is returned.
         */
        private StringBuilder encodeParameters(@NonNull Map<String, String> params) {
            StringBuilder encodedParams = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    encodedParams.append('&');
                }
            } catch (UnsupportedEncodingException uee) {
                HwNotePadLog.error(TAG, "Encoding not supported: UTF-8");
            }
            return encodedParams;
        }

        /**
         * Set authorization, translate into headers: Authorization.
         *
         * @param token Token
         * @return {@link  Builder}
         */
        public Builder authorization(String token) {
            // A null token leaves the headers unchanged; otherwise the header value is "Bearer "
            // followed by the token.
            if (token == null) {
                return this;
            }
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("Authorization", "Bearer " + token);
            return this;
        }

        /**
         * Set client's version, translate into headers: x-client-version.
         *
         * @param version Version
         * @return {@link  Builder}
         */
        public Builder clientVersion(String version) {
            if (version == null) {
                return this;
            }
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("x-client-version", version);
            return this;
        }

        public Builder error(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            // A null or empty map is ignored. On first use the map is copied, so later changes to
            // the caller's map do not reach the request. After that the map is merged in, and its
            // entries replace existing keys.
            if (headers == null || headers.isEmpty()) {
                return this;
            }
            if (this.headers == null) {
                this.headers = new HashMap<>(headers);
            } else {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder params(Map<String, String> methodParams) {
            // A null or empty map leaves any earlier body in place.
            if (methodParams != null && !methodParams.isEmpty()) {
                body = encodeParameters(methodParams).toString();
            }
            return this;
        }

        /**
         * The string is used as the body without encoding, and null clears the body.
         */
        public Builder params(String params) {
            this.body = params;
            return this;
        }

        /**
         * Set package name, translate into headers: x-prd-pkg-name.
         *
         * @param name Package name
         * @return {@link  Builder}
         */
        public Builder pkgName(String name) {
            if (name == null) {
                return this;
            }
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("x-prd-pkg-name", name);
            return this;
        }

        /**
         * Set method to POST and add form data.
         *
         * @param methodParams Parameters
         * @return {@link  Builder}
         */
        public Builder post(Map<String, String> methodParams) {
            // POST
            method = 1;
            // The content type is not reset, so a JSON type set earlier by postJson stays in
            // place.
            params(methodParams);
            return this;
        }

        /**
         * Set method to POST and set a JSON body with its content type.
         *
         * @param jsonBody Json body
         * @return {@link  Builder}
         */
        public Builder postJson(String jsonBody) {
            // POST
            method = 1;
            // Gives "application/json; charset=UTF-8", which replaces the parent's form content
            // type.
            contentType =
                    String.format(Locale.ENGLISH, "application/json; charset=%s", "UTF-8");
            body = jsonBody;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * When the request is sent through NetHelper.sendRequest, this listener and the error
         * listener are overwritten.
         */
        public Builder success(Response.Listener<String> successListener) {
            this.successListener = successListener;
            return this;
        }

        /**
         * Set trace's id, translate into headers: x-hag-trace-id.
         *
         * @param id Trace's id
         * @return {@link  Builder}
         */
        public Builder traceId(String id) {
            if (id == null) {
                return this;
            }
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("x-hag-trace-id", id);
            return this;
        }

        /**
         * Set user's id, translate into headers: x-uid.
         *
         * @param id User's id
         * @return {@link  Builder}
         */
        public Builder uid(String id) {
            if (id == null) {
                return this;
            }
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("x-uid", id);
            return this;
        }

        /**
         * Package-visible for NetHelper, which calls it only after attaching its listeners and
         * making sure the queue exists.
         */
        void send(@NonNull RequestQueue queue) {
            queue.add(buildRequest());
        }

        /**
         * Send the request.
         *
         * @param context Context
         * @param resultParser Result parser
         * @param callback Callback
         */
        public <R> void send(Context context,
                @NonNull ResultParser<R> resultParser,
                @Nullable ResponseCallback<R> callback) {
            // The network check, the queue setup and the mapping to result codes all happen in
            // NetHelper.
            NetHelper.getInstance().sendRequest(this, context, resultParser, callback);
        }
    }
}
