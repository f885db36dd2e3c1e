/*
 * Keeps an ordered stack of live activities plus six listener lists, and fills both from the
 * platform's activity lifecycle callbacks once init registers the single shared instance with the
 * Application. Create, start and resume each move the activity to the top of the stack, and
 * destroy removes it, so the top is the most recently created, started or resumed activity still
 * alive. Each callback notifies its listener list by iterating a copy. Start and stop also keep a
 * running count of started activities. Every read and write of the activity stack holds one shared
 * lock; the listener lists and the count are used without it.
 */
package com.huawei.haf.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.log.HwNotePadLog;

public class ActivityStacker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityStacker";

    /**
     * Last element is the top. pushToStack moves an activity that is already present instead of
     * adding it again, so each activity appears at most once.
     */
    private final List<Activity> activities = new ArrayList<>();

    private final List<ActivityCreateListener> createListeners = new ArrayList<>();

    private final List<ActivityStartListener> startListeners = new ArrayList<>();

    private final List<ActivityResumeListener> resumeListeners = new ArrayList<>();

    private final List<ActivityPauseListener> pauseListeners = new ArrayList<>();

    private final List<ActivityStopListener> stopListeners = new ArrayList<>();

    private final List<ActivityDestroyListener> destroyListeners = new ArrayList<>();

    /**
     * Static, so a second init call on the singleton returns early instead of registering twice,
     * which would make every lifecycle callback, and so every listener, fire twice.
     */
    private static boolean initialized;
    private static final Object lock = new Object();

    /**
     * Starts minus stops; it reaches 0 when the last started activity stops.
     */
    private int startedCount = 0;

    private ActivityStacker() {

    }

    /**
     * The holder class is loaded and its instance built only on the first call here, and the JVM's
     * class initialization makes that happen once.
     */
    public static ActivityStacker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Builds class name, "@" and the hash code in hex, for example a hash code of 255 gives
     * "...@ff"; a null argument gives "null".
     */
    private <T> String describe(T anything) {
        String description = "null";
        if (anything != null) {
            description = anything.getClass().getName() + "@" + Integer.toHexString(anything.hashCode());
        }
        return description;
    }

    /**
     * With stack [A, B, C], pushing A finds index 0, below the top index 2, so A is removed and
     * appended: [B, C, A]. Pushing A again finds index 2, which equals size - 1, so only a log
     * line is written. Pushing D appends it: [B, C, A, D].
     */
    public void pushToStack(Activity activity) {
        synchronized (lock) {
            int index = activities.indexOf(activity);
            if (index == -1) {
                // Add the value anyway if it was not in the stack.
                activities.add(activity);
            } else if (index < activities.size() - 1) {
                // Move it to the top of the stack if it is not already at the top.
                activities.remove(activity);
                // Appending after the remove puts the activity at the end, which is the top.
                activities.add(activity);
            } else {
                // If the value is already in the stack and at the top, do nothing.
                HwNotePadLog.info(TAG, "add: do nothing");
            }
        }
    }

    /**
     * Read without the lock.
     */
    public int getStartedCount() {
        return startedCount;
    }

    /**
     * Returns the last element, or null when no activity is tracked.
     */
    @Nullable
    public Activity getTopActivity() {
        synchronized (lock) {
            int size = activities.size();
            if (size > 0) {
                return activities.get(size - 1);
            }
            return null;
        }
    }

    public void init(@NonNull Application application) {
        if (initialized) {
            HwNotePadLog.warn(TAG, "ActivityStacker has init");
            return;
        }
        application.registerActivityLifecycleCallbacks(this);
        initialized = true;
    }

    /**
     * Listeners run before the push, so getTopActivity inside onCreated still returns the previous
     * top unless this activity was already tracked.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        for (ActivityCreateListener listener : new ArrayList<>(createListeners)) {
            listener.onCreated(activity);
        }
        pushToStack(activity);
    }

    /**
     * Removal happens before the listeners run, so the top they receive is the activity left on
     * top after this one, or null if none remain.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (lock) {
            activities.remove(activity);
        }
        // Iterating a copy lets a listener unregister itself during the callback without a
        // ConcurrentModificationException. The other callbacks iterate copies too.
        for (ActivityDestroyListener listener : new ArrayList<>(destroyListeners)) {
            // The top is read again for each listener, taking the lock each time.
            listener.onDestroyed(activity, getTopActivity());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityPauseListener listener : new ArrayList<>(pauseListeners)) {
            listener.onPaused(activity);
        }
    }

    /**
     * The push comes first, so this activity is already the top when resume listeners run.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        pushToStack(activity);
        for (ActivityResumeListener listener : new ArrayList<>(resumeListeners)) {
            listener.onResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // no-op
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        pushToStack(activity);
        for (ActivityStartListener listener : new ArrayList<>(startListeners)) {
            listener.onStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement, so the log line is written on the stop that brings the count to exactly
        // 0.
        if (--startedCount == 0) {
            HwNotePadLog.info(TAG, "report foreground activity count is 0");
        }
        for (ActivityStopListener listener : new ArrayList<>(stopListeners)) {
            listener.onStopped(activity);
        }
    }

    /**
     * Each register method appends without checking for duplicates, so a listener added twice is
     * called twice per event.
     */
    public void registerActivityCreateEvent(ActivityCreateListener listener) {
        HwNotePadLog.info(TAG, "registerOnCreate: ", describe(listener));
        createListeners.add(listener);
    }

    public void registerActivityDestroyedEvent(ActivityDestroyListener listener) {
        HwNotePadLog.info(TAG, "registerOnDestroyed: ", describe(listener));
        destroyListeners.add(listener);
    }

    public void registerActivityPauseEvent(ActivityPauseListener listener) {
        HwNotePadLog.info(TAG, "registerOnPause: ", describe(listener));
        pauseListeners.add(listener);
    }

    public void registerActivityResumeEvent(ActivityResumeListener listener) {
        HwNotePadLog.info(TAG, "registerOnResume: ", describe(listener));
        resumeListeners.add(listener);
    }

    public void registerActivityStartEvent(ActivityStartListener listener) {
        HwNotePadLog.info(TAG, "registerOnStart: ", describe(listener));
        startListeners.add(listener);
    }

    public void registerActivityStopEvent(ActivityStopListener listener) {
        HwNotePadLog.info(TAG, "registerOnStop: ", describe(listener));
        stopListeners.add(listener);
    }

    /**
     * Each unregister method uses List.remove, which drops only the first matching entry; a
     * listener registered twice needs two calls to unregister.
     */
    public void unregisterActivityCreateEvent(ActivityCreateListener listener) {
        HwNotePadLog.info(TAG, "unregisterOnCreate: ", describe(listener));
        createListeners.remove(listener);
    }

    public void unregisterActivityDestroyedEvent(ActivityDestroyListener listener) {
        HwNotePadLog.info(TAG, "unregisterOnDestroyed: ", describe(listener));
        destroyListeners.remove(listener);
    }

    public void unregisterActivityPauseEvent(ActivityPauseListener listener) {
        HwNotePadLog.info(TAG, "unregisterOnPause: ", describe(listener));
        pauseListeners.remove(listener);
    }

    public void unregisterActivityResumeEvent(ActivityResumeListener listener) {
        HwNotePadLog.info(TAG, "unregisterOnResume: ", describe(listener));
        resumeListeners.remove(listener);
    }

    public void unregisterActivityStartEvent(ActivityStartListener listener) {
        HwNotePadLog.info(TAG, "unregisterOnStart: ", describe(listener));
        startListeners.remove(listener);
    }

    public void unregisterActivityStopEvent(ActivityStopListener listener) {
        HwNotePadLog.info(TAG, "unregisterOnStop: ", describe(listener));
        stopListeners.remove(listener);
    }

    /**
     * Lazy holder used by getInstance.
     */
    private static class InstanceHolder {
        private static final ActivityStacker instance = new ActivityStacker();
    }
}
