/*
 * Shows toasts through one shared Toast held by a synchronized lazy singleton. The first call, or
 * the first after resetToast, creates the toast and shows it at once. Later calls cancel the
 * current toast, build a new one, and post a reused ToastRunnable to a main-looper Handler; after
 * 100 or 200 ms the runnable shows whatever toast is current at that moment. The runnable holds
 * the utility only weakly.
 */
package com.huawei.haf.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.lang.ref.WeakReference;

import app.log.HwNotePadLog;

/**
 * Show Toast util.
 *
 */

public class ToastUtil {
    private static ToastUtil instance;

    /**
     * Null means the next show call displays immediately; otherwise the next call replaces this
     * toast with a delayed one.
     */
    private Toast toast;

    /**
     * Bound to the main looper, so the delayed show runs on the main thread whatever thread posted
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created on the first replacement and reused afterwards, so removeCallbacks in
     * showToastWithDuration can find pending posts of the same object.
     */
    private ToastRunnable toastRunnable;

    private ToastUtil() {
    }

    /**
     * Get ToastUtil instance.
     *
     * @return ToastUtil instance
     */
    public static ToastUtil getInstance() {
        // Locking on the class lets only one instance be created even when several threads call at
        // once.
        synchronized (ToastUtil.class) {
            if (instance == null) {
                instance = new ToastUtil();
            }
            return instance;
        }
    }

    /**
     * Show Toast.
     *
     * @param context  Context
     * @param resId    resId
     * @param duration duration
     */
    public void showToastWithDuration(Context context, final @StringRes int resId, int duration) {
        if (context == null) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(context, resId, duration);
            toast.show();
        } else {
            if (toastRunnable == null) {
                toastRunnable = new ToastRunnable(this);
            }

            toast.cancel();
            toast = Toast.makeText(context, resId, duration);
            // Drops any pending show before posting again, so rapid calls leave a single run 200
            // ms after the last call.
            handler.removeCallbacks(toastRunnable);
            handler.postDelayed(toastRunnable, 200);

        }
    }

    /**
     * reset Toast.
     */
    public void resetToast() {
        // After this the next show call takes the immediate path instead of cancelling and
        // delaying.
        toast = null;
    }

    /**
     * Show Toast.
     *
     * @param context Context
     * @param resId   resId
     */
    public void showToastWithResId(Context context, final @StringRes int resId) {
        if (context == null) {
            HwNotePadLog.info("ToastUtil", "showToast: context == null");
            return;
        }

        if (toast == null) {
            HwNotePadLog.info("ToastUtil", "showToast: mToast == null");
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            HwNotePadLog.info("ToastUtil", "showToast: mToast.cancel()");
            toast.cancel();
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            if (toastRunnable == null) {
                toastRunnable = new ToastRunnable(this);
            }
            // Nothing is removed first here, so calls within 100 ms leave several pending posts,
            // and each run shows the toast current at that time.
            handler.postDelayed(toastRunnable, 100);
        }
    }

    /**
     * Show Toast.
     *
     * @param context Context
     * @param text    text
     */
    public void showToastWithText(Context context, String text) {
        if (context == null) {
            HwNotePadLog.info("ToastUtil", "showToast: context == null");
            return;
        }

        if (toast == null) {
            HwNotePadLog.info("ToastUtil", "showToast: mToast == null");
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            HwNotePadLog.info("ToastUtil", "showToast: mToast.cancel()");
            toast.cancel();
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            if (toastRunnable == null) {
                toastRunnable = new ToastRunnable(this);
            }
            handler.postDelayed(toastRunnable, 100);
        }
    }

    /**
     * runnable
     */
    private static class ToastRunnable implements Runnable {
        /**
         * A weak reference, so a pending post does not by itself keep the utility alive.
         */
        private final WeakReference<ToastUtil> toastRef;

        ToastRunnable(ToastUtil toastUtil) {
            toastRef = new WeakReference<>(toastUtil);
        }

        @Override
        public void run() {
            HwNotePadLog.info("ToastUtil", "ToastRunnable: run()");
            if (toastRef != null) {
                ToastUtil toastUtil = toastRef.get();
                // Skips the show if the utility has been collected or resetToast cleared the toast
                // before the delay ran out.
                if (toastUtil != null && toastUtil.toast != null) {
                    HwNotePadLog.info("ToastUtil", "ToastRunnable: run(): toastUtil.mToast.show()");
                    toastUtil.toast.show();
                }
            }
        }
    }
}
