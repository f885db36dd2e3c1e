/*
 * Converts note attachments between the local AttachmentNoteable form and the Attachments object
 * exchanged with cloud sync, and stages attachment files for upload. For upload,
 * parseCloudSyndData copies the attachment's fields into an AttachmentContent and builds a file
 * list through appendUnstructDataToAttachment, which also copies the attachment file into the sync
 * upload directory. For download, getAttachmentFromCloud parses the JSON payload of a SyncData,
 * and parseAttachmentNoteable maps its content back onto a new AttachmentNoteData.
 * processPackageCompatibilityFromCloud then rewrites the file path for the running package.
 * Conflicts are settled by saveAttachmentWhenLocalExist, which keeps the local copy only when it
 * was modified later than the cloud copy.
 */
package com.huawei.android.notepad.cloud;

import android.content.Context;
import android.text.TextUtils;

import app.log.HwNotePadLog;
import app.common.util2.CommonUtils;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.cloud.data.Tasks.Unstruct;
import com.example.android.notepad.data.AttachmentNoteData;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.notepad.data.AttachmentDataHelper;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.settings.CalendarIntentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import com.huawei.android.notepad.utils.FileUtils;

public class Attachments {
    private static final String TAG = "Attachments";

    /**
     * Attachment metadata carried through sync; null in an instance made by the no-argument
     * constructor until it is set.
     */
    private AttachmentContent mAttachmentContent;

    /**
     * Files to upload; when built by parseCloudSyndData it holds at most one entry, because
     * getUnstructObj adds no more than one.
     */
    private List<UnstructData> mFileList;

    /**
     * Keeps the local attachment but adopts the cloud record's guid and, when present, its
     * unstruct uuid. It marks the attachment dirty so it is sent again and saves it through the
     * helper. It then reports it in updateResult by attachment uuid, with recycle status -1 when
     * deleted and 2 otherwise. A null note, cloud data or helper raises SyncAplicationException
     * with code 8000 before anything is changed.
     */
    private static void addAttachmentLocalToCloud(AttachmentNoteable note, SyncData cloudSyndData, UpdateResult updateResult,
            AttachmentDataHelper attachmentDataHelper) throws SyncAplicationException {
        if (note == null || cloudSyndData == null || attachmentDataHelper == null) {
            HwNotePadLog.error(TAG, "note param is null");
            throw new SyncAplicationException(8000, "note param is null.");
        }
        HwNotePadLog.info(TAG, "local to cloud");
        note.setGuid(cloudSyndData.getGuid());
        note.setDirty(true);
        // An empty cloud unstruct uuid leaves the local one in place rather than clearing it.
        if (!TextUtils.isEmpty(cloudSyndData.getUnstruct_uuid())) {
            note.setUnstructUuid(cloudSyndData.getUnstruct_uuid());
        }
        attachmentDataHelper.updateAttachment(note);
        updateResult.setId(String.valueOf(note.getAttachmentUuid()));
        updateResult.setRecycleStatus(note.isDeleted() ? -1 : 2);
    }

    /**
     * Append unstruct data
     *
     * @param note AttachmentNoteable
     * @return List
     */
    public static List<UnstructData> appendUnstructDataToAttachment(Context context, AttachmentNoteable note) {
        HwNotePadLog.info(TAG, "appendUnstructDataToAttachment");
        List<UnstructData> unstructList;
        boolean success;
        // Null input yields an empty list instead of null.
        if (context == null || note == null) {
            return new ArrayList();
        }

        // getUnstructObj returns no entry when the attachment's file path is empty or no file
        // exists there, and one entry otherwise.
        unstructList = getUnstructObj(note);
        for (UnstructData unstructData : unstructList) {
            // Entries with an empty name are skipped; setUnstructArrayList produces one when the
            // file path has no character after its last '/'.
            if (unstructData == null || TextUtils.isEmpty(unstructData.getName())) {
                continue;
            }

            String dstFileName = unstructData.getName();
            // The file is looked for first in the image directory, then in the record directory
            // for audio names and names ending in "_asr.json", and last in the note's own
            // attachment directory. Example: "a_asr.json" missing from the image directory is
            // tried next in the record directory.
            File privateFile = new File(NotesUtils.getImageDir(context), dstFileName);
            success = copyFileToUploadFold(context, privateFile, dstFileName);
            if (!success) {
                if (NotesUtils.isAudioFileName(dstFileName) || dstFileName.endsWith("_asr.json")) {
                    privateFile = new File(NotesUtils.getRecordDir(context), dstFileName);
                    success = copyFileToUploadFold(context, privateFile, dstFileName);
                }
            }

            // The note uuid selects the per-note attachment directory; when it is null or empty
            // that last fallback is skipped.
            String noteGuid = note.getUuid() == null ? null : note.getUuid().toString();

            if (!success && !TextUtils.isEmpty(noteGuid)) {
                privateFile = new File(NotesUtils.getAttachmentDir(context, noteGuid), dstFileName);
                success = copyFileToUploadFold(context, privateFile, dstFileName);
            }

            // A failed copy is only logged; the entry stays in the returned list, so the file list
            // still names the file.
            if (!success) {

                HwNotePadLog.info(TAG,
                        CommonUtils.newBuilderFrom("appendUnstructDataToAttachment move file to upload dir failed, name = ")
                                .append(unstructData.getName()).toString());
            }
        }

        return unstructList;
    }

