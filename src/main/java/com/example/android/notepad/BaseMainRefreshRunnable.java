/*
 * Rebuilds a list fragment's folder tag tree from the folder manager, then posts the fragment's
 * refreshRunnable to the shared main handler so the list update follows the new tree. Nothing
 * happens while the fragment has no adapter, and the post is skipped if either the handler or the
 * refresh task is null.
 */
package com.example.android.notepad;

import com.huawei.android.notepad.folder.mgmt.FolderManager;

public final class BaseMainRefreshRunnable implements Runnable {
    public final BaseMainListFragment fragment;

    public final boolean refresh;

    public BaseMainRefreshRunnable(BaseMainListFragment baseMainListFragment, boolean refresh) {
        this.fragment = baseMainListFragment;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        BaseMainListFragment baseMainListFragment = this.fragment;
        if (baseMainListFragment.adapter != null) {
            // The first argument is the negation of refresh: a refresh of true passes false.
            baseMainListFragment.folderTagTree = FolderManager.getInstance(baseMainListFragment.context)
                    .getFolderTagTree(refresh ^ true, 3);
            if (BaseMainListFragment.MAIN_HANDLER != null && baseMainListFragment.refreshRunnable != null) {
                BaseMainListFragment.MAIN_HANDLER.post(baseMainListFragment.refreshRunnable);
            }
        }
    }
}
