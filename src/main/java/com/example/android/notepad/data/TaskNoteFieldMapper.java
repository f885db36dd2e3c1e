/*
 * Singleton function that maps a task to its tag uuid.
 */
package com.example.android.notepad.data;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

import java.util.function.Function;

/**
 * 转换对象，将相应的字段返回出去
 *
 */
public final class TaskNoteFieldMapper implements Function<TaskNoteData, String> {
	/**
	 * INSTANCE
	 */
	public static final TaskNoteFieldMapper INSTANCE = new TaskNoteFieldMapper();

	/**
	 * 构造函数
	 */
	private TaskNoteFieldMapper() {
	}

	/**
	 * 进行转换
	 *
	 * @param taskNoteData 数据
	 * @return 获得对应的数据
	 */
	@Override
	public String apply(TaskNoteData taskNoteData) {
		// The value is returned as stored, so a task without a tag uuid yields null.
		return taskNoteData.getTagUuid();
	}
}
