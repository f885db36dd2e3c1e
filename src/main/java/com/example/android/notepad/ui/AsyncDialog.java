/*
 * Runs background work through an AsyncTask and then completion work on the main thread,
 * optionally under one ProgressDialog that the instance reuses for every task. Each AsyncRunTask
 * sets the dialog message when it is created, posts the show through the shared Handler in
 * onPreExecute, cancels a show that is still pending when doInBackground ends, and dismisses the
 * dialog in onPostExecute before running the completion work.
 */
package com.example.android.notepad.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;


import com.huawei.android.notepad.ThreadPoolManager2;

import app.log.HwNotePadLog;
public class AsyncDialog {
    private final Activity activity;

    private ProgressDialog progressDialog;

    /**
     * Posts to the Looper of the thread that constructs this object, so that thread must have one.
     */
    private final Handler handler;

    public AsyncDialog(Activity activity) {
        this.activity = activity;
        this.handler = new Handler();
    }

    /**
     * Both flags are false, so no dialog appears and titleResId is ignored; the work runs on
     * AsyncTask's default executor.
     */
    public void runAsync(Runnable backgroundWork, Runnable mainWork, int titleResId) {
        new AsyncRunTask(titleResId, mainWork, false, false, this).execute(new Runnable[] {backgroundWork});
    }

    /**
     * The delay argument fills the show slot, so it decides whether the dialog appears;
     * delayedShow stays false.
     */
    public void runAsyncWithProgress(Runnable backgroundWork, Runnable mainWork, int titleResId, boolean delay) {
        new AsyncRunTask(titleResId, mainWork, delay, false, this).execute(new Runnable[] {backgroundWork});
    }

    public void runAsyncOnExecutor(Runnable backgroundWork, Runnable mainWork, int titleResId) {
        new AsyncRunTask(titleResId, mainWork, false, false, this).executeOnExecutor(ThreadPoolManager2.getInstance().getExecutor(), backgroundWork);
    }

    /**
     * Here delay fills the show slot and cancelable fills the delayed slot, so cancelable chooses
     * between an immediate show and one after 300 ms.
     */
    public void runAsyncOnExecutorWithOptions(Runnable backgroundWork, Runnable mainWork, int titleResId, boolean delay, boolean cancelable) {
        new AsyncRunTask(titleResId, mainWork, delay, cancelable, this).executeOnExecutor(ThreadPoolManager2.getInstance().getExecutor(), backgroundWork);
    }

    private static class AsyncRunTask extends AsyncTask<Runnable, Void, Void> {
        private boolean delayedShow;

        /**
         * Removed in doInBackground's finally block, so if the work ends before this runs, the
         * dialog never appears.
         */
        private Runnable showProgressRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (AsyncRunTask.this.owner != null) {
                    AsyncDialog.showDialog(AsyncRunTask.this.owner, AsyncRunTask.this.showProgress);
                }
            }
        };

        private boolean showProgress;

        final Runnable completionTask;

        private final AsyncDialog owner;

        public AsyncRunTask(int titleResId, Runnable completionTask2, boolean show, boolean delayed, AsyncDialog owner2) {
            this.completionTask = completionTask2;
            this.delayedShow = delayed;
            this.showProgress = show;
            this.owner = owner2;
            AsyncDialog.configureDialog(owner2, titleResId, show);
        }

        /**
         * An exception from one task skips the remaining tasks and propagates, but the finally
         * block still cancels a pending show.
         */
        @Override // android.os.AsyncTask
        protected Void doInBackground(Runnable... tasks) {
            if (tasks == null) {
                return null;
            }
            try {
                for (Runnable r : tasks) {
                    r.run();
                }
                return null;
            } finally {
                if (this.owner != null) {
                    this.owner.handler.removeCallbacks(this.showProgressRunnable);
                }
            }
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Void result) {
            // The dialog is dismissed first, so the completion work runs after the dialog is gone.
            if (this.owner != null) {
                AsyncDialog.dismissDialog(this.owner, this.showProgress);
                if (this.completionTask != null) {
                    this.completionTask.run();
                }
            }
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            if (this.owner != null && this.showProgress) {
                if (this.delayedShow) {
                    this.owner.handler.postDelayed(this.showProgressRunnable, 300);
                } else {
                    this.owner.handler.post(this.showProgressRunnable);
                }
            }
        }
    }

    /**
     * Needs configureDialog to have created the dialog. A later task with titleResId -1 but
     * progress on reuses that dialog with the earlier message.
     */
    static void showDialog(AsyncDialog asyncDialog, boolean visible) {
        if (asyncDialog.progressDialog != null) {
            Activity owner = asyncDialog.progressDialog.getOwnerActivity();
            if (owner != null && !owner.isFinishing() && visible) {
                asyncDialog.progressDialog.show();
            }
        }
    }

    /**
     * Creates the dialog once and reuses it, refreshing its owner and message each time; neither
     * back nor an outside touch can cancel it.
     */
    static void configureDialog(AsyncDialog asyncDialog, int titleResId, boolean visible) {
        if (asyncDialog.activity != null && titleResId != -1 && visible) {
            if (asyncDialog.progressDialog == null) {
                asyncDialog.progressDialog = new ProgressDialog(asyncDialog.activity);
                asyncDialog.progressDialog.setIndeterminate(true);
                asyncDialog.progressDialog.setProgressStyle(0);
                asyncDialog.progressDialog.setCanceledOnTouchOutside(false);
                asyncDialog.progressDialog.setCancelable(false);
            }
            asyncDialog.progressDialog.setOwnerActivity(asyncDialog.activity);
            asyncDialog.progressDialog.setMessage(asyncDialog.activity.getText(titleResId));
        }
    }

    /**
     * Acts only if progress was requested, the dialog is showing and no involved activity is
     * finishing; an IllegalArgumentException from dismiss is logged, not thrown.
     */
    static void dismissDialog(AsyncDialog asyncDialog, boolean visible) {
        Activity activity2 = asyncDialog.activity;
        if ((activity2 == null || !activity2.isFinishing()) && visible && asyncDialog.progressDialog != null && asyncDialog.progressDialog.isShowing()) {
            Activity owner = asyncDialog.progressDialog.getOwnerActivity();
            if (owner != null && !owner.isFinishing()) {
                try {
                    asyncDialog.progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    HwNotePadLog.error("AsyncDialog", "dismiss dialog IllegalArgumentException");
                }
            }
        }
    }
}
