/*
 * Maps list display modes to the column names allowed for them; sanitizeValues looks up this table
 * to trim ContentValues.
 */
package com.example.android.notepad.data;

import android.util.SparseArray;

import com.example.android.notepad.quicknote.task.TaskProviderContract;

/**
 * 列名映射
 *
 */
public class NoteColumnMap extends NoteColumns {
	/**
	 * 类型对应的列名
	 */
	public static final SparseArray<String[]> COLUMNS_BY_TYPE = new SparseArray<>();

	/**
	 * Sized for the 27 basic note columns plus content and html_content, 29 in all.
	 */
	private static final String[] extendedColumns =
			new String[getBasicColumns().length + 2];

	static {
		System.arraycopy(getBasicColumns(), 0, extendedColumns, 0, getBasicColumns().length);
		extendedColumns[getBasicColumns().length] = "content";
		extendedColumns[getBasicColumns().length + 1] = "html_content";

		// Modes are 1 summary, 4 folder, 5 extended note, 6 tag, 7 task, and 8 and 9 attachments;
		// other modes get null.
		COLUMNS_BY_TYPE.put(1, SUMMARY_COLUMNS);
		COLUMNS_BY_TYPE.put(4, FOLDER_COLUMNS);
		COLUMNS_BY_TYPE.put(5, extendedColumns);
		COLUMNS_BY_TYPE.put(6, TAG_COLUMNS);
		COLUMNS_BY_TYPE.put(7, TaskProviderContract.getProjection());
		COLUMNS_BY_TYPE.put(8, AttachmentTable.getAttachmentColumns());
		COLUMNS_BY_TYPE.put(9, AttachmentTable.getAttachmentColumns());
	}
}
