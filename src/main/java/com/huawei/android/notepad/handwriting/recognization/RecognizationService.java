/*
 * Scheduled job that finds stroke files still lacking a recognition result and hands them to the
 * recognition task manager. onStartJob requests resource use, lists the .txt files in the app's
 * images directory, turns them into full paths and keeps those that NeedRecognizePredicate
 * accepts. It then wraps each path in a RecognizationTask. The job parameters are kept so that
 * finishJob can end the job later; when nothing needs work, finishJob runs at once.
 */
package com.huawei.android.notepad.handwriting.recognization;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.huawei.android.notepad.cloud.PowerKitManager;
import app.log.HwNotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RecognizationService extends JobService implements RecognitionListener {
    /**
     * Saved in onStartJob; finishJob passes it to jobFinished, so finishJob must not run before
     * onStartJob.
     */
    private JobParameters mParams;

    public RecognizationService() {
        HwNotePadLog.debug("RecognizationService", "init RecognizationService ");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            // A SecurityException here stops the job: returning false tells the scheduler that no
            // work is running.
            PowerKitManager.getInstance().applyForResourceUse(getApplicationContext(), false, "penKit");
        } catch (SecurityException e) {
            HwNotePadLog.error("RecognizationService", "no allowed to bind service");
            return false;
        }
        HwNotePadLog.debug("RecognizationService", "RecognizationService StartJob");
        this.mParams = params;
        Context context = getApplicationContext();
        String[] needToRecog = null;
        if (context != null) {
            File dataDir = context.getDataDir();
            String graffitiPath = null;
            try {
                graffitiPath = dataDir.getCanonicalPath() + File.separator + "images";
            } catch (IOException e) {
                HwNotePadLog.error("RecognizationHelper", "getGraffitiPathSaved IOException");
            }
            if (graffitiPath != null) {
                File graffitiDir = new File(graffitiPath);
                if (graffitiDir.exists()) {
                    String[] files = graffitiDir.list();
                    if (files != null) {
                        // Pipeline: keep names ending in .txt, prefix them with the images
                        // directory, then keep only paths whose note has no result file yet.
                        needToRecog = ((List<?>) Arrays.asList(files).stream().filter(TxtFileFilter.INSTANCE).map(new FullPathMapper(graffitiPath)).filter(new NeedRecognizePredicate(context)).collect(Collectors.toList())).toArray(new String[0]);
                    }
                }
            }
        }
        if (needToRecog != null) {
            List<String> lists = Arrays.asList(needToRecog);
            boolean hasPaths = lists != null && !lists.isEmpty();
            if (hasPaths) {
                // Sized for every path, but files that vanished or exceed Integer.MAX_VALUE bytes
                // are skipped, which leaves null slots at the end of the array.
                RecognizationTask[] tasks = new RecognizationTask[lists.size()];
                int index = 0;
                for (String path : lists) {
                    File file = new File(path);
                    if (file.exists() && file.length() <= 2147483647L) {
                        RecognizationTask task = new RecognizationTask();
                        task.setLabel(path);
                        // The index field carries the file size in bytes; the length check above
                        // keeps this cast exact.
                        task.setIndex((int) file.length());
                        tasks[index] = task;
                        index++;
                    }
                }
                RecognizationTaskManager.getInstance(this).addRecognizationTasks(tasks);
            } else {
                HwNotePadLog.debug("RecognizationService", "needToRecog list is empty");
                finishJob();
            }
            // Returning true means work continues after this call, so jobFinished has to come
            // later through finishJob.
            return true;
        }
        HwNotePadLog.debug("RecognizationService", "needToRecog list is empty");
        finishJob();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        HwNotePadLog.debug("RecognizationService", "Stop Job");
        // Returning true asks the scheduler to reschedule the job after a stop.
        return true;
    }

    public void finishJob() {
        HwNotePadLog.debug("RecognizationService", "Recognize Finished");
        // The false argument means the job is not rescheduled.
        jobFinished(this.mParams, false);
    }
}