    /**
     * Copies a local file into the application's sync upload directory under the given name. It
     * returns false without copying when the source is missing, is not a regular file or is empty,
     * which lets appendUnstructDataToAttachment try the next directory. Otherwise it returns the
     * result of FileUtils.copyFile.
     */
    private static boolean copyFileToUploadFold(Context context, File privateFile, String name) {
        if (!privateFile.exists() || !privateFile.isFile() || privateFile.length() <= 0) {
            return false;
        }
        boolean success;
        HwNotePadApplication app = NotesUtils.getNotePadApplication(context);
        File uploadFile = new File(app.getSyncUploadDir(), name);
        success = FileUtils.copyFile(privateFile, uploadFile, false);
        return success;
    }

    /**
     * Reads the JSON payload of a cloud SyncData into an Attachments object through GsonUtil. A
     * null SyncData or an empty payload gives a fresh Attachments with no content and no file
     * list, for which parseAttachmentNoteable returns a blank AttachmentNoteData.
     */
    public static Attachments getAttachmentFromCloud(SyncData cloudSyndData) {
        Attachments attachments = new Attachments();
        String cloudData = Optional.ofNullable(cloudSyndData).map(SyncData::getData).orElse("");
        if (TextUtils.isEmpty(cloudData)) {
            return attachments;
        }
        attachments = GsonUtil.fromJson(cloudData, Attachments.class);

        // Logs only when the parse produced an object with content.
        if (attachments != null && attachments.getmAttachmentContent() != null) {
            HwNotePadLog.debug(TAG, "getNotesFromCloud unstruct:" + attachments.getmAttachmentContent());
        }

        return attachments;
    }

    /**
     * Looks up the stored hash for a file name in the attachment's unstruct JSON, which is a list
     * of Unstruct entries. It returns the hash of the first entry whose name equals name, and null
     * when name or the JSON is null or when no entry matches. Example: for entries named "a.jpg"
     * and "b.jpg" and name "b.jpg", the second entry's hash is returned.
     */
    private static String getMd5FromUnstructureData(String unstructData, String name) {
        List<Unstruct> unstructList = null;
        if (name == null) {
            return null;
        }

        if (unstructData != null) {
            unstructList = getUnstructFromJson(unstructData);
        }

        if (unstructList != null) {
            for (int index = 0, number = unstructList.size(); index < number; index++) {
                if (name.equals(unstructList.get(index).getName())) {
                    return unstructList.get(index).getHash();
                }
            }
        }

        return null;
    }

    /**
     * Parses the JSON into Unstruct items using the list type from NoteData.UnstructListTypeToken;
     * a null string returns null without parsing.
     */
    private static List<Unstruct> getUnstructFromJson(String unstructData) {
        if (unstructData == null) {
            return null;
        }

        return GsonUtil.fromJson(unstructData, new NoteData.UnstructListTypeToken().getType());
    }

