/*
 * Holds a fixed, read-only map from eight note content column names to themselves.
 */
package com.example.android.notepad.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 列名映射
 *
 */
public class NoteColumnAliases extends NoteDataLayer5 {
	/**
	 * COLUMN_ALIASES
	 */
	public static final Map<String, String> COLUMN_ALIASES;

	static {
		final Map<String, String> map = new HashMap<String, String>(16);
		map.put("content_text", "content_text");
		map.put("html", "html");
		map.put("type", "type");
		map.put("content_data1", "content_data1");
		map.put("content_data2", "content_data2");
		map.put("content_data3", "content_data3");
		map.put("content_data4", "content_data4");
		map.put("content_data5", "content_data5");
		// The wrapper makes later put calls throw UnsupportedOperationException, so the map cannot
		// change after class load.
		COLUMN_ALIASES = Collections.unmodifiableMap(map);
	}
}
