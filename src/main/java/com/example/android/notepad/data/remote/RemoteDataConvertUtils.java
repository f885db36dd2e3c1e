/*
 * Converts note data between the shapes used for storage and sync. fillContentValues and
 * convertContentValuesByVersion build content-table ContentValues, generating HTML from the
 * delimited legacy content when none exists. checkAndSetFirstAttachment and toNoteXml parse that
 * content, whose elements are separated by "<>><><<<" and written as type|text. fromTaskNoteData
 * turns a task into a to-do NoteData, and getSyncData serialises a NoteData to JSON, masking
 * locked notes.
 */
package com.example.android.notepad.data.remote;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;



import com.example.android.notepad.cloud.data.Notes;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.html.convert.HtmlTextConverter;
import com.example.android.notepad.html.HtmlTextExtractor;
import com.example.android.notepad.html.HtmlToHwTxtConverter;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.haf.common.utils.GsonUtil;

import java.util.Optional;

import app.log.HwNotePadLog;
public class RemoteDataConvertUtils {
    private static final String TAG = "RemoteDataConvertUtils";

    /**
     * fillContentValues
     *
     * @param values   ContentValues
     * @param noteable DataValues
     */
    public static void fillContentValues(ContentValues values, Noteable noteable) {
        values.put("uuid", noteable.getPrefixUuid().toString());
        values.put("content_text", noteable.getContentText());

        final String html = noteable.getHtmlContent();
        String finalHtml;
        // Stored HTML wins. HTML is generated from the legacy content only when the stored HTML is
        // empty and content exists. When both are empty, the empty value is stored.
        if (TextUtils.isEmpty(html) && !TextUtils.isEmpty(noteable.getContent())) {
            HwNotePadLog.warn(TAG, "html is null,get html_content from content!");
            finalHtml = convertToHtml(noteable.getContent().toString());
        } else {
            finalHtml = html;
        }
        values.put("html", finalHtml);

        values.put("content_data1", noteable.getContentData1());
        values.put("content_data2", noteable.getContentData2());
        values.put("content_data3", noteable.getContentData3());
        values.put("content_data4", noteable.getContentData4());
        values.put("content_data5", noteable.getContentData5());

    }

    /**
     * convertToHtml
     *
     * @param content content string
     * @return html string
     */
    public static String convertToHtml(String content) {
        HtmlTextConverter htmlTextConverter = new HtmlTextConverter();
        return htmlTextConverter.convert(content);
    }

    /**
     * From data version 2, columns keep their names except uuid, which is taken from prefix_uuid.
     * Older rows take content_text from title and html from html_content. The source values are
     * modified: html_content and content are removed at the end.
     */
    public static ContentValues convertContentValuesByVersion(ContentValues values, int dataVersion) {
        HwNotePadLog.info(TAG, "getContentCvFromNotesCv dataversion:" + dataVersion);
        ContentValues cv = new ContentValues();
        if (dataVersion >= 2) {
            copyValueIfPresent("uuid", "prefix_uuid", cv, values, true);
            copyValueIfPresent("content_text", "content_text", cv, values, true);
            copyValueIfPresent("html", "html", cv, values, true);
            copyValueIfPresent("content_data1", "content_data1", cv, values, true);
            copyValueIfPresent("content_data2", "content_data2", cv, values, true);
            copyValueIfPresent("content_data3", "content_data3", cv, values, true);
            copyValueIfPresent("content_data4", "content_data4", cv, values, true);
            copyValueIfPresent("content_data5", "content_data5", cv, values, true);
        } else {
            copyValueIfPresent("uuid", "prefix_uuid", cv, values, true);
            copyValueIfPresent("content_text", "title", cv, values, true);
            // html is set only when the row has an html_content key. An empty value falls back to
            // converting content.
            if (values.containsKey("html_content")) {
                String html = values.getAsString("html_content");
                if (TextUtils.isEmpty(html)) {
                    html = convertToHtml(values.getAsString("content"));
                }
                cv.put("html", html);
            }
        }

        // Text extracted from the final HTML replaces the copied content_text. This is skipped
        // when the extracted text is empty or made only of line separators, and the copied value
        // stays.
        String html = cv.getAsString("html");
        if (!TextUtils.isEmpty(html)) {
            String contentText = HtmlTextExtractor.extractText(html);
            if (!TextUtils.isEmpty(contentText) && !TextUtils.isEmpty(contentText.replaceAll(System.lineSeparator(), ""))) {
                cv.put("content_text", contentText);
            }
        }
        // These keys are removed only after the HTML fallback above has read content.
        values.remove("html_content");
        values.remove("content");

        return cv;
    }