    /**
     * Builds the upload descriptor list for one attachment. It is empty for null input, for a null
     * or empty file path, or when no file exists at that path; otherwise setUnstructArrayList adds
     * one entry.
     */
    private static ArrayList<UnstructData> getUnstructObj(AttachmentNoteable attachmentNoteable) {
        ArrayList<UnstructData> unstructDataList = new ArrayList<UnstructData>();
        if (attachmentNoteable == null) {
            return unstructDataList;
        }

        String fileName = attachmentNoteable.getFilePath();
        // A null path becomes an empty path so the File can be built; the emptiness test below
        // then rejects it.
        File file = new File(fileName == null ? "" : fileName);

        if (!TextUtils.isEmpty(fileName) && file.exists()) {
            setUnstructArrayList(attachmentNoteable, unstructDataList);
        } else {
            HwNotePadLog.warn(TAG, CommonUtils.appendFileName(file,
                    CommonUtils.newBuilderFrom("attachmentNoteable file is null, fileName")));
        }

        return unstructDataList;
    }

    /**
     * Maps cloud content back onto a new AttachmentNoteData; a null argument or null content
     * returns it with default values. The content uuid goes to the attachment uuid and noteUuid
     * goes to the note uuid. Guid, unstruct data and version are not copied.
     */
    public static AttachmentNoteable parseAttachmentNoteable(Attachments attachments) {
        AttachmentNoteable noteData = new AttachmentNoteData();
        if (attachments == null) {
            return noteData;
        }

        AttachmentContent attachmentContent = attachments.getmAttachmentContent();
        if (attachmentContent != null) {
            noteData.setId(attachmentContent.getId());
            noteData.setUuid(attachmentContent.getNoteUuid());
            noteData.setType(attachmentContent.getType());
            // Only -1 means deleted; any other value, including 0 when the payload lacks the
            // field, reads as not deleted.
            noteData.setIsDeleted(attachmentContent.isDelete() == -1);
            noteData.setLastModifiedTime(attachmentContent.getModifiedTime());
            noteData.setCreatedTime(attachmentContent.getCreateTime());
            // Only 1 marks the attachment dirty; every other value reads as clean.
            noteData.setDirty(attachmentContent.getDirty() == 1);
            noteData.setUnstructUuid(attachmentContent.getUnstructGuid());
            noteData.setFilePath(attachmentContent.getFilePath());
            noteData.setAttachmentDetails(attachmentContent.getAttachmentDetails());
            noteData.setAttachmentUuid(attachmentContent.getUuid());
            noteData.setData1(attachmentContent.getData1());
            noteData.setData2(attachmentContent.getData2());
            noteData.setData3(attachmentContent.getData3());
            noteData.setData4(attachmentContent.getData4());
            noteData.setData5(attachmentContent.getData5());
            noteData.setData6(attachmentContent.getData6());
            noteData.setData7(attachmentContent.getData7());
            noteData.setData8(attachmentContent.getData8());
            noteData.setData9(attachmentContent.getData9());
            noteData.setData10(attachmentContent.getData10());
        } else {
            HwNotePadLog.info(TAG, " parseAttachmentNoteable attachmentContent is null");
        }

        return noteData;
    }

    /**
     * Builds the upload form of a local attachment: every field goes into a new AttachmentContent,
     * and then the file list is built. Building the file list also copies the attachment file into
     * the sync upload directory. A null context or attachment returns an empty Attachments.
     */
    public static Attachments parseCloudSyndData(Context context, AttachmentNoteable attachmentNoteable) {
        HwNotePadLog.info(TAG, " parseCloudSyndData ");
        Attachments attachments = new Attachments();
        if (context == null || attachmentNoteable == null) {
            return attachments;
        }

        AttachmentContent attachmentContent = new AttachmentContent();
        // Version 28 is written on every upload and is not read back by parseAttachmentNoteable.
        attachmentContent.setVersion(28);
        attachmentContent.setId(attachmentNoteable.getId());
        attachmentContent.setUuid(attachmentNoteable.getAttachmentUuid() != null ? attachmentNoteable.getAttachmentUuid() : null);
        attachmentContent.setNoteUuid(attachmentNoteable.getUuid() != null ? attachmentNoteable.getUuid().toString() : null);
        attachmentContent.setType(attachmentNoteable.getType());
        // Deletion is encoded as -1 and a live attachment as 2, the same pair
        // addAttachmentLocalToCloud uses for recycle status.
        attachmentContent.setIsDelete(attachmentNoteable.isDeleted() ? -1 : 2);
        attachmentContent.setModifiedTime(attachmentNoteable.getLastModifiedTime());
        attachmentContent.setCreateTime(attachmentNoteable.getCreatedTime());
        // Dirty becomes 1 or 0, matching the == 1 test in parseAttachmentNoteable.
        attachmentContent.setDirty(attachmentNoteable.isDirty() ? 1 : 0);
        attachmentContent.setGuid(attachmentNoteable.getGuid());
        attachmentContent.setUnstructGuid(attachmentNoteable.getUnstructUuid());
        attachmentContent.setUnstructData(attachmentNoteable.getUnstructData());
        attachmentContent.setFilePath(attachmentNoteable.getFilePath());
        attachmentContent.setAttachmentDetails(attachmentNoteable.getAttachmentDetails());
        attachmentContent.setData1(attachmentNoteable.getData1());
        attachmentContent.setData2(attachmentNoteable.getData2());
        attachmentContent.setData3(attachmentNoteable.getData3());
        attachmentContent.setData4(attachmentNoteable.getData4());
        attachmentContent.setData5(attachmentNoteable.getData5());
        attachmentContent.setData6(attachmentNoteable.getData6());
        attachmentContent.setData7(attachmentNoteable.getData7());
        attachmentContent.setData8(attachmentNoteable.getData8());
        attachmentContent.setData9(attachmentNoteable.getData9());
        attachmentContent.setData10(attachmentNoteable.getData10());

        attachments.setmAttachmentContent(attachmentContent);
        attachments.setFileList(appendUnstructDataToAttachment(context, attachmentNoteable));

        return attachments;
    }

