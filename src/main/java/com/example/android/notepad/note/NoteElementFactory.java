/*
 * Builds note elements. createElement switches on a Type. createFromSpan and createForSpan first
 * turn an integer span code into a Type. createForSpan reuses a cached attachment element when the
 * lookup has one and records the height. createWithPath builds audio or path-based attachment
 * elements. Unknown types are logged and give null or an empty Optional.
 */
package com.example.android.notepad.note;

import com.example.android.notepad.extend.AttachmentElement;
import com.example.android.notepad.extend.AttachmentLookup;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.huawei.android.notepad.note.AudioNoteElement;
import com.huawei.android.notepad.note.FileNoteElement;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.note.VideoNoteElement;
import com.huawei.android.notepad.richedit.span.SpanType;
import com.huawei.android.notepad.views.CameraPhotoElement;

import app.log.HwNotePadLog;

import java.util.Optional;

public class NoteElementFactory {
    /**
     * Set through setConfig and read only by createForSpan; null until set.
     */
    private UndoRedoTaskManager config;

    public static NoteElement createElement(NoteElement.Type t, CharSequence text, UndoRedoTaskManager config) {
        NoteElement element = null;
        // Switches on the ordinal, so it depends on the declaration order of NoteElement.Type.
        // Ordinals 5, 6, 8 and any not listed log an error and return null.
        switch (t.ordinal()) {
            case 0:
                element = new TextNote(t, text, config);
                break;
            case 1:
                element = new BulletElement(t, text, config);
                break;
            case 2:
                element = new ImageAttachment(t, text);
                break;
            case 3:
                element = new ReminderNote(t, text);
                break;
            case 4:
                element = new AudioNoteElement(text);
                break;
            case 7:
                element = new VideoNoteElement(text);
                break;
            case 9:
                element = new CameraPhotoElement(t, text);
                break;
            // Ordinals 10 and 12 both build a RichTextNote.
            case 10:
            case 12:
                element = new RichTextNote(t, text, config);
                break;
            case 11:
                element = new FileNoteElement(text);
                break;
            default:
                HwNotePadLog.error("NoteElementFactory", "NoteElementFactory: unknown type " + t);
                break;
        }
        return element;
    }

    public static Optional<NoteElement> createFromSpan(SpanType spanType, CharSequence delegateText, UndoRedoTaskManager config) {
        // Tags the new element with the span's text. The Optional is empty when the code maps to
        // no type or createElement returns null.
        NoteElement.Type elementType = toElementType(spanType.type);
        NoteElement element = elementType == null ? null : createElement(elementType, delegateText, config);
        if (element != null) {
            element.tag = spanType.text;
        }
        return Optional.ofNullable(element);
    }

    /**
     * Codes map as 0 Text, 1 Bullet, 2 Attachment, 3 File, 4 Video, 5 Audio, 6 Reminder and 7
     * Unrecognized. Negative codes also yield null.
     */
    private static NoteElement.Type toElementType(int spanType) {
        if (spanType == 0) {
            return NoteElement.Type.Text;
        }
        if (spanType == 1) {
            return NoteElement.Type.Bullet;
        }
        if (spanType == 2) {
            return NoteElement.Type.Attachment;
        }
        if (spanType == 3) {
            return NoteElement.Type.File;
        }
        if (spanType == 4) {
            return NoteElement.Type.Video;
        }
        if (spanType == 6) {
            return NoteElement.Type.Reminder;
        }
        if (spanType != 5) {
            // Code 7 maps to Unrecognized; codes above 7 yield null.
            return spanType != 7 ? null : NoteElement.Type.Unrecognized;
        }
        return NoteElement.Type.Audio;
    }

    public NoteElement createForSpan(SpanType span, CharSequence delegate, int height, String tag, AttachmentLookup imageCache) {
        NoteElement attachment;
        NoteElement element;
        NoteElement.Type type = toElementType(span.type);
        // Reuse an already loaded attachment element when one is available
        if (NoteElement.Type.Attachment == type && imageCache != null && (attachment = imageCache.getElement(delegate.toString())) != null) {
            element = attachment;
        } else {
            element = createFromSpan(span, delegate, this.config).orElse(null);
        }
        // Both reused and new elements get the given height in cachedHeight.
        if (element != null) {
            element.cachedHeight = height;
        }
        return element;
    }

    public static NoteElement createWithPath(NoteElement.Type type, CharSequence text, String path) {
        // Only ordinals 4 and 5 are handled. The path is passed on only for the attachment case.
        int ordinal = type.ordinal();
        if (ordinal == 4) {
            return new AudioNoteElement(text.toString());
        }
        if (ordinal == 5) {
            return new AttachmentElement(text.toString(), path);
        }
        HwNotePadLog.error("NoteElementFactory", "NoteElementFactory: unkown type " + type);
        return null;
    }

    public void setConfig(UndoRedoTaskManager config) {
        this.config = config;
    }
}