    /**
     * checkAndSetFirstAttachment
     *
     * @param value ContentValues
     */
    public static void checkAndSetFirstAttachment(ContentValues value) {
        // Runs only when first_attach_name is empty. The first element that starts with the
        // attachment type name and has text after "type|" gives the name, cut after the last
        // slash. So "…|/dir/pic.jpg" gives "pic.jpg", and a path without a slash is used whole.
        // When no element matches, null is stored.
        if (TextUtils.isEmpty(value.getAsString("first_attach_name"))) {
            Optional<String> attachmentName = Optional.empty();
            String strContent = value.getAsString("content");
            if (strContent != null) {
                String[] elements = strContent.split("<>><><<<");
                if (elements.length != 0) {
                    for (String element : elements) {
                        if (element != null && element.startsWith(NoteElement.Type.Attachment.toString())) {
                            String elementPrefix = NoteElement.Type.Attachment.toString() + "|";
                            int pos = elementPrefix.length();
                            if (element.length() > pos) {
                                String attachmentPath = element.substring(pos);
                                int lastIndex = attachmentPath.lastIndexOf('/');
                                attachmentName = Optional.of(attachmentPath.substring(lastIndex + 1));
                                break;
                            }
                        }
                    }
                }
            }
            value.put("first_attach_name", attachmentName.orElse(null));
        }
    }

    /**
     * toNoteXml
     *
     * @param content const string.
     * @return Optional<String>
     */
    public static Optional<String> toNoteXml(String content) {
        // Only the first '|' splits an element, so the text may contain more bars. Elements
        // without a bar or with empty text are dropped. Attachment text goes in directly; any
        // other type is wrapped in hw_font size 1.0, so "Text|hi" becomes <element
        // type="Text"><hw_font size ="1.0">hi</hw_font></element>. Empty content gives an empty
        // Optional, and content with no usable element gives "<note></note>".
        StringBuilder notes = new StringBuilder();
        String startNode = "<note>";
        String endNode = "</note>";
        if (TextUtils.isEmpty(content)) {
            return Optional.empty();
        }
        notes.append(startNode);
        String elementTypeFormat = "<element type=\"";
        String elementType = "\">";
        String fontSizeNode = "<hw_font size =\"1.0\">";
        String fontEndNode = "</hw_font>";
        String elementEndNode = "</element>";
        String attachment = "Attachment";

        String[] contents = content.split("<>><><<<");
        for (String item : contents) {
            int separtor = item.indexOf("|");
            if (separtor < 0) {
                continue;
            }
            String itemType = item.substring(0, separtor);
            String itemContent = item.substring(separtor + 1);
            if (!TextUtils.isEmpty(itemContent)) {
                if (TextUtils.equals(itemType, attachment)) {
                    notes.append(elementTypeFormat).append(itemType).append(elementType).append(itemContent);
                    notes.append(elementEndNode);
                } else {
                    notes.append(elementTypeFormat).append(itemType).append(elementType).append(fontSizeNode);
                    notes.append(itemContent);
                    notes.append(fontEndNode).append(elementEndNode);
                }
            }
        }
        notes.append(endNode);
        return Optional.of(notes.toString());
    }

