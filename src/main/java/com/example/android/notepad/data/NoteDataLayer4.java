package com.example.android.notepad.data;

/**
 * 便签文本类 第四层
 *
 */
public class NoteDataLayer4 extends NoteDataLayer3 {

}
