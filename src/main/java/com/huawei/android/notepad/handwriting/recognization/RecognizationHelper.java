/*
 * Starts handwriting recognition in two ways. startRecognition checks its arguments and hands a
 * RecognizeNoteTask for one note to the shared thread pool. scheduleRecognitionJob asks the system
 * JobScheduler to run RecognizationService, but only when the recognition engine is available, and
 * it builds its JobInfo once and reuses it from a static field.
 */
package com.huawei.android.notepad.handwriting.recognization;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.text.TextUtils;



import com.huawei.haf.application.BaseApplication;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.huawei.android.notepad.ThreadPoolManager2;

import app.log.HwNotePadLog;
/**
 * This class contains some operations of handwriting recognition
 *
 */
public class RecognizationHelper {
    private static final String TAG = "RecognizationHelper";
    /**
     * Built on first scheduling and then reused; it always carries job id 2, so each schedule call
     * replaces any pending job with that id.
     */
    private static JobInfo jobInfo;

    /**
     * start Recognition
     *
     * @param noteUuid   noteUuid
     * @param illutsPath illutsPath
     * @param context    context
     * @param editText   editText
     */
    public static void startRecognition(final String noteUuid, final CharSequence illutsPath, final Context context,
            final AudioAdjustSizeEditText editText) {
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(illutsPath) || context == null) {
            HwNotePadLog.error(TAG, "params is null");
            return;
        }
        ThreadPoolManager2.getInstance().execute(new RecognizeNoteTask(context, illutsPath, noteUuid, editText));
    }

    /**
     * schedule Recognition Job
     */
    public static void scheduleRecognitionJob() {
        if (!RecognizationEngine.isEngineAvailable()) {
            return;
        }

        JobScheduler jobScheduler = (JobScheduler) BaseApplication.getAppContext()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName serviceName = new ComponentName(BaseApplication.getAppContext().getPackageName(),
                RecognizationService.class.getName());

        PersistableBundle bundle = new PersistableBundle();
        if (jobInfo == null) {
            HwNotePadLog.info(TAG, "build JobInfo");
            // The override deadline of 1000 ms makes the job run within about a second whatever
            // its other constraints; the extras bundle is empty.
            jobInfo = new JobInfo.Builder(2, serviceName)
                    .setOverrideDeadline(1000).setExtras(bundle).build();
        }
        HwNotePadLog.info(TAG, "schedule job");
        jobScheduler.schedule(jobInfo);
    }
}
