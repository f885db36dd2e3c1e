package com.example.android.notepad;

/**
 * Save callback that leaves the sketch once the save after the back dialog finished.
 */
public final class SketchCallbackAdapter implements SketchFragment.SaveCallback {

    public final SketchFragment fragment;

    /**
     * Leaves the sketch only after saving finishes.
     */
    @Override
    public final void onSaved() {
        this.fragment.exitSketch();
    }

    public SketchCallbackAdapter(SketchFragment fragment) {
        this.fragment = fragment;
    }
}
