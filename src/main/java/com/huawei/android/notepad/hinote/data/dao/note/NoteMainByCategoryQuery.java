/*
 * Lists every note row whose CategoryId equals the given id when applied to an AbstractDaoSession,
 * with no DeleteTag filter and no ordering; an unmatched id yields an empty list.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

public final class NoteMainByCategoryQuery implements Function
{
	public final String categoryId;

	@Override
	public final Object apply(Object s)
	{
		return ((AbstractDaoSession)s).queryBuilder(NoteMainEntity.class)
				.where(NoteMainEntityDao.Properties.CategoryId.eq(categoryId)).build().list();
	}

	public NoteMainByCategoryQuery(String s)
	{
		categoryId = s;
	}
}
