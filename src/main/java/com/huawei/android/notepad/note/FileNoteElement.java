/*
 * File note element: an ImageAttachment tagged with the File element type and built from a file
 * path.
 */
package com.huawei.android.notepad.note;

import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.ImageAttachment;

public class FileNoteElement extends ImageAttachment {

    /**
     * 文件
     * @param path 文件路径
     */
    public FileNoteElement(CharSequence path) {
        super(NoteElement.Type.File, path);
    }

}
