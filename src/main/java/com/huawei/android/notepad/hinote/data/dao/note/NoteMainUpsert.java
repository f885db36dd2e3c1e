/*
 * Writes one note with the session's insertOrReplace, so an existing row with the same key is
 * overwritten, and returns the row id as a boxed Long.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

public final class NoteMainUpsert implements Function
{
	public final NoteMainEntity note;

	@Override
	public final Object apply(Object s)
	{
		return ((AbstractDaoSession)s).insertOrReplace(note);
	}

	public NoteMainUpsert(NoteMainEntity s)
	{
		note = s;
	}
}
