/*
 * Audio note element: an ImageAttachment tagged with the Audio element type and built from a file
 * path.
 */
package com.huawei.android.notepad.note;

import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.ImageAttachment;

public class AudioNoteElement extends ImageAttachment {

    /**
     * 声音文件
     * @param path 文件路径
     */
    public AudioNoteElement(CharSequence path) {
        super(NoteElement.Type.Audio, path);
    }
}
