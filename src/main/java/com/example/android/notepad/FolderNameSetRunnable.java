package com.example.android.notepad;

/**
 * Sets the given text on the holder's count view when posted.
 */
public final class FolderNameSetRunnable implements Runnable {
    public final TagAdapter.TagHolder holder;

    public final String name;

    @Override
    public final void run() {
        TagAdapter.TagHolder tagHolder = holder;
        String str = name;
        // Text goes to countText, not a name view.
        tagHolder.countText.setText(str);
    }

    public FolderNameSetRunnable(TagAdapter.TagHolder tagHolder, String str) {
        this.holder = tagHolder;
        this.name = str;
    }
}
