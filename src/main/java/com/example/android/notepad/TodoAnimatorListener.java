package com.example.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 动画执行监听
 *
 */
class TodoAnimatorListener extends AnimatorListenerAdapter {
    final NotePadTodoFragment todoFragment;
    TodoAnimatorListener(NotePadTodoFragment todoFragment) {
        this.todoFragment = todoFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        // Sets the view mode before clearing animating, then refreshes the adapter; the adapter
        // skips the refresh itself while a card close animation runs.
        this.todoFragment.setViewMode(3);
        this.todoFragment.animating = false;

        if (this.todoFragment.todoAdapter != null) {
            this.todoFragment.todoAdapter.notifyDataChanged();
        }
    }
}
