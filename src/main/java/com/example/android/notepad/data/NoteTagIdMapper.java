/*
 * Singleton function that returns a note's tag id, usable as a key extractor for
 * DistinctKeyFilter.
 */
package com.example.android.notepad.data;

import java.util.function.Function;

/**
 * 取出便签的tagId
 *
 */
public final class NoteTagIdMapper implements Function<Noteable, String> {
	/**
	 * INSTANCE
	 */
	public static final NoteTagIdMapper INSTANCE = new NoteTagIdMapper();

	/**
	 * 构造函数
	 */
	private NoteTagIdMapper() {
	}

	@Override
	public String apply(Noteable noteable) {
		return noteable.getTagId();
	}
}