    /**
     * Adapts the attachment file path to the package the app runs under.
     * @param context
     *             Context
     * @param attachmentNoteable
     *            attachmentNoteable
     */
    public static void processPackageCompatibilityFromCloud(Context context, AttachmentNoteable attachmentNoteable) {
        if (context == null || attachmentNoteable == null) {
            return;
        }
        String packageName = context.getPackageName();
        // The path is mapped with toDefaultNotepadPath only when the running package equals this
        // name, and with toExampleNotepadPath for any other package.
        if ("com.huawei.notepad".equals(packageName)) {
            attachmentNoteable.setFilePath(CalendarIntentHelper
                    .toDefaultNotepadPath(attachmentNoteable.getFilePath()));
        } else {
            attachmentNoteable.setFilePath(CalendarIntentHelper
                    .toExampleNotepadPath(attachmentNoteable.getFilePath()));
        }
    }

    /**
     * Resolves a conflict between a local attachment and its cloud copy by modification time. Only
     * when the local time is strictly later is the local copy kept and queued for upload through
     * addAttachmentLocalToCloud. On equal times or a newer cloud copy nothing is written and
     * updateResult is left unchanged. Example: local 2000 against cloud 1500 keeps local, while
     * 1500 against 1500 does nothing. A null helper raises SyncAplicationException 8000.
     */
    public static void saveAttachmentWhenLocalExist(AttachmentNoteable localNote, AttachmentNoteable cloudNote,
            UpdateResult updateResult, SyncData cloudSyndData, AttachmentDataHelper attachmentDataHelper)
            throws SyncAplicationException {
        if (attachmentDataHelper == null) {
            throw new SyncAplicationException(8000, "notesDataHelper is null.");
        }

        if (localNote.getLastModifiedTime() > cloudNote.getLastModifiedTime()) {
            addAttachmentLocalToCloud(localNote, cloudSyndData, updateResult, attachmentDataHelper);
        }
    }

    /**
     * Adds exactly one UnstructData for the attachment file. Its name is the text after the last
     * '/' in the path. Its hash comes from the stored unstruct JSON or, failing that, from hashing
     * the file. Its id and unstruct uuid come from the attachment. Example: path "/x/img/a.jpg"
     * gives name "a.jpg", while a path with no '/' or ending in '/' gives an empty name, logged as
     * an error.
     */
    private static void setUnstructArrayList(AttachmentNoteable attachmentNoteable, ArrayList<UnstructData> unstructDataList) {
        UnstructData unstruct = null;
        String fileName = attachmentNoteable.getFilePath();
        File file = new File(fileName);

        String name = "";
        int lastSepPos = fileName.lastIndexOf("/");
        if (lastSepPos >= 0 && fileName.length() > lastSepPos + 1) {
            name = fileName.substring(lastSepPos + 1);
        } else {
            HwNotePadLog.error(TAG, "name is not exists");
        }

        String md5 = getMd5FromUnstructureData(attachmentNoteable.getUnstructData(), name);
        // The file is hashed only when the stored JSON has no hash for this name, so a known hash
        // avoids reading the file.
        if (md5 == null && file.exists()) {
            HwNotePadLog.info(TAG, "md5 is null and file exists");
            md5 = FileUtils.getFileHash(file);
        }

        unstruct = new UnstructData();
        unstruct.setName(name);
        unstruct.setHash(md5);
        unstruct.setId(attachmentNoteable.getAttachmentUuid());
        unstruct.setUnstruct_uuid(attachmentNoteable.getUnstructUuid());
        unstructDataList.add(unstruct);

        // The entry is added even with a null hash; that case is only logged.
        if (md5 == null) {
            HwNotePadLog.warn(TAG, "md5 is null");
        }
    }

