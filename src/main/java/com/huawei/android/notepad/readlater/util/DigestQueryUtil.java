/*
 * Pulls saved web digests from a content provider's call interface, turns each digest into a
 * read-later note, and copies the digest's HTML, source and thumbnail files on a worker thread.
 * queryDigestByTime finds the newest digest creation time among existing notes, or falls back to
 * the app's last update time or the current time. It then asks the provider for digests after that
 * time and passes the returned JSON strings to insertDigests. queryDigestDetail fetches digests by
 * id and only copies their files, reporting through a callback, while deleteDigests asks the
 * provider to remove digests. The instance keeps the context and the last parsed digest in
 * currentData.
 */
package com.huawei.android.notepad.readlater.util;

import app.common.util.AppUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.haf.application.BaseApplication;
import com.example.android.notepad.data.Data8Entrty;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.util.NotepadUtils;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.folder.exchange.NotesExchangeProvider;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.readlater.ReadLaterDetailActivity;
import com.huawei.android.notepad.readlater.model.HitouchData;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.data.Data5Entrty;



import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.log.HwNotePadLog;
/**
 * the hitouch transform utils
 */
public class DigestQueryUtil {
    private static final String TAG = "DigestQueryUtil";

    /**
     * Every provider call and observer registration uses this authority; requests carry the
     * caller's package under "bundle_key_package" and the payload under "bundle_key_request", and
     * results come back under "bundle_key_result".
     */
    protected static final Uri digestUri = Uri.parse("content://com.huawei.hitouch.digest.provider");

    private Context context;
    /**
     * Overwritten by each loop iteration in insertDigests and queryDigestDetail, so it holds the
     * latest parsed item; in insertDigests it is set even when parsing returns null.
     */
    private HitouchData currentData = null;

    public DigestQueryUtil(Context mContext) {
        context = mContext;
    }

    /**
     * Joins the non-empty file name, parent path, file URI and every entry of the JSON list in the
     * source file URI with commas; e.g. name "a", parent "p/localhtml/", uri "u" and sources
     * ["s1","s2"] give "a,p/localhtml/,u,s1,s2". The parent path picks the copier: "localhtml"
     * copies as local HTML and "serverhtml" as server HTML, both run if both substrings appear,
     * and neither runs otherwise. The thumbnail is copied on its own whenever its URI is
     * non-empty.
     */
    private void copyFiles(Context mContext, HitouchData data) {
        String jsonFiles;
        List<String> stringList = new ArrayList<>();
        if (!TextUtils.isEmpty(data.getHtmlFileName())) {
            stringList.add(data.getHtmlFileName());
        }
        if (!TextUtils.isEmpty(data.getHtmlFileParentPath())) {
            stringList.add(data.getHtmlFileParentPath());
        }

        if (!TextUtils.isEmpty(data.getHtmlFileUri())) {
            stringList.add(data.getHtmlFileUri());
        }
        if (!TextUtils.isEmpty(data.getHtmlSourceFileUri())) {
            // The anonymous TypeToken subclass keeps the generic List<String> type for Gson; a
            // null result or empty list adds nothing to the joined string.
            List<String> sourceFileList = GsonUtil.fromJson(data.getHtmlSourceFileUri(), new TypeToken<List<String>>() {
            }.getType());
            if (sourceFileList != null && sourceFileList.size() > 0) {
                stringList.addAll(sourceFileList);
            }
        }

        jsonFiles = String.join(",", stringList);
        if (!TextUtils.isEmpty(data.getHtmlFileParentPath()) && data.getHtmlFileParentPath().contains("localhtml")) {
            ReadLaterFileUtil.copyLocalHtmlFile(mContext, jsonFiles);
        }

        if (!TextUtils.isEmpty(data.getHtmlFileParentPath()) && data.getHtmlFileParentPath().contains("serverhtml")) {
            ReadLaterFileUtil.copyServerHtmlFile(mContext, jsonFiles);
        }

        if (!TextUtils.isEmpty(data.getThumbnailUri())) {
            ReadLaterFileUtil.copyThumbnailFile(mContext, data.getThumbnailUri());
        }
    }

