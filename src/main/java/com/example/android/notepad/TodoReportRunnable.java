package com.example.android.notepad;

import android.content.Context;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.EventReporter;

public final class TodoReportRunnable implements Runnable {
    public final NotePadTodoFragment fragment;

    public TodoReportRunnable(NotePadTodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        NotePadTodoFragment todoFragment = this.fragment;
        // A detached fragment has no context, so nothing is reported.
        if (todoFragment.getContext() != null) {
            EventReporter.reportFoldersCountOfNotesOrTodo(todoFragment.getContext(), "TODO",
                    AnimationUtils.getTagCount(false, todoFragment.getContext()));
            // getContext is called again for each use rather than reusing the first result.
            Context context = todoFragment.getContext();
            TaskDataHelper instance = TaskDataHelper.getInstance(todoFragment.getContext());
            int categoryIdCount1 = instance.getCountByCategoryId(0L);
            int categoryIdCount2 = instance.getCountByCategoryId(1L);
            if (context == null) {
                HwNotePadLog.warn("NotePadReporter", "reportCountInUnclassifiedFolders error");
            } else {
                // For example, 3 tasks in category 0 and 4 in category 1 give a totalCount of 7.
                int totalCount = categoryIdCount1 + categoryIdCount2;
                CommonUtils.showMessageFromText("{COUNT:", totalCount, "}", context, 580);
            }
        }
    }
}
