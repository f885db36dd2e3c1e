/*
 * Runnable that asks NotesUtils to delete the image files under the "/images/" path, using the
 * list fragment's activity. It returns no result.
 */
package com.example.android.notepad;

import com.example.android.notepad.util.NotesUtils;

public final class ImageFolderRunnable implements Runnable {
    public final BaseMainListFragment fragment;

    public ImageFolderRunnable(BaseMainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        NotesUtils.deleteImageFileInSdCard(fragment.getActivity(), "/images/");
    }
}
