/*
 * Imports notes received through a share. decryptFile writes notepad_share.zip into the receive
 * directory, unzipFile extracts into that directory, insertNote imports every note listed in two
 * index files, and endReceive deletes the directory. For each note, attachment files are copied
 * into record, image or attachment directories. Every reference to the sender's uuid becomes a
 * newly generated one. Tag, folder, favourite, times and some extended fields are reset before
 * NotesDataHelper inserts the note. All steps share the receive directory, so endReceive must come
 * last.
 */
package com.huawei.android.notepad.hishare;

import android.content.Context;
import android.text.TextUtils;

import app.common.util2.CommonUtils;


import com.example.android.notepad.cloud.data.Notes;
import com.example.android.notepad.cloud.data.Tasks.Unstruct;
import com.example.android.notepad.data.Data5Data7;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.reminder.EncryptUtil;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.notepad.settings.CalendarIntentHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
public class NoteReceiveModel implements ReceiveModel {
    private static final String TAG = "NoteReceiveModel";

    /**
     * Returns null instead of throwing when Gson fails, so callers treat null as an unreadable or
     * missing file.
     */
    private <T> T parseJson(String videoInfo, Class<T> classType) {
        T json = null;
        try {
            json = GsonUtil.fromJson(videoInfo, classType);
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "json to object error");
        }

