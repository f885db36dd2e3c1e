package com.huawei.notepad.base.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * Manager whole activity stack.
 *
 */
public final class ActivityStackManager {
    /**
     * Created on the first push; stays null until then.
     */
    private static Stack<Activity> activityStack;

    /**
     * push activity to stack
     *
     * @param activity Activity
     */
    public static void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * Remove from activity stack and finish activity
     *
     * @param activity Activity
     */
    public static void finish(Activity activity) {
        // Expects push to have run first, since the stack is null before that.
        activityStack.remove(activity);
        // Already destroyed activities are only removed from the stack, not finished again.
        if (!activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * Remove from activity stack and finish activity
     *
     * @param clazz Class of Activity
     */
    public static void finishByClass(Class<?> clazz) {
        Activity activity = null;
        // Only the first activity of exactly this class is finished; subclasses do not match.
        for (Activity acti : activityStack) {
            if (acti.getClass().equals(clazz)) {
                activity = acti;
                break;
            }
        }
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isDestroyed()) {
                activity.finish();
            }
        }
    }
}
