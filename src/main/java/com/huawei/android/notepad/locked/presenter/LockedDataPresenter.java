/*
 * Locks and unlocks a note for an editor view by writing its lock record to the Room database and
 * then marking the note dirty through the notes data helper. The context comes from the view only
 * when the view is an android.app.Fragment, and the result is reported by casting the view to
 * EditorFragment, so the view must be one. lockData builds a fresh LockedData from the note and
 * updates or inserts it, depending on whether a record already exists for the note's uuid.
 * unlockData deletes that record and clears the note's data7 field. Both finish by notifying the
 * widget provider and calling notifyFaChanged.
 */
package com.huawei.android.notepad.locked.presenter;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import app.log.HwNotePadLog;
import app.config.NotePadUtils;
import app.common.util2.CommonUtils;

import com.example.android.notepad.EditorFragment;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.huawei.android.notepad.locked.dao.LockedNoteDao;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.databases.LockedDatabase;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.android.notepad.locked.modle.LockedDataStatus;
import com.huawei.android.notepad.locked.prefs.LockPreferences;
import com.huawei.android.notepad.locked.view.LockedViewCallback;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.haf.application.BaseApplication;

import java.util.UUID;

public class LockedDataPresenter {
    private static final String TAG = "LockedDataPresenterImpl";

    LockedViewCallback view;

    public LockedDataPresenter(LockedViewCallback view) {
        this.view = view;
    }

    /**
     * Gives null for any view that is not a Fragment, and the manager lookups below then receive
     * null.
     */
    private Context getContext2() {
        if (view instanceof Fragment) {
            return ((Fragment) view).getContext();
        }
        return null;
    }

    public boolean isDataLocked(String dataUuid) {
        return LockedDataBaseManager.getInstance(getContext2()).existsByUuid(dataUuid);
    }

    public LockedData getLockedData(String dataUuid) {
        return LockedDataBaseManager.getInstance(getContext2()).getDataByUuid(dataUuid);
    }

    public void lockData(String dataUuid, Noteable noteable) {
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("lockData uuid", dataUuid));
        // An empty uuid or a missing note stops the call before any write or callback.
        if (noteable == null || TextUtils.isEmpty(dataUuid)) {
            HwNotePadLog.info(TAG, "lockData noteable == null  || TextUtils.isEmpty(uuid) return ");
            return;
        }
        NotePadUtils.reportOnceEventCount(getContext2(), 530);
        LockedData lockedData = new LockedData();
        // Each lock call gets a fresh record id, with its dashes turned into '$'.
        lockedData.setUuid(UUID.randomUUID().toString().replace("-", "$"));
        lockedData.setDataUuid(dataUuid);
        lockedData.setDataType(0);
        // This status goes to the view, while the stored status is the number 1 set on the next
        // line.
        LockedDataStatus lockedDataStatus = LockedDataStatus.LOCK_STATUS_LOCK;
        lockedData.setLockedStatus(1);
        // The note title goes into origin content; an empty title leaves that field unset and is
        // only logged.
        if (!TextUtils.isEmpty(noteable.getTitle())) {
            lockedData.setOriginContent(noteable.getTitle().toString());
        } else {
            HwNotePadLog.error(TAG, "  lockData noteable.getTitle() is empty");
        }
        lockedData.setOriginHtml(noteable.getHtmlContent());
        // Stamps the record with the stored account and user id, both kept in encrypted form by
        // LockPreferences.
        lockedData.setHuaweiAccount(LockPreferences.getAccount(getContext2()));
        lockedData.setData1(LockPreferences.getUserId(getContext2()));
        lockedData.setLockedDataVersion(1);
        // Updates the existing record for this note if there is one, and inserts a new one
        // otherwise.
        final boolean isDataLocked = LockedDataBaseManager.getInstance(getContext2()).existsByUuid(lockedData.getDataUuid());
        LockedDatabase database = LockedDatabase.getInstance();
        LockedNoteDao lockedNoteDao = database.getDao();
        if (isDataLocked) {
            lockedNoteDao.update(lockedData);
        } else {
            lockedNoteDao.insert(lockedData);
        }
        NotesDataHelper dataHelper = NotesDataHelper.getInstance(BaseApplication.getAppContext());
        // Gives the note a new modification time and marks it dirty before insertOrUpdateNote
        // saves it.
        Noteable itemNote = dataHelper.queryNoteByUuid(lockedData.getDataUuid(), true);
        if (itemNote != null) {
            itemNote.setDirty(true);
            itemNote.setLastModifiedTime(System.currentTimeMillis());
        }
        LogCollectHelper.getInstance(BaseApplication.getAppContext()).logInsertOrUpdate(LogCollectHelper.InsertOrUpdateNoteType.LOCK_DATA, "isDataLocked:" + isDataLocked);
        dataHelper.insertOrUpdateNote(itemNote);
        ((EditorFragment) view).onLockedStatusResult(true, lockedDataStatus);
        NotesWidgetProvider.notifyDatasetChanged(this.getContext2());
        NotesUtils.notifyFaChanged(this.getContext2());
    }

    public void unlockData(String dataUuid) {
        if (TextUtils.isEmpty(dataUuid)) {
            HwNotePadLog.error(TAG, "unLockData TextUtils.isEmpty(uuid) return ");
            return;
        }
        // When no lock record exists for the uuid, nothing happens, not even the notifications.
        final LockedData lockedData = LockedDataBaseManager.getInstance(getContext2()).getDataByUuid(dataUuid);
        if (lockedData == null) {
            HwNotePadLog.error(TAG, "lockedData == null return");
            return;
        }
        // Without a Fragment context, the record and the note stay as they are, but the
        // notifications below still run.
        if (getContext2() != null) {
            LockedDataBaseManager.getInstance(getContext2());
            HwNotePadLog.info("LockedDataBaseManager", CommonUtils.concatTwo(" unLockData uuid ", dataUuid));
            if (!TextUtils.isEmpty(dataUuid)) {
                LockedNoteDao lockedNoteDao = LockedDatabase.getInstance().getDao();
                // Loads the stored row first so that Room's delete gets the entity with its
                // primary key.
                LockedData storedData = lockedNoteDao.findByDataUuid(dataUuid);
                if (storedData != null) {
                    lockedNoteDao.delete(storedData);
                }
                NotesDataHelper dataHelper = NotesDataHelper.getInstance(BaseApplication.getAppContext());
                Noteable itemNote = dataHelper.queryNoteByUuid(dataUuid, true);
                if (itemNote != null) {
                    itemNote.setDirty(true);
                    // Clears data7, the column that the version 27 upgrade read lock JSON from.
                    itemNote.setData7("");
                    itemNote.setLastModifiedTime(System.currentTimeMillis());
                }
                LogCollectHelper.getInstance(BaseApplication.getAppContext()).logInsertOrUpdate(LogCollectHelper.InsertOrUpdateNoteType.UN_LOCK_DATA, "");
                dataHelper.insertOrUpdateNote(itemNote);
            }
            ((EditorFragment) view).onLockedStatusResult(true, LockedDataStatus.LOCK_STATUS_UNLOCK);
        }
        NotesWidgetProvider.notifyDatasetChanged(this.getContext2());
        NotesUtils.notifyFaChanged(getContext2());
    }
}