        return json;
    }

    /**
     * Splits on both forward and back slashes, so "a/../b" and "a\..\b" both give true. Only a
     * whole segment equal to ".." counts, so "..x" gives false, and null gives false.
     */
    private static boolean hasParentSegment(String name) {
        if (name == null) {
            return false;
        }
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an inserted note id, or -1 when the index cannot be parsed or nothing was inserted.
     * The list is walked from the end and noteId is overwritten on each insert, so the id returned
     * belongs to the lowest-positioned file that was inserted.
     */
    private long importNotesIndex(Context context, String indexFileName) {
        StructDataIndex structDataIndex = parseJson(FileUtils.readFileToString(FileUtils.getReceiveDir(context)
                + File.separator + indexFileName), StructDataIndex.class);
        if (structDataIndex == null) {
            return -1;
        }

        List<String> fileNames = structDataIndex.getFileNames();
        if (fileNames == null) {
            return -1;
        }

        long noteId = -1;
        for (int i = fileNames.size() - 1; i >= 0; i--) {
            String structDataFileName = fileNames.get(i);
            // Names with a ".." segment are skipped before any file is read.
            if (hasParentSegment(structDataFileName)) {
                HwNotePadLog.error(TAG, "invalid struct data file name");
                continue;
            }
            StructData structData = parseJson(FileUtils.readFileToString(FileUtils.getReceiveDir(context)
                    + File.separator + structDataFileName), StructData.class);
            if (structData == null) {
                continue;
            }

            Notes notes = structData.getNotes();
            if (notes == null) {
                continue;
            }

            // the imported note gets a new uuid in place of the sender's one
            NoteData data = new NoteData(notes);
            // nuuid replaces ouuid everywhere below: in copied file names and in the text fields
            // of the note.
            String nuuid = NotesUtils.generateUuidString();
            String ouuid = data.getPrefixUuid().toString();
            String html = data.getHtmlContent();

            if (notes.getContent() == null) {
                HwNotePadLog.error(TAG, "note not contains content");
            } else {
                List<Unstruct> unstructs = GsonUtil.fromJson(notes.getContent().getUnstructData(),
                        new UnstructListType(this).getType());
                if (unstructs == null) {
                    HwNotePadLog.error(TAG, "note not contains unstruct file");
                } else {
                    for (Unstruct unstruct : unstructs) {
                        if (unstruct == null) {
                            continue;
                        }

                        if (TextUtils.isEmpty(unstruct.getName())) {
                            continue;
                        }

                        if (hasParentSegment(unstruct.getName()) || hasParentSegment(ouuid)) {
                            HwNotePadLog.error(TAG, "invalid unstruct file name");
                            continue;
                        }

                        File dir = FileUtils.getReceiveDir(context);

                        Notes.NotesContent ncontent = notes.getContent();

                        // Record files are those named inside data2 or ending in "_asr.json".
                        boolean isData2MS = !TextUtils.isEmpty(ncontent.getData2())
                                && ncontent.getData2().contains(unstruct.getName())
                                || unstruct.getName().endsWith("_asr.json");

                        // Text files count only when named inside data1 or data9 and ending in
                        // ".txt".
                        boolean isData1MS = (!TextUtils.isEmpty(ncontent.getData1())
                                && ncontent.getData1().contains(unstruct.getName())
                                || !TextUtils.isEmpty(ncontent.getData9())
                                && ncontent.getData9().contains(unstruct.getName()))
                                && unstruct.getName().endsWith(".txt");

                        // these files lie directly in the receive dir, the others in a folder named by the old uuid
                        File src;
                        // For example, a record or image sits at <receive dir>/<name>, while an
                        // attachment "doc.pdf" is read from <receive dir>/<old uuid>/doc.pdf.
                        if (isData2MS || AttachmentUtils.isImageFile(unstruct.getName()) || isData1MS) {
                            src = new File(dir, unstruct.getName());
                        } else {
                            src = new File(dir, CommonUtils.newBuilderFrom(ouuid)
                                    .append(File.separator).append(unstruct.getName()).toString());
                        }

                        Notes.NotesContent ncontent2 = notes.getContent();

                        File dst;
                        // The record test is recomputed from the same content, so the destination
                        // chosen matches the source chosen above.
                        boolean data2MS = !TextUtils.isEmpty(ncontent2.getData2())
                                && ncontent2.getData2().contains(unstruct.getName())
                                || unstruct.getName().endsWith("_asr.json");
                        if (data2MS) {
                            // Every occurrence of the old uuid in the file name is swapped for the
                            // new one, matching the rewritten references in the note fields below.
                            dst = new File(NotesUtils.getRecordDir(context), unstruct.getName().replace(ouuid, nuuid));
                        } else if (AttachmentUtils.isImageFile(unstruct.getName())) {
                            //图片
                            dst = new File(NotesUtils.getImageDir(context), unstruct.getName().replace(ouuid, nuuid));
                        } else if (!TextUtils.isEmpty(ncontent2.getData1())
                                && ncontent2.getData1().contains(unstruct.getName()) && unstruct.getName().endsWith(".txt")) {
                            // Text files named in data1 go into the image directory, like images.
                            dst = new File(NotesUtils.getImageDir(context), unstruct.getName().replace(ouuid, nuuid));
                        } else if (!TextUtils.isEmpty(ncontent2.getData9())
                                && ncontent2.getData9().contains(unstruct.getName()) && unstruct.getName().endsWith(".txt")) {
                            // The same rule applies to text files named in data9.
                            dst = new File(NotesUtils.getImageDir(context), unstruct.getName().replace(ouuid, nuuid));
                        } else {
                            //其它
                            dst = new File(NotesUtils.getAttachmentDir(context, nuuid), unstruct.getName().replace(ouuid, nuuid));
                        }

                        // Files are copied, not moved; the received copies go away when endReceive
                        // deletes the receive directory.
                        FileUtils.copyFile(src, dst);
                        FileUtils.refreshFile(dst, context);
                    }
                }
            }

            //replace content
            if (!TextUtils.isEmpty(html)) {
                // Field rewrites happen before the package path conversion below, which reads
                // these updated values.
                data.setHtmlContent(html.replace(ouuid, nuuid));
            }

            String data1 = data.getData1();
            if (!TextUtils.isEmpty(data1)) {
                data.setData1(data1.replace(ouuid, nuuid));
            }

            String attachAmrFName = data.getFirstAttachName();
            if (!TextUtils.isEmpty(attachAmrFName)) {
                data.setFirstAttachName(attachAmrFName.replace(ouuid, nuuid));
            }

            String data2 = data.getData2();
            if (!TextUtils.isEmpty(data2)) {
                data.setData2(data2.replace(ouuid, nuuid));
            }

            String data5 = data.getData5();
            if (!TextUtils.isEmpty(data5)) {
                data.setData5(data5.replace(ouuid, nuuid));
            }

            String data9 = data.getData9();
            if (!TextUtils.isEmpty(data9)) {
                data.setData9(data9.replace(ouuid, nuuid));
            }


            // A received note is dated as new, with created and modified times equal.
            long mill = System.currentTimeMillis();
            data.setCreatedTime(mill);
            data.setLastModifiedTime(mill);
            data.setPrefixUuid(nuuid);

            //set tag
            data.setTagId("03141cec$4dc2$4fc7$b312$b7f83bf79db3");
            //set folder
            data.setFoldId(1L);
            //set fav
            data.setFavorite(false);

            data.setData6(null);

            String data5Value = data.getData5();
            if (!TextUtils.isEmpty(data5Value)) {
                // If data5 does not parse, a fresh empty entry is used, so the sender's data5 is
                // replaced by it.
                Data5Entrty data5Entrty = GsonUtil.fromJson(data5Value, Data5Entrty.class);
                if (data5Entrty == null) {
                    data5Entrty = new Data5Entrty();
                }

                data5Entrty.setData4(null);

                //clear asr task id
                Data5Data7 data7 = GsonUtil.fromJson(data5Entrty.getData7(), Data5Data7.class);
                if (data7 != null && !TextUtils.isEmpty(data7.getAsrTaskId())) {
                    data7.setAsrTaskId("");
                    data5Entrty.setData7(GsonUtil.toJson(data7));
                }

                data.setData5(GsonUtil.toJson(data5Entrty));
            }

            //compatible system
            HwNotePadLog.info(TAG, " processPackageCompatibility module");
            String currentName = context.getPackageName();
            // The conversion depends on the running package: one branch for "com.huawei.notepad",
            // the other for any other package name. In both, content is rebuilt from the source
            // URL.
            if ("com.huawei.notepad".equals(currentName)) {
                data.setContent(CalendarIntentHelper.toDefaultNotepadPath(data.getSourceUrl()));

                data.setHtmlContent(CalendarIntentHelper.toDefaultNotepadPath(data.getHtmlContent()));

                data.setData1(CalendarIntentHelper.toDefaultNotepadPath(data.getData1()));

                data.setData2(CalendarIntentHelper.toDefaultNotepadPath(data.getData2()));

                data.setData5(CalendarIntentHelper.toDefaultNotepadPath(data.getData5()));

                data.setData9(CalendarIntentHelper.toDefaultNotepadPath(data.getData9()));
            } else {
                data.setContent(CalendarIntentHelper.toExampleNotepadPath(data.getSourceUrl()));

                data.setHtmlContent(CalendarIntentHelper.toExampleNotepadPath(data.getHtmlContent()));

                data.setData1(CalendarIntentHelper.toExampleNotepadPath(data.getData1()));

                data.setData2(CalendarIntentHelper.toExampleNotepadPath(data.getData2()));

                data.setData5(CalendarIntentHelper.toExampleNotepadPath(data.getData5()));

                data.setData9(CalendarIntentHelper.toExampleNotepadPath(data.getData9()));
            }

            // Parsed again because the path conversion above may have changed the text of data5.
            Data5Entrty data5Entrty = GsonUtil.fromJson(data.getData5(), Data5Entrty.class);
            if (data5Entrty == null) {
                HwNotePadLog.error("CompatibilityUtil", "removeNoteBackupTag -> get null data5");
            } else {
                //remove backup
                data5Entrty.setData9(null);

                data.setData5(GsonUtil.toJson(data5Entrty));
            }

            // A null result leaves noteId at its previous value, so an earlier insert's id can
            // still be returned.
            Noteable noteable = NotesDataHelper.getInstance(context).insertOrUpdateNote(data);
            if (noteable != null) {
                noteId = noteable.getId();
            }
        }

        return noteId;
    }

    @Override
    public String unzipFile(Context context, File zipFile) {
        String outputDir = "";
        try {
            outputDir = FileUtils.getReceiveDir(context).getCanonicalPath();
            AnimationUtils.unZipFile(context, zipFile, outputDir, NoShareFilter.INSTANCE);
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "unzipFile occur IOException");
        }

        return outputDir;
    }

    @Override
    public File decryptFile(Context context, File srcFile) {
        // The key and iv from resources are not used directly. They are first encrypted with the
        // root key and iv from HiShareKeys, and the results drive the decryption.
        byte[] key = EncryptUtil.asBin(context.getString(R.string.notepad_share_work_key));
        byte[] iv = EncryptUtil.asBin(context.getString(R.string.notepad_share_work_iv));
        File dstFile = null;
        try {
            String rootKey = HiShareKeys.getRootKey(context);
            String rootIv = HiShareKeys.getMetaDataIv(context);

            key = HiShareKeys.encryptAes(key, rootKey, rootIv);
            iv = HiShareKeys.encryptAes(iv, rootKey, rootIv);
            // The output is always notepad_share.zip in the receive directory.
            dstFile = new File(FileUtils.getReceiveDir(context), "notepad_share.zip");
            EncryptUtil.decryptFile(key, iv,
                    srcFile.getCanonicalPath(), dstFile.getCanonicalPath());
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "decryptFile occur IOException");
        }

        // Null only when an IOException occurs before the output file is named; after that, the
        // file object is returned even if decryption threw.
        return dstFile;
    }

    @Override
    public long insertNote(Context context, String zipDir) {
        // zipDir is only checked for emptiness; the index files are read from getReceiveDir.
        if (TextUtils.isEmpty(zipDir)) {
            HwNotePadLog.error(TAG, "insertNote param is invalid");
            return -1L;
        }

        // Both index files are imported, in this order. The id from notes_new_index.json wins when
        // it is not -1; for example shareId 12 and batchId -1 gives 12.
        long shareId = importNotesIndex(context, "notes_index.json");
        long batchId = importNotesIndex(context, "notes_new_index.json");
        if (batchId != -1) {
            return batchId;
        }

        return shareId;
    }

    @Override
    public void endReceive(Context context) {
        // A null context makes this a no-op, leaving the received files in place.
        if (context == null) {
            return;
        }

        FileUtils.deleteFile(FileUtils.getReceiveDir(context));

        HwNotePadLog.info(TAG, "end receive,delete file success");
    }
}