    /**
     * asks the digest provider to delete the digests with the given ids
     */
    public static final void deleteDigests(Context context, ArrayList<String> digestIdList) {
        // The package name identifies the caller to the provider, and the id list is the request
        // payload for the "delete_digest" method.
        Bundle bundleIdList = new Bundle();
        bundleIdList.putString("bundle_key_package", context.getPackageName());
        bundleIdList.putStringArrayList("bundle_key_request", digestIdList);
        HwNotePadLog.info(TAG, bundleIdList.getString("bundle_key_package"));
        HwNotePadLog.info(TAG, "delete digest ids is " + digestIdList.toString());
        // Any exception from the provider call, including one for a provider that cannot be
        // reached, is logged and swallowed, so callers get no failure signal.
        try{
            context.getContentResolver().call(
                    digestUri,
                    "delete_digest",
                    null,
                    bundleIdList);
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "delete exception");
        }
    }

    /**
     * Each array element is one JSON digest, handled in array order. Entries that fail to parse
     * are skipped entirely. Entries with an empty title create no note but still get a file-copy
     * task. Notes are inserted synchronously on the calling thread, while file copies run later on
     * the thread pool.
     */
    private void insertDigests(String[] notesString) {
        HwNotePadLog.info(TAG, "insert start " + System.currentTimeMillis());
        HitouchData data;
        for (int i = 0; i < notesString.length; i++) {
            data = GsonUtil.fromJson(notesString[i], HitouchData.class);
            currentData = data;
            if (data == null) {
                continue;
            }
            if (context == null || data == null) {
                HwNotePadLog.error("TransformUtil", "context or data is null in insertNote");
            } else {
                NoteData note = new NoteData();
                String title = data.getTitle();
                if (TextUtils.isEmpty(title)) {
                    HwNotePadLog.error("TransformUtil", "data title is null in insertNote");
                } else {
                    // Both times are read separately, so created and modified can differ by a
                    // millisecond.
                    long created = System.currentTimeMillis();
                    long modified = System.currentTimeMillis();
                    NotesExchangeProvider.fillNoteContent(note, title, null);
                    note.setCreatedTime(created);
                    note.setLastModifiedTime(modified);

                    // set the default tag note: set the FolderId and TagId
                    final String readLaterTagName = context.getString(R.string.list_drawer_read_later);
                    final String readLaterTagUuid = context.getString(R.string.notepad_tag_web_favorite);
                    // Looks up or creates the read-later folder from the localized name and the
                    // uuid string; a null result or an empty uuid sends the note to the fallback
                    // folder below.
                    TagData readLaterTag = FolderManager.getInstance(context).createReadLaterFolder(context,
                            readLaterTagName, readLaterTagUuid);
                    if (readLaterTag == null || TextUtils.isEmpty(readLaterTag.getUuid())) {
                        // If error, fallbacks to default folder
                        // default FolderId is 1L
                        // default TagId is 03141cec$4dc2$4fc7$b312$b7f83bf79db3
                        note.setFoldId(1L);
                        note.setTagId("03141cec$4dc2$4fc7$b312$b7f83bf79db3");
                    } else {
                        note.setFoldId(readLaterTag.getId());
                        note.setTagId(readLaterTag.getUuid());
                    }

                    note.setFavorite(false);
                    note.setData6(null);

                    //初始化data5值
                    Data5Entrty data5Entrty = new Data5Entrty();
                    data5Entrty.setData1(data.getTitle());
                    // data5 stores the title, "0" as data4 and the app's version name, serialized
                    // to JSON.
                    data5Entrty.setData4(String.valueOf(0));
                    String ds = NotepadUtils.getAppVersionName(context, context.getPackageName());
                    data5Entrty.setData6(ds);
                    String data5 = GsonUtil.toJson(data5Entrty);
                    note.setData5(data5);

                    // init data8Entrty
                    Data8Entrty data8Entrty = new Data8Entrty();
                    data8Entrty.setData1(data.getTitle());
                    if (!TextUtils.isEmpty(data.getThumbnailPath()) && !data.getThumbnailPath().endsWith(".jpg")) {
                        data.setThumbnailPath("File://" + data.getThumbnailPath() + ".jpg");
                    }
                    data8Entrty.setData2(
                            AppUtils.resolveHtmlPath(data.getThumbnailPath(), 2));

                    data8Entrty.setData3(data.getImageUri());
                    data8Entrty.setData4(data.getComeFrom());

                    String localurl = data.getLocalUrl();
                    String[] deviceFolder;

                    // The local URL is split on "/". If its last two segments differ, the last one
                    // is appended again: "a/b/c" becomes "a/b/c/c", while "a/b/b" and a
                    // one-segment "a" stay unchanged. An empty URL, or one such as "/" that splits
                    // into no segments, becomes "".
                    if (!TextUtils.isEmpty(localurl)) {
                        deviceFolder = localurl.split("/");
                    } else {
                        deviceFolder = null;
                    }

                    if (deviceFolder == null || deviceFolder.length == 0) {
                        localurl = "";
                    } else {
                        if (deviceFolder.length >= 2) {
                            String last = deviceFolder[deviceFolder.length - 1];
                            String second = deviceFolder[deviceFolder.length - 2];

                            if (!second.equals(last)) {
                                localurl += File.separator + last;
                            }
                        }
                    }
                    data.setLocalUrl(localurl);

                    // ".html" is appended when missing, so an empty URL from above becomes
                    // ".html".
                    if (!data.getLocalUrl().endsWith(".html")) {
                        data.setLocalUrl(data.getLocalUrl() + ".html");
                    }

                    if (!TextUtils.isEmpty(data.getHtmlFileParentPath())
                            && data.getHtmlFileParentPath().contains("serverhtml")) {
                        String url = "file:///" + data.getHtmlFileParentPath() + data.getHtmlFileName() + File.separator
                                + "content" + data.getHtmlFileName() + ".html";
                        data.setLocalUrl(url);
                    }
                    // Of the data8 fields, the created time in data7 and the unique id in data9
                    // are what queryDigestByTime reads back to find the newest digest already
                    // stored.
                    data8Entrty.setData5(AppUtils.resolveHtmlPath(data.getLocalUrl(), 1));

                    data8Entrty.setData6(data.getOriginUrl());
                    data8Entrty.setData7(data.getCreatedTime());
                    data8Entrty.setData8(data.getHtmlDigest());
                    data8Entrty.setData9(data.getUniqueId());
                    note.setData8(GsonUtil.toJson(data8Entrty));
                    // The note is marked dirty, and the insert event is logged before the note and
                    // its attachments are written.
                    note.setDirty(true);
                    LogCollectHelper.getInstance(context)
                            .logInsertOrUpdate(LogCollectHelper.InsertOrUpdateNoteType.FROM_DIGEST, "");
                    NotesDataHelper.getInstance(context).insertNoteAndAttachment(note);
                }
            }
            // each copy task keeps its own item, the loop moves on before the task runs
            final HitouchData copyData = data;
            // The copy task is also queued for entries that produced no note because their title
            // was empty.
            ThreadPoolManager2.getInstance().execute(() -> {
                copyFiles(context, copyData);
            });
        }
        HwNotePadLog.info(TAG, "insert end " + System.currentTimeMillis());
    }

    /**
     * Does the whole fetch on the calling thread, from the time scan and provider call to the note
     * inserts; only file copies are moved to the thread pool.
     */
    public void queryDigestByTime() {
        if (context == null) {
            HwNotePadLog.error(TAG, "mContext is null in queryDigestByTime");
            return;
        }
        HwNotePadLog.info(TAG, "begin queryDigestByTime");
        List<Noteable> noteable = NotesDataHelper.getInstance(context).queryNoteByData8();
        long notesTime = -1;
        // The scan goes backwards, but order does not matter because it keeps the maximum. Notes
        // whose data8 does not parse, or that lack data7 or data9, are skipped, and an unparsable
        // time becomes -1 and cannot raise the maximum; times "1000", "2500" and "abc" give 2500.
        for (int j = noteable.size() - 1; j >= 0; j--) {
            Noteable item = noteable.get(j);
            String data8 = item.getData8();
            Data8Entrty data8Entrty = GsonUtil.fromJson(data8, Data8Entrty.class);
            if (data8Entrty == null) {
                continue;
            }
            if (TextUtils.isEmpty(data8Entrty.getData7()) || TextUtils.isEmpty(data8Entrty.getData9())) {
                continue;
            }
            long time = DeviceUtils.toLong(data8Entrty.getData7(), -1);

            if (notesTime < time) {
                notesTime = time;
            }
        }

        // With no usable stored time, the request starts from the package's last update time, so
        // only digests newer than the install or last update are fetched; without package info it
        // uses the current time and nothing older is fetched.
        if (notesTime == -1) {
            if (context == null) {
                context = BaseApplication.getAppContext();
            }
            if (context == null) {
                HwNotePadLog.error(TAG, "mContext is null in checkUpdate");
                notesTime = System.currentTimeMillis();
            } else {
                PackageManager mPackageManager = context.getPackageManager();
                PackageInfo packageInfo = null;
                try {
                    packageInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    HwNotePadLog.error(TAG, "getPackageInfo error in checkUpdate");
                }

                if (packageInfo != null) {
                    notesTime = packageInfo.lastUpdateTime;
                } else {
                    notesTime = System.currentTimeMillis();
                }
            }
        }
        try{
            ContentResolver contentResolver = context.getContentResolver();
            // Watches the authority and its descendants, with callbacks on the main looper; the
            // observer only logs, so a change triggers no new query.
            contentResolver.registerContentObserver(
                    digestUri,
                    true,
                    new DigestContentObserver(new Handler(Looper.getMainLooper())));

            Bundle bundleTimeStamp = new Bundle();
            bundleTimeStamp.putString("bundle_key_package", context.getPackageName());
            // The request time goes to "retrieve_after_timestamp" as a long in milliseconds, the
            // same unit as the stored data7 values and lastUpdateTime.
            bundleTimeStamp.putLong("bundle_key_request", notesTime);
            HwNotePadLog.info(TAG, "request time is" + notesTime);
            Bundle bundle = context.getContentResolver().call(
                    digestUri,
                    "retrieve_after_timestamp",
                    null,
                    bundleTimeStamp);
            if (bundle == null) {
                HwNotePadLog.error(TAG, "queryDigestByTime bundle is null");
            } else {
                // Each returned string is one JSON-serialized digest and becomes one note in
                // insertDigests.
                String[] notesString = bundle.getStringArray("bundle_key_result");
               insertDigests(notesString);
            }
        }catch (SecurityException e) {
            // A SecurityException, raised when the authority cannot be resolved or accessed, is
            // logged as a missing provider; every other exception is logged and swallowed as well.
            HwNotePadLog.error(TAG, "not found hitouch provider");
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "queryDigestByTime other exception");
        }

    }

    /**
     * Sends a one-element id list to "retrieve_item" and, for each returned digest that parses,
     * queues a task that copies its files and then calls callback.onCompleted on the pool thread.
     * The callback therefore runs once per parsed item, off the main thread, and never runs if the
     * result is null or nothing parses. No note is created here.
     */
    public void queryDigestDetail(String targetUuid, ReadLaterDetailActivity.DetailCallback callback) {
        if (context == null) {
            HwNotePadLog.error(TAG, "mContext is null in queryDigestDetail");
            return;
        }
        HwNotePadLog.info(TAG, "begin queryDigestDetail");
        try{
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.registerContentObserver(
                    digestUri,
                    true,
                    new DigestContentObserver(new Handler(Looper.getMainLooper())));

            Bundle bundleDetaileRequest = new Bundle();

            // putStringArrayList needs an ArrayList, so the fixed-size Arrays.asList view is
            // copied; a null id becomes a one-element list holding null.
            ArrayList<String> uuids = new ArrayList<String>(Arrays.asList(targetUuid));
            bundleDetaileRequest.putStringArrayList("bundle_key_request", uuids);
            bundleDetaileRequest.putString("bundle_key_package",context.getPackageName());
            Bundle bundle = context.getContentResolver().call(
                    digestUri,
                    "retrieve_item",
                    null,
                    bundleDetaileRequest);

            if (bundle == null) {
                HwNotePadLog.error(TAG, "queryDigestDetail bundle is null");
                return;
            }
            String[] digestData = bundle.getStringArray("bundle_key_result");

            if (digestData == null) {
                HwNotePadLog.error(TAG, "digestData bundle is null");
                return;
            }
            HwNotePadLog.info(TAG, "insert start " + System.currentTimeMillis());
           // Unparsable entries are skipped and leave currentData null until the next item parses.
           for (int i = 0; i < digestData.length; i++) {
                currentData = GsonUtil.fromJson(digestData[i], HitouchData.class);
                if (currentData == null) {
                    continue;
                }
                // each copy task keeps its own item, the loop moves on before the task runs
                final HitouchData copyData = currentData;
                ThreadPoolManager2.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        HwNotePadLog.info(TAG, "copy data in queryDigestDetail");
                        copyFiles(context, copyData);
                        callback.onCompleted();
                    }
                });
            }
            HwNotePadLog.info(TAG, "insert end " + System.currentTimeMillis());
        }catch (SecurityException e) {
            HwNotePadLog.error(TAG, "not found hitouch provider");
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "queryDigestByTime other ex");
        }
    }

    /**
     * Dispatches onChange through the handler given at registration, here the main looper; its
     * only effect is a log line.
     */
    private static final class DigestContentObserver extends ContentObserver{
        public DigestContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            HwNotePadLog.info(TAG, "web url has update");
        }
    }
}
