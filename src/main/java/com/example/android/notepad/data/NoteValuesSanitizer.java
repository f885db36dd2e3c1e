package com.example.android.notepad.data;

import android.content.ContentValues;
import android.text.TextUtils;

import com.example.android.notepad.compat.NotesDataCompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 便签字段清洗工作
 *
 */
public class NoteValuesSanitizer extends NoteDataBase {

	/**
	 * 摘要列
	 */
	static final String[] SUMMARY_COLUMNS = new String[] {
			"_id",
			"title",
			"content",
			"created",
			"modified",
			"favorite",
			"has_attachment",
			"prefix_uuid",
			"remind_id",
			"fold_id",
			"dirty",
			"need_reminded"
	};

	/**
	 * 文件夹相关列
	 */
	static final String[] FOLDER_COLUMNS = new String[] {
		"_id",
		"name",
		"sort_key",
		"create_time",
		"last_update_time",
		"type",
		"uuid",
		"dirty",
	};

	/**
	 * 构造函数
	 */
	NoteValuesSanitizer() {
	}

	/**
	 * 清洗便签相关信息
	 *
	 * @param values 便签信息
	 * @param displayMode 列表显示模式
	 */
	public static void sanitizeValues(ContentValues values, int displayMode) {
		// tag_uuid 为空时设置默认值
		if (TextUtils.isEmpty(values.getAsString("tag_uuid"))) {
			// A missing or empty tag_uuid is always filled with this fixed default before any
			// other check.
			values.put("tag_uuid", "03141cec$4dc2$4fc7$b312$b7f83bf79db3");
		}
		// Format 2 and above skips column trimming, but the tag_uuid default above has already
		// been applied.
		if (NotesDataCompat.detectFormat(values) >= 2) {
			return;
		}
		// The displayMode must have an entry in COLUMNS_BY_TYPE, otherwise get returns null and
		// the next line throws.
		String[] allowedColumns = NoteColumnMap.COLUMNS_BY_TYPE.get(displayMode);
		int allowedLength = allowedColumns.length;
		int numOfValues = values.size();
		Set<String> keys = values.keySet();
		// Trimming happens whenever a value is not among the allowed columns.
		// retainAll on the keySet removes entries from the values.
		Set<String> allowedColumnSet = new HashSet<>(Arrays.asList(allowedColumns));
		if (!allowedColumnSet.containsAll(keys)) {
			keys.retainAll(allowedColumnSet);
		}
	}
}
