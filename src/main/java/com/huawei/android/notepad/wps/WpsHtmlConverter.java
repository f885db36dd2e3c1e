/*
 * Turns a note's stored HTML into a WordprocessingML document body, copies the media it references
 * into a cache directory, zips that directory and returns a content Uri for the zip. convertToUri
 * drives the work: it runs the HTML through a SAX parser with this object as the handler, and
 * startElement, characters and endElement each append markup to the shared text buffer. The
 * callbacks keep no stack of open tags. Each one checks how the buffer currently ends (a closed
 * paragraph, a closed run or a just-opened "<w:t>") to decide what to close or open. Three flags
 * carry state from an element's start, through its characters, to its end, and the buffer is never
 * cleared, so one instance serves one conversion.
 */
package com.huawei.android.notepad.wps;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import androidx.core.content.FileProvider;

import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.bullet.StyleResolver;
import com.example.android.notepad.html.SpanTypes;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.note.share.ShareUtils;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Converts the html content of a note into an ooxml document for wps.
 */
public class WpsHtmlConverter extends DefaultHandler {
    private static final String TAG = "WpsHtmlConverter";

    /**
     * Base size for hw_font tags, whose size attribute is a multiplier: size "1.5" becomes 28 ×
     * 1.5 = 42.0 in the markup, and with the default 1 passed for an unparsable size the result is
     * 28.0.
     */
    private static final float FONT_SIZE_BASE = 28f;

    private static final String EMPTY_STRING = "";

    private static final String ALL_FILE_ZIP_NAME = "notePadConvertWps.zip";

    /**
     * Name of the generated document inside the wps cache directory, where it is zipped together
     * with the thumbnail and media copies saved during parsing.
     */
    private static final String CONVERT_DATA_NAME = "hw_notepad_convert_data.xml";

    /**
     * Values of an element tag's type attribute, matched exactly and case-sensitively in
     * startElement; any other non-empty value makes that element's text be skipped.
     */
    private static final String NORMAL_TYPE = "Text";

    private static final String FILE_TYPE = "File";

    private static final String BULLETS_TYPE = "Bullet";

    private static final String TEMP_FILE_PREFIX = "notePad";

    private static final String PICTURE_TYPE = "Attachment";

    private static final String AUDIO_TYPE = "Audio";

    private static final String VIDEO_TYPE = "Video";

    /**
     * These fragments must match what the callbacks test with endsWith, because the buffer's
     * ending is the only record of which paragraph, run or text tag is open.
     */
    private static final String WP_TAG_END = "</w:t>\n";

    private static final String WP_RUN_END = "</w:r>\n";

    private static final String PARAGRAPH_END = "</w:p>\n";

    private static final String WP_RUN_START = "<w:r>\n";

    private static final String WP_RPR_END = "</w:rPr>\n";

    /**
     * Exactly five characters long, which is why callbacks that find the buffer ending with it
     * insert run properties at length minus 5, just before this tag, so the still-empty run takes
     * the style.
     */
    private static final String WP_TAG_START = "<w:t>";

    /**
     * colorvalue is a placeholder that startElement replaces with the font tag's converted color.
     */
    private static final String WP_COLOR = "<w:color w:val=\"colorvalue\"/>\n";

    /**
     * Searched for in the div handler to find where the last plain paragraph began.
     */
    private static final String WP_NORMAL_PARAGRAPH_START = "<w:p>\n";

    private static final String WP_BOLD_RUN_PROPS = "<w:rPr>\n<w:b/>\n</w:rPr>\n";

    private static final String WP_ITALIC_RUN_PROPS = "<w:rPr>\n<w:i/>\n</w:rPr>\n";

    private static final String WP_UNDERLINE_RUN_PROPS =
            "<w:rPr>\n<w:u w:val=\"single\"/>\n</w:rPr>\n";

    private static final String WP_COLOR_RUN_PROPS = "<w:rPr>\n"
            + WP_COLOR + WP_RPR_END;

    /**
     * Set by an element of unknown type; while true, characters drops all text, and the element's
     * end clears it.
     */
    private boolean skipText;

    /**
     * Set by a Bullet element so that the next character read is treated as the checklist status
     * rather than as text.
     */
    private boolean bulletPending;

    /**
     * Set by a media element so that endElement treats the text written since the media start as a
     * file path to copy and replace with the copy's name.
     */
    private boolean elementPending;

    /**
     * Assigned by convertToUri; until then saveFileToCache returns the empty string because it has
     * no context to find the cache directory.
     */
    private Context context;

    /**
     * Body markup built during parsing. Only plain strings are appended to it, and its tail drives
     * every callback's choice.
     */
    private SpannableStringBuilder text;

