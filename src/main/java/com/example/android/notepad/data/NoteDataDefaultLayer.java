package com.example.android.notepad.data;

/**
 * 便签文本类 默认层
 *
 */
public class NoteDataDefaultLayer extends NoteDataDefault {

}
