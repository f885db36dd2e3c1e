/*
 * Finds deleted notes (DeleteTag 1 or more) whose DeleteTime is before the constructor's cutoff,
 * with ModifiedTime as the queryOrderedDesc sort key, for getRecycleDelNoteBefore.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;

import app.common.util2.CommonUtils;

public final class RecycleBeforeQuery implements Function
{
    public final long deleteTime;

    @Override
    public final Object apply(Object daoSession) {
        long time = this.deleteTime;
                // lt makes the bound exclusive. With a cutoff of 1000, a note deleted at 999
                // matches and one deleted at 1000 does not.
                return CommonUtils.queryOrderedDesc(
            ((AbstractDaoSession) daoSession).queryBuilder(NoteMainEntity.class).where(NoteMainEntityDao.Properties.DeleteTag.ge(Integer.valueOf(1)), NoteMainEntityDao.Properties.DeleteTime.lt(Long.valueOf(time))),
                new Property[]{NoteMainEntityDao.Properties.ModifiedTime});
    }

    public RecycleBeforeQuery(long deleteTime) {
        this.deleteTime = deleteTime;
    }
}