    /**
     * fromTaskNoteData
     *
     * @param noteData data.
     * @return note data.
     */
    public static Optional<Noteable> fromTaskNoteData(@NonNull TaskNoteData noteData) {
        NoteData data = new NoteData();
        data.setPrefixUuid(noteData.getNotesId());
        CharSequence body = noteData.getBody();
        // A completed task (complete == 1) gets content "Bullet|1" plus the body and a title
        // starting "√ ". Any other value gets "Bullet|0" and "- ". These title prefixes are the
        // markers that stripTodoPrefix in DbSearchHelper removes.
        if (noteData.getComplete() == 1) {
            data.setContent("Bullet|1" + body);
            data.setTitle("\u221a " + body);
        } else {
            data.setContent("Bullet|0" + body);
            data.setTitle("- " + body);
        }
        data.setHasTodo(true);
        data.setRelatedReminder(noteData.getReminderId());
        data.setCreatedTime(noteData.getOrdinaDate());
        // A reminder is wanted only while the task is incomplete.
        data.setNeedRminder(noteData.getComplete() == 0);
        // A category id of 0 is stored as folder 1.
        if (noteData.getCategoriesId() != 0) {
            data.setFoldId(noteData.getCategoriesId());
        } else {
            data.setFoldId(1L);
        }
        data.setTagId(noteData.getTagUuid());
        data.setDirty(noteData.getDirty() == 1);
        data.setLastModifiedTime(noteData.getModifiedTime());
        data.setGuid(noteData.getVirNoteUuid());
        data.setUnstructUuid(noteData.getVirNoteUnstructUuid());
        data.setFavorite(false);
        data.setHasAttachment(false);
        data.setPrefixUuid(noteData.getNotesId());
        data.setUnstructData(noteData.getUnstructData());
        data.setFirstAttachName(null);
        data.setExtendFields(null);
        data.setHtmlContent(null);
        // The task's delete state goes into sort_index, and its deletion time goes into data4 as a
        // string.
        data.setSortIndex(noteData.getDeleteState());
        data.setData1(noteData.getData1());
        data.setData2(noteData.getData2());
        data.setData3(noteData.getData3());
        data.setData4(String.valueOf(noteData.getDeletedTime()));
        data.setData5(noteData.getData5());
        data.setData6(null);
        data.setData7(null);
        data.setData8(null);
        data.setData9(null);
        data.setData10(null);
        return Optional.of(data);
    }

    /**
     * truncateTitle
     *
     * @param title  string.
     * @return string.
     */
    public static String truncateTitle(CharSequence title) {
        // A title longer than 250 characters keeps only its first 250, so a 300-character title
        // loses its last 50.
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        if (title.length() > 250) {
            return title.toString().substring(0, 250);
        }
        return title.toString();
    }

