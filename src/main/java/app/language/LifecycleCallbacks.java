/*
 * Keeps LanguageManager's registered contexts in step with activity lifetimes. Each activity is
 * registered as it is created and unregistered as it is destroyed. The other lifecycle callbacks
 * do nothing.
 */
package app.language;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registers each activity with LanguageManager while it exists, so locale changes reach it.
 */
final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LanguageManager.getInstance().register(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Undoes the register call made in onActivityCreated once the activity is gone.
        LanguageManager.getInstance().unregister(activity);
    }
}
