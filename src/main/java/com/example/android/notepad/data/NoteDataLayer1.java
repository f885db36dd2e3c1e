package com.example.android.notepad.data;

/**
 * 便签文本类 第一层
 *
 */
public class NoteDataLayer1 extends NoteDataLayer7 {

}
