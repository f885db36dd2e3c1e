package com.huawei.hiai.asr.batchrecognize.net.apiresponses;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the speech SDK's upload address reply: the URL to put a chunk to and the headers to send.
 */
public class UploadUrlEnvelope {
    private String url;

    private Map<String, String> headers = new HashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
