/*
 * Runs database backup and restore jobs one at a time on a background handler thread. onStartJob
 * queues each job as a JobTask in a priority queue ordered by job id. If no loop is running, it
 * requests power resources and dispatches the first task. The handler runs the work chosen by the
 * job id, then onTaskFinished reports the job finished and dispatches the next task. Tasks thus
 * run serially until the queue drains, when the resources are released and the service stops
 * itself. The running flag and the queue are shared between onStartJob and this dispatch chain.
 */
package com.huawei.android.notepad.data;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;


import app.common.util2.CommonUtils;

import com.huawei.android.notepad.cloud.PowerKitManager;

import java.util.Locale;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

import app.log.HwNotePadLog;
/**
 * Job service for database backup and restore.
 */
public class BackupRestoreJobService extends JobService {
    private static final String TAG = "BackupRestoreJobService";
    /**
     * Ordered by JobTask.compareTo, so the lowest job id is polled first; for example, with 210
     * and 100 queued, restore job 100 runs before backup job 210. Tasks with equal ids are both
     * kept.
     */
    private final Queue<JobTask> taskQueue = new PriorityBlockingQueue<>();
    /**
     * True from the first dispatch until a poll finds the queue empty; onStartJob reads it to
     * avoid starting a second dispatch chain while one is active.
     */
    private volatile boolean isRunning = false;
    private HandlerThread handlerThread;
    private TaskHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        HwNotePadLog.info(TAG, "onCreate");
        // The work runs on this background thread rather than the main thread that calls
        // onStartJob.
        handlerThread = new HandlerThread("BackupRestoreJobServiceHandler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new TaskHandler(handlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HwNotePadLog.info(TAG,
                CommonUtils.newBuilderFrom("onDestroy -> queue size:").append(taskQueue.size()).toString());
        taskQueue.clear();
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
    }

    @Override
    public synchronized boolean onStartJob(JobParameters params) {
        if (params == null) {
            HwNotePadLog.error(TAG, "onStartJob -> get null params");
            return false;
        }
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("onStartJob -> add job to queue, jobId:")
                .append(params.getJobId()).toString());
        taskQueue.add(new JobTask(params.getJobId(), params));
        if (!isRunning) {
            HwNotePadLog.info(TAG, "onStartJob -> start task job loop");
            PowerKitManager.getInstance().applyForResourceUse(getApplicationContext(), true, "dbBackupRestore");
            dispatchNextTask();
        }
        // Returning true tells the scheduler the job continues asynchronously; it stays active
        // until onTaskFinished calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        HwNotePadLog.info(TAG,
                CommonUtils.newBuilderFrom("onStopJob -> stop job, jobId:").append(params.getJobId()).toString());
        // False asks the scheduler not to reschedule the stopped job.
        return false;
    }

    /**
     * Called once to start the loop and again after each task; it polls the lowest id and posts
     * that task to the handler with the job id as the message code.
     */
    private synchronized void dispatchNextTask() {
        isRunning = true;
        JobTask task = taskQueue.poll();
        if (task == null) {
            isRunning = false;
            HwNotePadLog.info(TAG, "nextTask -> task queue is empty, stop self");
            PowerKitManager.getInstance().unapplyForResourceUse(getApplicationContext(), true, "dbBackupRestore");
            stopSelf();
            return;
        }
        HwNotePadLog.info(TAG, "nextTask -> next task:" + task + ", taskQueue size:" + taskQueue.size());
        Message msg = handler.obtainMessage();
        msg.what = task.jobId;
        msg.obj = task;
        handler.sendMessage(msg);
    }

    static void onTaskFinished(BackupRestoreJobService jobService, JobTask task, boolean result) {
        HwNotePadLog.info(TAG, "onTaskFinished -> task:" + task + ", isSuccess:" + result);
        // needsReschedule is false whatever the result, so the scheduler does not retry a failed
        // task.
        jobService.jobFinished(task.jobParams, false);
        jobService.dispatchNextTask();
    }

    private static final class JobTask implements Comparable {
        int jobId;
        JobParameters jobParams;

        JobTask(int jobId, JobParameters jobParams) {
            this.jobId = jobId;
            this.jobParams = jobParams;
        }

        @Override
        public int compareTo(Object o) {
            JobTask other = (JobTask) o;
            // Only the id decides order and equality, which keeps compareTo consistent with equals
            // and hashCode.
            return equals(other) ? 0 : Integer.compare(jobId, other.jobId);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof JobTask)) {
                return false;
            }
            return jobId == ((JobTask) obj).jobId;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(jobId);
        }

        @NonNull
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "Task[id:%d]", jobId);
        }
    }

    private final class TaskHandler extends Handler {
        TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean result;
            if (msg == null || !(msg.obj instanceof JobTask)) {
                HwNotePadLog.error(TAG, "Task handleMessage -> illegal message");
                return;
            }
            int what = msg.what;
            JobTask task = (JobTask) msg.obj;
            JobParameters params = task.jobParams;
            if (params == null) {
                HwNotePadLog.error(TAG, "Task handleMessage -> get null task params");
                return;
            }
            Bundle extras = params.getTransientExtras();
            // the message code is the job id, which selects the backup or restore work
            switch (what) {
                case 200:
                    result = DbBackupHelper.getInstance().doBackupDb(BackupRestoreJobService.this, true, extras);
                    break;
                case 210:
                    result = DbBackupHelper.getInstance().doBackupDb(BackupRestoreJobService.this, false, extras);
                    break;
                case 100:
                    result = DbBackupHelper.getInstance().doRestoreDb(BackupRestoreJobService.this, extras);
                    break;
                default:
                    HwNotePadLog.error(TAG, CommonUtils.concatStringInt("Task handleMessage -> unknown what:", what));
                    // An unknown id still reaches onTaskFinished, so its job is released and the
                    // queue keeps moving.
                    result = false;
                    break;
            }
            // This runs on the handler thread and dispatches the next task, so the chain continues
            // from here.
            onTaskFinished(BackupRestoreJobService.this, task, result);
        }
    }
}
