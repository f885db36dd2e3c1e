package com.huawei.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.view.Display;

import com.huawei.android.util.NoExtAPIException;

import java.util.List;

/**
 * Stand-in for the vendor framework's ActivityManagerEx: answers as a device without the vendor
 * activity extensions. Window modes are the plain full-screen mode 0, there is no vendor virtual
 * display, and the task list is not available (NoExtAPIException, which its caller handles).
 */
public final class ActivityManagerEx {
    /** Window mode of a plain, full-screen activity. */
    private static final int WINDOW_MODE_UNDEFINED = 0;

    private ActivityManagerEx() {
    }

    /**
     * Vendor window mode of the activity (split, floating...); always the plain mode here.
     */
    public static int getActivityWindowMode(Activity activity) {
        return WINDOW_MODE_UNDEFINED;
    }

    /**
     * Package of the process with this pid. Only this app's own process is known without the
     * vendor extension, by its process name; any other pid gives null.
     */
    public static String getPackageNameForPid(int pid) {
        if (pid == Process.myPid()) {
            String processName = Application.getProcessName();
            if (processName != null) {
                int colon = processName.indexOf(':');
                return colon >= 0 ? processName.substring(0, colon) : processName;
            }
        }
        return null;
    }

    /**
     * Id of the display the activity is shown on, read the plain Android way.
     */
    public static int getDisplayId(Activity activity) {
        if (activity == null) {
            return Display.DEFAULT_DISPLAY;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display != null ? display.getDisplayId() : Display.DEFAULT_DISPLAY;
    }

    /**
     * Id of a named vendor virtual display (e.g. a cast screen); -1 as there is none.
     */
    public static int getVirtualDisplayId(String name) {
        return -1;
    }

    /**
     * Running tasks across apps: not open to apps on a plain device.
     */
    public static List<ActivityManager.RunningTaskInfo> getTasks(int maxNum) {
        throw new NoExtAPIException("getTasks is not available");
    }

    /**
     * Removes the task of the given activity, the plain way (finishAndRemoveTask).
     */
    public static void removeTask(Context context, boolean killProcess) {
        if (context instanceof Activity) {
            ((Activity) context).finishAndRemoveTask();
        }
    }
}
