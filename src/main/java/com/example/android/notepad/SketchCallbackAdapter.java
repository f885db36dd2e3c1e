package com.example.android.notepad;

public final class SketchCallbackAdapter implements SketchFragment.SaveCallback {

    public final SketchFragment.ExitCallback owner;

    /**
     * Leaves the sketch only after saving finishes.
     */
    public final void onSaveFinished() {
        this.owner.outer.exitSketch();
    }

    public SketchCallbackAdapter(SketchFragment.ExitCallback exitCallback) {

        this.owner = exitCallback;
    }
}
