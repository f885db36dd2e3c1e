/*
 * If the editor fragment is still added, restarts loader 22 with the stored callbacks and forces
 * it to load at once.
 */
package com.example.android.notepad;

import android.app.LoaderManager;



import java.util.ConcurrentModificationException;

import app.log.HwNotePadLog;
public final class LoaderRestartRunnable implements Runnable {

    public final EditorFragment fragment;
    public final LoaderManager.LoaderCallbacks callbacks;
    public final void run() {
        EditorFragment editorFragment = this.fragment;
        LoaderManager.LoaderCallbacks loaderCallbacks = this.callbacks;
        if (editorFragment.isAdded()) {
            // Every exception from the restart is logged and swallowed, so the thread that ran
            // this Runnable does not crash on a failed reload.
            try {
                // forceLoad makes the restarted loader load now rather than waiting for its own
                // trigger.
                editorFragment.getLoaderManager().restartLoader(22, null, loaderCallbacks)
                        .forceLoad();
            } catch (IllegalStateException e) {
                HwNotePadLog.error("EditorFragment", "get getLoaderManager catch IllegalStateException");
            } catch (ConcurrentModificationException e) {
                HwNotePadLog.error("EditorFragment", "get getLoaderManager catch ConcurrentModificationException");
            } catch (Exception e) {
                HwNotePadLog.error("EditorFragment", "get getLoaderManager catch other error");
            }
        }
    }

    public LoaderRestartRunnable(EditorFragment editorFragment, LoaderManager.LoaderCallbacks loaderCallbacks) {
        this.fragment = editorFragment;
        this.callbacks = loaderCallbacks;
    }
}
