/*
 * Supplies a lazily chosen AsrReporter, loaded through AppUtils.getOverriddenObject using a class
 * name held in resources. When that lookup yields null, a plain AsrReporter is returned but not
 * stored, so each later call repeats the lookup; a found object is cached and returned from then
 * on.
 */
package com.huawei.notepad.asr.util;

import android.content.Context;

import androidx.annotation.Nullable;

import app.common.util.AppUtils;
import com.huawei.haf.common.utils.Marker;
import com.huawei.notepad.resource.ResourceIds;

public class AsrReporter implements Marker {
    private static volatile AsrReporter instance;

    public static synchronized AsrReporter getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        // Loads the implementation whose class name is configured in resources
        AsrReporter iComponentHiAnalytics = AppUtils.getOverriddenObject(
                AsrReporter.class, context.getString(ResourceIds.hianalyticsutil_class));

        if (iComponentHiAnalytics == null) {
            return new AsrReporter();
        }
        instance = iComponentHiAnalytics;
        return instance;
    }

    public static void reportAsrViewBuying(@Nullable Context context) {
    }

    public static void reportAsrViewSubscriptionAgreement(@Nullable Context context) {
    }

    public static void init(Context context) {

    }


}
