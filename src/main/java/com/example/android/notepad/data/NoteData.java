/*
 * Holds one note's fields and moves them between a database cursor, a cloud Notes object, another
 * note and an Android Parcel; each path fills the same BaseNote fields in its own way. Attachment
 * sync data comes from collectUnstructs, which queries the note's attachment rows by prefix uuid.
 * It reuses hashes from the stored unstructured JSON or hashes the file itself. Its list then
 * feeds toUnstructData, the JSON getters and buildNotesWithFiles. The AttachmentLookup field is
 * bound to this note and, after unparcelling, is loaded from data3. Equality and hashing rest only
 * on the prefix uuid.
 */
package com.example.android.notepad.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.log.HwNotePadLog;
import com.example.android.notepad.bullet.HtmlSpanConverter;
import com.example.android.notepad.cloud.data.Notes;
import com.example.android.notepad.cloud.data.Tasks.Unstruct;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.extend.AttachmentLookup;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.notepad.data.AttachmentDataHelper;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.huawei.android.notepad.utils.FileUtils;

public class NoteData extends BaseNote implements Noteable {
    /**
     * Backs getTagList, which hands out this same list, so changes a caller makes to it show up on
     * this note.
     */
    private final List<String> attachNames = new ArrayList();
    /**
     * Sync dirty flag; set from the cursor's dirty column, parcelled as 1/0 and copied by
     * copyFrom.
     */
    private boolean dirty;
    /**
     * Built with this note as its owner before any constructor body runs, so the Parcel
     * constructor can load elements into it at its end.
     */
    private AttachmentLookup elementHelper = new AttachmentLookup(this);
    /**
     * Cloud identifier; collectUnstructs treats a stored note whose guid is empty as a share,
     * sending all attachments.
     */
    private String guid;

    /**
     * Row id; the no-argument constructor sets -1, a missing cursor column also gives -1, and the
     * Notes constructor leaves the default 0.
     */
    private long noteId;
    /**
     * Transient and not written to the Parcel, so an unparcelled note has no locked data until
     * setLockedData is called.
     */
    private transient LockedData lockedData;

    public NoteData() {
        noteId = -1L;
    }

    /**
     * Copies only an existing, non-empty regular file into the sync upload directory under the
     * given name and returns the copy result. A missing, empty or directory path is logged and
     * gives false, so buildNotesWithFiles can try the next folder.
     */
    private boolean copyToUploadFolder(Context context, File file, String name) {
        if (file.exists() && file.isFile() && file.length() > 0) {
            return NotesUtils.copyFile(file, new File(NotesUtils.getNotePadApplication(context).getSyncUploadDir(), name));
        }
        HwNotePadLog.error("NoteData", "copyFileToUploadFold file is error ,file name :" + file);
        return false;
    }

    /**
     * With a map, a name not in it gives -1; without one, the cursor's own getColumnIndex is used,
     * which also gives -1 for an unknown column.
     */
    private static int getColumnIndexOrDefault(Cursor cursor, String name, Map<String, Integer> columnIndexMap) {
        int index;
        if (columnIndexMap == null) {
            index = cursor.getColumnIndex(name);
        } else {
            Integer value = columnIndexMap.get(name);
            if (value == null) {
                index = -1;
            } else {
                index = value;
            }
        }
        return index;
    }

    /**
     * A missing column yields -1, which callers testing "!= 0" read as true, so a cursor without
     * "favorite" marks the note as favorite.
     */
    private static int getIntColumn(Cursor cursor, String name, Map<String, Integer> columnIndexMap) {
        int index = getColumnIndexOrDefault(cursor, name, columnIndexMap);
        if (index >= 0) {
            return cursor.getInt(index);
        }
        return -1;
    }

    /**
     * Same -1 fallback as getIntColumn, so an absent "modified" or "fold_id" column stores -1
     * rather than 0.
     */
    private static long getLongColumn(Cursor cursor, String name, Map<String, Integer> columnIndexMap) {
        int index = getColumnIndexOrDefault(cursor, name, columnIndexMap);
        if (index >= 0) {
            return cursor.getLong(index);
        }
        return -1;
    }

    /**
     * Maps each column name to its index once, so repeated row reads skip name lookups. A null
     * cursor gives an empty map, after which every lookup returns -1 or "". A repeated column name
     * keeps the last index, since put overwrites.
     */
    public static Map buildColumnIndexMap(Cursor cursor) {
        Map<String, Integer> columnMap = new HashMap<>(16);
        if (cursor == null) {
            return columnMap;
        }
        int length = cursor.getColumnCount();
        int i=0;
        while (i < length) {
            columnMap.put(cursor.getColumnName(i), i);
            i++;
        }
        return columnMap;
    }

