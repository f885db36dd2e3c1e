/*
 * Builds an encrypted share package for a set of notes. generateShareFiles writes one JSON file
 * per note with its sync structure and attachment records, collects the attachment files, and
 * writes two index files listing old-format and new-format note JSON names. zipFiles then zips the
 * list, and encryptZipFile encrypts the zip into the external share directory under the same fixed
 * name the receive side copies into its receive directory. prepareShare deletes both share
 * directories, so it belongs before generateShareFiles; calling it afterwards would remove the
 * files just produced.
 */
package com.huawei.android.notepad.hishare;

import android.content.Context;
import android.text.TextUtils;



import com.example.android.notepad.cloud.data.Notes;
import com.example.android.notepad.cloud.data.Tasks.Unstruct;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.reminder.EncryptUtil;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.utils.AttachmentUtils;
import app.common.util2.CommonUtils;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
/**
 * 数据模块，负责压缩相关的操作
 *
 */
public class NoteShareModel implements ShareModel {
    private static final String TAG = "NoteShareModel";

    /**
     * 按附件类型找到附件文件并加入列表
     */
    private void collectAttachmentFile(Context context, Unstruct entity, Notes.NotesContent notesData,
        List<File> jsonAndAttachmentList) {
        // A missing context, entity or name adds nothing, so that attachment is left out of the
        // share.
        if (context == null || entity == null || TextUtils.isEmpty(entity.getName())) {
            return;
        }

        // asr 文件
        if ((!TextUtils.isEmpty(notesData.getData2()) && notesData.getData2().contains(entity.getName()))
            || entity.getName().endsWith("_asr.json")) {
            jsonAndAttachmentList.add(new File(NotesUtils.getRecordDir(context), entity.getName()));
            return;
        }

        // Unlike the ASR rule, both conditions must hold: the name must be referenced in data1 and
        // end with ".txt".
        if ((!TextUtils.isEmpty(notesData.getData1()) && notesData.getData1().contains(entity.getName()))
            && entity.getName().endsWith(".txt")) {
            jsonAndAttachmentList.add(new File(NotesUtils.getImageDir(context), entity.getName()));
            return;
        }

        if ((!TextUtils.isEmpty(notesData.getData9()) && notesData.getData9().contains(entity.getName())
            && entity.getName().endsWith(".txt"))) {
            jsonAndAttachmentList.add(new File(NotesUtils.getImageDir(context), entity.getName()));
            return;
        }

        // 保存图片/附件文件
        if (AttachmentUtils.isImageFile(entity.getName())) {
            jsonAndAttachmentList.add(new File(NotesUtils.getImageDir(context), entity.getName()));
        } else {
            // The attachment directory is keyed by the note's prefix uuid, which buildNotes stores
            // on the content.
            jsonAndAttachmentList.add(new File(NotesUtils.getAttachmentDir(context,
                notesData.getPrefixUuid().toString()), entity.getName()));
        }
    }

