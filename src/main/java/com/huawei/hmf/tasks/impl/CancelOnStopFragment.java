/*
 * Fragment that, when it stops, cancels every CancellableTask still reachable from its list and
 * then empties the list. The listeners of those tasks cannot fire after onStop.
 */
package com.huawei.hmf.tasks.impl;

import android.app.Fragment;

import app.tasks.CancellableTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 在onStop时取消所有监听器的Fragment
 */
public final class CancelOnStopFragment extends Fragment {

    /**
     * The list holds weak references, so it does not keep listeners alive. Entries already
     * collected come back null in onStop and are skipped.
     */
    private final List<WeakReference<CancellableTask<?>>> listeners;

    public CancelOnStopFragment() {
        this.listeners = new ArrayList<WeakReference<CancellableTask<?>>>();
    }

    /**
     * 这个Map没有使用的地方
     */
    static {
        new WeakHashMap<Object, Object>();
    }

    @Override
    public final void onStop() {
        super.onStop();
        synchronized (listeners) {
            for (WeakReference<CancellableTask<?>> listenerReference : listeners) {
                CancellableTask<?> listener = listenerReference.get();
                if (listener != null) {
                    listener.cancel();
                }
            }
            listeners.clear();
        }
    }
}
