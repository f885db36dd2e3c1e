/*
 * Converts between a note's stored forms and the element lists the editor works with, and renders
 * element lists as text, HTML or file URIs for sharing and export. findElements parses a note's
 * HTML into spans and turns each span into a NoteElement through the factory, or reuses a matching
 * recoverable text. It then sorts the elements by position and groups them into RichTextNote
 * blocks. updateNoteFromElements goes the other way, writing the `<note><element>` HTML, preview
 * text, tag list and flags back into a note. The share and export methods first flatten
 * RichTextNote groups with expandElements and then branch on each element's type.
 */
package com.example.android.notepad.note;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;


import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Base64;

import com.example.android.notepad.bullet.HtmlSpanConverter;
import com.example.android.notepad.html.HtmlTextExtractor;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.extend.AttachmentLookup;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.note.share.ShareUtils;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.richedit.ForegroudColorSearchSpan;
import com.huawei.android.notepad.richedit.span.SpanType;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.base.data.Data5Entrty;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
public class NoteContentHandler implements NoteEditMarker {
    /**
     * Orders elements by cachedHeight, smallest first; findElements stores each span's start
     * offset there, so sorting restores document order, e.g. heights 40 and 12 put the 12 element
     * first.
     */
    private static final Comparator<NoteElement> positionComparator = new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            return ((NoteElement) first).cachedHeight - ((NoteElement) second).cachedHeight;
        }
    };
    /**
     * Builds elements from parsed spans in findElements; the second constructor configures it with
     * the undo/redo manager.
     */
    private NoteElementFactory elementFactory = new NoteElementFactory();
    /**
     * Handed to every RichTextNote and to NoteElementFactory.createFromSpan; it stays null when
     * the no-argument constructor is used.
     */
    private UndoRedoTaskManager noteContext;

    public NoteContentHandler() {
    }

    public NoteContentHandler(UndoRedoTaskManager undoRedoTaskManager) {
        this.elementFactory.setConfig(undoRedoTaskManager);
        this.noteContext = undoRedoTaskManager;
    }

    /**
     * Takes text produced by bulletToText: a line beginning "- " becomes an unchecked checkbox and
     * any other line a checked one. substring(1) drops the marker but keeps the space after it, so
     * "- milk" yields `<input type="checkbox"> milk</input>`.
     */
    private void appendCheckbox(StringBuffer htmlContent, String line) {
        if (line.startsWith("- ")) {
            htmlContent.append("<input type=\"checkbox\">");
        } else {
            htmlContent.append("<input type=\"checkbox\" checked=\"checked\">");
        }
        htmlContent.append(line.length() >= 2 ? line.substring(1) : Integer.valueOf(line.length()));
        htmlContent.append("</input>");
    }

    /**
     * Stored bullet text begins with a state digit: "0" maps to the "- " marker and "1" to the "√
     * " marker, and everything after the first occurrence of that digit is kept, e.g. "0eggs"
     * gives "- eggs" and "1eggs" gives "√ eggs". Any other first character is logged and gives "".
     */
    private String bulletToText(String bullet) {
        String text;
        if (bullet.startsWith("0")) {
            text = CommonUtils.newBuilderFrom("- ").append(bullet.substring(bullet.indexOf("0") + 1)).toString();
        } else if (bullet.startsWith("1")) {
            text = CommonUtils.newBuilderFrom("\u221a ").append(bullet.substring(bullet.indexOf("1") + 1)).toString();
        } else {
            HwNotePadLog.info("ContentHandler", "bulletString starts with other prefrex");
            text = "";
        }
        return text;
    }

    /**
     * Null or whitespace-only text gives "", and a bare "- " or "√ " marker comes back untouched
     * instead of being trimmed to one character. Otherwise the text is trimmed and leading lines
     * that are blank after trimming are dropped; every later line is kept, so "  \n Hello\nWorld
     * \n" returns "Hello\nWorld".
     */
    private CharSequence firstLine(CharSequence text) {
        if (text == null || text.toString().replaceAll("\\s*", "").length() == 0) {
            return "";
        }
        if ("- ".equals(text) || "\u221a ".equals(text)) {
            return text;
        }
        String trimmed = text.toString().trim();
        int lineBreak = trimmed.indexOf("\n");
        while (lineBreak != -1) {
            if (!TextUtils.isEmpty(trimmed.substring(0, lineBreak).trim())) {
                break;
            }
            trimmed = trimmed.substring(lineBreak + 1);
            lineBreak = trimmed.indexOf("\n");
        }
        return trimmed.trim();
    }

    /**
     * Converts a copy, so the element's own spans are left as they are; search-highlight colour
     * spans and URL spans are stripped so they never reach the HTML. If the conversion throws
     * ArrayIndexOutOfBoundsException, nothing is appended for this element and the error is
     * logged.
     */
    private void appendSpannedHtml(StringBuffer htmlContent, NoteElement noteElement) {
        try {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(noteElement.getText());
            TabSpanHelper.removeSpansOfType(spannableStringBuilder, ForegroudColorSearchSpan.class);
            TabSpanHelper.removeSpansOfType(spannableStringBuilder, URLSpan.class);
            htmlContent.append(HtmlSpanConverter.toHtml(spannableStringBuilder));
        } catch (ArrayIndexOutOfBoundsException unused) {
            HwNotePadLog.error("ContentHandler", "initSpanableStringToHtml, ArrayIndexOutOfBoundsException");
        }
    }

    /**
     * These four types are the ones whose text is used as a file path by the share, export and
     * update methods.
     */
    private boolean isAttachmentType(NoteElement.Type type) {
        return type == NoteElement.Type.Attachment || type == NoteElement.Type.File || type == NoteElement.Type.Audio || type == NoteElement.Type.Video;
    }

    /**
     * Reads the data5 JSON, and when data5 is empty and data7 is set, takes data5 from the locked
     * data parsed out of data7. The result is true only when the parsed entry's data2 is "auto"; a
     * null parse result gives false.
     */
    private boolean isAutoData5(Noteable note) {
        String data5 = note.getData5();
        if (TextUtils.isEmpty(data5) && note.getData7() != null) {
            data5 = LockedData.json2LockedData(note.getData7()).getData5();
        }
        Data5Entrty data5Entrty = GsonUtil.fromJson(data5, Data5Entrty.class);
        return (data5Entrty == null || !"auto".equals(data5Entrty.getData2())) ? false : true;
    }

    /**
     * Types with no text form; the text builders skip them entirely.
     */
    private boolean isFileOrUnrecognized(NoteElement.Type type) {
        return isAttachmentType(type) || NoteElement.Type.Unrecognized == type;
    }

    /**
     * Flattens one level: each RichTextNote is replaced by the elements its toNoteElements
     * returns, with ignoreImage passed on, and other elements are kept as they are, in order. A
     * null or empty list gives a new empty list, so every caller can iterate without a null check.
     */
    private List<NoteElement> expandElements(List<NoteElement> list, boolean ignoreImage) {
        ArrayList<NoteElement> arrayList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return arrayList;
        }
        for (NoteElement noteElement : list) {
            if (noteElement instanceof RichTextNote) {
                arrayList.addAll(((RichTextNote) noteElement).toNoteElements(this.noteContext, ignoreImage));
            } else {
                arrayList.add(noteElement);
            }
        }
        return arrayList;
    }

    /**
     * A blank title falls back to the body, and when both are blank no note is built and null is
     * returned; otherwise the body is not stored. The content is the Text type's string form, a
     * "|" and the whole title text, while the title field holds the trimmed text from firstLine
     * plus a newline. The note starts with no attachment, not favourite, and with a fresh uuid
     * prefix.
     */
    public Noteable createNote(CharSequence title, CharSequence body) {
        if (NotesUtils.isBlankText(title)) {
            if (NotesUtils.isBlankText(body)) {
                return null;
            }
            title = body;
        }
        Noteable noteData = new NoteData();
        StringBuilder content = new StringBuilder();
        content.append(NoteElement.Type.Text);
        content.append("|");
        content.append(title);
        noteData.setTitle(firstLine(title) + "\n");
        noteData.setContent(content);
        noteData.setHasAttachment(false);
        noteData.setFavorite(false);
        noteData.setPrefixUuid(NotesUtils.generateUuidString());
        return noteData;
    }

    /**
     * A null argument or a note without HTML gives an empty result with no elements set. Otherwise
     * the HTML is parsed by findElements with no recoverable texts, and when the note already has
     * elements for this context the note merges the two arrays; the enabled flag records whether
     * that merge happened.
     */
    public AttachmentLookup.RichContentResult buildRichResult(Noteable noteable, Context context) {
        AttachmentLookup.RichContentResult result = new AttachmentLookup.RichContentResult();
        if (noteable == null || context == null) {
            return result;
        }
        if (noteable.getHtmlContent() == null) {
            return result;
        }
        NoteElement[] noteElements = noteable.getNoteElements(context);
        NoteElement[] findElements = findElements(noteable, null);
        boolean isMerged = false;
        if (noteElements != null && noteElements.length > 0) {
            findElements = noteable.mergeElements(findElements, noteElements);
            isMerged = true;
        }
        AttachmentLookup.RichContentResult mergedResult = new AttachmentLookup.RichContentResult();
        mergedResult.setElements(findElements);
        mergedResult.setEnabled(isMerged);
        return mergedResult;
    }

    /**
     * A null note gives an empty array. The span pass, sort and grouping below run in that order
     * because grouping depends on document order, which only the sort restores.
     */
    public NoteElement[] findElements(Noteable note, HashSet<NoteElement> recoverableTexts) {
        if (note == null) {
            return new NoteElement[0];
        }
        String htmlContent = note.getHtmlContent();
        String data3 = note.getData3();
        AttachmentLookup attachmentLookup = note.getAttachmentHolder();
        String html = htmlContent;
        ArrayList arrayList = new ArrayList();
        if (htmlContent != null) {
            String title = NotepadUtils.getNoteTitle(note);
            // When the title holds an HTML-special character, a title element containing the raw
            // title text is cut out of the HTML before parsing, e.g. title "A&B" removes `<element
            // type="Text"><hw_font size ="1.0">A&B</hw_font></element>`.
            if (title.contains("&") || title.contains("<") || title.contains(">") || title.contains("'") || title.contains("\"")) {
                StringBuilder oldTitle = CommonUtils.newBuilderFrom("<element type=\"Text\"><hw_font size =\"1.0\">");
                oldTitle.append(NotepadUtils.getNoteTitle(note));
                oldTitle.append("</hw_font></element>");
                html = htmlContent.replace(oldTitle.toString(), "");
            }
        }
        // Ampersands inside elements are escaped before parsing; each SpanType span found
        // afterwards marks one stored element, and its start offset is used as that element's
        // position.
        Spanned fromHtml = HtmlSpanConverter.fromHtml(AttachmentUtils.escapeAmpersandInElements(html));
        SpanType[] spans = fromHtml.getSpans(0, fromHtml.length(), SpanType.class);
        if (spans != null) {
            for (int i = 0; i < spans.length; i++) {
                int spanType = spans[i].type;
                int start = fromHtml.getSpanStart(spans[i]);
                int end = fromHtml.getSpanEnd(spans[i]);
                CharSequence string = fromHtml.subSequence(start, end);
                String title3;
                // Only the span at index 0 is checked: it is dropped when its trimmed text equals
                // the trimmed note title, unless the note is marked auto, so the title is not
                // shown twice.
                if (i == 0 && !isAutoData5(note) && !TextUtils.isEmpty(title3 = NotepadUtils.getNoteTitle(note))
                        && TextUtils.equals(title3.trim(), string.toString().trim())) {
                    HwNotePadLog.info("ContentHandler", "findElementsFromHtml: title is the same as the content--> continue");
                    continue;
                }
                boolean isReused = false;
                // For spans of type 2, an element from recoverableTexts with identical text is
                // reused instead of being rebuilt; the contains check lets each recoverable
                // element be used at most once, and setting cachedHeight to the span start lets
                // the sort place it.
                if (spanType == 2 && recoverableTexts != null) {
                    Iterator<NoteElement> it = recoverableTexts.iterator();
                    while (it.hasNext()) {
                        NoteElement next = it.next();
                        if (!arrayList.contains(next) && next.getTextString().equals(string.toString())) {
                            next.cachedHeight = start;
                            arrayList.add(next);
                            isReused = true;
                            break;
                        }
                    }
                }
                if (!isReused) {
                    // The factory may return null for a span, and such spans are simply left out.
                    NoteElement createElement = this.elementFactory.createForSpan(spans[i], string, start, data3, attachmentLookup);
                    if (createElement != null) {
                        arrayList.add(createElement);
                    }
                }
            }
            // HTML with no spans at all still yields one empty Text element at position 0.
            if (spans.length == 0) {
                NoteElement createElement2 = this.elementFactory.createForSpan(new SpanType("Text"), "", 0, data3, attachmentLookup);
                if (createElement2 != null) {
                    arrayList.add(createElement2);
                }
            }
        }
        // Must run before grouping, because reused elements were appended out of order and
        // grouping follows list order.
        Collections.sort(arrayList, positionComparator);
        // A note whose whole HTML is one Text element holding a single non-breaking space counts
        // as empty: the parsed element is replaced by an empty Text element.
        if (arrayList.size() == 1 && ((NoteElement) arrayList.get(0)).type == NoteElement.Type.Text && TextUtils.equals(htmlContent,
                "<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font></element></note>")) {
            arrayList.clear();
            NoteElement createElement3 = this.elementFactory.createForSpan(new SpanType("Text"), "", 0, data3, attachmentLookup);
            if (createElement3 != null) {
                arrayList.add(createElement3);
            }
        }
        if (arrayList.size() != 0) {
            // Consecutive elements are merged into rich-text groups; elements without text or with graffiti stand alone
            ArrayList groupedList = new ArrayList();
            // Holds the group being filled; null means the next element starts a new group.
            RichTextNote richTextNote = null;
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                NoteElement noteElement = (NoteElement) it2.next();
                // The note's reminder stands alone before the text, where the editor looks for it.
                if (noteElement.type == NoteElement.Type.Reminder) {
                    // Inserting at index 0 puts reminders ahead of all groups; with several
                    // reminders, the last one met ends up first.
                    groupedList.add(0, noteElement);
                    continue;
                }
                if (richTextNote == null) {
                    richTextNote = new RichTextNote(NoteElement.Type.RichText, "", this.noteContext);
                }
                // An element with null text, or with "graffiti" in its text, closes the current
                // group: the group and then the element are added, and the next element starts a
                // new group. Tracing [Text a, graffiti g, Text b] gives [Rich(a), g, Rich(b)]; two
                // such elements in a row give [Rich(), g1, Rich(), g2], each behind a possibly
                // empty group.
                if (noteElement.getText() == null || noteElement.getText().toString().contains("graffiti")) {
                    groupedList.add(richTextNote);
                    groupedList.add(noteElement);
                    richTextNote = null;
                } else {
                    richTextNote.appendElement(noteElement);
                }
            }
            // Adds the last open group; when the list ends with a graffiti or null-text element no
            // group is open, so the result ends with that element.
            if (richTextNote != null) {
                groupedList.add(richTextNote);
            }
            arrayList = groupedList;
        } else {
            HwNotePadLog.error("ContentHandler", "replaceTextAndImageWithRichText - elements is empty");
        }
        return (NoteElement[]) arrayList.toArray(new NoteElement[0]);
    }

    /**
     * Splits plain text into one element per line, and text must not be null; String.split drops
     * trailing empty lines. Lines starting with "- " or "√ " become Bullet elements, a lone "-" or
     * "√" becomes a Bullet with its space added, empty lines are logged and dropped, and any other
     * line becomes a Text element. For example "Shop\n- milk\n\n√ eggs" gives a Text element, then
     * Bullets for "- milk" and "√ eggs".
     */
    public NoteElement[] parseElements(String text, String data5Json) {
        boolean equals;
        ArrayList arrayList = new ArrayList();
        String[] split = text.split("\n");
        for (int i = 0; i < split.length; i++) {
            String line = split[i];
            // Only the first line is checked. It is skipped when data5Json parses as auto data whose
            // data1 equals that line, since that line is the auto title.
            if (i != 0 || TextUtils.isEmpty(data5Json)) {
                equals = false;
            } else {
                Data5Entrty data5Entrty = GsonUtil.fromJson(data5Json, Data5Entrty.class);
                equals = data5Entrty != null && "auto".equals(data5Entrty.getData2()) && data5Entrty.getData1().equals(line);
            }
            if (!equals) {
                int dashIndex = line.indexOf("- ");
                int checkIndex = line.indexOf("\u221a ");
                NoteElement noteElement = null;
                // Entered for lines that start with a marker or are empty; empty lines reach the
                // log branch and produce no element.
                if (dashIndex == 0 || checkIndex == 0 || line.length() <= 0) {
                    if (dashIndex == 0) {
                        // dashIndex is 0 here, so the whole line, marker included, becomes the
                        // bullet text.
                        Optional<NoteElement> dashBullet = NoteElementFactory.createFromSpan(new SpanType("Bullet"), line.substring(dashIndex), this.noteContext);
                        if (dashBullet.isPresent()) {
                            noteElement = dashBullet.get();
                        }
                    } else if (checkIndex == 0) {
                        Optional<NoteElement> checkBullet = NoteElementFactory.createFromSpan(new SpanType("Bullet"), line.substring(checkIndex), this.noteContext);
                        if (checkBullet.isPresent()) {
                            noteElement = checkBullet.get();
                        }
                    } else {
                        HwNotePadLog.error("ContentHandler", "illegal element");
                    }
                } else if ("-".equals(line) || "\u221a".equals(line)) {
                    // Adds the missing space so a bare marker matches the "- " or "√ " form used
                    // for every other bullet.
                    Optional<NoteElement> bareBullet = NoteElementFactory.createFromSpan(new SpanType("Bullet"), line.replace("-", "- ").replace("\u221a", "\u221a "), this.noteContext);
                    if (bareBullet.isPresent()) {
                        noteElement = bareBullet.get();
                    }
                } else {
                    Optional<NoteElement> textElement = NoteElementFactory.createFromSpan(new SpanType("Text"), CommonUtils.concatTwo(line, " "), this.noteContext);
                    if (textElement.isPresent()) {
                        noteElement = textElement.get();
                    }
                }
                if (noteElement != null) {
                    arrayList.add(noteElement);
                }
            }
        }
        return (NoteElement[]) arrayList.toArray(new NoteElement[arrayList.size()]);
    }

    public List<Uri> getFilesUri(List<NoteElement> list) {
        HwNotePadLog.info("ContentHandler", "getFilesUri");
        ArrayList arrayList = new ArrayList();
        for (NoteElement noteElement : expandElements(list, false)) {
            if (noteElement.type == NoteElement.Type.File || noteElement.type == NoteElement.Type.Audio || noteElement.type == NoteElement.Type.Video) {
                arrayList.add(Uri.fromFile(new File(noteElement.getTextString())));
            }
        }
        return arrayList;
    }

    /**
     * Each element that is not a file or unrecognized contributes its raw text with newlines
     * turned into `<br/>`, plus one more `<br/>`, e.g. "a\nb" gives "a<br/>b<br/>"; a null list
     * gives "".
     */
    public String buildSharedTextHtml(List<NoteElement> list) {
        HwNotePadLog.debug("ContentHandler", "shareTxtHtml");
        StringBuilder stringBuilder = new StringBuilder();
        for (NoteElement noteElement : expandElements(list, false)) {
            if (!isFileOrUnrecognized(noteElement.type)) {
                String noteString = noteElement.getRawText().toString();
                stringBuilder.append(noteString.replace("\n", "<br/>"));
                stringBuilder.append("<br/>");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null for a null list. Each flattened element is wrapped in a div: Text as span HTML
     * or plain text, images copied into the cache dir and inlined as img tags, and bullets as
     * checkboxes. Other attachments are copied and their URIs collected, to be listed after all
     * elements in one trailing div. Every copied URI is passed to grantEmailPermission.
     */
    public String buildShareHtml(List<NoteElement> list, Context context, boolean ignoreImage) {
        if (list == null) {
            return null;
        }
        HwNotePadLog.info("ContentHandler", "sharehtml contains pic and txt");
        StringBuffer stringBuffer = new StringBuffer();
        List<NoteElement> expandElements = expandElements(list, ignoreImage);
        ArrayList arrayList = new ArrayList();
        for (NoteElement noteElement : expandElements) {
            stringBuffer.append("<div>");
            NoteElement.Type type = noteElement.type;
            if (type == NoteElement.Type.Text) {
                if (noteElement.getText() instanceof SpannableStringBuilder) {
                    appendSpannedHtml(stringBuffer, noteElement);
                } else {
                    stringBuffer.append(noteElement.getTextString());
                }
            } else if (context != null && type == NoteElement.Type.Attachment) {
                Uri uriContent = ShareUtils.copyFile(context, new File(noteElement.getTextString()), context.getCacheDir(), true);
                if (uriContent != null) {
                    stringBuffer.append("<br/>");
                    stringBuffer.append("<img style=\"width: 100%;height:auto;\" ");
                    stringBuffer.append(" src=\"");
                    stringBuffer.append(uriContent.toString());
                    stringBuffer.append("\"/>");
                    stringBuffer.append("<br/>");
                    ShareUtils.grantEmailPermission(uriContent, context);
                } else {
                    HwNotePadLog.error("ContentHandler", "uri is null");
                }
            } else if (type == NoteElement.Type.Bullet) {
                String noteString = noteElement.getTextString();
                if (!TextUtils.isEmpty(noteString)) {
                    appendCheckbox(stringBuffer, bulletToText(noteString));
                }
            } else if (context != null && isAttachmentType(type)) {
                Uri uriContent2 = ShareUtils.copyFile(context, new File(noteElement.getTextString()), context.getCacheDir(), false);
                if (uriContent2 != null) {
                    arrayList.add(uriContent2);
                } else {
                    HwNotePadLog.error("ContentHandler", "uri is null");
                }
            } else if (noteElement.type == NoteElement.Type.Unrecognized) {
                stringBuffer.append("<div>");
                stringBuffer.append(noteElement.getTextString());
                stringBuffer.append("</div>");
            } else {
                HwNotePadLog.debug("ContentHandler", "do nothing");
            }
            stringBuffer.append("</div>");
        }
        // Collected attachments come after all element divs, one object tag per URI, in the order
        // they were met.
        if (!arrayList.isEmpty()) {
            stringBuffer.append("<div>");
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Uri uriContent3 = (Uri) it.next();
                stringBuffer.append("<br/>");
                stringBuffer.append("<object width=\"100%\" height=\"auto\" data=\"");
                stringBuffer.append(uriContent3.toString());
                stringBuffer.append("\"/object>");
                stringBuffer.append("<br/>");
                ShareUtils.grantEmailPermission(uriContent3, context);
            }
            stringBuffer.append("</div>");
        }
        return stringBuffer.toString();
    }

    public ArrayList<Uri> sharePhotos(List<NoteElement> list) {
        HwNotePadLog.debug("ContentHandler", "sharePhotosOnly");
        ArrayList<Uri> arrayList = new ArrayList<>();
        for (NoteElement noteElement : expandElements(list, false)) {
            if (noteElement.type == NoteElement.Type.Attachment) {
                arrayList.add(Uri.fromFile(new File(noteElement.getTextString())));
            }
        }
        return arrayList;
    }

    /**
     * Builds preview text with one line per element that is not a file or unrecognized. Spanned
     * Text elements are copied, have colour and URL spans removed and are reduced to plain text by
     * HtmlTextExtractor; all other elements use their raw text. The 20 is only the starting
     * capacity.
     */
    public String buildPlainText(List<NoteElement> list) {
        StringBuffer previewContent = new StringBuffer(20);
        for (NoteElement noteElement : expandElements(list, false)) {
            if (!isFileOrUnrecognized(noteElement.type)) {
                if (noteElement.type != NoteElement.Type.Text || !(noteElement.getText() instanceof SpannableStringBuilder)) {
                    previewContent.append(noteElement.getRawText());
                    previewContent.append("\n");
                } else {
                    SpannableStringBuilder spannableText = new SpannableStringBuilder(noteElement.getText());
                    TabSpanHelper.removeSpansOfType(spannableText, ForegroundColorSpan.class);
                    TabSpanHelper.removeSpansOfType(spannableText, URLSpan.class);
                    previewContent.append(HtmlTextExtractor.extractText(spannableText));
                    previewContent.append("\n");
                }
            }
        }
        return previewContent.toString();
    }

    /**
     * Same elements as buildPlainText, but every one uses its raw text, each followed by a
     * newline; a null list gives "".
     */
    public String buildShareText(List<NoteElement> list) {
        HwNotePadLog.debug("ContentHandler", "shareTxtOnly");
        StringBuilder builder = new StringBuilder();
        Iterator it = expandElements(list, false).iterator();
        while (it.hasNext()) {
            NoteElement noteElement = (NoteElement) it.next();
            if (!isFileOrUnrecognized(noteElement.type)) {
                builder.append(noteElement.getRawText());
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * Writes in pieces, one append per element: the file is reopened each time and the piece is
     * written at its current end, after any bytes already there. The first piece carries the
     * document head and the last the closing tags, so an empty list writes nothing and returns
     * false. Writing stops at the first failed piece, and the result reports only the last
     * attempted piece. The title comes from an existing file's name without ".html", e.g.
     * "trip.html" gives "trip", and "notepad" otherwise.
     */
    public boolean saveAsHtml(List<NoteElement> list, Context context, File file) {
        int first;
        boolean saved = false;
        if (list == null || file == null || context == null) {
            HwNotePadLog.error("ContentHandler", "Save html file elementLists or file is null.");
            return false;
        }
        List<NoteElement> expandElements = expandElements(list, false);
        String noteTitle = "notepad";
        if (file.exists() && !TextUtils.isEmpty(".html")) {
            String name = file.getName();
            if (name.endsWith(".html")) {
                noteTitle = NotesUtils.safeSubstring(name, 0, name.length() - ".html".length());
            }
        }
        // Locale.ROOT keeps the formatting locale-independent, and %n expands to the platform line
        // separator.
        String formatTemplate = String.format(Locale.ROOT,
                "<!DOCTYPE html>%n<html>%n<head>%n<meta charset=\"utf-8\"/>%n<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>%n<title>%s</title>%n</head>%n<style type=\"text/css\">%nol,ul{%ndisplay:block;%nlist-style-type:none;%nmargin:3px;%n}%n</style><body>%n",
                noteTitle);
        HwNotePadLog.info("ContentHandler", "Save html file.");
        int size = expandElements.size();
        for (int i = 0; i < size; i++) {
            NoteElement noteElement = expandElements.get(i);
            StringBuffer htmlBuff = new StringBuffer();
            // Only the first element's piece carries the document head.
            if (i == 0) {
                first = 1;
            } else {
                first = 0;
            }
            if (first != 0) {
                htmlBuff.append(formatTemplate);
            }
            htmlBuff.append("<div>");
            NoteElement.Type type = noteElement.type;
            if (type == NoteElement.Type.Text) {
                if (noteElement.getText() instanceof SpannableStringBuilder) {
                    appendSpannedHtml(htmlBuff, noteElement);
                } else {
                    htmlBuff.append(noteElement.getTextString());
                }
            } else if (type == NoteElement.Type.Attachment) {
                // Images are embedded as base64 data URIs, so the HTML file does not depend on the
                // original image files; a missing, empty or unreadable file produces no img tag.
                // Base64.DEFAULT inserts line breaks into long output.
                String textString = noteElement.getTextString();
                String encodedFile = "";
                if (!TextUtils.isEmpty(textString)) {
                    File imageFile = new File(textString);
                    if (imageFile.exists()) {
                        FileInputStream stream = null;
                        try {
                            stream = new FileInputStream(imageFile);
                            byte[] bytes = new byte[(int) imageFile.length()];
                            stream.read(bytes);
                            encodedFile = Base64.encodeToString(bytes, Base64.DEFAULT);
                        } catch (IOException e) {
                            HwNotePadLog.error("ContentHandler", "encode base64 file exception.");
                        } finally {
                            AppUtils.closeQuietly(stream);
                        }
                    }
                }
                if (!TextUtils.isEmpty(encodedFile)) {
                    htmlBuff.append("<br/>");
                    htmlBuff.append("<img style=\"width: 100%;height:auto;\" src=\"data:image/png;base64,");
                    htmlBuff.append(encodedFile);
                    htmlBuff.append("\"/>");
                    htmlBuff.append("<br/>");
                }
            } else if (type == NoteElement.Type.Bullet) {
                String textString2 = noteElement.getTextString();
                if (!TextUtils.isEmpty(textString2)) {
                    appendCheckbox(htmlBuff, bulletToText(textString2));
                }
            } else if (isFileOrUnrecognized(type)) {
                HwNotePadLog.debug("ContentHandler", "do nothing");
            } else {
                htmlBuff.append("<div>");
                htmlBuff.append(noteElement.getTextString());
                htmlBuff.append("</div>");
            }
            htmlBuff.append("</div>");
            if (i == size - 1) {
                htmlBuff.append("\n</body>\n</html>");
            }
            String content = htmlBuff.toString();
            saved = false;
            if (!FileUtils.isStorageFull(context) && !TextUtils.isEmpty(content)) {
                RandomAccessFile randomAccessFile = null;
                try {
                    // "rwd" mode writes content to the storage device synchronously, and seeking
                    // to the current length turns each write into an append.
                    randomAccessFile = new RandomAccessFile(file, "rwd");
                    randomAccessFile.seek(file.length());
                    randomAccessFile.write(content.getBytes("utf-8"));
                    saved = true;
                } catch (IOException e) {
                    HwNotePadLog.error("FileUtils", "Save note data to html file failed.");
                } finally {
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                            HwNotePadLog.error("FileUtils", "closing randomAccessFile io exception");
                            // A failure on close counts as a failed piece, so the loop stops even
                            // though the write itself went through.
                            saved = false;
                        }
                    }
                }
            } else {
                HwNotePadLog.error("FileUtils", "Save note data to html context or content is null or storage full.");
            }
            if (!saved) {
                break;
            }
        }
        return saved;
    }

    /**
     * Null elements return the note unchanged, and a null note starts a new NoteData. The HTML
     * opens with a title element unless the note is auto, while the preview text starts with the
     * title's trimmed text. Then each flattened element adds its `<element>` HTML, flags, tags and
     * preview lines. The title field is finally rebuilt from that preview text, the modified time
     * set to now and the note marked dirty.
     */
    public Noteable updateNoteFromElements(Noteable note, List<NoteElement> elements) {
        if (elements == null) {
            return note;
        }
        Noteable noteData = note == null ? new NoteData() : note;
        List<NoteElement> expandElements = expandElements(elements, false);
        StringBuffer htmlContent = new StringBuffer();
        StringBuffer contentText = new StringBuffer();
        htmlContent.append("<note>");
        String noteTitle = NotepadUtils.getNoteTitle(noteData);
        if (!TextUtils.isEmpty(noteTitle)) {
            CharSequence firstLine = firstLine(noteTitle);
            if (!TextUtils.isEmpty(firstLine)) {
                contentText.append(firstLine);
                contentText.append("\n");
            }
            if (!isAutoData5(noteData)) {
                String encodedTitle = NotepadUtils.escapeHtml(noteTitle);
                StringBuilder htmlContent2 = CommonUtils.newBuilderFrom("<element type=\"Text\"><hw_font size =\"1.0\">");
                htmlContent2.append(encodedTitle);
                htmlContent2.append("</hw_font></element>");
                htmlContent.append(htmlContent2);
            }
        }
        // The tag list is rebuilt from scratch on every call and ends up holding the paths of
        // image and video elements only.
        noteData.getTagList().clear();
        ArrayList noteElements = new ArrayList(expandElements);
        int size = noteElements.size();
        String firstAttachName = "";
        boolean hasTodo = false;
        boolean hasAttachment = false;
        boolean attachmentSeen = false;
        for (int i = 0; i < size; i++) {
            if (noteElements.get(i) != null) {
                NoteElement.Type type = ((NoteElement) noteElements.get(i)).type;
                // DistributeAttachmet elements add no HTML, text, tag or flag, but stay in the
                // element array stored at the end.
                if (type != NoteElement.Type.DistributeAttachmet) {
                    boolean isAttachment = isAttachmentType(type);
                    String textString = ((NoteElement) noteElements.get(i)).getTextString();
                    // Attachments whose path contains "graffiti" are skipped the same way: left
                    // out of the HTML, tags and flags, yet kept in the stored array.
                    if (!TextUtils.isEmpty(textString) && isAttachment && textString.contains("graffiti")) {
                        HwNotePadLog.info("ContentHandler", "have no graffiti");
                        continue;
                    }
                    if (!attachmentSeen) {
                        attachmentSeen = isAttachment;
                    }
                    hasAttachment |= isAttachment;
                    // Images and videos add their path to the tag list, and the first of them
                    // names firstAttachName: the file name for an image, or a thumbnail name built
                    // from the path when it is a video file.
                    if (isAttachment && (type == NoteElement.Type.Attachment || type == NoteElement.Type.Video)) {
                        noteData.getTagList().add(textString);
                        File file = new File(textString);
                        if (TextUtils.isEmpty(firstAttachName)) {
                            firstAttachName = file.getName();
                            if (AttachmentUtils.isVideoFile(textString)) {
                                firstAttachName = NotesUtils.buildVideoThumbName(textString);
                            }
                        }
                    }
                    hasTodo |= type == NoteElement.Type.Bullet;
                    if (i >= 0 && i < noteElements.size()) {
                        String elementType;
                        // A non-empty tag replaces the type name in the type attribute, e.g. a
                        // Bullet with an empty tag is written as `<element type="Bullet">`.
                        if (TextUtils.isEmpty(((NoteElement) noteElements.get(i)).tag)) {
                            elementType = type.name();
                        } else {
                            elementType = ((NoteElement) noteElements.get(i)).tag;
                        }
                        htmlContent.append("<element");
                        if (!TextUtils.isEmpty(elementType)) {
                            htmlContent.append(" type=\"");
                            htmlContent.append(elementType);
                        }
                        htmlContent.append("\">");
                        // Spanned text is converted from a copy with URL and search-colour spans
                        // removed, as in appendSpannedHtml; any other text is appended unchanged.
                        if (((NoteElement) noteElements.get(i)).getText() instanceof SpannableStringBuilder) {
                            NoteElement noteElement = (NoteElement) noteElements.get(i);
                            if (noteElement != null) {
                                try {
                                    CharSequence text = noteElement.getText();
                                    SpannableStringBuilder spannableText = new SpannableStringBuilder(text);
                                    TabSpanHelper.removeSpansOfType(spannableText, URLSpan.class);
                                    TabSpanHelper.removeSpansOfType(spannableText, ForegroudColorSearchSpan.class);
                                    htmlContent.append(HtmlSpanConverter.toHtml(spannableText));
                                } catch (ArrayIndexOutOfBoundsException unused) {
                                    HwNotePadLog.error("ContentHandler", "initSpannableStringBuilder, ArrayIndexOutOfBoundsException");
                                }
                            }
                        } else {
                            htmlContent.append(((NoteElement) noteElements.get(i)).getTextString());
                        }
                        htmlContent.append("</element>");
                    }
                    // Preview text collects the display text of elements that are not attachments,
                    // unrecognized or reminders. While it is still empty, an element adds only its
                    // trimmed text and only when that is non-blank. With no title, elements whose
                    // display texts are "  ", " Hi " and "there" give "Hi\nthere\n".
                    if (!isAttachment && NoteElement.Type.Unrecognized != type && NoteElement.Type.Reminder != type) {
                        if (i >= 0 && i < noteElements.size()) {
                            CharSequence displayText = ((NoteElement) noteElements.get(i)).getDisplayText();
                            if (contentText.length() == 0) {
                                CharSequence firstLine2 = firstLine(displayText);
                                if (firstLine2.length() != 0) {
                                    contentText.append(firstLine2);
                                    contentText.append("\n");
                                }
                            } else {
                                contentText.append(displayText);
                                contentText.append("\n");
                            }
                        }
                    }
                }
            }
        }
        htmlContent.append("</note>");
        noteData.setHtmlContent(htmlContent.toString());
        noteData.setHasTodo(hasTodo);
        noteData.setHasAttachment(hasAttachment);
        noteData.setFirstAttachName(firstAttachName);
        noteData.setContentText(contentText.toString());
        // The title is derived from the preview text, so the title read at the start is only an
        // input and the note's new title follows its first content line.
        noteData.setTitle(RemoteDataConvertUtils.truncateTitle(contentText.toString()));
        noteData.setLastModifiedTime(System.currentTimeMillis());
        noteData.setDirty(true);
        // The stored array holds every flattened element, including the ones skipped above.
        NoteElement[] noteElements2 = new NoteElement[noteElements.size()];
        noteElements.toArray(noteElements2);
        noteData.setNoteElements(noteElements2);
        return noteData;
    }
}
