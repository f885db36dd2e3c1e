/*
 * Runnable that copies a note's unstructured data into a NoteData. When the Noteable has none, it
 * first fills it from the note's share text.
 */
package com.example.android.notepad.data;

import android.content.Context;
import android.text.TextUtils;

/**
 * 非结构化数据填充者，将非结构化数据补充至NoteData中
 *
 */
public final class UnstructDataFiller implements Runnable {

	/**
	 * 便签数据
	 */
	public final NoteData noteData;

	/**
	 * 便签对象
	 */
	public final Noteable noteable;

	/**
	 * 上下文对象
	 */
	public final Context context;

	/**
	 * 构造函数
	 *
	 * @param noteData 便签数据
	 * @param noteable 便签对象
	 * @param context 上下文对象
	 */
	public UnstructDataFiller(NoteData noteData, Noteable noteable, Context context) {
		this.noteData = noteData;
		this.noteable = noteable;
		this.context = context;
	}

	@Override
	public void run() {
		// 便签对象没有非结构化数据时先生成
		if (TextUtils.isEmpty(noteable.getUnstructData())) {
			// The generated text is written back to the Noteable, so later reads of that note see
			// it too.
			noteable.setUnstructData(noteable.getShareText(context));
		}
		// Reads from the Noteable again so the copied value is the generated one when the branch
		// above ran.
		noteData.setUnstructData(noteable.getUnstructData());
	}
}
