/*
 * Defines the column name arrays for notes and tags. A static block builds the content-bearing
 * variants by copying NOTE_COLUMNS and appending extra columns after it. NOTE_COLUMNS is declared
 * above that block, so it is already filled when the copies are made. The basic and detail arrays
 * are handed out only as clones.
 */
package com.example.android.notepad.data;

/**
 * 常量定义第 1 层，提供各个类型的列名称
 *
 */
public class NoteColumns extends NoteValuesSanitizer {

	/**
	 * TAG相关列
	 */
	static final String[] TAG_COLUMNS = new String[] {
		"_id", "name",
		"sort_key", "create_time",
		"last_update_time", "type",
		"uuid", "extend_fields",
		"delete_flag", "color",
		"user_order", "dirty", "data1",
		"data2", "data3", "data4",
		"data5", "data6",
		"data7", "data8", "data9",
		"data10", "guid"
	};

	/**
	 * NOTE相关列
	 */
	static final String[] NOTE_COLUMNS = new String[] {
			"_id",
			"title",
			"created",
			"modified",
			"favorite",
			"has_attachment",
			"prefix_uuid",
			"dirty",
			"unstructure",
			"first_attach_name",
			"delete_flag",
			"extend_fields",
			"data1",
			"data2",
			"data3",
			"data4",
			"data5",
			"data6",
			"data7",
			"data8",
			"data9",
			"data10",
			"tag_id",
			"guid",
			"unstruct_uuid",
			"fold_id",
			"has_todo"
	};

	/**
	 * NOTE相关列
	 */
	static final String[] NOTE_CONTENT_COLUMNS;

	/**
	 * 便签全部内容相关列
	 */
	static final String[] FULL_CONTENT_COLUMNS;

	/**
	 * Same names and order as NOTE_COLUMNS, held separately so getBasicColumns can return copies
	 * of it.
	 */
	private static final String[] BASIC_COLUMNS;

	/**
	 * Same 27 names as NOTE_COLUMNS in a different order: fold_id follows prefix_uuid and has_todo
	 * follows extend_fields. A column's position therefore differs between the two arrays.
	 */
	private static final String[] DETAIL_COLUMNS = new String[] {
			"_id",
			"title",
			"created",
			"modified",
			"favorite",
			"has_attachment",
			"prefix_uuid",
			"fold_id",
			"dirty",
			"unstructure",
			"first_attach_name",
			"delete_flag",
			"extend_fields",
			"has_todo",
			"data1",
			"data2",
			"data3",
			"data4",
			"data5",
			"data6",
			"data7",
			"data8",
			"data9",
			"data10",
			"tag_id",
			"guid",
			"unstruct_uuid"
	};

	static {
		BASIC_COLUMNS = new String[NOTE_COLUMNS.length];

		System.arraycopy(NOTE_COLUMNS, 0, BASIC_COLUMNS, 0, NOTE_COLUMNS.length);

		// The 27 note columns plus 8 content columns make 35, with html at index 27 and type at
		// 34.
		FULL_CONTENT_COLUMNS = new String[NOTE_COLUMNS.length + 8];
		System.arraycopy(NOTE_COLUMNS, 0, FULL_CONTENT_COLUMNS, 0, NOTE_COLUMNS.length);
		FULL_CONTENT_COLUMNS[NOTE_COLUMNS.length] = "html";
		FULL_CONTENT_COLUMNS[NOTE_COLUMNS.length + 1] = "content_text";
		FULL_CONTENT_COLUMNS[NOTE_COLUMNS.length + 2] = "content_data1";
		FULL_CONTENT_COLUMNS[NOTE_COLUMNS.length + 3] = "content_data2";
		FULL_CONTENT_COLUMNS[NOTE_COLUMNS.length + 4] = "content_data3";
		FULL_CONTENT_COLUMNS[NOTE_COLUMNS.length + 5] = "content_data4";
		FULL_CONTENT_COLUMNS[NOTE_COLUMNS.length + 6] = "content_data5";
		FULL_CONTENT_COLUMNS[NOTE_COLUMNS.length + 7] = "type";

		// Lighter variant: the 27 note columns plus html and content_text, 29 in all.
		NOTE_CONTENT_COLUMNS = new String[NOTE_COLUMNS.length + 2];
		System.arraycopy(NOTE_COLUMNS, 0, NOTE_CONTENT_COLUMNS, 0, NOTE_COLUMNS.length);
		NOTE_CONTENT_COLUMNS[NOTE_COLUMNS.length] = "html";
		NOTE_CONTENT_COLUMNS[NOTE_COLUMNS.length + 1] = "content_text";
	}

	/**
	 * 构造函数
	 */
	NoteColumns() {
	}

	/**
	 * 获取基础的列信息
	 *
	 * @return 列信息集合
	 */
	public static String[] getBasicColumns() {
		// Each call returns a fresh copy, so a caller can modify the result without changing
		// BASIC_COLUMNS.
		return BASIC_COLUMNS.clone();
	}

	/**
	 * getDetailColumns
	 *
	 * @return 数组
	 */
	public static String[] getDetailColumns() {
		return DETAIL_COLUMNS.clone();
	}
}
