/*
 * Exposes note data to the cloud sync service through the provider contract: call() handles remote
 * deletion of notes, categories and pages plus scene-change notifications, query() reports how
 * many records exist, and openFile()/update() move the sync zip through the app cache directory.
 * The download path needs a fixed order of calls: the caller opens the download URI to get a
 * descriptor onto sync_upload.zip in the cache, writes the archive, then calls update() on the
 * same URI so the archive is unpacked into the download temp directory and removed. The URI codes
 * are matched by the one static UriMatcher.
 */
package com.huawei.android.notepad.hinote.cloud;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;


import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.hicloud.sync.service.aidl.SerializableMap;
import com.huawei.android.notepad.hinote.cloud.helper.NotesDataHelper;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncUtils2;
import com.huawei.android.notepad.hinote.cloud.prefs.DownloadDirUtils;
import com.huawei.android.notepad.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.log.HwNotePadLog;
/**
 * Content provider through which the cloud sync service exchanges note data and files.
 */
public class HiNoteCloudProvider extends ContentProvider {
    /**
     * Single column name for the one-row cursor returned by query().
     */
    private static final String[] countColumns = new String[]{"count"};

    private static final String TAG = "HiNoteCloudProvider";

    private static final UriMatcher uriMatcher;

    private static final int TYPE_FILE_UPLOAD = 1;

    private static final int TYPE_FILE_DOWNLOAD = 2;

    private static final int TYPE_ISNEEDSYNC = 3;

    private static final int TYPE_DELETE_SYNC_DATA = 4;

    static {
        // A URI that matches none of the added paths gives -1. In openFile() that falls through to
        // a null descriptor, and in update() it is returned unchanged as -1.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.huawei.notepad.cloudSync", "is_need_sync", TYPE_ISNEEDSYNC);
        uriMatcher.addURI("com.huawei.notepad.cloudSync", "get_upload_files", TYPE_FILE_UPLOAD);
        uriMatcher.addURI("com.huawei.notepad.cloudSync", "set_download_file", TYPE_FILE_DOWNLOAD);
        uriMatcher.addURI("com.huawei.notepad.cloudSync", "delete_sync_data", TYPE_DELETE_SYNC_DATA);
    }

    /**
     * Every result is a fresh Bundle. The stop-sync branch returns only counts, or an empty Bundle
     * when there is nothing usable to delete. Every other method name gets CALL_STATE set to 1.
     */
    @Override
    public Bundle call(String method, String arg, Bundle bundle) {
        Bundle deleteData;
        super.call(method, arg, bundle);
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("SyncContentProvider: call():", method));
        if ("notepad_cloud_STOPSYNC".equals(method)) {
            if (bundle == null) {
                deleteData = new Bundle();
                return deleteData;
            }

            // The payload is expected to be a SerializableMap from data type to a list of uuids.
            // Any other Serializable leaves map null, so the call returns an empty Bundle.
            Serializable serializable = bundle.getSerializable("deleteData");
            if (serializable == null) {
                HwNotePadLog.info(TAG, "mapSerial is null");
                return new Bundle();
            }

            Map<String, List<String>> map = null;
            try {
                if (serializable instanceof SerializableMap) {
                    map = ((SerializableMap) serializable).getMap();

                    // getMap() may yield null, so size is guarded before logging. The null case is
                    // handled again by the emptiness check below.
                    int size = map != null ? map.size() : 0;

                    HwNotePadLog.info(TAG, "tobe deleted items size:" + size);
                }
            } catch (ClassCastException e) {
                HwNotePadLog.error(TAG, "call error");
            }

            boolean isEmpty;
            if (map == null || map.isEmpty()) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }

            if (isEmpty) {
                return new Bundle();
            }

            // The variable i holds the running number of uuids requested for the supported types.
            // deleteSucessCount sums what the helper reports as actually deleted, so the two
            // counts can differ.
            int i = 0;
            int deleteTotalCount = 0;
            int deleteSucessCount = 0;

            Set<Map.Entry<String, List<String>>> entrySet = map.entrySet();
            if (AppUtils.isCollectionEmpty(entrySet)) {
                return new Bundle();
            }

            NotesDataHelper notesDataHelper = new NotesDataHelper();
            for (Map.Entry<String, List<String>> entry : entrySet) {
                String key = entry.getKey();
                if (key == null) {
                    HwNotePadLog.warn(TAG, "data type is null");
                } else {
                    List<String> value = entry.getValue();
                    if (!AppUtils.isCollectionEmpty(value)) {
                        // Example: memonote with 3 uuids and memopage with 2 gives a total of 5.
                        // The success count is whatever the two helper calls return added
                        // together.
                        if (key.equals("memonote")) {
                            i = value.size() + i;
                            deleteSucessCount += notesDataHelper.deleteNotesByUuids(value);
                        } else if (key.equals("memocategory")) {
                            i = value.size() + i;
                            deleteSucessCount += notesDataHelper.deleteCategoryByUuids(value);
                        } else if (key.equals("memopage")) {
                            i = value.size() + i;
                            deleteSucessCount += notesDataHelper.deleteNotePagesByUuids(value);
                        } else if (key.equals("memotag")) {
                            // memotag entries are only logged. They add nothing to either count,
                            // and unknown keys are handled the same way.
                            HwNotePadLog.debug(TAG, CommonUtils.concatTwo("deleteLocalIds: dataType = ", key));
                        } else {
                            HwNotePadLog.warn(TAG, CommonUtils.concatTwo("unsupported data type: ", key));
                        }

                        // This assignment runs for every non-empty list, tags and unknown types
                        // included, but it only copies i. The total therefore still counts just
                        // note, category and page uuids.
                        deleteTotalCount = i;
                    }
                }
            }

