/*
 * Answers two cross-process calls through call(): queryTask returns the tasks in a time window,
 * and finishTask marks one task done. The query, insert, delete, update and getType entry points
 * return null or zero. Each call asks the subclass for a new NotePadTaskDataProxy through
 * createTaskDataProxy, passes it the context and the caller's inputs, and packs the outcome into a
 * Bundle. A null context, missing input, reversed window or null proxy makes call return null
 * instead of a Bundle.
 */
package com.huawei.android.notepad.taskprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.HwNotePadLog;

import com.huawei.android.notepad.BaseContentProvider;

import java.util.ArrayList;
import java.util.Optional;

import org.json.JSONArray;

/**
 * content provider for task access
 *
 */
public abstract class TaskContentProvider extends BaseContentProvider {
    private static final String TAG = "TaskContentProvider";

    @Override
    public boolean onCreate() {
        super.onCreate();
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@Nullable Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) throws IllegalArgumentException {
        HwNotePadLog.info(TAG, " call method = " + method + " ; arg = " + arg + " ; extras = " + extras);
        // The time window comes from extras, and a missing key defaults to 0, so with neither key
        // set the window is 0 to 0.
        if ("queryTask".equals(method)) {
            Optional<Bundle> taskOpt;
            if (extras != null && getContext() != null) {
                long startTime = extras.getLong("selectionStartTime", 0);
                long endTime = extras.getLong("selectionEndTime", 0);
                // Equal times pass this check. Only a reversed window, such as start 200 and end
                // 100, is rejected.
                if (endTime < startTime) {
                    HwNotePadLog.error(TAG, "queryTask -> the end time cannot be earlier than the start time");
                    taskOpt = Optional.empty(); 
                } else {
                    // A new proxy is created on every call and is not kept between calls.
                    NotePadTaskDataProxy dataProxy = createTaskDataProxy(getContext());
                    if (dataProxy == null) {
                        HwNotePadLog.error(TAG, "queryTask -> get null proxy");
                        taskOpt = Optional.empty();
                    } else {
                        ArrayList<TaskWrapper> taskList = dataProxy.queryTasks(getContext(), startTime, endTime);
                        Bundle bundle = new Bundle();
                        JSONArray taskJsonArray = new JSONArray();
                        // Each TaskWrapper is serialized separately, so the array holds JSON
                        // strings rather than nested objects, for example ["{...}","{...}"].
                        // Receivers must parse each element a second time.
                        for (TaskWrapper taskWrapper : taskList) {
                            taskJsonArray.put(taskWrapper.toJsonString());
                        }
                        bundle.putString("taskJsonArray", taskJsonArray.toString());
                        bundle.putString("taskPackageName", getContext().getPackageName());
                        // A resultCode of 0 marks success. A failed query returns no Bundle at all
                        // rather than a nonzero code.
                        bundle.putInt("resultCode", 0);
                        taskOpt = Optional.of(bundle);
                    }
                }
            } else {
                HwNotePadLog.error(TAG, "queryTask -> get null inputs");
                taskOpt = Optional.empty();
            }
            return taskOpt.orElse(null);
        } else if ("finishTask".equals(method)) {
            Optional<Bundle> taskOpt;
            // The task to finish is named by arg, not by extras. A null or empty arg yields a null
            // result.
            if (!TextUtils.isEmpty(arg) && getContext() != null) {
                NotePadTaskDataProxy dataProxy = createTaskDataProxy(getContext());
                if (dataProxy == null) {
                    taskOpt = Optional.empty();
                } else {
                    Bundle bundle = new Bundle();
                    // The proxy's boolean becomes resultCode 0 for true and -1 for false. Unlike
                    // queryTask, a failed finish still returns a Bundle.
                    int result = dataProxy.finishTask(getContext(), arg)
                            ? 0 : -1;
                    bundle.putInt("resultCode", result);
                    taskOpt = Optional.of(bundle);
                }
            } else {
                taskOpt = Optional.empty();
            }
            return taskOpt.orElse(null);
        }

        // Any other method name is passed to BaseContentProvider.
        return super.call(method, arg, extras);
    }

    /**
     * Subclasses supply the data source. Returning null makes both queryTask and finishTask return
     * null.
     */
    protected abstract NotePadTaskDataProxy createTaskDataProxy(@NonNull Context ctx);

    @Nullable
    @Override
    public Uri insert(@Nullable Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@Nullable Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@Nullable Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
