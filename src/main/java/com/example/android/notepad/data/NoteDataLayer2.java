package com.example.android.notepad.data;

/**
 * 便签文本类 第二层
 *
 */
public class NoteDataLayer2 extends NoteDataLayer1 {

}