            Bundle result = new Bundle();
            result.putInt("delete_total_count", deleteTotalCount);
            result.putInt("delete_sucess_count", deleteSucessCount);
            return result;
        }

        // The scene-change method only logs whether syncType is hinote. A null bundle is treated
        // like an empty syncType, and both outcomes fall through to the same CALL_STATE reply.
        if ("sync_scene_change".equals(method)) {
            String string = bundle != null ? bundle.getString("syncType", "") : "";
            if (!"hinote".equals(string)) {
                HwNotePadLog.info(TAG, "ignore sync, syncType");
            } else {
                HwNotePadLog.info(TAG, "syncType: hinote");
            }
        } else {
            HwNotePadLog.info(TAG, "other syncType");
        }

        deleteData = new Bundle();
        deleteData.putInt("CALL_STATE", 1);
        return deleteData;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted through this entry point. The matched code is logged and 0 rows are
        // reported.
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("SyncContentProvider: delete():").append(uriMatcher.match(uri)).toString());
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return Uri.EMPTY;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ParcelFileDescriptor parcelFileDescriptor = null;
        int match = uriMatcher.match(uri);
        if (match != TYPE_FILE_UPLOAD) {
            if (match == TYPE_FILE_DOWNLOAD) {
                HwNotePadLog.info(TAG, "openFile:download Files");
                // The download descriptor points at sync_upload.zip in the cache directory.
                // update() later looks for this same file to unpack it.
                File uploadFile = new File(getContext().getCacheDir(), "sync_upload.zip");
                // The file is created ahead of time so that open() below has an existing target. A
                // failed creation is only logged, and open() may then throw FileNotFoundException.
                if (!uploadFile.exists()) {
                    try {
                        boolean newFile = uploadFile.createNewFile();

                        HwNotePadLog.info(TAG, "createNewFile result = " + newFile);
                    } catch (IOException ioException) {
                        HwNotePadLog.error(TAG, "openFile:download files io exception");
                    }
                }

                // Map the mode string to ParcelFileDescriptor open flags
                int i = 0;
                // Each letter in the mode string adds its own flag bit. So "rw" sets both the "w"
                // bit and the "r" bit.
                if(mode.contains("w")) {
                    i = 0x20000000;
                }

                if(mode.contains("r")) {
                    i |= 0x10000000;
                }

                // "+" only ORs in an extra bit. Without "r" or "w" in the mode string, this bit is
                // the only one set.
                if(mode.contains("+")) {
                    i |= 0x2000000;
                }
                parcelFileDescriptor = ParcelFileDescriptor.open(uploadFile, i);
            }
        } else {
            HwNotePadLog.info(TAG, "openFile:upLoad Files ");
            File file = new File(getContext().getCacheDir(), "sync_download.zip");
            HwNotePadLog.info(TAG, CommonUtils.concatBoolean("isDelete last zip file:", file.delete()));
        }

        return parcelFileDescriptor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int i = 0;
        List<NoteMainEntity> allNotesIncludingDeleted = CloudSyncUtils2.getAllNotesIncludingDeleted();

        // A null or empty list counts as 0, so either source may be missing without failing the
        // query.
        int notesListSize = AppUtils.isCollectionEmpty(allNotesIncludingDeleted) ? 0 : allNotesIncludingDeleted.size();
        List<CategoryEntity> categoryList = CategoryDaoImpl.getInstance().getCategoryList();

        if (!AppUtils.isCollectionEmpty(categoryList)) {
            i = categoryList.size();
        }

        i += notesListSize;

        MatrixCursor cursor = new MatrixCursor(countColumns, 1);
        cursor.addRow(new Object[]{i});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns 0 only after the download zip has been unpacked without an IOException. A
        // missing zip, an unmatched URI or an IO failure returns -1.
        int match = uriMatcher.match(uri);

        HwNotePadLog.info(TAG, CommonUtils.concatStringInt("update matchCode = ", match));
        int sd = -1;
        if (match == TYPE_FILE_DOWNLOAD) {
            try {
                File file = new File(getContext().getCacheDir(), "sync_upload.zip");
                if (!file.exists()) {
                    HwNotePadLog.warn(TAG, "update: sync_upload zip file not exist");
                    return -1;
                }

                // The temp directory is cleared before unpacking, so files from an earlier
                // download don't mix with this archive.
                DownloadDirUtils.clearHinoteDownloadTempDir(getContext());
                String canonicalPath = DownloadDirUtils.getHinoteDownloadTempDir(getContext()).getCanonicalPath();
                CloudSyncUtils2.unZipFile(getContext(), file, canonicalPath, null);
                // Success is recorded before the zip is deleted. A failed delete is only logged
                // and still returns 0, leaving the file for the next download to overwrite.
                sd = 0;
                if (!file.delete()) {
                    HwNotePadLog.info(TAG, "delete unstructure data zip file from sync sdk failed");
                }

                HwNotePadLog.info(TAG, "unstruct data files download to private dir successful");
            } catch (IOException e) {
                HwNotePadLog.error(TAG, "Update unstructdata files occurs IoException");
            }
        }

        return sd;
    }
}
