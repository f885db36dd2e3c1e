/*
 * Builds a query for one category over note rows whose DeleteTag is below 1 and whose IsTop is at
 * least 1. It then hands the query to CommonUtils.queryOrderedDesc with ModifiedTime and
 * CreateTime as the order properties. As a Function taking an AbstractDaoSession, a caller can
 * pass it straight to Optional.map on a session.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import app.common.util2.CommonUtils;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public final class CategoryNotesQuery implements Function
{
	public final String categoryId;

	@Override
	public final Object apply(Object s)
	{
		QueryBuilder querybuilder = ((AbstractDaoSession)s).queryBuilder(NoteMainEntity.class);
		// greenDAO joins several where conditions with AND, so a row must pass all three; a
		// DeleteTag of 0 passes and 1 fails.
		QueryBuilder filtered = querybuilder.where(NoteMainEntityDao.Properties.DeleteTag.lt(Integer.valueOf(1)), 
					NoteMainEntityDao.Properties.IsTop.ge(Integer.valueOf(1)), NoteMainEntityDao.Properties.CategoryId.eq(categoryId));
		// ModifiedTime goes into the array first and CreateTime second, in that order for
		// queryOrderedDesc.
		Property orderProperties[] = new Property[2];
		orderProperties[0] = NoteMainEntityDao.Properties.ModifiedTime;
		orderProperties[1] = NoteMainEntityDao.Properties.CreateTime;
		return CommonUtils.queryOrderedDesc(filtered, orderProperties);
	}

	public CategoryNotesQuery(String s)
	{
		categoryId = s;
	}
}