    /**
     * Returns "" rather than null when the cursor is null or the column is absent or past the
     * column count, so text fields read from a partial projection are empty strings.
     */
    public static String getStringColumn(Cursor cursor, String name, Map<String, Integer> columnIndexMap) {
        if (cursor != null) {
            int index = getColumnIndexOrDefault(cursor, name, columnIndexMap);
            if (index >= 0 && index < cursor.getColumnCount()) {
                return cursor.getString(index);
            }
        }
        return "";
    }

    /**
     * Builds the name/hash list for this note's attachments. The boolean pair picks which ones: an
     * attachment is kept when its type is not 0 and at least one of isShare, its dirty flag or
     * isMd5 holds. An empty prefix uuid or null context gives an empty list. Example: not share,
     * not md5, two attachments with one dirty gives one entry, unless the stored note has an empty
     * guid, which forces share and keeps both.
     */
    private ArrayList<Unstruct> collectUnstructs(Context context, boolean isMd5, boolean isShare) {
        HwNotePadLog.info("NoteData", "getUnstructObj");
        ArrayList<Unstruct> unstructArrayList = new ArrayList();
        if (context == null) {
            HwNotePadLog.debug("NoteData", "getUnstructObj context is null");
            return unstructArrayList;
        }
        AttachmentDataHelper attachmentHelper = AttachmentDataHelper.getInstance(context);

        if (TextUtils.isEmpty(getPrefixUuid())){
            HwNotePadLog.warn("NoteData", "getUnstructObj getPrefixUuid() is empty ");
            return unstructArrayList;
        }
        ArrayList<AttachmentNoteable> attachmentNoteables =attachmentHelper.queryAttachments(AttachmentTable.ATTACHMENT_URI, AttachmentTable.getAttachmentColumns()," note_uuid = ?  and attachment_type >0", new String[]{getPrefixUuid().toString()}, null);

        int size = attachmentNoteables.size();
        // Looks the note up again by prefix uuid; a stored copy with no guid has never been
        // synced, so every attachment has to go.
        Noteable mustNote = NotesDataHelper.getInstance(context).queryNoteByUuid(getPrefixUuid().toString(), true);
        if (!isShare && mustNote != null && TextUtils.isEmpty(mustNote.getGuid())) {
            isShare = true;
        }
        if (size > 0) {
            Unstruct unstruct;
            boolean fileExists;
            boolean hashMissing;
            for (AttachmentNoteable attachment : attachmentNoteables) {
                // Skips untyped rows and, outside share/md5 mode, attachments that are not dirty.
                if (!(attachment.getType() == 0 || (!isShare && !attachment.isDirty() && !isMd5))) {
                    String filePath = attachment.getFilePath();
                    if (filePath != null) {
                        File file = new File(filePath);
                        String name = "";
                        // Name is the text after the last slash: "/x/img_1.jpg" gives "img_1.jpg",
                        // while "img.jpg" or "/x/" leave it "", which is still added when the file
                        // exists or isMd5 is set.
                        int position = filePath.lastIndexOf('/');
                        if (position < 0 || filePath.length() <= 1 + position) {
                            HwNotePadLog.warn("NoteData", "name is not exists");
                        } else {
                            name = filePath.substring(position + 1);
                        }
                        String hash = null;
                        // Hashes already stored in this note's unstructured JSON are matched by
                        // file name, so an unchanged file is not hashed again.
                        String json = getUnstructData();
                        // reuse the hash already stored for this file name
                        if (name != null) {
                            List<Unstruct> structArrayList = (json != null) ? getUnstructFromJson(json) : null;
                            if (structArrayList != null) {
                                Iterator it = structArrayList.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    unstruct = (Unstruct) it.next();
                                    if (name.equals(unstruct.getName())) {
                                        hash = unstruct.getHash();
                                        break;
                                    }
                                }
                            }
                        }
                        // Hashes the file only when no stored hash matched and the file is on
                        // disk; otherwise hash stays null.
                        hashMissing = hash == null;
                        fileExists = file.exists();
                        if (hashMissing && fileExists) {
                            hash = FileUtils.getFileHash(file);
                        }
                        // A missing file is still listed in md5 mode, possibly with a null hash,
                        // so the list can describe files that are not on disk.
                        if (fileExists || isMd5) {
                            Unstruct structObj = new Unstruct();
                            structObj.setName(name);
                            structObj.setHash(hash);
                            unstructArrayList.add(structObj);
                            if (hash == null) {
                                HwNotePadLog.debug("NoteData", "setUnstructNewArrayList---> md5 is null");
                            }
                        }
                    }
                }
            }
        } else {
            HwNotePadLog.info("NoteData", "getUnstructObj unstructArrayList size is zero");
        }
        return unstructArrayList;
    }

    /**
     * Converts each name/hash pair into an UnstructData tagged with this note's prefix uuid as id
     * and its unstruct uuid. An empty input returns Collections.emptyList(), which cannot be added
     * to.
     */
    private List<UnstructData> toUnstructData(ArrayList<Unstruct> list) {
        if (list.size() == 0) {
            HwNotePadLog.debug("NoteData", "parseUnstructData return null.");
            return Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        for (Unstruct structObj : list) {
            UnstructData unstructData = new UnstructData();
            unstructData.setHash(structObj.getHash());
            unstructData.setName(structObj.getName());
            unstructData.setId(getPrefixUuid() == null ? null : getPrefixUuid().toString());
            unstructData.setUnstruct_uuid(getUnstructUuid());
            arrayList.add(unstructData);
        }
        HwNotePadLog.verbose("NoteData", "parseUnstructData return " + arrayList.size() + " results.");
        return arrayList;
    }

    /**
     * Delegates to RemoteDataConvertUtils and maps an empty Optional to null.
     */
    @Override
    public String getDisplayText(Context context) {
        return RemoteDataConvertUtils.getSyncData(context, this).orElse(null);
    }

    /**
     * Neither array nor any new element may be null, since each new element's type is read.
     * Example: old [A, B], new [T1, Au1, T2] gives [Au1, A, B, T1, T2]; the result always has
     * exactly old plus new length, with no gaps.
     */
    @Override
    public NoteElement[] mergeElements(NoteElement[] oldElements, NoteElement[] newElements) {
        NoteElement.Type audio = NoteElement.Type.Audio;
        // audio elements first, then the old elements, then the remaining new ones
        NoteElement[] elementArr = new NoteElement[(oldElements.length + newElements.length)];
        int index = 0;
        int length = newElements.length;
        int i = 0;
        while (i < length) {
            NoteElement element = newElements[i];
            if (audio == element.getType()) {
                elementArr[index] = element;
                index++;
            }
            i++;
        }
        System.arraycopy(oldElements, 0, elementArr, index, oldElements.length);
        index += oldElements.length;
        length = newElements.length;
        i = 0;
        while (i < length) {
            NoteElement element = newElements[i];
            if (audio != element.getType()) {
                elementArr[index] = element;
                index++;
            }
            i++;
        }
        return elementArr;
    }

    /**
     * Writes the raw int into delete_flag, the same field getDeleteState returns; the cursor
     * constructor calls it with the delete_flag column value.
     */
    @Override
    public final void setSortIndex(int sortIndex) {
        delete_flag = sortIndex;
    }

    @Override
    public LockedData getLockedData() {
        return this.lockedData;
    }

    /**
     * With no HTML, true only when the content is exactly "Text|". With HTML, true when the HTML
     * converts to an empty text, such as markup holding only tags.
     */
    @Override
    public boolean isEncrypted() {
        if (TextUtils.isEmpty(getHtmlContent())) {
            return "Text|".equals(getContent());
        }
        return HtmlSpanConverter.convertToText(getHtmlContent()).length() == 0;
    }

    @Override
    public AttachmentLookup getAttachmentHolder() {
        return elementHelper;
    }

    /**
     * An empty or null content gives null instead of "".
     */
    @Override
    public final String getSourceUrl() {
        return TextUtils.isEmpty(getContent()) ? null : getContent().toString();
    }

    @Override
    public int getDeleteState() {
        return delete_flag;
    }

    /**
     * Deleted time is kept as text in data4 (see setDeletedTime). An empty value gives 0, and text
     * that does not parse gives the current time, so a damaged value reads as deleted now.
     */
    @Override
    public long getDeletedTime() {
        String deletedTime = getData4();
        if (TextUtils.isEmpty(deletedTime)) {
            return 0;
        }

        try {
            return NotepadUtils.parseLong(deletedTime);
        } catch (NumberFormatException ignored) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Passes false as the hash flag and this method's isMd5 as the share flag, so a true argument
     * selects all typed attachments, not only dirty ones.
     */
    @Override
    public List<UnstructData> getUnstructDataList(Context context, boolean isMd5) {
        ArrayList<Unstruct> fileList = collectUnstructs(context, false, isMd5);
        List<UnstructData> parsedFileList = toUnstructData(fileList);
        HwNotePadLog.debug("NoteData", "getFileList return " + parsedFileList.size() + " results.");
        return parsedFileList;
    }

    /**
     * Two notes with empty prefix uuids are never equal unless they are the same object, matching
     * hashCode returning 0 for them.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        BaseNote otherNoteData = (NoteData) other;
        return !TextUtils.isEmpty(getPrefixUuid()) && getPrefixUuid().equals(otherNoteData.getPrefixUuid());
    }

    /**
     * The context is unused; elements come from the attachment helper's current state.
     */
    @Override
    public NoteElement[] getNoteElements(Context context) {
        return elementHelper.buildElements();
    }

    @Override
    public void setNoteElements(NoteElement[] element) {
        elementHelper.saveElements(this, element);
    }

    @Override
    public boolean getDirty() {
        return dirty;
    }

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public long getId() {
        return noteId;
    }

    /**
     * Null input gives null, not an empty list; the Gson type token keeps the element type
     * Unstruct for the parse.
     */
    @Override
    public List<Unstruct> getUnstructFromJson(String json) {
        if (json == null) {
            return null;
        }
        return (List) GsonUtil.fromJson(json, new UnstructListTypeToken().getType());
    }

    /**
     * Based on the prefix uuid alone, matching equals; an empty prefix uuid gives 0.
     */
    @Override
    public int hashCode() {
        return TextUtils.isEmpty(getPrefixUuid()) ? 0 : getPrefixUuid().hashCode();
    }

    /**
     * Uses md5 mode without share, so dirty or not, every typed attachment is listed, even when
     * its file is missing.
     */
    @Override
    public List<UnstructData> getAttachmentData(Context context) {
        ArrayList<Unstruct> listR = collectUnstructs(context, true, false);
        List<UnstructData> unstructData = toUnstructData(listR);
        HwNotePadLog.verbose("NoteData", "getNotExistFileList return " + unstructData.size() + " results.");
        return unstructData;
    }

    /**
     * Returns false without touching the note unless every argument is present and the graffiti
     * has loaded. Empty graffiti clears its data instead of saving, and counts as success.
     */
    @Override
    public boolean fillElements(List<NoteElement> noteElements, Context context, GraffitiManager graffitiManager, boolean isNew) {

        boolean dataSet = false;
        if (noteElements == null || context == null || graffitiManager == null || !graffitiManager.isGraffitiLoaded()) {
            return false;
        }

        if (!graffitiManager.isGraffitiEmpty()) {
            dataSet = graffitiManager.saveGraffiti(this);
        } else {
            HwNotePadLog.info("ContentExtendMatcher", "graffiti content is null, clear related data");
            graffitiManager.deleteRecoFile(this);
            if (!TextUtils.isEmpty(getPrefixUuid())) {
                // Removes the graffiti attachment rows (types below 2) for this note, then clears
                // data1 and data9.
                AttachmentDataHelper.getInstance(context).deleteGraffiti("note_uuid = ? and attachment_type < 2", getPrefixUuid().toString());
            }
            setData1(null);
            setData9(null);
            dataSet = true;
        }
        if (dataSet) {
            graffitiManager.ensureDefaultTitle(this);
            // Only for an existing note whose data1 is still set after the save is the graffiti
            // turned into text and stored as the first attachment name; the clearing path has
            // emptied data1, so it never reaches here.
            if (!(isNew || TextUtils.isEmpty(getData1()))) {
                String transferredText = graffitiManager.toText(getPrefixUuid());
                if (!TextUtils.isEmpty(transferredText)) {
                    setFirstAttachName(transferredText);
                }
            }
        }
        return dataSet;
    }

    @Override
    public void setLockedData(LockedData data) {
        this.lockedData = data;
    }

    /**
     * Returns the live field, not a copy.
     */
    @Override
    public List<String> getTagList() {
        return attachNames;
    }

    /**
     * Share mode with md5, so every typed attachment is included, even with missing files; an
     * empty result gives null rather than "[]".
     */
    public String getUnstructJsonForShare(Context context) {
        ArrayList<Unstruct> unstructNewArrayList = collectUnstructs(context, true, true);
        if (unstructNewArrayList.size() == 0) {
            HwNotePadLog.error("NoteData", "getUnstructDataForShare unstructArrayList null or empty size.");
            return null;
        }
        return GsonUtil.toJson(unstructNewArrayList);
    }

    /**
     * A null tag is ignored. The fold id is taken from the tag's id only when withFold is set,
     * while the tag id always comes from the tag's uuid.
     */
    @Override
    public void addTag(TagData tagData, boolean withFold) {
        if (tagData == null) {
            return;
        }
        if (withFold) {
            setFoldId(tagData.getId());
        }
        setTagId(tagData.getUuid());
    }

    /**
     * Collects attachments like getUnstructDataList and copies each file into the upload folder
     * before listing it. An empty collection returns a Notes with no file list set. Failed copies
     * are only logged: the full list is still attached.
     */
    public Notes buildNotesWithFiles(Context context, boolean isMd5) {
        Notes repository = new Notes();
        ArrayList<Unstruct> unstructNewArrayList = collectUnstructs(context, false, isMd5);
        if (unstructNewArrayList.size() == 0) {
            HwNotePadLog.warn("NoteData", "initUnstrucDataFromAtt unstructArrayList.size() == 0");
            return repository;
        }
        for (Unstruct structObj : unstructNewArrayList) {
            if (structObj == null || TextUtils.isEmpty(structObj.getName())) {
                HwNotePadLog.warn("NoteData", "initUnstrucDataFromAtt unstruct is null");
            } else {
                // Looks in the image folder first; audio files and "_asr.json" files fall back to
                // the record folder, and anything still not copied tries this note's own
                // attachment folder.
                boolean copyFlag = copyToUploadFolder(context, new File(NotesUtils.getImageDir(context), structObj.getName()), structObj.getName());
                if (!copyFlag && (NotesUtils.isAudioFileName(structObj.getName()) || structObj.getName().endsWith("_asr.json"))) {
                    copyFlag = !copyFlag && copyToUploadFolder(context, new File(NotesUtils.getRecordDir(context), structObj.getName()), structObj.getName());
                }
                if (!copyFlag) {
                    copyFlag = !copyFlag && copyToUploadFolder(context, new File(NotesUtils.getAttachmentDir(context, getPrefixUuid().toString()), structObj.getName()), structObj.getName());
                }
                if (!copyFlag) {
                    HwNotePadLog.error("NoteData", "copyFileToUploadFold failed, name = " + structObj.getName());
                }
            }
        }
        repository.setFileList(unstructNewArrayList);
        return repository;
    }

    /**
     * A null title becomes "null" via String.valueOf, so it never matches. Otherwise the title is
     * compared, ignoring case, against three reminder title strings.
     */
    public boolean isReminderTitle(Context context) {
        if (context == null) {
            return false;
        }
        String title = String.valueOf(getTitle());

        return context.getString(R.string.title_time_remidner).equalsIgnoreCase(title) || context.getString(R.string.notpad_postion_remind_title).equalsIgnoreCase(title) || context.getString(R.string.notepad_smart_remind_title).equalsIgnoreCase(title);
    }

    /**
     * Declared final so the constructors can call it without a subclass changing its effect.
     */
    @Override
    public final void setData3(String data3) {
        super.setData3(data3);
    }

    /**
     * Stores the millis as decimal text in data4, the field getDeletedTime parses.
     */
    @Override
    public void setDeletedTime(long deletedTime) {
        setData4(String.valueOf(deletedTime));
    }

    @Override
    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public final void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public void setId(long noteId) {
        this.noteId = noteId;
    }

    /**
     * Flag is the text "1" in data6; null or any other value means not flagged.
     */
    public boolean isFlagged() {
        return "1".equals(data6);
    }

    /**
     * The content fields after mContentText are appended with no separators between them.
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("mid: ");
        stringBuffer.append(noteId);
        stringBuffer.append(" createtime ");
        stringBuffer.append(getCreatedTime());
        stringBuffer.append(" modifiedTime ");
        stringBuffer.append(getLastModifiedTime());
        stringBuffer.append(" title ");
        stringBuffer.append(getTitle());
        stringBuffer.append(" hasAttachment ");
        stringBuffer.append(isHasAttachment());
        stringBuffer.append(" isFavorite ");
        stringBuffer.append(isFavorite());
        stringBuffer.append(" mAttachmentPrefix ");
        stringBuffer.append(getPrefixUuid());
        stringBuffer.append(" relatedReminder ");
        stringBuffer.append(getRelatedReminder());
        stringBuffer.append(" foldid :");
        stringBuffer.append(getFoldId());
        stringBuffer.append(" mHasTodo: ");
        stringBuffer.append(isHasTodo());
        stringBuffer.append(" isLunar: ");
        stringBuffer.append(isLunar());
        stringBuffer.append(" iseleted: ");
        stringBuffer.append(getDeleteFlag());
        stringBuffer.append(" isDirty: ");
        stringBuffer.append(dirty);
        stringBuffer.append(" mIsNeedReminder :");
        stringBuffer.append(isNeedReminder());
        stringBuffer.append(" guid: ");
        stringBuffer.append(guid);
        stringBuffer.append(" unstruct data uuid: ");
        stringBuffer.append(getUnstructUuid());
        stringBuffer.append(" mExtendFields: ");
        stringBuffer.append(getExtendFields());
        stringBuffer.append("tagid:");
        stringBuffer.append(getTagId());
        stringBuffer.append(",mContentText:");
        stringBuffer.append(mContentText);
        stringBuffer.append(mContentType);
        stringBuffer.append(mContentData1);
        stringBuffer.append(mContentData2);
        stringBuffer.append(mContentData3);
        stringBuffer.append(mContentData4);
        stringBuffer.append(mContentData5);
        return stringBuffer.toString();
    }

    /**
     * Copies every field except the id and locked data; a null source leaves this note unchanged.
     * Unstructured data is filled by a task on the background executor, so it may not be set when
     * this method returns.
     */
    public void copyFrom(Noteable noteData, Context context) {
        if (noteData != null) {
            setContent(noteData.getContent());
            setCreatedTime(noteData.getCreatedTime());
            setFavorite(noteData.isFavorite());
            setHasAttachment(noteData.isHasAttachment());
            setLastModifiedTime(noteData.getLastModifiedTime());
            setTitle(noteData.getTitle());
            setPrefixUuid(noteData.getPrefixUuid());
            setRelatedReminder(noteData.getRelatedReminder());
            setFoldId(noteData.getFoldId());
            setNeedRminder(noteData.isNeedReminder());
            setTagId(noteData.getTagId());
            setHasTodo(noteData.isHasTodo());
            setFirstAttachName(noteData.getFirstAttachName());
            setLunar(noteData.isLunar());
            setDeleteFlag(noteData.getDeleteFlag());
            setDirty(noteData.getDirty());
            BackgroundExecutor.getInstance().execute(new UnstructDataFiller(this, noteData, context));
            setExtendFields(noteData.getExtendFields());
            setHtmlContent(noteData.getHtmlContent());
            setData1(noteData.getData1());
            setData2(noteData.getData2());
            setData3(noteData.getData3());
            setData4(noteData.getData4());
            setData5(noteData.getData5());
            setData6(noteData.getData6());
            setData7(noteData.getData7());
            setData8(noteData.getData8());
            setData9(noteData.getData9());
            setData10(noteData.getData10());
            setGuid(noteData.getGuid());
            setUnstructUuid(noteData.getUnstructUuid());

            setContentText(noteData.getContentText());
            setContentType(noteData.getContentType());
            setContentData1(noteData.getContentData1());
            setContentData2(noteData.getContentData2());
            setContentData3(noteData.getContentData3());
            setContentData4(noteData.getContentData4());
            setContentData5(noteData.getContentData5());
        }
    }

    /**
     * Share mode without md5, so only attachments whose files exist are listed; an empty result
     * gives null.
     */
    @Override
    public String getShareText(Context context) {
        ArrayList<Unstruct> unstructNewArrayList = collectUnstructs(context, false, true);
        if (unstructNewArrayList.size() == 0) {
            HwNotePadLog.error("NoteData", "initUnstrucData unstructArrayList null or empty size.");
            return null;
        }
        return GsonUtil.toJson(unstructNewArrayList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order and types must match the Parcel constructor exactly, field by field; adding
     * a field means adding it at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        dest.writeLong(noteId);
        dest.writeLong(getLastModifiedTime());
        dest.writeLong(getCreatedTime());
        dest.writeString(getTitle() == null ? null : getTitle().toString());
        dest.writeString(getContent() == null ? null : getContent().toString());
        dest.writeInt(isFavorite() ? 1 : 0);
        dest.writeInt(isHasAttachment() ? 1 : 0);
        dest.writeString(getPrefixUuid() != null ? getPrefixUuid().toString() : null);
        dest.writeString(getRelatedReminder());
        dest.writeLong(getFoldId());
        dest.writeInt(isNeedReminder() ? 1 : 0);
        dest.writeString(getTagId());
        dest.writeInt(isHasTodo() ? 1 : 0);
        dest.writeString(getFirstAttachName());
        dest.writeInt(isLunar() ? 1 : 0);
        dest.writeInt(getDeleteFlag() ? 1 : 0);
        dest.writeInt(dirty ? 1 : 0);
        dest.writeString(getUnstructData());
        dest.writeString(getExtendFields());
        dest.writeString(getHtmlContent());
        dest.writeString(getData1());
        dest.writeString(getData2());
        dest.writeString(getData3());
        dest.writeString(getData4());
        dest.writeString(getData5());
        dest.writeString(data6);
        dest.writeString(data7);
        dest.writeString(data8);
        dest.writeString(data9);
        dest.writeString(data10);
        dest.writeString(guid);
        dest.writeString(getUnstructUuid());
        dest.writeString(mContentText);
        dest.writeInt(mContentType);
        dest.writeString(mContentData1);
        dest.writeString(mContentData2);
        dest.writeString(mContentData3);
        dest.writeString(mContentData4);
        dest.writeString(mContentData5);
    }

    /**
     * Reads fields in the order writeToParcel writes them. HTML and data6 to data10 go straight
     * into fields, and data3 goes through the superclass setter. Once all are read, the attachment
     * helper is loaded from data3's JSON.
     */
    public NoteData(Parcel source) {
        noteId = source.readLong();
        setLastModifiedTime(source.readLong());
        setCreatedTime(source.readLong());
        setTitle(source.readString());
        setContent(source.readString());
        setFavorite(source.readInt() != 0);
        setHasAttachment(source.readInt() != 0);
        setPrefixUuid(source.readString());
        setRelatedReminder(source.readString());
        setFoldId(source.readLong());
        setNeedRminder(source.readInt() != 0);
        setTagId(source.readString());
        setHasTodo(source.readInt() != 0);
        setFirstAttachName(source.readString());
        setLunar(source.readInt() != 0);
        setDeleteFlag(source.readInt() != 0);
        dirty = source.readInt() != 0;
        setUnstructData(source.readString());
        setExtendFields(source.readString());
        mHtmlContent = source.readString();
        setData1(source.readString());
        setData2(source.readString());
        super.setData3(source.readString());
        setData4(source.readString());
        setData5(source.readString());
        data6 = source.readString();
        data7 = source.readString();
        data8 = source.readString();
        data9 = source.readString();
        data10 = source.readString();
        guid = source.readString();
        setUnstructUuid(source.readString());
        mContentText = source.readString();
        mContentType = source.readInt();
        mContentData1 = source.readString();
        mContentData2 = source.readString();
        mContentData3 = source.readString();
        mContentData4 = source.readString();
        mContentData5 = source.readString();
        elementHelper.loadFromJson(getData3());
    }

    /**
     * newArray returns a Noteable array, matching the Creator's Noteable type.
     */
    public static final Parcelable.Creator<Noteable> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new NoteData(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new Noteable[size];
        }
    };

    /**
     * Subclass captures List<Unstruct> as a runtime type for Gson, since a plain generic type
     * would lose its element type.
     */
    public static class UnstructListTypeToken extends TypeToken<List<Unstruct>> {
    }

    /**
     * Builds a note from cloud content. The id stays 0, the related reminder is null,
     * need-reminder is false, and dirty and guid keep their defaults. Empty content text falls
     * back to the title's String.valueOf, giving "null" when the title is also null.
     */
    public NoteData(Notes repository) {
        Notes.NotesContent content = repository.getContent();
        setData1(content.getData1());
        setData2(content.getData2());
        setData3(content.getData3());
        setData4(content.getData4());
        setData5(content.getData5());
        setData6(content.getData6());
        setData7(content.getData7());
        setData8(content.getData8());
        setData9(content.getData9());
        setData10(content.getData10());
        setTitle(content.getTitle());
        setUnstructData(content.getUnstructData());
        setTagId(content.getTagId());
        setFoldId(content.getFoldId());
        setRelatedReminder(null);
        setLunar(content.isLunar());
        setLastModifiedTime(content.getLastModifiedTime());
        setHtmlContent(content.getHtmlContent());
        setHasTodo(content.isHasTodo());
        setHasAttachment(content.isHasAttachment());
        setFirstAttachName(content.getFirstAttachName());
        setFavorite(content.isFavorite());
        setExtendFields(content.getExtendFields());
        setPrefixUuid(content.getPrefixUuid());
        setCreatedTime(content.getCreatedTime());
        setContent(content.getContent());
        setNeedRminder(false);
        setUnstructUuid(content.getUnstructUuid());
        setDeleteFlag(content.getDeleteFlag());
        setContentText(TextUtils.isEmpty(content.getContentText()) ? String.valueOf(content.getTitle()) : content.getContentText());
        setContentType(content.getContentType());
        setContentData1(content.getContentData1());
        setContentData2(content.getContentData2());
        setContentData3(content.getContentData3());
        setContentData4(content.getContentData4());
        setContentData5(content.getContentData5());
    }

    public NoteData(long id) {
        noteId = id;
    }

    /**
     * Reads one row, using the map when given or else looking names up on the cursor. A locked
     * note skips the HTML column, and missing columns give "" or -1.
     */
    public NoteData(Cursor cursor, boolean isLocked, Map<String, Integer> columnIndexMap) {
        noteId = getIntColumn(cursor, "_id", columnIndexMap);
        setLastModifiedTime(getLongColumn(cursor, "modified", columnIndexMap));
        setCreatedTime(getLongColumn(cursor, "created", columnIndexMap));
        setTitle(getStringColumn(cursor, "title", columnIndexMap));
        setFavorite(getIntColumn(cursor, "favorite", columnIndexMap) != 0);
        setHasAttachment(getIntColumn(cursor, "has_attachment", columnIndexMap) != 0);
        setPrefixUuid(getStringColumn(cursor, "prefix_uuid", columnIndexMap));
        setFoldId(getLongColumn(cursor, "fold_id", columnIndexMap));
        setHasTodo(getIntColumn(cursor, "has_todo", columnIndexMap) != 0);
        setTagId(getStringColumn(cursor, "tag_id", columnIndexMap));
        setUnstructData(getStringColumn(cursor, "unstructure", columnIndexMap));
        setFirstAttachName(getStringColumn(cursor, "first_attach_name", columnIndexMap));
        setExtendFields(getStringColumn(cursor, "extend_fields", columnIndexMap));
        if (!isLocked) {
            setHtmlContent(getStringColumn(cursor, "html", columnIndexMap));
        }
        dirty = getIntColumn(cursor, "dirty", columnIndexMap) != 0;
        // delete_flag is read twice: once as a boolean, and again as the raw int kept by
        // setSortIndex and returned by getDeleteState.
        setDeleteFlag(getIntColumn(cursor, "delete_flag", columnIndexMap) == 0 ? false : true);
        setSortIndex(getIntColumn(cursor, "delete_flag", columnIndexMap));
        setData1(getStringColumn(cursor, "data1", columnIndexMap));
        setData2(getStringColumn(cursor, "data2", columnIndexMap));
        setData3(getStringColumn(cursor, "data3", columnIndexMap));
        setData4(getStringColumn(cursor, "data4", columnIndexMap));
        setData5(getStringColumn(cursor, "data5", columnIndexMap));
        setData6(getStringColumn(cursor, "data6", columnIndexMap));
        setData7(getStringColumn(cursor, "data7", columnIndexMap));
        setData8(getStringColumn(cursor, "data8", columnIndexMap));
        setData9(getStringColumn(cursor, "data9", columnIndexMap));
        setData10(getStringColumn(cursor, "data10", columnIndexMap));
        guid = getStringColumn(cursor, "guid", columnIndexMap);
        setContentType(getIntColumn(cursor, "type", columnIndexMap));
        setContentData1(getStringColumn(cursor, "content_data1", columnIndexMap));
        setContentData2(getStringColumn(cursor, "content_data2", columnIndexMap));
        setContentData3(getStringColumn(cursor, "content_data3", columnIndexMap));
        setContentData4(getStringColumn(cursor, "content_data4", columnIndexMap));
        setContentData5(getStringColumn(cursor, "content_data5", columnIndexMap));
        setUnstructUuid(getStringColumn(cursor, "unstruct_uuid", columnIndexMap));
        setContentText(getStringColumn(cursor, "content_text", columnIndexMap));
        // Locked-note fields come from the same row; for a row without these columns each string
        // is "" and each int is -1.
        LockedData data = new LockedData();
        data.setSalt(getStringColumn(cursor, "locked_salt", columnIndexMap));
        data.setUuid(getStringColumn(cursor, "locked_uuid", columnIndexMap));
        data.setEncryptedPassword(getStringColumn(cursor, "locked_encrypt_password", columnIndexMap));
        data.setOriginTitle(getStringColumn(cursor, "origin_title", columnIndexMap));
        data.setLockedStatus(getIntColumn(cursor, "locked_status", columnIndexMap));
        data.setHuaweiAccount(getStringColumn(cursor, "huawei_account", columnIndexMap));
        data.setDataType(getIntColumn(cursor, "locked_data_type", columnIndexMap));
        data.setOriginContent(getStringColumn(cursor, "origin_content", columnIndexMap));
        data.setDataUuid(getStringColumn(cursor, "data_uuid", columnIndexMap));
        data.setOriginHtml(getStringColumn(cursor, "origin_html", columnIndexMap));
        data.setLockedDataVersion(getIntColumn(cursor, "locked_date_version", columnIndexMap));
        data.setData1(getStringColumn(cursor, "locked_data1", columnIndexMap));
        data.setData2(getStringColumn(cursor, "locked_data2", columnIndexMap));
        data.setData3(getStringColumn(cursor, "locked_data3", columnIndexMap));
        data.setData4(getStringColumn(cursor, "locked_data4", columnIndexMap));
        data.setData5(getStringColumn(cursor, "locked_data5", columnIndexMap));
        data.setData6(getStringColumn(cursor, "locked_data6", columnIndexMap));
        data.setData7(getStringColumn(cursor, "locked_data7", columnIndexMap));
        data.setData8(getStringColumn(cursor, "locked_data8", columnIndexMap));
        data.setData9(getStringColumn(cursor, "locked_data9", columnIndexMap));
        data.setData10(getStringColumn(cursor, "locked_data10", columnIndexMap));
        lockedData = data;
    }
}
