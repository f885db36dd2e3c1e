/*
 * Validates collection arguments, and rejects bad input by logging it and throwing
 * IllegalArgumentException instead of returning a flag.
 */
package com.huawei.hiai.pdk.dataservice.util;

import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;
import java.util.Map;

/**
 * 检查参数工具类
 *
 */
public class CheckParamUtil {
    private static final String TAG = "CheckParamUtil";

    private CheckParamUtil() {
    }

    /**
     * 检查参数是否为空
     *
     * @param values 参数
     */
    public static void checkListValues(List<String> values) throws IllegalArgumentException {
        // A list fails when it is null or empty, and also when any element is null or empty,
        // because TextUtils.isEmpty is true for both.
        if (values == null || values.isEmpty() || values.stream().anyMatch(TextUtils::isEmpty)) {
            HiAILog.e(TAG, "values is null or empty");
            throw new IllegalArgumentException("values is null or empty");
        }
    }

    /**
     * 检查参数是否为空
     *
     * @param values 参数
     */
    public static <T> void checkMapValues(Map<String, T> values) throws IllegalArgumentException {
        // A map fails when it is null or empty, or when any entry has an empty or null key or a
        // null value.
        if (values == null || values.isEmpty() || values.entrySet().stream().anyMatch(EmptyEntryPredicate.INSTANCE)) {
            HiAILog.e(TAG, "values is null or empty");
            throw new IllegalArgumentException("values is null or empty");
        }
    }
}
