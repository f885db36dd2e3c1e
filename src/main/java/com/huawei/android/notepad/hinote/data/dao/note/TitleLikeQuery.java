/*
 * Matches NoteTitle against the SQL LIKE pattern held from the constructor, returning an unordered
 * list. getNoteByTitle builds that pattern from the title and a "%" wildcard.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

public final class TitleLikeQuery implements Function
{
    public final String title;

    @Override
    public final Object apply(Object daoSession) {
        String pattern = title;
        return ((AbstractDaoSession) daoSession).queryBuilder(NoteMainEntity.class).where(NoteMainEntityDao.Properties.NoteTitle.like(pattern)).build().list();
    }

    public TitleLikeQuery(String pattern) {
        title = pattern;
    }
}
