/*
 * Singleton predicate that keeps tasks with a non-zero category id.
 */
package com.example.android.notepad.data;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.function.Predicate;

public final class TaskFlagFilter implements Predicate<TaskNoteData> {
	/**
	 * INSTANCE
	 */
	public static final TaskFlagFilter INSTANCE = new TaskFlagFilter();

	/**
	 * 构造函数
	 */
	private TaskFlagFilter() {
	}

	@Override
	public boolean test(TaskNoteData taskNoteData) {
		// A category id of 0 fails; any other value passes, negative ones included.
		return taskNoteData.getCategoriesId() != 0;
	}
}