    /**
     * Get file list
     *
     * @return List
     */
    public List<UnstructData> getFileList() {
        return mFileList;
    }

    /**
     * Get content
     *
     * @return AttachmentContent
     */
    public AttachmentContent getmAttachmentContent() {
        return mAttachmentContent;
    }

    /**
     * Set file list
     *
     * @param fileList
     *            List
     */
    public void setFileList(List<UnstructData> fileList) {
        mFileList = fileList;
    }

    /**
     * Set content
     *
     * @param attachmentContent
     *            AttachmentContent
     */
    public void setmAttachmentContent(AttachmentContent attachmentContent) {
        mAttachmentContent = attachmentContent;
    }

    /**
     * the attachment of the content
     */
    public static class AttachmentContent {
        private String mAttachmentDetails;

        private long mCreateTime;

        private String mData1;

        private String mData10;

        private String mData2;

        private String mData3;

        private String mData4;

        private String mData5;

        private String mData6;

        private String mData7;

        private String mData8;

        private String mData9;

        /**
         * 1 for dirty and 0 for clean as written by parseCloudSyndData.
         */
        private int mDirty;

        private String mFilePath;

        /**
         * Written from the attachment's guid on upload; parseAttachmentNoteable does not copy it
         * back.
         */
        private String mGuid;

        private long mId;

        /**
         * -1 for deleted and 2 for live as written by parseCloudSyndData; on reading, any value
         * other than -1 means live.
         */
        private int mIsDelete;

        private long mModifiedTime;

        /**
         * Uuid of the owning note, stored as text; parseAttachmentNoteable copies it to the note
         * uuid.
         */
        private String mNoteUuid;

        private int mType;

        /**
         * Same JSON list of Unstruct entries that getMd5FromUnstructureData reads hashes from.
         */
        private String mUnstructData;

        private String mUnstructGuid;

        /**
         * The attachment's own uuid, mapped to and from the attachment uuid rather than the note
         * uuid.
         */
        private String mUuid;

        /**
         * Set to 28 by parseCloudSyndData; this class never reads it.
         */
        private int mVersion;

        /**
         * Get attachment details
         *
         * @return String
         */
        public String getAttachmentDetails() {
            return mAttachmentDetails;
        }

        /**
         * Get create time
         *
         * @return long
         */
        public long getCreateTime() {
            return mCreateTime;
        }

        /**
         * Get data1
         *
         * @return String
         */
        public String getData1() {
            return mData1;
        }

        /**
         * Get data10
         *
         * @return String
         */
        public String getData10() {
            return mData10;
        }

        /**
         * Get data2
         *
         * @return String
         */
        public String getData2() {
            return mData2;
        }

        /**
         * Get data3
         *
         * @return String
         */
        public String getData3() {
            return mData3;
        }

        /**
         * Get data4
         *
         * @return String
         */
        public String getData4() {
            return mData4;
        }

        /**
         * Get data5
         *
         * @return String
         */
        public String getData5() {
            return mData5;
        }

        /**
         * Get data6
         *
         * @return String
         */
        public String getData6() {
            return mData6;
        }

        /**
         * Get data7
         *
         * @return String
         */
        public String getData7() {
            return mData7;
        }

        /**
         * Get data8
         *
         * @return String
         */
        public String getData8() {
            return mData8;
        }

        /**
         * Get data9
         *
         * @return String
         */
        public String getData9() {
            return mData9;
        }

        /**
         * Get dirty
         *
         * @return int
         */
        public int getDirty() {
            return mDirty;
        }

        /**
         * Get file path
         *
         * @return String
         */
        public String getFilePath() {
            return mFilePath;
        }

        /**
         * Get guid
         *
         * @return String
         */
        public String getGuid() {
            return mGuid;
        }

