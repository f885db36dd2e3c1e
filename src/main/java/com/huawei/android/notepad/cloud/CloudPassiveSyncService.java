/*
 * Job service that hands each scheduled sync run to CloudSyncJobController's work queue instead of
 * doing the work itself.
 */
package com.huawei.android.notepad.cloud;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.log.HwNotePadLog;

import com.example.android.notepad.cloud.CloudSyncJobController;

public class CloudPassiveSyncService extends JobService {
    private static final String TAG = "CloudPassiveSyncService";

    @Override
    public void onCreate() {
        super.onCreate();
        HwNotePadLog.info(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HwNotePadLog.info(TAG, "onDestroy");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        HwNotePadLog.info(TAG, "onStartJob");
        // Returning false ends the job as soon as the work is queued, and onStopJob's false asks
        // for no reschedule.
        CloudSyncJobController.getsInstance().addUnJobToWorkQueue();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        HwNotePadLog.warn(TAG, "onStopJob");
        return false;
    }
}
