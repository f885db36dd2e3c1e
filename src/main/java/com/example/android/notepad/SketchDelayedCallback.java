/*
 * After a sketch save, waits one second and then exits the sketch. The no-argument Handler binds
 * to the looper of the thread that calls onSaved.
 */
package com.example.android.notepad;

import android.os.Handler;

import java.util.Objects;

public final class SketchDelayedCallback implements SketchFragment.SaveCallback {
    public final SketchFragment fragment;

    @Override
    public final void onSaved() {
        SketchFragment sketchFragment = this.fragment;
        Objects.requireNonNull(sketchFragment);
        new Handler().postDelayed(() -> sketchFragment.exitSketch(), 1000);
    }

    public SketchDelayedCallback(SketchFragment sketchFragment) {
        this.fragment = sketchFragment;
    }
}
