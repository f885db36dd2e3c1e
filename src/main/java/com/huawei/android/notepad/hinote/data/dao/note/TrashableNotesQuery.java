/*
 * Builds a query over note rows that pass three tests at once: DeleteTag below 1, IsTop at least 1
 * and IsFavorite at least 1. It hands that query to CommonUtils.queryOrderedDesc with ModifiedTime
 * as the only order property. The class keeps no per-call state, so one shared instance serves
 * every caller.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import app.common.util2.CommonUtils;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public final class TrashableNotesQuery implements Function
{
	public static final TrashableNotesQuery INSTANCE;

	@Override
	public final Object apply(Object s)
	{
		QueryBuilder querybuilder = ((AbstractDaoSession)s).queryBuilder(NoteMainEntity.class);
		// Example: a row with DeleteTag 0, IsTop 1 and IsFavorite 0 fails the third test and is
		// left out.
		QueryBuilder filtered = querybuilder.where(NoteMainEntityDao.Properties.DeleteTag.lt(Integer.valueOf(1)), 
					NoteMainEntityDao.Properties.IsTop.ge(Integer.valueOf(1)), NoteMainEntityDao.Properties.IsFavorite.ge(Integer.valueOf(1)));
		Property orderProperties[] = new Property[1];
		orderProperties[0] = NoteMainEntityDao.Properties.ModifiedTime;
		return CommonUtils.queryOrderedDesc(filtered, orderProperties);
	}

	static 
	{
		INSTANCE = new TrashableNotesQuery();
	}

	private TrashableNotesQuery()
	{
	}
}
