/*
 * Takes the Bundle stored under the "__CallingInfo__" extra of an Intent and deserializes it into
 * a new CallingInfo.
 */
package com.huawei.hmf.services.ui.internal;

import android.content.Intent;
import android.os.Bundle;

import service.bundle.BundleSerializer;

public class CallingInfoReader {
    private final SafeIntent safeIntent;

    public CallingInfoReader(Intent intent) {
        safeIntent = SafeIntent.wrap(intent);
    }

    public CallingInfo getCallingInfo() {
        Bundle bundle = safeIntent.getBundle("__CallingInfo__");
        // The bundle is null both when the extra is absent and when SafeIntent swallowed a read
        // failure.
        if (bundle == null) {
            return null;
        }
        BundleSerializer serializer = new BundleSerializer();
        return serializer.deserialize(bundle, new CallingInfo());

    }
}
