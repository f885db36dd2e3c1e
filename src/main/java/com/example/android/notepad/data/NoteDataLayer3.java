package com.example.android.notepad.data;

/**
 * 便签文本类 第三层
 *
 */
public class NoteDataLayer3 extends NoteDataLayer2 {
}
