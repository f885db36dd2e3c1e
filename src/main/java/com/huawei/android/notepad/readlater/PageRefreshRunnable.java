/*
 * Runs on the UI thread for CopyFileCallback: it re-chooses the load source and then loads, in
 * that order, so the load uses the freshly copied file.
 */
package com.huawei.android.notepad.readlater;

public final class PageRefreshRunnable implements Runnable {
    public final CopyFileCallback owner;

    public PageRefreshRunnable(final CopyFileCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final CopyFileCallback owner1 = owner;
        owner1.activity.chooseLoadSource();
        owner1.activity.loadPage();
    }
}