    /**
     * Starts with all flags cleared and an empty buffer; the context arrives only with
     * convertToUri.
     */
    public WpsHtmlConverter() {
        this.bulletPending = false;
        this.elementPending = false;
        this.skipText = false;
        this.text = new SpannableStringBuilder();
    }

    /**
     * get ooxml file for wps
     *
     * @param context  the context used to reach the cache dirs and the file provider
     * @param noteInfo The note information object
     * @return uri of the zipped document, or Uri.EMPTY on failure
     */
    public Uri convertToUri(Context context, NoteManager noteInfo) {
        // Missing input returns Uri.EMPTY before any cache file is touched.
        if (context == null || noteInfo == null) {
            HwNotePadLog.error(TAG, "convert context or noteManager is null");
            return Uri.EMPTY;
        }
        this.context = context;
        // delete the old notepad conversion cache first
        File notePadCacheFile = new File(context.getCacheDir(), "/notePadToWps/");
        if (notePadCacheFile.exists()) {
            FileUtils.deleteFile(notePadCacheFile);

        }

        // a note with graffiti is exported as a thumbnail picture
        if (ShareUtils.hasGraffiti(noteInfo.getHandwritingManager())) {
            try {
                // For ".jpg" lastIndexOf finds the dot at 0, so the suffix is ".jpg" and the name
                // is made from notePad, the current nanoTime and that suffix.
                String imageName = buildTempFileName(".jpg");
                NotesUtils.saveThumbnailBitmap(FileUtils.getCacheToWpsFileDir(this.context)
                                .getCanonicalPath() + "/" + imageName,
                        noteInfo.createThumbnail());
                // The picture reference is written straight into the buffer and closed with run
                // and paragraph ends, so a graffiti note becomes one picture paragraph and its
                // HTML is never parsed.
                text.append(WpsDomUtils.pictureMediaStart).append("\"").append(imageName)
                        .append("\"/>\n")
                        .append(WP_RUN_END).append(PARAGRAPH_END);
            } catch (IOException e) {
                // On failure the buffer stays empty, and the document still gets built with only
                // the data2 attachment, if any.
                HwNotePadLog.error(TAG, " save graffic note picture error");
            }

        } else {
            Noteable mData = noteInfo.getNote();
            if (mData == null) {
                HwNotePadLog.error(TAG, "convert noteManager getmData is null");
            } else {
                String htmlContent = mData.getHtmlContent();
                if (TextUtils.isEmpty(htmlContent)) {
                    HwNotePadLog.error(TAG, "convert noteManager getHtmlContent is null");
                } else {
                    // An unclosed <br> is not well-formed XML and would make the parser throw;
                    // pairing it gives an element whose end event endElement turns into a
                    // paragraph break.
                    htmlContent = htmlContent.replaceAll("<br>", "<br></br>");
                    // &nbsp; is not one of XML's predefined entities, so it would fail the parse;
                    // it becomes a plain space.
                    htmlContent = htmlContent.replaceAll("&nbsp;", " ");
                    StringReader reader = new StringReader(htmlContent);
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // the handler reads each tag by its local name, which only a namespace aware parser gives
                    factory.setNamespaceAware(true);
                    boolean result = true;
                    try {
                        SAXParser parser = factory.newSAXParser();
                        // Parsing runs synchronously; every tag and text chunk comes back through
                        // startElement, characters and endElement, which fill text.
                        parser.parse(new InputSource(reader), this);
                    } catch (IOException e) {
                        HwNotePadLog.error(TAG, "convert IOException");
                        result = false;
                    } catch (SAXException e) {
                        HwNotePadLog.error(TAG, "convert SAXException");
                        result = false;
                    } catch (ParserConfigurationException e) {
                        HwNotePadLog.error(TAG, "convert ParserConfigurationException");
                        result = false;
                    } finally {
                        AppUtils.closeQuietly(reader);
                    }
                    // After a good parse, a last paragraph left open is closed. After a failed
                    // parse the partial buffer is still used as it stands.
                    if (result && !text.toString().endsWith(PARAGRAPH_END)) {
                        text.append(PARAGRAPH_END);
                    }
                }

            }

        }

        // build the document header
        StringBuilder data = CommonUtils.newBuilderConcat("<?xml version=\"1.0\""
                        + " encoding=\"UTF-8\" standalone=\"yes\"?>\n",
                "<w:document>\n", "<w:body>\n");

        // copy the file referenced by data2 to the wps dir and reference it
        Noteable note = noteInfo.getNote();
        // data2 of the note holds a file path; when set, that file is copied into the wps
        // directory and placed as an audio media paragraph ahead of the body text.
        String fileNames = note == null ? null : note.getData2();
        if (fileNames != null && !TextUtils.isEmpty(fileNames)) {
            // Returns the empty string on any failure, and that value is still written into the
            // reference.
            String fileName = saveFileToCache(fileNames);
            CommonUtils.appendFour(data, WpsDomUtils.audioMediaStart, "\"", fileName, "\"/>\n");
            data.append(WP_RUN_END);
            data.append(PARAGRAPH_END);
        }

        // add html text to wps file data
        data.append(text.toString());
        data.append("</w:body>\n").append("</w:document>\n");
        String content = data.toString();
        // save ooxml file to wps dir, zip the dir and return the uri of the zip
        if (this.context == null || TextUtils.isEmpty(content)) {
            HwNotePadLog.error(TAG, "get uri context is null or content is empty");
            return Uri.EMPTY;
        }

        Uri uri = null;
        // The directory is not created here; if it is absent, no document is written and Uri.EMPTY
        // is returned.
        File wpsFileDir = FileUtils.getCacheToWpsFileDir(this.context);
        if (!wpsFileDir.exists()) {
            HwNotePadLog.error(TAG, "get uri wps file dir is not exit");
            return Uri.EMPTY;
        }

        File file = new File(wpsFileDir, CONVERT_DATA_NAME);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Write errors are only logged; zipping still goes ahead with whatever the directory
            // holds.
            out.write(content.getBytes(Charset.defaultCharset()));
        } catch (IOException ioe) {
            HwNotePadLog.error(TAG, "save ooxml file failed");
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                HwNotePadLog.error(TAG, "save ooxml file close out stream error");
            }
        }

        File zipFiles = null;
        Context temp = this.context;
        String filePath = wpsFileDir.toString();
        if (temp == null || TextUtils.isEmpty(filePath)) {
            HwNotePadLog.error(TAG, "zip all files params is invalid");
        } else {
            // Every file in the wps directory goes into the zip: the document written above plus
            // any thumbnail and media copies.
            File[] files = wpsFileDir.listFiles();
            if (files == null || files.length == 0) {
                HwNotePadLog.warn(TAG, "zipAllFiles no file");
            } else {
                ArrayList<File> filesList = new ArrayList<>(Arrays.asList(files));
                zipFiles = new File(wpsFileDir, ALL_FILE_ZIP_NAME);
                // An earlier zip of the same name is deleted so AnimationUtils.zipFiles writes it
                // anew.
                if (zipFiles.exists()) {
                    FileUtils.deleteFile(zipFiles);
                }
                try {
                    AnimationUtils.zipFiles(temp, filesList, zipFiles);
                } catch (IOException e) {
                    // Nulling the file on a zip failure makes the check below return Uri.EMPTY.
                    zipFiles = null;
                    HwNotePadLog.error(TAG, "zip files failed");
                }
            }
        }

        if (zipFiles == null || !zipFiles.exists()) {
            HwNotePadLog.error(TAG, "file provider get uri failed");
            uri = Uri.EMPTY;
        } else {
            // FileProvider issues a content Uri for the zip under the fixed authority, so the file
            // can be shared without exposing its path.
            uri = FileProvider.getUriForFile(this.context, "com.huawei.notepad",
                    zipFiles);
        }
        return uri;

    }

    /**
     * Copies the file at the given path into the wps cache directory under a fresh name and
     * returns that name. It returns the empty string when there is no context, the name has no
     * extension, the directory is absent or the copy fails.
     */
    private String saveFileToCache(String fileNames) {
        if (context == null || TextUtils.isEmpty(fileNames)) {
            HwNotePadLog.error(TAG, "save file context is null or content is empty");
            return EMPTY_STRING;
        }
        File fileName = new File(fileNames);
        // Only the extension of the source name survives: /x/a.mp3 gives notePad, a nanoTime value
        // and .mp3.
        String newFileName = buildTempFileName(fileName.getName());
        if (TextUtils.isEmpty(newFileName)) {
            HwNotePadLog.error(TAG, "new file name is empty");
            return EMPTY_STRING;
        }

        File wpsFileDir = FileUtils.getCacheToWpsFileDir(context);
        if (!wpsFileDir.exists()) {
            HwNotePadLog.error(TAG, "save file wps file dir is not exit");
            return EMPTY_STRING;
        }

        // When getOriginalPath maps the path to a file that exists, that file is copied instead of
        // the path as given.
        String filePath = FileUtils.getOriginalPath(fileNames);
        File file = new File(filePath);
        if (file.exists()) {
            HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("saveFileToCacheDir: ").append(
                    file.getName()).append(" exist.").toString());
            fileNames = filePath;
        }

        if (!FileUtils.copyFile(fileNames, wpsFileDir.getPath(), newFileName)) {
            HwNotePadLog.error(TAG, "save file failed");
            return EMPTY_STRING;
        }
        return newFileName;
    }

    /**
     * Keeps everything from the last dot: for "clip.part.mp4" the index is 9, giving ".mp4". An
     * empty name or one with no dot yields the empty string, which callers treat as failure.
     */
    private static String buildTempFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            HwNotePadLog.error(TAG, "file path is empty");
            return EMPTY_STRING;
        }
        int index = fileName.lastIndexOf(".");
        if (index == -1) {
            HwNotePadLog.error(TAG, "find index failed");
            return EMPTY_STRING;
        }

        String suffix = fileName.substring(index);
        // nanoTime keeps the names distinct between calls within one export.
        return CommonUtils.concatLongSuffix(TEMP_FILE_PREFIX, System.nanoTime(), suffix);
    }

    /**
     * Closes the text and run opened for a b, i or u tag. When the buffer already ends with a run
     * or paragraph end (for example, a br inside bold text already closed everything), nothing is
     * appended, so no stray closing tags appear. All three kinds close the same way; an unknown
     * kind only logs.
     */
    protected void endFontSpan(SpannableStringBuilder text, Class<?> kind) {
        String wpEnd = WP_TAG_END;
        String wpRunEnd = WP_RUN_END;
        if (text == null || kind == null) {
            HwNotePadLog.error(TAG, "end font but text or kind is null");
            return;
        }

        if (!text.toString().endsWith(wpRunEnd) && !text.toString().endsWith(PARAGRAPH_END)) {
            if (kind == SpanTypes.BoldSpan.class) {
                text.append(wpEnd).append(wpRunEnd);
            } else if (kind == SpanTypes.ItalicSpan.class) {
                text.append(wpEnd).append(wpRunEnd);
            } else if (kind == SpanTypes.UnderlineMark.class) {
                text.append(wpEnd).append(wpRunEnd);
            } else {
                HwNotePadLog.error(TAG, "end font unknown text font");
            }
        }
    }

    /**
     * Writes one chunk of text with XML special characters escaped and newlines dropped, and
     * consumes the first character of a Bullet element as its check status. Before writing
     * non-empty text, it opens a new paragraph if the last one was closed, or a new run if the
     * last run was closed; otherwise the text continues the open <w:t>.
     */
    @Override
    public void characters(char[] chars, int start, int length) {
        if (skipText) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        int offset = 0;
        while (offset < length) {
            char c = chars[offset + start];
            // Only one character is consumed this way: '0' opens an unchecked checklist paragraph
            // and '1' a finished one. Any other character opens nothing but is still swallowed,
            // and the flag is cleared in every case.
            if (bulletPending) {
                if (c == '0') {
                    text.append(WpsDomUtils.checklistParagraphStart);
                } else if (c == '1') {
                    text.append(WpsDomUtils.checklistFinishedParagraphStart);
                } else {
                    HwNotePadLog.error(TAG, "characters bullet check status error");
                }
                bulletPending = false;
            } else {
                // Escaping keeps the text valid inside <w:t>: "a<b" is written as "a&lt;b".
                switch (c) {
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    case '&':
                        sb.append("&amp;");
                        break;
                    case '\"':
                        sb.append("&quot;");
                        break;
                    case '\'':
                        sb.append("&apos;");
                        break;
                    // Line breaks in the output come only from br and element ends, never from
                    // newline characters.
                    case '\n':
                        break;
                    default:
                        sb.append(c);
                        break;
                }
            }
            offset += 1;
        }
        // A chunk made only of newlines leaves sb empty, so no paragraph or run is opened for it.
        if (!sb.toString().isEmpty()) {
            if (text.toString().endsWith(PARAGRAPH_END)) {
                text.append(WpsDomUtils.normalParagraphStart);
            } else if (text.toString().endsWith(WP_RUN_END)) {
                text.append(WP_RUN_START).append(WP_TAG_START);
            } else {
                HwNotePadLog.debug(TAG, "normal insert char");
            }
        }
        text.append(sb);
    }

    /**
     * Opens a styled run for b, i or u based on the buffer's tail. After an empty just-opened
     * <w:t>, the run properties are inserted before it; after a closed run, a new styled run
     * opens. After a closed paragraph, the matching styled paragraph start from WpsDomUtils is
     * used.
     */
    protected <T> void startFontSpan(SpannableStringBuilder text, T mark) {
        if (text == null) {
            HwNotePadLog.error(TAG, "end font but text or mark is null");
            return;
        }

        // Used only when the buffer ends with "<w:t>", so it is never negative where it is
        // applied.
        int offset = text.toString().length() - 5;
        if (mark instanceof SpanTypes.BoldSpan) {
            if (text.toString().endsWith(WP_TAG_START)) {
                text.insert(offset, WP_BOLD_RUN_PROPS);
            } else if (text.toString().endsWith(WP_RUN_END)) {
                text.append(WP_RUN_START + WP_BOLD_RUN_PROPS + WP_TAG_START);
            } else if (text.toString().endsWith(PARAGRAPH_END)) {
                text.append(WpsDomUtils.boldParagraphStart);
            } else {
                // Mid-run: the plain text so far is closed so the style applies only from this
                // point.
                text.append(WP_TAG_END).append(WP_RUN_END);
                text.append(WP_RUN_START + WP_BOLD_RUN_PROPS + WP_TAG_START);
            }
        } else if (mark instanceof SpanTypes.ItalicSpan) {
            if (text.toString().endsWith(WP_TAG_START)) {
                text.insert(offset, WP_ITALIC_RUN_PROPS);
            } else if (text.toString().endsWith(WP_RUN_END)) {
                text.append(WP_RUN_START + WP_ITALIC_RUN_PROPS + WP_TAG_START);
            } else if (text.toString().endsWith(PARAGRAPH_END)) {
                text.append(WpsDomUtils.italicParagraphStart);
            } else {
                text.append(WP_TAG_END).append(WP_RUN_END);
                text.append(WP_RUN_START + WP_ITALIC_RUN_PROPS + WP_TAG_START);
            }
        } else if (mark instanceof SpanTypes.UnderlineMark) {
            if (text.toString().endsWith(WP_TAG_START)) {
                text.insert(offset, WP_UNDERLINE_RUN_PROPS);
            } else if (text.toString().endsWith(WP_RUN_END)) {
                text.append(WP_RUN_START + WP_UNDERLINE_RUN_PROPS + WP_TAG_START);
            } else if (text.toString().endsWith(PARAGRAPH_END)) {
                text.append(WpsDomUtils.underlineParagraphStart);
            } else {
                text.append(WP_TAG_END).append(WP_RUN_END);
                text.append(WP_RUN_START + WP_UNDERLINE_RUN_PROPS + WP_TAG_START);
            }
        } else {
            HwNotePadLog.error(TAG, "start font unknown text font");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        // Closes whatever the ending tag opened, again choosing by the buffer's tail; unrecognised
        // tags, and div, write nothing.
        String wpStart = WpsDomUtils.normalParagraphStart;
        String wpEnd = WP_TAG_END;
        String runEnd = WP_RUN_END;
        String wpParagraphEnd = PARAGRAPH_END;
        if (TextUtils.isEmpty(localName)) {
            HwNotePadLog.error(TAG, "handle end tag but tag is null");
            return;
        }

        // br ends the current paragraph. After a run end only </w:p> is needed; after </w:t> the
        // run is closed first; otherwise text, run and paragraph are all closed.
        if ("br".equalsIgnoreCase(localName)) {
            if (text != null) {
                if (!text.toString().endsWith(wpParagraphEnd)) {
                    if (text.toString().endsWith(runEnd)) {
                        text.append(wpParagraphEnd);
                    } else if (text.toString().endsWith(wpEnd)) {
                        text.append(runEnd).append(wpParagraphEnd);
                    } else {
                        text.append(wpEnd).append(runEnd).append(wpParagraphEnd);
                    }
                } else {
                    // A br when the paragraph is already closed stands for an empty line:
                    // normalParagraphStart followed by text, run and paragraph ends.
                    text.append(wpStart).append(wpEnd).append(runEnd).append(wpParagraphEnd);
                }
            } else {
                HwNotePadLog.error(TAG, "handle br text is null");
            }
        } else if ("b".equalsIgnoreCase(localName)) {
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            endFontSpan(text, SpanTypes.BoldSpan.class);
        } else if ("i".equalsIgnoreCase(localName)) {
            StyleSpan italic = new StyleSpan(Typeface.ITALIC);
            endFontSpan(text, SpanTypes.ItalicSpan.class);
        } else if ("u".equalsIgnoreCase(localName)) {
            UnderlineSpan underline = new UnderlineSpan();
            endFontSpan(text, SpanTypes.UnderlineMark.class);
        } else if ("font".equalsIgnoreCase(localName)) {
            if (text != null) {
                if (!text.toString().endsWith(runEnd) && !text.toString().endsWith(wpParagraphEnd)) {
                    text.append(wpEnd).append(runEnd);
                }
            } else {
                HwNotePadLog.error(TAG, "end font color but text is null");
            }
        } else if ("hw_font".equalsIgnoreCase(localName)) {
            if (text != null) {
                if (!text.toString().endsWith(runEnd) && !text.toString().endsWith(wpParagraphEnd)) {
                    text.append(wpEnd).append(runEnd);
                }
            } else {
                HwNotePadLog.error(TAG, "end font size but text is null");
            }
        } else if ("tab_span".equals(localName)) {
            if (text != null) {
                Object[] tags = text.getSpans(0, text.length(), SpanTypes.SpanTag.class);
                SpanTypes.SpanTag tag = null;
                if (tags != null && tags.length != 0) {
                    tag = SpanTypes.SpanTag.class.cast(tags[tags.length - 1]);
                }
                if (tag == null) {
                    HwNotePadLog.error(TAG, "end tab span but tab is null");
                } else if (!text.toString().endsWith(wpParagraphEnd)) {
                    if (!text.toString().endsWith(runEnd)) {
                        int type = tag.getType();
                        switch (type) {
                            case 1:
                                text.append(WpsDomUtils.normalListItemEnd);
                                break;
                            case 2:
                                // For type 2 the item number fills the separator's "number"
                                // placeholder.
                                String numberListItemSeparator = WpsDomUtils.numberListItemSeparator;
                                String replace =
                                        numberListItemSeparator.replace("number", String.valueOf(
                                                tag.getNumber()));
                                text.append(replace);
                                break;
                            case 3:
                                String letterListItemSeparator =
                                        WpsDomUtils.letterListItemSeparator;
                                // For type 3 the number is passed through
                                // NotepadUtils.toLetterSequence before it fills the "letter"
                                // placeholder.
                                String replace2 = letterListItemSeparator.replace("letter",
                                        NotepadUtils.toLetterSequence(
                                                String.valueOf(tag.getNumber())));
                                text.append(replace2);
                                break;
                            case 4:
                            case 5:
                                text.append(WpsDomUtils.listParagraphEnd);
                                break;
                            default:
                                break;
                        }
                    } else {
                        text.append(wpParagraphEnd);
                    }
                }
            } else {
                HwNotePadLog.error(TAG, "end tab span but text is null");
            }
        } else if ("element".equals(localName)) {
            if (text == null) {
                HwNotePadLog.error(TAG, "end element span text is null");
            } else {
                // A media element's text is its file path. Everything after the last '=' in the
                // buffer is read as that path, which relies on the media start ending at an
                // attribute's '='. The path is then replaced by the quoted copy name and the tag,
                // run and paragraph are closed, so …=/x/a.jpg becomes …="notePad…jpg"/>.
                if (elementPending) {
                    int pathStart = text.toString().lastIndexOf("=") + 1;
                    String filePath = text.toString().substring(pathStart);
                    String fileName = saveFileToCache(filePath);
                    text.delete(pathStart, text.toString().length());
                    text.append("\"").append(fileName).append("\"/>\n")
                            .append(WP_RUN_END).append(PARAGRAPH_END);
                } else if (!text.toString().endsWith(wpParagraphEnd)) {
                    if (text.toString().endsWith(runEnd)) {
                        text.append(wpParagraphEnd);
                    } else {
                        text.append(wpEnd).append(runEnd).append(wpParagraphEnd);
                    }
                } else {
                    HwNotePadLog.debug(TAG, "end element span normal end with wp");
                }
                // All three flags are cleared at every element end so a bullet status, a media
                // path or a skipped element cannot carry into the next element.
                bulletPending = false;
                elementPending = false;
                skipText = false;
            }
        } else if ("div".equals(localName)) {
            // nothing to close for a div
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String uri, String localName, String name, Attributes attrs)
            throws SAXException {
        super.startElement(uri, localName, name, attrs);
        // parse start tag
        String wpStart = WpsDomUtils.normalParagraphStart;
        String wpEnd = WP_TAG_END;
        String runEnd = WP_RUN_END;
        String wpParagraphEnd = PARAGRAPH_END;
        String runStart = WP_RUN_START;
        String wpColorful = WpsDomUtils.colorParagraphStart;
        String defaultLeft = WpsDomUtils.normalParagraphStart;
        String wpTagStart = WP_TAG_START;
        // Without a name or attributes the tag is ignored, and nothing is written.
        if (TextUtils.isEmpty(localName) || attrs == null) {
            HwNotePadLog.error(TAG, "handle start tag but tag or attributes is null");
            return;
        }

        if ("b".equalsIgnoreCase(localName)) {
            startFontSpan(this.text, new SpanTypes.BoldSpan());
        } else if ("i".equalsIgnoreCase(localName)) {
            startFontSpan(this.text, new SpanTypes.ItalicSpan());
        } else if ("u".equalsIgnoreCase(localName)) {
            startFontSpan(this.text, new SpanTypes.UnderlineMark());
        } else if ("font".equalsIgnoreCase(localName)) {
            if (text != null) {
                // The color "#FF0000" becomes "00FF0000" by swapping '#' for "00", and a missing
                // color gives "auto". The run is placed like in startFontSpan, except that after
                // "</w:pPr>\n" or a run end a colored run opens without closing anything first.
                String color = attrs.getValue(EMPTY_STRING, "color");
                if (color == null) {
                    color = "auto";
                }
                if (text.toString().endsWith(wpTagStart)) {
                    int offset = text.toString().length() - 5;
                    text.insert(offset, WP_COLOR_RUN_PROPS
                            .replace("colorvalue", color.replace("#", "00")));
                } else if (text.toString().endsWith(wpParagraphEnd)) {
                    text.append(wpColorful.replace("colorvalue", color.replace("#", "00")))
                            .toString();
                } else if (!text.toString().endsWith("</w:pPr>\n") && !text.toString().endsWith(
                        runEnd)) {
                    text.append(wpEnd).append(runEnd);
                    text.append((runStart + WP_COLOR_RUN_PROPS + wpTagStart).replace("colorvalue",
                            color.replace("#", "00"))).toString();
                } else {
                    text.append(
                            (runStart + WP_COLOR_RUN_PROPS + wpTagStart).replace("colorvalue",
                                    color.replace("#", "00")))
                            .toString();
                }
            } else {
                HwNotePadLog.error(TAG, "start font color but text or attributes is null");
            }
        } else if ("hw_font".equalsIgnoreCase(localName)) {
            if (text != null) {
                // Every branch mirrors the font case, filling the fontsize placeholder with 28
                // times the size multiplier.
                String size = attrs.getValue(EMPTY_STRING, "size");
                if (text.toString().endsWith(wpTagStart)) {
                    int offset = text.toString().length() - 5;
                    text.insert(offset, WpsDomUtils.fontSizeRunProps.replace("fontsize",
                            String.valueOf(FONT_SIZE_BASE * NotepadUtils.parseDoubleOrDefault(size,
                                    1))));
                } else if (text.toString().endsWith(wpParagraphEnd)) {
                    text.append(
                            WpsDomUtils.fontSizeParagraphStart.replace("fontsize",
                                    String.valueOf(
                                            FONT_SIZE_BASE * NotepadUtils.parseDoubleOrDefault(
                                                    size, 1))));
                } else if (!text.toString().endsWith("</w:pPr>\n") && !text.toString().endsWith(
                        runEnd)) {
                    text.append(wpEnd).append(runEnd);
                    text.append(WpsDomUtils.fontSizeRunStart.replace("fontsize",
                            String.valueOf(FONT_SIZE_BASE * NotepadUtils.parseDoubleOrDefault(size,
                                    1))));
                } else {
                    text.append(WpsDomUtils.fontSizeRunStart.replace("fontsize", String.valueOf(
                            FONT_SIZE_BASE * NotepadUtils.parseDoubleOrDefault(size, 1))));
                }
            } else {
                HwNotePadLog.error(TAG, "start font size but text or attributes is null");
            }
        } else if ("tab_span".equals(localName)) {
            // The style attribute is parsed into a SpanTag by StyleResolver, and a null result
            // writes nothing. Any open paragraph is closed first, because each list item becomes
            // its own paragraph.
            if (text != null) {
                String style = attrs.getValue(EMPTY_STRING, "style");
                SpanTypes.SpanTag span = StyleResolver.parseStyle(style);
                if (span != null) {
                    if (!text.toString().endsWith(wpParagraphEnd)) {
                        if (text.toString().endsWith(runEnd)) {
                            text.append(wpParagraphEnd);
                        } else {
                            text.append(wpEnd).append(runEnd).append(wpParagraphEnd);
                        }
                    }
                    int type = span.getType();
                    // Types 1, 2, 3 and 7 share listParagraphStart, and types 4 and 5 use the two
                    // bullet-level starts; any other type adds no paragraph start.
                    switch (type) {
                        case 1:
                        case 2:
                        case 3:
                            text.append(WpsDomUtils.listParagraphStart);
                            break;
                        case 4:
                            text.append(WpsDomUtils.bulletsLevel1ParagraphStart);
                            break;
                        case 5:
                            text.append(WpsDomUtils.bulletsLevel2ParagraphStart);
                            break;
                        case 7:
                            text.append(WpsDomUtils.listParagraphStart);
                            break;
                        default:
                            break;
                    }

                    int level = span.getLevel();
                    // The indent grows by 200 leftChars per level, so level 3 gives 600; levels
                    // outside 1 to 5 get no indent element.
                    switch (level) {
                        case 1:
                            text.append("<w:ind w:leftChars=\"200\"/>\n");
                            break;
                        case 2:
                            text.append("<w:ind w:leftChars=\"400\"/>\n");
                            break;
                        case 3:
                            text.append("<w:ind w:leftChars=\"600\"/>\n");
                            break;
                        case 4:
                            text.append("<w:ind w:leftChars=\"800\"/>\n");
                            break;
                        case 5:
                            text.append("<w:ind w:leftChars=\"1000\"/>\n");
                            break;
                        default:
                            HwNotePadLog.info(TAG, "handle tab level but unknown text tab level");
                            break;
                    }
                    int number = span.getNumber();
                    int type2 = span.getType();
                    // Paragraph properties end here and a run with open text begins, so the label
                    // and the item's text share one <w:t>.
                    text.append("</w:pPr>\n").append(runStart).append(wpTagStart);
                    // Type 2 gets a numbered dot label and type 7 a Chinese-numbered label, both
                    // filled with the number; type 3 gets a letter label. Other types write no
                    // label.
                    if (type2 == 2) {
                        String numberDotLabel = WpsDomUtils.numberedDotLabel;
                        String replace = numberDotLabel.replace("number", String.valueOf(number));
                        text.append(replace);
                    } else if (type2 == 7) {
                        String numberedChineseLabel = WpsDomUtils.numberedChineseLabel;
                        String replace = numberedChineseLabel.replace("number", String.valueOf(
                                number));
                        text.append(replace);
                    } else if (type2 == 3) {
                        String letterDotLabel = WpsDomUtils.letterDotLabel;
                        String replace = letterDotLabel.replace("letter",
                                NotepadUtils.toLetterSequence(String.valueOf(number)));
                        text.append(replace);
                    } else {
                        HwNotePadLog.info(TAG, "handle not number type");
                    }
                }
            } else {
                HwNotePadLog.error(TAG, "start tab span but text or attributes is null");
            }
        } else if ("element".equals(localName)) {
            // Each element starts a new paragraph: an open one is closed first unless the buffer
            // is still empty.
            if (text != null) {
                String type3 = attrs.getValue(EMPTY_STRING, "type");
                if (text.length() > 0 && !text.toString().endsWith(wpParagraphEnd)) {
                    text.append(wpParagraphEnd);
                }
                // An element with no type opens a plain paragraph.
                if (TextUtils.isEmpty(type3)) {
                    text.append(wpStart);
                } else {
                    switch (type3) {
                        // A Bullet writes nothing yet; characters writes the checklist paragraph
                        // once it reads the status character.
                        case BULLETS_TYPE:
                            bulletPending = true;
                            break;
                        // Media types write their media start and set elementPending so endElement
                        // swaps the path text for the copied file's name.
                        case FILE_TYPE:
                            text.append(WpsDomUtils.fileMediaStart);
                            elementPending = true;
                            break;
                        case PICTURE_TYPE:
                            text.append(WpsDomUtils.pictureMediaStart);
                            elementPending = true;
                            break;
                        case AUDIO_TYPE:
                            text.append(WpsDomUtils.audioMediaStart);
                            elementPending = true;
                            break;
                        case VIDEO_TYPE:
                            text.append(WpsDomUtils.videoMediaStart);
                            elementPending = true;
                            break;
                        case NORMAL_TYPE:
                            text.append(WpsDomUtils.normalParagraphStart);
                            break;
                        default:
                            // skipText drops the element's text until its end tag resets the
                            // flags.
                            HwNotePadLog.error(TAG, "start element span unknown element type");
                            skipText = true;
                            break;
                    }
                }

            }

        } else if ("div".equals(localName)) {
            if (text != null) {

                // An opened but still empty <w:t> is removed from the last "<w:p>\n" onward, so
                // the div's aligned paragraph takes the place of that empty one.
                if (text.toString().endsWith(wpTagStart)) {
                    int start = text.toString().lastIndexOf(WP_NORMAL_PARAGRAPH_START);
                    text.delete(start, text.toString().length());
                }

                // left uses the normal paragraph start, and right and center use their own starts;
                // any other or missing value only logs and opens nothing.
                String align = attrs.getValue(EMPTY_STRING, "align");
                if ("left".equals(align)) {
                    text.append(defaultLeft);
                } else if ("right".equals(align)) {
                    text.append(WpsDomUtils.rightParagraphStart);
                } else if ("center".equals(align)) {
                    text.append(WpsDomUtils.centeredParagraphStart);
                } else {
                    HwNotePadLog.error(TAG, "start div unknown text align type");
                }

            } else {
                HwNotePadLog.error(TAG, "start div but text or attributes is null");
            }

        }
    }

}
