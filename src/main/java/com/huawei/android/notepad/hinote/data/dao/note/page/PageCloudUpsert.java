/*
 * Writes one page with the session's insertOrReplace and returns its row id;
 * NotePageDaoImpl.updatePageFromCloud maps a session through it, which is the same write
 * PageUpsert performs.
 */
package com.huawei.android.notepad.hinote.data.dao.note.page;

import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

public final class PageCloudUpsert implements Function
{
	public final NotePageEntity entity;

	@Override
	public final Object apply(Object s)
	{
		return ((AbstractDaoSession)s).insertOrReplace(entity);
	}

	public PageCloudUpsert(NotePageEntity s)
	{
		entity = s;
	}
}
