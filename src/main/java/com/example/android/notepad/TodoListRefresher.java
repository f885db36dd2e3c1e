/*
 * Runnable that reloads the to-do list with an empty search string and the fragment's current
 * content type.
 */
package com.example.android.notepad;

class TodoListRefresher implements Runnable {
    final NotePadTodoFragment fragment;

    TodoListRefresher(NotePadTodoFragment todoFragment) {
        fragment = todoFragment;
    }
    
    public void run() {
        fragment.loadNoteList("", fragment.mCurrentContentType, false);
    }
}