        /**
         * Get id
         *
         * @return long
         */
        public long getId() {
            return mId;
        }

        /**
         * Get is delete
         *
         * @return int
         */
        public int isDelete() {
            return mIsDelete;
        }

        /**
         * Get modified time
         *
         * @return long
         */
        public long getModifiedTime() {
            return mModifiedTime;
        }

        /**
         * Get note uuid
         *
         * @return String
         */
        public String getNoteUuid() {
            return mNoteUuid;
        }

        /**
         * Get type
         *
         * @return int
         */
        public int getType() {
            return mType;
        }

        /**
         * Get unstructure data
         *
         * @return String
         */
        public String getUnstructData() {
            return mUnstructData;
        }

        /**
         * Get unstructure guid
         *
         * @return String
         */
        public String getUnstructGuid() {
            return mUnstructGuid;
        }

        /**
         * Get Uuid
         *
         * @return String
         */
        public String getUuid() {
            return mUuid;
        }

        /**
         * Get version
         *
         * @return int
         */
        public int getVersion() {
            return mVersion;
        }

        /**
         * Set attachmentDetails
         *
         * @param value
         *            String
         */
        public void setAttachmentDetails(String value) {
            mAttachmentDetails = value;
        }

        /**
         * Set createTime
         *
         * @param value
         *            long
         */
        public void setCreateTime(long value) {
            mCreateTime = value;
        }

        /**
         * Set data1
         *
         * @param value
         *            String
         */
        public void setData1(String value) {
            mData1 = value;
        }

        /**
         * Set data10
         *
         * @param value
         *            String
         */
        public void setData10(String value) {
            mData10 = value;
        }

        /**
         * Set data2
         *
         * @param value
         *            String
         */
        public void setData2(String value) {
            mData2 = value;
        }

        /**
         * Set data3
         *
         * @param value
         *            String
         */
        public void setData3(String value) {
            mData3 = value;
        }

        /**
         * Set data4
         *
         * @param value
         *            String
         */
        public void setData4(String value) {
            mData4 = value;
        }

        /**
         * Set data5
         *
         * @param value
         *            String
         */
        public void setData5(String value) {
            mData5 = value;
        }

        /**
         * Set data6
         *
         * @param value
         *            String
         */
        public void setData6(String value) {
            mData6 = value;
        }

        /**
         * Set data7
         *
         * @param value
         *            String
         */
        public void setData7(String value) {
            mData7 = value;
        }

        /**
         * Set data8
         *
         * @param value
         *            String
         */
        public void setData8(String value) {
            mData8 = value;
        }

        /**
         * Set data9
         *
         * @param value
         *            String
         */
        public void setData9(String value) {
            mData9 = value;
        }

        /**
         * Set dirty
         *
         * @param value
         *            int
         */
        public void setDirty(int value) {
            mDirty = value;
        }

        /**
         * Set file path
         *
         * @param value
         *            String
         */
        public void setFilePath(String value) {
            mFilePath = value;
        }

        /**
         * Set guid
         *
         * @param value
         *            String
         */
        public void setGuid(String value) {
            mGuid = value;
        }

        /**
         * Set id
         *
         * @param value
         *            long
         */
        public void setId(long value) {
            mId = value;
        }

        /**
         * Set is delete
         *
         * @param value
         *            int
         */
        public void setIsDelete(int value) {
            mIsDelete = value;
        }

        /**
         * Set modified time
         *
         * @param value
         *            long
         */
        public void setModifiedTime(long value) {
            mModifiedTime = value;
        }

        /**
         * Set note uuid
         *
         * @param value
         *            String
         */
        public void setNoteUuid(String value) {
            mNoteUuid = value;
        }

        /**
         * Set type
         *
         * @param value
         *            int
         */
        public void setType(int value) {
            mType = value;
        }

        /**
         * Set unstructure data
         *
         * @param value
         *            String
         */
        public void setUnstructData(String value) {
            mUnstructData = value;
        }

        /**
         * Set unstructure guid
         *
         * @param value
         *            String
         */
        public void setUnstructGuid(String value) {
            mUnstructGuid = value;
        }

        /**
         * Set uuid
         *
         * @param value
         *            String
         */
        public void setUuid(String value) {
            mUuid = value;
        }

        /**
         * Set version
         *
         * @param value
         *            int
         */
        public void setVersion(int value) {
            mVersion = value;
        }
    }
}
