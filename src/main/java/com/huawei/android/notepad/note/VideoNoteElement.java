/*
 * Video note element: an ImageAttachment tagged with the Video element type and built from a file
 * path.
 */
package com.huawei.android.notepad.note;

import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.ImageAttachment;

public class VideoNoteElement extends ImageAttachment {

    /**
     * 视频文件
     * @param path 文件路径
     */
    public VideoNoteElement(CharSequence path) {
        super(NoteElement.Type.Video, path);
    }
}
