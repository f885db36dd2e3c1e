package com.huawei.android.notepad.hinote.data;

import app.common.util.AppUtils;

import android.content.Context;



import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncUtils2;
import com.huawei.android.notepad.hinote.cloud.prefs.DownloadDirUtils;
import com.huawei.android.notepad.hinote.cloud.prefs.SpUtils;
import com.huawei.android.notepad.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;

import org.greenrobot.greendao.async.AsyncSession;

import app.log.HwNotePadLog;
/**
 * Lazily created singleton whose one operation wipes locally stored notes data. It first resets
 * the first-enter flag, then returns early if there are no categories. Otherwise it queues
 * deleteAll for categories, notes and pages on an async session (the given one, or one started
 * from the default session). It also removes the thumbnail directory and sets the flag that shows
 * a deletion toast.
 */
public class HiNoteDataHelper {
    private static volatile HiNoteDataHelper instance = null;

    private HiNoteDataHelper() {
    }

    public static HiNoteDataHelper getInstance() {
        if (instance == null) {
            synchronized (HiNoteDataHelper.class) {
                if (instance == null) {
                    instance = new HiNoteDataHelper();
                }
            }
        }
        return instance;
    }

    public void asyncDeleteAllLocalData(Context context, AsyncSession asyncSession) {
        HwNotePadLog.debug("HiNoteDataHelper", "asyncDeleteAllLocalHiNoteData");
        if (context == null) {
            return;
        }
        // Runs before the category check, so the flag is reset even when nothing is deleted.
        SpUtils.setFirstEnter(context);
        // Only categories are checked: with no categories, note and page rows are left in place.
        if (AppUtils.isCollectionEmpty(CategoryDaoImpl.getInstance().getCategoryList())) {
            return;
        }
        AsyncSession asyncSession2 = asyncSession;
        // Both calls return the same cached default session, so the null check and
        // startAsyncSession act on one instance.
        if (asyncSession == null && DbManager.getDefaultSession(context) != null) {
            asyncSession2 = DbManager.getDefaultSession(context).startAsyncSession();
        }
        if (asyncSession2 != null) {
            HwNotePadLog.debug("HiNoteDataHelper", "asyncDeleteAllLocalHiNoteData -> deleteAll");
            // The deleteAll calls are queued and run asynchronously, while the directory removal
            // below happens at once, so thumbnails can disappear before the rows do.
            asyncSession2.deleteAll(CategoryEntity.class);
            asyncSession2.deleteAll(NoteMainEntity.class);
            asyncSession2.deleteAll(NotePageEntity.class);
            DownloadDirUtils.deleteDirectory(CloudSyncUtils2.getThumbnailDir(context));
            SpUtils.setDeletedToastNeedShow(context, true);
        }
    }
}
