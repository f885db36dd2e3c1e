/*
 * Deferred UI update that writes the given text into a tag holder's count text view when it runs.
 */
package com.example.android.notepad;

public final class FolderNameSetRunnable implements Runnable {
    public final TagAdapter.TagHolder holder;

    public final String name;

    @Override
    public final void run() {
        holder.countText.setText(name);
    }

    public FolderNameSetRunnable(TagAdapter.TagHolder holder, String name) {
        this.holder = holder;
        this.name = name;
    }
}
