package com.huawei.android.notepad.views;

public final class TodoScrollRunnable implements Runnable {
    public final TodoCreateActivity.TodoLayoutListener listener;

    @Override
    public final void run() {
        TodoCreateActivity.TodoLayoutListener listener = this.listener;
        // While recording, follow the new text unless the user is touching or has scrolled away from the end
        if (listener.activity.scrollViewContent != null && listener.activity.isRecording && !listener.activity.scrollViewContent.getIsTouching()) {
            // The last child's bottom edge marks the end of the scrollable content.
            int scrollViewBottom = listener.activity.scrollViewContent.getChildAt(listener.activity.scrollViewContent.getChildCount() - 1).getBottom();
            int scrollViewHeight = listener.activity.scrollViewContent.getHeight();
            // Example: a last-child bottom of 2000, scrollY of 1200 and height of 700 give 2000 -
            // 1900 = 100, within 150, so the view scrolls to getScrollOverflow; with scrollY 1000
            // the gap is 300 and the user's position is kept.
            int scrollDiff = scrollViewBottom - (listener.activity.scrollViewContent.getScrollY() + scrollViewHeight);
            if (scrollDiff <= 150) {
                listener.activity.scrollViewContent.smoothScrollTo(0, TodoCreateActivity.getScrollOverflow(listener.activity));
            }
        }
    }

    public TodoScrollRunnable(TodoCreateActivity.TodoLayoutListener todoLayoutListener) {
        this.listener = todoLayoutListener;
    }
}
