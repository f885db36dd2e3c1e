/*
 * Makes sure the shared application context exists before the provider serves anything. If
 * BaseApplication already holds a context, onCreate returns true at once. Otherwise it installs
 * this provider's application context and returns true, or returns false when the provider has no
 * context or no application context.
 */
package com.huawei.android.notepad;

import android.content.ContentProvider;
import android.content.Context;



import com.huawei.haf.application.BaseApplication;

import app.log.HwNotePadLog;
public abstract class BaseContentProvider extends ContentProvider {
    private static final String TAG = "BaseContentProvider";

    @Override
    public boolean onCreate() {
        Context baseContext = BaseApplication.getAppContext();
        if (baseContext != null) {
            return true;
        }
        Context context = getContext();
        if (context == null) {
            HwNotePadLog.error(TAG, "context is null");
            return false;
        }
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            HwNotePadLog.info(TAG, "onCreate setBaseContext");
            BaseApplication.setBaseContext(appContext);
            return true;
        } else {
            HwNotePadLog.error(TAG, "context.getApplicationContext() is null");
            return false;
        }
    }
}
