package com.huawei.phoneservice.faq.base.tracker;

import java.util.LinkedHashMap;
import java.util.Map;

import app.log.HwNotePadLog;

/**
 * Stand-in for the FAQ SDK's analytics events: an event is built with {@link Builder} and
 * logged through the app's logger; nothing is sent.
 */
public final class HiAnalyticsUtils {
    private static final String TAG = "FaqEvent";

    private HiAnalyticsUtils() {
    }

    public static void trackEvent(String eventId, Map<String, String> values) {
        HwNotePadLog.debug(TAG, eventId, " ", values);
    }

    /**
     * The values of one event.
     */
    public static final class Builder {
        private final Map<String, String> mValues = new LinkedHashMap<>();

        public Builder setOperation(String operation) {
            mValues.put("operation", operation);
            return this;
        }

        public Builder setTitle(String title) {
            mValues.put("title", title);
            return this;
        }

        public Builder setClassName(String className) {
            mValues.put("className", className);
            return this;
        }

        public Builder setResultSucceed() {
            mValues.put("result", "succeed");
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(mValues);
        }
    }
}
