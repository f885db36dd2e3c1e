/*
 * Builds a query over note rows with DeleteTag below 1 and IsTop below 1, the opposite IsTop test
 * to the category query. It hands that query to CommonUtils.queryOrderedDesc with ModifiedTime as
 * the order property. Having no fields, it is shared through one static instance.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import app.common.util2.CommonUtils;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public final class UnpinnedNotesQuery implements Function
{
	public static final UnpinnedNotesQuery INSTANCE;

	@Override
	public final Object apply(Object s)
	{
		QueryBuilder querybuilder = ((AbstractDaoSession)s).queryBuilder(NoteMainEntity.class);
		// A row with IsTop 0 and DeleteTag 0 passes, while IsTop 1 drops it.
		QueryBuilder filtered = querybuilder.where(NoteMainEntityDao.Properties.DeleteTag.lt(Integer.valueOf(1)), 
					NoteMainEntityDao.Properties.IsTop.lt(Integer.valueOf(1)));
		Property orderProperties[] = new Property[1];
		orderProperties[0] = NoteMainEntityDao.Properties.ModifiedTime;
		return CommonUtils.queryOrderedDesc(filtered, orderProperties);
	}

	static 
	{
		INSTANCE = new UnpinnedNotesQuery();
	}

	private UnpinnedNotesQuery()
	{
	}
}
