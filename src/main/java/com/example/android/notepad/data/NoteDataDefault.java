package com.example.android.notepad.data;

/**
 * 仅仅只是一个层级，不做任何操作
 *
 */
public class NoteDataDefault extends NoteColumns {
	/**
	 * 构造方法
	 */
	public NoteDataDefault() {
	}
}
