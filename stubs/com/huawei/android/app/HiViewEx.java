package com.huawei.android.app;

import android.content.Context;

import com.huawei.android.util.NoExtAPIException;

/**
 * Stand-in for the vendor framework's HiViewEx (system event reporting): this device has no vendor
 * event service, so building an event works and reporting it throws NoExtAPIException; the caller
 * then uses its own fallback reporter.
 */
public final class HiViewEx {
    private HiViewEx() {
    }

    /**
     * Builds an event holding its id and content.
     */
    public static HiEvent byContent(int eventId, Context context, String content) {
        return new HiEvent(eventId, content);
    }

    /**
     * Sends an event to the vendor event service, which is absent here.
     */
    public static void report(HiEvent event) {
        throw new NoExtAPIException("no system event service");
    }

    /** One event: its id and content. */
    public static final class HiEvent {
        private final int eventId;
        private final String content;

        HiEvent(int eventId, String content) {
            this.eventId = eventId;
            this.content = content;
        }

        public int getEventId() {
            return eventId;
        }

        public String getContent() {
            return content;
        }
    }
}
