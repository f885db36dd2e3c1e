package com.example.android.notepad.data;

/**
 * 便签文本类 第五层
 *
 */
public class NoteDataLayer5 extends NoteDataLayer4 {

}
