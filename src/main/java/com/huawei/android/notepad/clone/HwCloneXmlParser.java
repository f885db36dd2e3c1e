/*
 * Reads a backup XML file into a list of notes using a pull parser. Each "node" element starts a
 * new note. Its child elements fill the title, raw content, and creation and modification times,
 * with the dates converted by HwCloneUtil.parseDateTime. When the closing tag of a node is read,
 * the note is added to the list. Any failure to open or parse the file returns null instead of a
 * partial list.
 */
package com.huawei.android.notepad.clone;

import android.util.Xml;



import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.log.HwNotePadLog;
public class HwCloneXmlParser {
    private static final String CREATE_TIME = "create-time";
    private static final String MODIFY_TIME = "modify-time";
    private static final String NODE = "node";
    private static final String TAG = "HwCloneXmlParser";

    /**
     * Handles one start tag and returns the note being built. A "node" tag replaces it with an
     * empty note. Child tags fill fields only when a note is open, and other tags leave it
     * unchanged.
     */
    private NoteData parseNoteElement(NoteData noteData, XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        if (NODE.equals(xmlPullParser.getName())) {
            return new NoteData();
        }
        if ("title".equals(xmlPullParser.getName())) {
            // nextText reads the element's text and moves the parser onto its end tag, so the next
            // loop step skips past this element.
            String title = xmlPullParser.nextText();
            if (noteData != null) {
                noteData.setTitle(title);
                noteData.setContentText(title);
            }
            return noteData;
        } else if ("content".equals(xmlPullParser.getName())) {
            String content = xmlPullParser.nextText();
            if (noteData != null) {
                noteData.setContent(content);
                // The raw content is stored and also converted to HTML right away.
                noteData.setHtmlContent(RemoteDataConvertUtils.convertToHtml(content));
            }
            return noteData;
        } else if (CREATE_TIME.equals(xmlPullParser.getName())) {
            String ctime = xmlPullParser.nextText();
            if (noteData != null) {
                noteData.setCreatedTime(HwCloneUtil.parseDateTime(ctime));
            }
            return noteData;
        } else if (MODIFY_TIME.equals(xmlPullParser.getName())) {
            String mtime = xmlPullParser.nextText();
            if (noteData != null) {
                noteData.setLastModifiedTime(HwCloneUtil.parseDateTime(mtime));
            }
            return noteData;
        } else {
            HwNotePadLog.error(TAG, "xml parse error.");
            return noteData;
        }
    }

    /**
     * Returns null when the file is missing or cannot be opened, and also on any XML or IO error,
     * even if notes were already read.
     */
    public ArrayList<NoteData> parseBackupFile(String filePath) {
        ArrayList<NoteData> parseList = null;
        File file = new File(filePath);
        if (!file.exists()) {
            HwNotePadLog.error(TAG, "backup file is not exist.");
            return null;
        }
        try {
            FileInputStream fileIns = new FileInputStream(file);
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(fileIns, "utf-8");
                NoteData newNote = null;
                // The numbers are XmlPullParser event types: 0 is start of document, 1 end of
                // document, 2 start tag and 3 end tag.
                for (int type = xmlPullParser.getEventType(); type != 1; type = xmlPullParser.next()) {
                    if (type == 0) {
                        parseList = new ArrayList<>();
                        HwNotePadLog.info(TAG, "parse start.");
                    } else if (type != 2) {
                        // Only the closing "node" tag commits the current note. It is then
                        // cleared, so stray child tags outside a node are ignored.
                        if (type == 3) {
                            if (NODE.equals(xmlPullParser.getName())) {
                                if (parseList != null) {
                                    parseList.add(newNote);
                                    HwNotePadLog.info(TAG, "add one note item end.");
                                }
                                HwNotePadLog.info(TAG, "parse end.");
                                newNote = null;
                            }
                        }
                    } else {
                        newNote = parseNoteElement(newNote, xmlPullParser);
                    }
                }
                HwCloneUtil.closeStream(fileIns);
                return parseList;
            } catch (XmlPullParserException e) {
                HwNotePadLog.error(TAG, "parse xml occur exception");
                HwCloneUtil.closeStream(fileIns);
                return null;
            } catch (IOException e) {
                HwNotePadLog.error(TAG, "parse xml IOException.");
                HwCloneUtil.closeStream(fileIns);
                return null;
            } catch (Throwable error) {
                HwCloneUtil.closeStream(fileIns);
                throw error;
            }
        } catch (FileNotFoundException e) {
            HwNotePadLog.error(TAG, "backup file is not found.");
            // Passing null does nothing, because closeStream skips null streams.
            HwCloneUtil.closeStream(null);
            return null;
        }
    }
}