    /**
     * Only file names are recorded, not paths; for two JSON files the index holds their two names.
     * It returns null on IOException, and the caller adds that null to the share list as is.
     */
    private File generateIndexFile(Context context, List<File> struct, String indexFileName) {
        StructDataIndex structDataIndex = new StructDataIndex();
        int length = struct.size();
        for (int i = 0; i < length; i++) {
            structDataIndex.addFileName(struct.get(i).getName());
        }

        String dataIndexJson = GsonUtil.toJson(structDataIndex);
        try {
            return FileUtils.writeStringToFile(dataIndexJson,
                FileUtils.getShareDir(context).getCanonicalPath() + File.separator + indexFileName);
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "generateIndexFile IOException");
            return null;
        }
    }

    /**
     * 将便签数据转换成同步结构数据
     */
    private Notes buildNotes(Context context, NoteData note) {
        if ((context == null) || (note == null)) {
            return new Notes();
        }

        Notes.NotesContent notesContent = new Notes.NotesContent();
        notesContent.setCreatedTime(note.getCreatedTime());
        notesContent.setTitle(RemoteDataConvertUtils.truncateTitle(note.getTitle()));
        notesContent.setLastModifiedTime(note.getLastModifiedTime());
        notesContent.setFavorite(note.isFavorite());
        notesContent.setHasAttachment(note.isHasAttachment());
        notesContent.setPrefixUuid(note.getPrefixUuid() !=
            null ? note.getPrefixUuid().toString() : null);
        notesContent.setFoldId(note.getFoldId());
        notesContent.setTagId(note.getTagId());

        // Attachment-free notes carry null unstruct data, which generateShareFiles relies on to
        // skip attachment parsing.
        String unstructData = note.isHasAttachment() ? note.getUnstructJsonForShare(context) : null;
        notesContent.setUnstructData(unstructData);

        notesContent.setFirstAttachName(note.getFirstAttachName());
        notesContent.setHtmlContent(note.getHtmlContent());
        notesContent.setHasTodo(note.isHasTodo());
        notesContent.setExtendFields(note.getExtendFields());
        notesContent.setData1(note.getData1());
        notesContent.setData2(note.getData2());
        notesContent.setData3(note.getData3());
        notesContent.setData4(note.getData4());
        notesContent.setData5(note.getData5());
        notesContent.setData6(note.getData6());
        notesContent.setData7(note.getData7());
        notesContent.setData8(note.getData8());
        notesContent.setData9(note.getData9());
        notesContent.setData10(note.getData10());
        notesContent.setUnstructUuid(note.getUnstructUuid());
        notesContent.setDeleteFlag(note.getDeleteFlag());
        notesContent.setContentData1(note.getContentData1());
        notesContent.setContentData2(note.getContentData2());
        notesContent.setContentData3(note.getContentData3());
        notesContent.setContentData4(note.getContentData4());
        notesContent.setContentData5(note.getContentData5());
        notesContent.setContentType(note.getContentType());
        notesContent.setContentText(note.getContentText());

        Notes notes = new Notes();
        notes.setContent(notesContent);
        return notes;
    }

    /**
     * 准备分享files based on the note id list
     */
    @Override
    public ArrayList<File> generateShareFiles(Context context, List<Long> noteIdList) {
        // Returns an empty list rather than null for null or empty input, so callers can always
        // add to it.
        ArrayList<File> filesToShare = new ArrayList<>(9);
        if ((noteIdList == null) || noteIdList.isEmpty()) {
            HwNotePadLog.error(TAG, "generateShareFiles param error");
            return filesToShare;
        }

        List<Noteable> notesList = NotesDataHelper.getInstance(context).querySelectedNotes(noteIdList);
        ArrayList<File> newStructJsonFiles = new ArrayList<>();
        ArrayList<File> oldStructJsonFiles = new ArrayList<>();

        // 1. 生成基于便签的json，每条便签形成一个json文件
        List<StructData> structDataList = new ArrayList<>(9);
        for (int index = 0, size = notesList.size(); index < size; index++) {
            StructData structData = new StructData();
            Noteable note = notesList.get(index);
            // Only NoteData entries are exported; other Noteable types are skipped in both passes.
            if (note instanceof NoteData) {
                NoteData noteData = (NoteData) note;
                Notes notes = buildNotes(context, noteData);
                // The unstruct list is parsed back from the JSON just stored on the content, so
                // the written file carries the attachment records twice: raw and structured.
                if (noteData.isHasAttachment() && (notes.getContent() != null)) {
                    Type type = new NoteData.UnstructListTypeToken().getType();
                    List<Unstruct> unstructs = GsonUtil.fromJson(
                        notes.getContent().getUnstructData(), type);
                    structData.addUnstructData(unstructs);
                }
                structData.setNotes(notes);

                String structJson = GsonUtil.toJson(structData);
                try {
                    // The file name is the prefix uuid followed directly by "notes.json", written
                    // into the share directory.
                    File structJsonFile = FileUtils.writeStringToFile(structJson,
                        FileUtils.getShareDir(context).getCanonicalPath() + File.separator
                            + noteData.getPrefixUuid() + "notes.json");
                    // Old- and new-format notes are kept apart so each group gets its own index
                    // file.
                    if (NoteCompatUtil.isOldVersion(note)) {
                        oldStructJsonFiles.add(structJsonFile);
                    } else {
                        newStructJsonFiles.add(structJsonFile);
                    }
                } catch (IOException e) {
                    // A write failure drops only this note's JSON; the loop continues with the
                    // next note.
                    HwNotePadLog.error(TAG, "generateStructJsonFiles IOException");
                }
            }
        }

        // 2 拷贝便签附件
        ArrayList<File> oldAttachtmentFileList = new ArrayList<>();
        ArrayList<File> newAttachmentFileList = new ArrayList<>();
        List<Unstruct> unstructList = null;
        Notes notes = null;
        boolean isOlderVersion = false;
        List<Long> removedNoteIds = new ArrayList<>(9);
        // This second pass rebuilds each Notes object and parses its unstruct data again,
        // independently of the first pass.
        for (int index1 = 0, size1 = notesList.size(); index1 < size1; index1++) {
            Noteable note = notesList.get(index1);
            if (note instanceof NoteData) {
                notes = buildNotes(context, (NoteData) note);

                if (!note.isHasAttachment() || (notes.getContent() == null)) {
                    HwNotePadLog.info(TAG, "note no attachment");
                    continue;
                }

                Type type = new NoteData.UnstructListTypeToken().getType();
                unstructList = GsonUtil.fromJson(
                        notes.getContent().getUnstructData(), type);
                if (unstructList == null) {
                    HwNotePadLog.error(TAG, "unstructs is null");
                    continue;
                }
                isOlderVersion = NoteCompatUtil.isOldVersion(note);
                for (int idx = 0, unstructSize = unstructList.size(); idx < unstructSize; idx++) {
                    Unstruct entity = unstructList.get(idx);
                    // The same version test as the JSON split decides which attachment list the
                    // files join.
                    if (isOlderVersion) {
                        collectAttachmentFile(context, entity, notes.getContent(),
                            oldAttachtmentFileList);
                    } else {
                        collectAttachmentFile(context, entity, notes.getContent(),
                            newAttachmentFileList);
                    }
                }
            }
        }

        // The final order is old JSONs, new JSONs, old index, new index, old attachments, new
        // attachments; the index entries may be null if writing failed.
        filesToShare.addAll(oldStructJsonFiles);
        filesToShare.addAll(newStructJsonFiles);
        File indexFile = generateIndexFile(context, oldStructJsonFiles, "notes_index.json");
        filesToShare.add(indexFile);
        File newVersionIndexFile = generateIndexFile(context, newStructJsonFiles,
                "notes_new_index.json");
        filesToShare.add(newVersionIndexFile);
        filesToShare.addAll(oldAttachtmentFileList);
        filesToShare.addAll(newAttachmentFileList);
        return filesToShare;
    }

    /**
     * 对文件进行压缩
     */
    @Override
    public File zipFiles(Context context, ArrayList<File> filesToShare) {
        // Only null is rejected; an empty list is still zipped together with the appended
        // notes.json entry.
        if (filesToShare == null) {
            HwNotePadLog.error(TAG, "zipFiles param is invalid");
            return null;
        }

        // This mutates the caller's list by appending notes.json from the share directory; its
        // existence is not checked here.
        filesToShare.add(new File(FileUtils.getShareDir(context), "notes.json"));
        File zipFile = new File(FileUtils.getShareDir(context), "notepad_share.zip");
        // The zip always goes to notepad_share.zip in the share directory, replacing the previous
        // package.
        AnimationUtils.zipFilesWithComment(context, filesToShare, zipFile, null, 1);
        return zipFile;
    }

    /**
     * 对文件进行加密
     */
    @Override
    public File encryptZipFile(Context context, File zipFile) {
        if (zipFile == null) {
            HwNotePadLog.error(TAG, "encryptZipFile param is invalid");
            return null;
        }
        // The fixed output name matches the file name the receive side copies incoming data into.
        File encryptedShareFile = new File(FileUtils.getExternalShareDir(context), "notepad_share_encrypt.hdoc");

        // The key and IV start from string resources; both are then encrypted with the root key
        // and metadata IV before being used for the file.
        byte[] key = EncryptUtil.asBin(context.getString(R.string.notepad_share_work_key));
        byte[] iv = EncryptUtil.asBin(context.getString(R.string.notepad_share_work_iv));

        // encrypt the file
        try {
            String rootKey = HiShareKeys.getRootKey(context);
            String meteDataIv = HiShareKeys.getMetaDataIv(context);
            key = HiShareKeys.encryptAes(key, rootKey, meteDataIv);
            iv = HiShareKeys.encryptAes(iv, rootKey, meteDataIv);
            EncryptUtil.encryptFile(key, iv, zipFile.getCanonicalPath(), encryptedShareFile.getCanonicalPath());
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "encryptFile IOException");
        }
        return encryptedShareFile;
    }

    /**
     * 准备分享相关目录
     */
    @Override
    public void prepareShare(Context context) {
        // 准备相关目录
        FileUtils.deleteFile(FileUtils.getShareDir(context));
        FileUtils.deleteFile(
            FileUtils.getExternalShareDir(context));
    }
}
