/*
 * A content provider that serves no data: query, insert, update, delete and getType return null or
 * 0. Its only real entry point is call. "notifyUploadUEEvent" schedules reportSwitchStatus on
 * AsyncTask's serial executor and answers at once with IS_RECEIVED, true when a context was
 * available. The background task reads the watermark_edittext_empty preference and reports the
 * watermark switch as open or closed. Any other method name returns null.
 */
package com.huawei.android.notepad;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import app.common.util2.CommonUtils;


import com.example.android.notepad.util.EventReporter;

import app.log.HwNotePadLog;
public class SwitchSettingReporterProvider extends BaseContentProvider {


    final void reportSwitchStatus(Context context) {

        if (context == null) {
            HwNotePadLog.warn("SmartSwitchSettingProvider", "reportSwitchStatus: context is null");
            return;
        }

        reportWatermarkSwitch(context);
    }



    private void reportWatermarkSwitch(Context context) {
        if (context == null) {
            HwNotePadLog.warn("SmartSwitchSettingProvider", "reportWatermarkSwitch: context is null ");
            return;
        }

        SharedPreferences watermark = context.getSharedPreferences("watermark_edittext_empty",
                Context.MODE_PRIVATE);

        // A missing key reads as false, so the switch is then reported as closed.
        Boolean watermarkEmpty = watermark.getBoolean("watermark_edittext_empty", false);

        if (watermarkEmpty) {
            EventReporter.reportOpenWatermarkSwitch(context);
        } else {
            EventReporter.reportCloseWatermarkSwitch(context);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The base onCreate still runs and installs the application context when needed, but this
        // provider returns false whatever that result is.
        super.onCreate();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Logs the method and argument of every call, including unknown methods.
        HwNotePadLog.warn("SmartSwitchSettingProvider", CommonUtils.concatFourStrings("method = ", method, " arg = ", arg));
        Bundle bundle = null;
        if ("notifyUploadUEEvent".equals(method)) {
            boolean isSuccess = true;

            final Context context = getContext();

            if (context == null) {
                HwNotePadLog.warn("SmartSwitchSettingProvider", "notifyUploadUEEvent: upload data fail, not get context");
                isSuccess = false;
            } else {
                // Reporting runs off the calling thread, so call returns before the event is sent;
                // IS_RECEIVED only says the work was queued.
                AsyncTask.execute(() -> reportSwitchStatus(context));
            }

            // This method always gets a bundle back, with false when no context was found.
            bundle = new Bundle();
            bundle.putBoolean("IS_RECEIVED", isSuccess);
        }

        return bundle;
    }

}