    /**
     * getSyncData
     *
     * @param context context.
     * @param data    note data.
     * @return json string of the sync data.
     */
    public static Optional<String> getSyncData(Context context, NoteData data) {
        if (context == null) {
            HwNotePadLog.error(TAG, "getSyncData context or data is null");
            return Optional.empty();
        }
        // The payload is version 28. Without HTML, the content is the source URL. Otherwise
        // HtmlToHwTxtConverter parses the HTML and reports to a NoteContentBinder bound to content
        // and data.
        Notes.NotesContent content = new Notes.NotesContent();
        content.setVersion(String.valueOf(28));
        if (TextUtils.isEmpty(data.getHtmlContent())) {
            content.setContent(data.getSourceUrl());
        } else {
            NoteContentBinder listener = new NoteContentBinder(content, data);
            final String html = data.getHtmlContent();
            HtmlToHwTxtConverter converter = new HtmlToHwTxtConverter(listener);
            converter.parseHtml(html);
        }

        Notes files;
        // For notes with attachments, NotesUtils.fillAttachmentsIntoData5 refreshes data5 before
        // the locked step saves it and before it is copied below.
        if (data.isHasAttachment()) {
            files = data.buildNotesWithFiles(context, true);
            String data5 = NotesUtils.fillAttachmentsIntoData5(context, data.getData5(), data.getPrefixUuid().toString());
            data.setData5(data5);
        } else {
            files = new Notes();
        }

        // For a locked note (locked data with a data uuid), the real text, HTML, first attachment
        // name, data1, data2, data5 and title are saved into LockedData and stored as JSON in
        // data7. Only then are the visible fields overwritten with the locked-note placeholder;
        // capturing afterwards would save the placeholders. The passed NoteData is changed, and
        // the content set from the HTML above is replaced.
        if (data.getLockedData() != null && !TextUtils.isEmpty(data.getLockedData().getDataUuid())) {
            LockedData lockedData = data.getLockedData();
            lockedData.setOriginContent(data.getContentText());
            lockedData.setOriginHtml(data.getHtmlContent());
            lockedData.setOriginFirstAttachName(data.getFirstAttachName());
            lockedData.setOriginData1(data.getData1());
            lockedData.setOriginData2(data.getData2());
            lockedData.setOriginData5(data.getData5());
            if (!TextUtils.isEmpty(data.getTitle())) {
                lockedData.setOriginTitle(data.getTitle().toString());
            } else {
                HwNotePadLog.error(TAG, " data.getTitle() is empty ");
            }
            data.setData7(LockedData.lockData2Json(lockedData));
            data.setContentText(LockedNoteHelper.getLockedNoteText(context));
            data.setHtmlContent(LockedNoteHelper.buildLockedNoteXml(context));
            data.setFirstAttachName("");
            data.setData1("");
            data.setData2(null);
            data.setData5("");
            data.setTitle(LockedNoteHelper.getLockedNoteText(context));
            content.setContent("Text|" + LockedNoteHelper.getLockedNoteText(context));
        }

        // Fields are copied after the locking step, so a locked note syncs only placeholder values
        // plus data7. unstructData carries share text only for notes with attachments.
        content.setCreatedTime(data.getCreatedTime());
        content.setTitle(truncateTitle(data.getTitle()));
        content.setLastModifiedTime(data.getLastModifiedTime());
        content.setFavorite(data.isFavorite());
        content.setHasAttachment(data.isHasAttachment());
        content.setPrefixUuid(data.getPrefixUuid() != null ? data.getPrefixUuid().toString() : null);
        content.setFoldId(data.getFoldId());
        content.setTagId(data.getTagId());
        content.setUnstructData(data.isHasAttachment() ? data.getShareText(context) : null);
        content.setFirstAttachName(data.getFirstAttachName());
        content.setHtmlContent(data.getHtmlContent());
        content.setHasTodo(data.isHasTodo());
        content.setExtendFields(data.getExtendFields());
        content.setData1(data.getData1());
        content.setData2(data.getData2());
        content.setData3(data.getData3());
        content.setData4(data.getData4());
        content.setData5(data.getData5());
        content.setData6(data.getData6());
        content.setData7(data.getData7());
        content.setData8(data.getData8());
        content.setData9(data.getData9());
        content.setData10(data.getData10());
        content.setUnstructUuid(data.getUnstructUuid());
        content.setDeleteFlag(data.getDeleteFlag());
        content.setContentData1(data.getContentData1());
        content.setContentData2(data.getContentData2());
        content.setContentData3(data.getContentData3());
        content.setContentData4(data.getContentData4());
        content.setContentData5(data.getContentData5());
        content.setContentType(data.getContentType());
        files.setContent(content);
        // The whole Notes object, files included, is serialised. A null JSON result gives an empty
        // Optional.
        String notesValue = GsonUtil.toJson(files);
        return Optional.ofNullable(notesValue);
    }

    /**
     * copyValueIfPresent
     *
     * @param toKey  to column.
     * @param fromKey from column.
     * @param toCv  to values.
     * @param fromCv from values.
     * @param remove is remove.
     */
    public static void copyValueIfPresent(String toKey, String fromKey, ContentValues toCv, ContentValues fromCv, boolean remove) {
        // Nothing happens when the source is null or either key is empty. A present key is copied
        // in its string form, even when its value is null.
        if (fromCv == null || TextUtils.isEmpty(fromKey) || TextUtils.isEmpty(toKey)) {
            return;
        }
        if (fromCv.containsKey(fromKey)) {
            toCv.put(toKey, fromCv.getAsString(fromKey));
            if (remove) {
                fromCv.remove(toKey);
            }
        }
    }
}
