/*
 * Writes one page with insertOrReplace, overwriting any row with the same key, and returns the row
 * id; NotePageDaoImpl.addPage turns an absent result into 0.
 */
package com.huawei.android.notepad.hinote.data.dao.note.page;

import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

public final class PageUpsert implements Function
{
	public final NotePageEntity entity;

	@Override
	public final Object apply(Object s)
	{
		return ((AbstractDaoSession)s).insertOrReplace(entity);
	}

	public PageUpsert(NotePageEntity s)
	{
		entity = s;
	}
}
