/*
 * Deferred call that shows the tag spinner of the fragment owning the given load-tags task.
 */
package com.example.android.notepad;

class TodoRefreshRunnable implements Runnable {
    final NotePadTodoFragment.LoadTagsTask holder;

    TodoRefreshRunnable(NotePadTodoFragment.LoadTagsTask ho) {
        holder = ho;
    }

    @Override
    public void run() {
        holder.fragment.showTagSpinner();
    }
}
