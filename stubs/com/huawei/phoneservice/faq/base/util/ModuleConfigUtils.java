package com.huawei.phoneservice.faq.base.util;

/**
 * Stand-in for the FAQ SDK's module switches, which the feedback server would deliver. Without
 * the server the feedback history is off, and answer rating is on only when the caller asks.
 */
public final class ModuleConfigUtils {
    private ModuleConfigUtils() {
    }

    public static boolean feedbackHistoryEnabled() {
        return false;
    }

    public static boolean feedbackAssessmentEnabled(boolean isRequested) {
        return isRequested;
    }
}
