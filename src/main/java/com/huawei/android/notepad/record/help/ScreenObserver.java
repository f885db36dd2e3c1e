/*
 * Delivers screen-on and screen-off broadcasts to callbacks for as long as a LifecycleOwner lives.
 * Builder collects the callbacks, and start creates an observer and attaches its lifecycle
 * observer. That observer registers a receiver, when the owner is created, for only the actions
 * that have a callback. On destroy it unregisters the receiver and detaches itself. The receiver
 * routes each action to the matching Runnable.
 */
package com.huawei.android.notepad.record.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

public final class ScreenObserver {
    private static final String TAG = "ScreenObserver";

    private final Context context;
    private final LifecycleOwner lifecycleOwner;

    private Runnable onScreenOnAction;
    private Runnable onScreenOffAction;

    ScreenObserver(Context context, LifecycleOwner lifecycleOwner) {
        // Application context, so the registration does not hold on to the component that passed
        // the context in.
        this.context = context.getApplicationContext();
        this.lifecycleOwner = lifecycleOwner;
    }

    static void dispatchScreenOn(ScreenObserver self) {
        if (self.onScreenOnAction != null) {
            self.onScreenOnAction.run();
        }
    }

    static void dispatchScreenOff(ScreenObserver self) {
        if (self.onScreenOffAction != null) {
            self.onScreenOffAction.run();
        }
    }

    static void startObserving(ScreenObserver self) {
        // Adding an observer to a lifecycle that is already past created replays onCreate, so
        // registration also happens when start runs after the owner's own onCreate.
        self.lifecycleOwner.getLifecycle().addObserver(self.lifecycleObserver);
    }

    public static Builder observe(@NonNull Context context, @NonNull LifecycleOwner lifecycleOwner) {
        return new Builder(context, lifecycleOwner);
    }

    private final DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {
            // The filter gets only actions with a non-null callback; Builder.start ensures that at
            // least one is set.
            IntentFilter intentFilter = new IntentFilter();
            if (onScreenOnAction != null) {
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            }
            if (onScreenOffAction != null) {
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            }
            context.registerReceiver(screenReceiver, intentFilter);
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            // Pairs with the registration in onCreate; removing the observer drops the lifecycle's
            // reference to this ScreenObserver.
            context.unregisterReceiver(screenReceiver);
            owner.getLifecycle().removeObserver(this);
        }
    };

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // These checks return before the switch, which would throw on a null action string.
            if (context == null || intent == null) {
                HwNotePadLog.warn(TAG, "onReceive: invalid arguments");
                return;
            }
            final String action = intent.getAction();
            if (action == null) {
                HwNotePadLog.warn(TAG, "onReceive: invalid action");
                return;
            }
            switch (action) {
                case Intent.ACTION_SCREEN_ON -> dispatchScreenOn(ScreenObserver.this);
                case Intent.ACTION_SCREEN_OFF -> dispatchScreenOff(ScreenObserver.this);
                default -> HwNotePadLog.warn(TAG, CommonUtils.concatTwo("unknown action ", action));
            }
        }
    };

    /**
     * Setters return the Builder for chaining; nothing is observed until start is called.
     */
    public static class Builder {
        private final Context context;
        private final LifecycleOwner lifecycleOwner;

        private Runnable onScreenOnAction;
        private Runnable onScreenOffAction;

        Builder(Context context, LifecycleOwner lifecycleOwner) {
            this.context = context;
            this.lifecycleOwner = lifecycleOwner;
        }

        public void start() {
            // An already destroyed owner would never deliver onDestroy, so starting is skipped; it
            // is also skipped when there are no callbacks. Each successful start creates a
            // separate ScreenObserver and receiver.
            if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                HwNotePadLog.warn(TAG, "observe: ignore.");
                return;
            }
            if (onScreenOnAction == null && onScreenOffAction == null) {
                HwNotePadLog.warn(TAG, "observe: nothing to listen.");
                return;
            }
            final ScreenObserver observer = new ScreenObserver(context, lifecycleOwner);
            observer.onScreenOnAction = onScreenOnAction;
            observer.onScreenOffAction = onScreenOffAction;
            ScreenObserver.startObserving(observer);
        }

        public Builder onScreenOff(@Nullable Runnable onScreenOffAction) {
            this.onScreenOffAction = onScreenOffAction;
            return this;
        }

        public Builder onScreenOn(@Nullable Runnable onScreenOnAction) {
            this.onScreenOnAction = onScreenOnAction;
            return this;
        }
    }
}
