package com.huawei.phoneservice.feedbackcommon.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the feedback SDK's query-string reader under its shortened name n: parses
 * "a=1&amp;b=2"; {@code a(key)} gives a decoded value (null when absent) and {@code toString()}
 * the query text as given ("" for none).
 */
public final class n {
    private final String mQuery;

    private final Map<String, String> mValues = new LinkedHashMap<>();

    public n(String query) {
        mQuery = query == null ? "" : query;
        for (String pair : mQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            mValues.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    public String a(String key) {
        return mValues.get(key);
    }

    @Override
    public String toString() {
        return mQuery;
    }
}
