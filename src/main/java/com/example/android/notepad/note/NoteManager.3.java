package com.example.android.notepad.note;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Toast;
import com.example.android.notepad.bullet.FontStyleHost;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.handwriting.GraffitiManager;
import com.example.android.notepad.quicknote.recorder.WavFileHelper;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.ui.DisplayPolicy;
import com.example.android.notepad.ui.NoteContentView;
import com.example.android.notepad.ui.NoteTextView;
import com.example.android.notepad.undoredo.CommonElementUndoRedoExecutor;
import com.example.android.notepad.undoredo.UndoRedoTaskManager;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.data.NoteKindHelper;
import com.huawei.android.notepad.note.InnerDragManagerInterface;
import com.huawei.android.notepad.note.RichTextNote;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.richedit.span.SpanType;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.android.notepad.views.CameraPhotoElement;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.haf.common.utils.ToastUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.notepad.base.data.parser.Data5Parser;
import com.huawei.notepad.settings.CalendarIntentHelper;
import com.huawei.notepad.settings.PreferenceUtil;
import app.common.base.util.file.MediaFileHelper;


import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class NoteManager implements NoteElement.NoteElementCallback, NotesUtils.EditorCallback,
        MediaScannerConnection.MediaScannerConnectionClient, InnerDragManagerInterface {
    private static long lastSaveTime;

    public static final int DEFAULT_EDIT_MODE;

    private static final String PICTURE_DIR;

    private static final String FILE_DIR;

    private static final String VIDEO_DIR;

    private static final String AUDIO_DIR;

    private static String reminderText;

    private String stateName;

    private DisplayPolicy displayPolicy;

    private Listener outsideContentListener;

    private FontStyleHost contentSpanManager;

    private GraffitiManager graffitiManager;

    private UndoRedoTaskManager undoTaskManager;

    AudioAdjustSizeEditText audioEditText;

    private String scanPath;

    private String attachmentPath;

    private String saveDirectory;

    private CommonElementUndoRedoExecutor operationExecutor;

    private Activity context;

    private Noteable currentNote;

    private String contentHash;

    private NoteContentHandler contentHandler;

    private PopupMenu longPressPopupMenu;

    private NoteElement focusedElement;

    private NoteElement pendingAttachment;

    private String distributePath;

    private boolean hasChanged;

    private String audioUri;

    private int cursorPosition = 0;

    private MediaScannerConnection mediaScanConn = null;

    private int cursorIndex;

    private List<NoteElement> elementLists;

    private List<String> attachUris;

    private int insertionPosition;

    private boolean isDistributePreShowing;

    private int editMode;

    private boolean hasPendingEdit;

    private boolean hasGraffitiSpan2;

    private boolean companionState;

    private boolean guideShown;

    private long lastToastTime;

    private CharSequence cachedText;

    private boolean popupShowing;

    private boolean isBackupNote;

    private boolean isDragging;

    private boolean entryStatus;

    private boolean isEditing;

    private boolean isRecording;

    private boolean isReadOnly;

    private Handler handler;

    public interface EventCallback {
    }

    public static class Builder {
        private NoteManager noteManager = new NoteManager();

        public NoteManager build() {
            noteManager.initialize();
            return noteManager;
        }

        public Builder setActivity(Activity activity) {
            noteManager.setActivity(activity);
            return this;
        }

        public Builder setContentHandler(NoteContentHandler contentHandler) {
            noteManager.setContentHandler(contentHandler);
            return this;
        }

        public Builder setNote(Noteable noteable, long id, int mode, boolean enabled) {
            noteManager.setSpecialKind(NoteKindHelper.isSpecialKind(noteable));
            NoteManager.setCompatMode(noteManager, NoteCompatUtil.isCompatMode(noteable));
            noteManager.initNote(noteable, id, mode, enabled);
            return this;
        }

        public Builder setGraffitiManager(GraffitiManager manager) {
            noteManager.setGraffitiManager(manager);
            return this;
        }

        public Builder setUndoRedoTaskManager(UndoRedoTaskManager manager) {
            noteManager.setTextChangeListener(manager);
            return this;
        }
    }

    public interface Callback {
    }

    public interface Listener {
        void onElementScrolled(NoteElement element, float offset);

        boolean onDragEvent(DragEvent dragEvent, boolean handled);

        void onViewClicked(View view);

        void onLayoutChanged();

        void onFocusElementChanged(NoteElement element);

        void onNoteLoaded(Noteable note);

        void onStateRefreshed();

        void onEditStarted();

        void onEditFinished();

        int onNeedRequestMerge(NoteElement element, int position);

        void onSpanClicked(NoteReplacementSpan span);

        void onInsertImageFinishedInBack(long time);

        void onStyleChanged(TextStyleManager.Style style);

        void onSelectionRangeChanged(int start, int end, int count);

        void onUndoStateChanged(boolean enabled);

        void onElementRemoved(NoteElement element);

        void onEditModeChanged(int mode);

        void onNoteSaved(Noteable note);

        void onReRequestData();
    }

    private boolean removeElement(NoteElement element) {
        int itemCount = indexPosition(element);
        // Index 0 (first element) or -1 (not found) has no predecessor to merge into; only a
        // CameraPhotoElement is dropped in that case, and the call still reports false.
        if (itemCount <= 0) {
            if (element instanceof CameraPhotoElement) {
                elementLists.remove(element);
                notesDestroy(element);
                mediaScannerConnection();
                if (displayPolicy != null) {
                    displayPolicy.shouldDisableEditing(focusedElement);
                }
            }
            return false;
        }
        NoteElement previous = elementLists.get(itemCount - 1);
        previous.onNoteCleared();
        int[] cursorPosition = previous.getPosition();
        // 9 and 10 are ordinals of NoteElement.Type
        switch (element.type.ordinal()) {
            case 9:
                elementLists.remove(element);
                notesDestroy(element);
                break;
            case 10:
                NoteElement.Type richText = NoteElement.Type.RichText;
                NoteElement.Type previousType = previous.type;
                if (previousType == NoteElement.Type.DistributeAttachmet) {
                    HwNotePadLog.warn("NoteManager", "removeRichTextElement -> Distributed images cannot be deleted.");
                    break;
                }
                CharSequence progress;
                boolean isEmptyText;
                if (previousType == NoteElement.Type.Bullet) {
                    // For a Bullet predecessor, only the text before the first image span is moved
                    // up; the image and everything after it stay in this element.
                    SpannableStringBuilder builder = new SpannableStringBuilder(element.getText2());
                    NoteReplacementSpan[] spans = builder.getSpans(0, builder.length(), NoteReplacementSpan.class);
                    int imgIndex;
                    if (spans != null && spans.length > 0) {
                        // Start from the builder length so any span start is smaller; with spans
                        // at 4 and 9, imgIndex ends at 4 and characters 0..3 move up.
                        imgIndex = builder.length();
                        for (NoteReplacementSpan span : spans) {
                            int spanStart = builder.getSpanStart(span);
                            if (spanStart < imgIndex) {
                                imgIndex = spanStart;
                            }
                        }
                    } else {
                        HwNotePadLog.info("NoteManager", "findFirstImage -> imageSpan not found");
                        // No image span means the whole text moves, so the element is emptied and
                        // removed below.
                        imgIndex = -1;
                    }
                    if (imgIndex >= 0) {
                        progress = builder.subSequence(0, imgIndex);
                        builder.delete(0, imgIndex);
                        element.setText2(builder);
                        isEmptyText = false;
                    } else {
                        progress = builder;
                        isEmptyText = true;
                    }
                } else if (previousType != richText) {
                    HwNotePadLog.warn("NoteManager", "removeRichTextElement -> nothing to do");
                    isEmptyText = true;
                    progress = "";
                } else {
                    progress = new SpannableStringBuilder(element.getText2());
                    isEmptyText = true;
                }
                SpannableStringBuilder builder2 = new SpannableStringBuilder(previous.getText2());
                if (previous.type == richText) {
                    boolean isEndOfSpan;
                    // getSpans below reads length - 1, so an empty builder is handled apart to
                    // avoid a negative start.
                    if (builder2.length() <= 0) {
                        HwNotePadLog.error("RichTextNote", "isEndOfSpan -> get empty builder");
                        isEndOfSpan = false;
                    } else {
                        Object[] endSpans = builder2.getSpans(builder2.length() - 1, builder2.length(),
                                NoteReplacementSpan.class);
                        isEndOfSpan = endSpans != null && endSpans.length > 0;
                    }
                    // A replacement span at the very end of the previous text would otherwise join
                    // the first moved character; a newline is added unless the moved text already
                    // starts with one.
                    if (isEndOfSpan && !NotepadUtils.isNewLineAt(progress, 0)) {
                        builder2.append('\n');
                    }
                }
                builder2.append(progress);
                previous.setText2(builder2);
                previous.setPosition(cursorPosition[0], cursorPosition[1]);
                // The text is cleared before removal so the destroyed element holds no content.
                if (isEmptyText) {
                    element.setText2("");
                    elementLists.remove(element);
                    notesDestroy(element);
                }
                break;
            default:
                break;
        }
        // Focus follows the merge only when the removed element held it, and the listener is told
        // either way so it can redraw the focused element.
        if (focusedElement == element) {
            if (displayPolicy != null && displayPolicy.shouldDisableEditing(previous)) {
                focusedElement = previous;
            }
            if (outsideContentListener != null) {
                outsideContentListener.onFocusElementChanged(focusedElement);
            }
        }
        mediaScannerConnection();
        if (displayPolicy != null) {
            displayPolicy.shouldDisableEditing(focusedElement);
        }
        return true;
    }

    private boolean replaceElement(NoteElement sourceElement, NoteElement destElement) {
        int index = indexPosition(sourceElement);
        // A missing source or null replacement leaves the list unchanged.
        if (index == -1 || destElement == null) {
            return false;
        }
        elementLists.set(index, destElement);
        // The source is destroyed and marked paused before the merge so it takes no further part
        // in it.
        notesDestroy(sourceElement);
        sourceElement.paused = true;
        focusedElement = destElement;
        // Bit 1 of the merge result says the replacement merged with a neighbour; the cursor read
        // just after is kept in that case, else the caret goes to the start.
        int mergeStatus = mergeWithNeighbors(destElement);
        int[] cursorPosition = focusedElement.getPosition();
        int nl0 = cursorPosition[0];
        int nl1 = cursorPosition[1];
        mediaScannerConnection();
        if ((mergeStatus & 1) == 0) {
            focusedElement.setPosition(0, 0);
        } else {
            focusedElement.setPosition(nl0, nl1);
        }
        return true;
    }

    @Override
    public void saveAttachment() {
        HwNotePadLog.info("NoteManager", "saveAttachment.");
        // Both the source path and the activity are needed for the copy, the toasts and the media
        // scan that follow.
        if (attachmentPath == null) {
            HwNotePadLog.error("NoteManager", "mAttachmentPath is null.");
            return;
        }
        if (context == null) {
            HwNotePadLog.error("NoteManager", "mContext is null.");
            return;
        }

        // 200 MB of free storage is required
        if (FileUtils.isStorageBelow(context, 209715200)) {
            HwNotePadLog.warn("NoteManager", "saveAttachment storage is full");
            Toast.makeText(context, context.getString(R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT).show();
            return;
        }

        String dataPath = attachmentPath;
        // The source path is resolved differently when this package itself is the caller than for
        // any other app.
        if ("com.huawei.notepad".equals(context.getPackageName())) {
            dataPath = CalendarIntentHelper.getPathForOwnApp(dataPath);
        } else {
            dataPath = CalendarIntentHelper.getPathForOtherApp(dataPath);
        }
        String originalPath = FileUtils.getOriginalPath(dataPath);
        File fileSource = new File(originalPath);
        // When the original file exists it is preferred over the resolved path, and the media
        // store is told about it first.
        if (fileSource.exists()) {
            HwNotePadLog.info("NoteManager", "saveAttachment: " + fileSource.getName() + " exist.");
            MediaFileHelper.notifyFileChanged(originalPath, context);
            dataPath = originalPath;
        } else {
            HwNotePadLog.info("NoteManager", "saveAttachment: " + fileSource.getName() + " not exist.");
        }

        File fromFile = new File(dataPath);

        String fileName = fromFile.getName();
        fileName = FileUtils.getExtensionPath(fileName);

        Context noBackupAppContext = NotepadUtils.getAppContext(context);
        String realFilePath = "";
        // Each attachment kind is copied into its own folder; on success saveDirectory records
        // that folder for the success message.
        if (AttachmentUtils.isImageFile(dataPath)) {
            //拷贝外部图片文件
            String tempPath = PICTURE_DIR;
            if (!FileUtils.copyFile(dataPath, tempPath, fileName)) {
                HwNotePadLog.error("NoteManager", "Save Picture failed. ");
                ToastUtil.getInstance().showToastWithResId(noBackupAppContext,
                        R.string.note_toast_save_pic_fail);
            } else {
                realFilePath = tempPath + fileName;
                saveDirectory = tempPath;
                MediaFileHelper.notifyFileChanged(realFilePath, context);
            }
        } else if (AttachmentUtils.isVideoFile(dataPath)) {
            //拷贝视频文件
            String mediaPath = VIDEO_DIR;
            if (!FileUtils.copyFile(dataPath, mediaPath, fileName)) {
                HwNotePadLog.error("NoteManager", "Save Video failed. ");
                ToastUtil.getInstance().showToastWithResId(noBackupAppContext,
                        R.string.note_toast_save_pic_fail);
            } else {
                realFilePath = mediaPath + fileName;
                saveDirectory = mediaPath;
                MediaFileHelper.notifyFileChanged(realFilePath, context);
            }
        } else if (AttachmentUtils.isAudioFile(dataPath)) {
            //拷贝录音文件
            String audioPath = AUDIO_DIR;
            if (!FileUtils.copyFile(dataPath, audioPath, fileName)) {
                HwNotePadLog.error("NoteManager", "Save Audio failed. ");
                ToastUtil.getInstance().showToastWithResId(noBackupAppContext,
                        R.string.note_toast_save_pic_fail);
            } else {
                realFilePath = audioPath + fileName;
                saveDirectory = audioPath;
                MediaFileHelper.notifyFileChanged(realFilePath, context);
            }
        } else {
            //拷贝文件类型的文件
            String tempFilePath = FILE_DIR;
            if (!FileUtils.copyFile(dataPath, tempFilePath, fileName)) {
                HwNotePadLog.error("NoteManager", "Save File failed. ");
                ToastUtil.getInstance().showToastWithResId(noBackupAppContext,
                        R.string.note_toast_save_pic_fail);
            } else {
                realFilePath = tempFilePath + fileName;
                saveDirectory = tempFilePath;
                MediaFileHelper.notifyFileChanged(realFilePath, context);
            }
        }
        // An empty path means the copy failed and its toast was already shown, so no success toast
        // or scan follows.
        if (TextUtils.isEmpty(realFilePath)) {
            return;
        }
        Context baseContext = NotepadUtils.getAppContext(context);
        String resultMsg;
        // Images and videos get the album message; other kinds get a message that includes
        // saveDirectory.
        if (AttachmentUtils.isVideoFile(dataPath) || AttachmentUtils.isImageFile(dataPath)) {
            resultMsg = baseContext.getResources().
                    getString(R.string.note_toast_save_pic_to_album_success);
        } else {
            resultMsg = String.format(Locale.ROOT,
                    context.getResources().getString(R.string.notepad_recording_save_success),
                    saveDirectory);
        }
        Toast.makeText(baseContext, resultMsg, Toast.LENGTH_SHORT).show();
        // One scanner connection is created lazily and reused; scanPath is read once the
        // connection comes up.
        if (mediaScanConn == null) {
            HwNotePadLog.info("NoteManager", "new MediaScannerConnection .");
            mediaScanConn = new MediaScannerConnection(context.getApplicationContext(), this);

        }
        if (realFilePath.isEmpty() || mediaScanConn == null) {
            HwNotePadLog.error("NoteManager", "scanFiles picPaths or mediaScanConn is null.");
            return;
        }
        scanPath = realFilePath;
        HwNotePadLog.info("NoteManager", "scanFiles mediaScanConn.isConnected():" + mediaScanConn.isConnected());
        // Connecting only when not yet connected avoids a second connect on a live connection.
        if (!mediaScanConn.isConnected()) {
            HwNotePadLog.error("NoteManager", "mediaScanConn connect()");
            mediaScanConn.connect();
        }
    }

    public void activateDisplay() {
        if (displayPolicy != null) {
            changeEditMode(2);
            displayPolicy.clearFocus();
        }
    }

    public void setEntryData1(String data1) {
        // Only an existing note with non-empty data is changed; a data5 value that does not parse
        // is left as it is.
        if (currentNote != null && !TextUtils.isEmpty(data1)) {
            Noteable note = currentNote;
            if (note == null) {
                HwNotePadLog.error("NotesUtils", "data is null");
            } else {
                Data5Entrty entry = Data5Parser.parse(note.getData5());
                if (entry != null) {
                    entry.setData1(data1);
                    note.setData5(GsonUtil.toJson(entry));
                }
            }
        }
    }

    public void addUniqueSearchText(NoteElement element) {
        // Paths are added once each, so repeated attachments do not duplicate search text.
        if (attachUris != null) {
            String filePath = element.getText2().toString();
            if (!attachUris.contains(filePath)) {
                attachUris.add(filePath);
            }
        }
    }

    public void setTextChangeListener(UndoRedoTaskManager undoRedoTaskManager) {
        undoTaskManager = undoRedoTaskManager;
    }

    @Override
    public boolean onSpanTouch(View view, NoteReplacementSpan userTouchedSpan, MotionEvent event) {
        if (context == null) {
            HwNotePadLog.error("NoteManager", "onLongPress -> get null activity");
            return false;
        }
        if (event == null) {
            HwNotePadLog.error("NoteManager", "onLongPress -> get null input");
            return false;
        }
        // Only one long-press menu at a time; popupShowing is cleared again by the dismiss
        // listener.
        if (popupShowing) {
            HwNotePadLog.warn("NoteManager", "onLongPress -> another menu is showing");
            return false;
        }
        // With no focused element, the touched text view's element takes focus so the caret can be
        // placed.
        if (focusedElement == null) {
            if (view instanceof NoteTextView) {
                focusedElement = ((NoteTextView) view).getElement();
            }
        }

        if (focusedElement != null) {
            Optional<RichTextNote> spanNote = userTouchedSpan.getNote(view);
            int[] positions = userTouchedSpan.getSpanRange(spanNote.orElse(null));
            Optional<Rect> spanLocRect = userTouchedSpan.getSpanRect();
            int pressIndex;
            Rect rect = new Rect(spanLocRect.orElse(new Rect()));
            // A press on the right half of the span puts the caret after it, otherwise before it;
            // for a span rect from 100 to 140, x = 125 gives the end.
            if (event.getX() > ((float) rect.left + rect.width() * 1.0f / 2)) {
                HwNotePadLog.info("NoteReplacementSpan", "getPressSpanIndex -> press span right");
                pressIndex = positions[1];
            } else {
                HwNotePadLog.info("NoteReplacementSpan", "getPressSpanIndex -> press span left");
                pressIndex = positions[0];
            }
            focusedElement.setPosition(pressIndex, pressIndex);
        }

        changeEditMode(1);
        int x = (int) event.getX();
        int y = (int) event.getY();
        // A transparent 1x1 view is placed at the touch point inside the content frame so the menu
        // anchors where the finger is, not at the text view.
        FrameLayout content = context.findViewById(android.R.id.content);
        View viewForPopupMenu = null;
        PopupMenu popupMenu;
        if (content != null) {
            HwNotePadLog.info("NoteManager", "createLongPressPopupMenu -> use empty view to show popupMenu");
            int[] contentPosition = {0, 0};
            content.getLocationOnScreen(contentPosition);
            int[] viewPosition = {0, 0};
            view.getLocationOnScreen(viewPosition);
            // Screen coordinates are made relative to the content frame; a view at screen x 50 in
            // a frame at 10 with touch x 30 gives 70.
            int viewX = viewPosition[0] - contentPosition[0] + x;
            int viewY = viewPosition[1] - contentPosition[1] + y;

            viewForPopupMenu = new View(context.getApplicationContext());
            viewForPopupMenu.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
            viewForPopupMenu.setBackgroundColor(Color.TRANSPARENT);
            content.addView(viewForPopupMenu);
            viewForPopupMenu.setX(viewX);
            viewForPopupMenu.setY(viewY);
            popupMenu = new PopupMenu(context, viewForPopupMenu, Gravity.CENTER);

        } else {
            HwNotePadLog.info("NoteManager", "createLongPressPopupMenu -> use textView to show popupMenu");
            popupMenu = new PopupMenu(context, view);
        }

        context.getMenuInflater().inflate(R.menu.note_editor_longpress_menu, popupMenu.getMenu());

        View finalViewForPopupMenu = viewForPopupMenu;
        popupMenu.setOnDismissListener(menu -> {
            popupShowing = false;
            if (content != null && finalViewForPopupMenu != null) {
                // The anchor view is removed in a posted task, after the dismiss callback has
                // returned.
                content.post(new RemoveViewRunnable(content, finalViewForPopupMenu));
            }
        });
        longPressPopupMenu = popupMenu;
        userTouchedSpan.attachMenu(longPressPopupMenu);
        longPressPopupMenu.show();
        popupShowing = true;
        PreferenceUtil.setHasShowLongTouchTips(context);
        return true;
    }

    public void setFavorite(boolean isFavorite, String source) {
        if (currentNote != null) {
            currentNote.setFavorite(isFavorite);
            LogCollectHelper.getInstance(context).logInsertOrUpdate(
                    LogCollectHelper.InsertOrUpdateNoteType.FAVORITE_NOTE,
                    "textCount:" + getCharacterCount() + ", from:" + source
                            + ", isFavorite:" + isFavorite);
            NotesDataHelper.getInstance(context).favoriteNote(currentNote);
        }
    }

    public void refreshState() {
        hasPendingEdit = isDragging && !isBackupNote;
        if (outsideContentListener != null) {
            outsideContentListener.onStateRefreshed();
        }
    }

    public void hideDisplayPolicy() {
        if (displayPolicy != null) {
            displayPolicy.releaseLayout();
        }
    }

    @Override
    public boolean isEditing() {
        // Reading the flag also clears it, so each edit is reported only once.
        boolean temp = isEditing;
        isEditing = false;
        return temp;
    }

    public void invalidateElementViews() {
        if (elementLists == null) {
            HwNotePadLog.warn("NoteManager", " mElementLists is null or size <=0 --> return ");
            return;
        }

        // Off the main thread, postInvalidate is used, because invalidate must be called on the UI
        // thread.
        boolean isMainThread = Looper.getMainLooper().isCurrentThread();
        for (NoteElement element : elementLists) {
            if (element == null || element.getDisplayView() == null) {
                continue;
            }
            if (isMainThread) {
                element.getDisplayView().invalidate();
            } else {
                element.getDisplayView().postInvalidate();
            }
        }
    }

    public void attachContentView(NoteContentView noteContentView, boolean isFromCompanion) {
        companionState = true;
        if (noteContentView != null) {
            isReadOnly = noteContentView.isShareNote();
            if (displayPolicy != null) {
                displayPolicy.initDisplay(noteContentView);
            }
        }
        if (graffitiManager != null && isDragging) {
            graffitiManager.attach(noteContentView, editMode, currentNote, hasGraffitiSpan2);
        }
        if (currentNote != null) {
            String data1 = currentNote.getData1();
            if (data1 != null && data1.contains("graffiti")) {
                SpanType attachmentSpan = new SpanType("Attachment");
                NoteElement newElement = (NoteElement) NoteElementFactory.createFromSpan(attachmentSpan, data1, undoTaskManager).orElse(null);
                elementLists.add(newElement);
                attachElement(newElement);
            }
        }
        if (displayPolicy != null && currentNote != null) {
            // A created time of 0 is replaced by the current time; sort mode 0 shows the last
            // modified time instead.
            long initTime = currentNote.getCreatedTime() == 0 ? System.currentTimeMillis() : currentNote.getCreatedTime();
            displayPolicy.setDisplayTime(getSortMode(currentNote, context) == 0 ? currentNote.getLastModifiedTime() : initTime);
            displayPolicy.setFocusLocked(editMode != 2);
        }

        long cursorStart = System.currentTimeMillis();
        NoteElement tempFocus = focusedElement;
        if (displayPolicy != null && graffitiManager != null) {
            displayPolicy.placeElements(elementLists, 10, handler);
            if (editMode == 1) {
                displayPolicy.shouldDisableEditing(tempFocus);
            }
        }
        HwNotePadLog.info("NoteManager", "usage " + (System.currentTimeMillis() - cursorStart));
        // Mode 2 clears focus unless opened from a companion, mode 3 re-applies the mode and
        // clears focus, and any other mode starts editing.
        int mode = editMode;
        if (mode == 2) {
            if (!isFromCompanion && displayPolicy != null) {
                displayPolicy.clearFocus();
            }
        } else if (mode == 3) {
            changeEditMode(mode);
            if (displayPolicy != null) {
                displayPolicy.clearFocus();
            }
        } else {
            beginEdit2();
        }
        if (handler != null) {
            // The distributed preview is reset after 200 ms so the views placed above are laid out
            // first.
            handler.postDelayed(this::resetDistributePreview, 200L);
        }
    }

    public void showContentMaxToast() {
        final long currentTime = System.currentTimeMillis();
        // Toasts come at most once every 2000 ms; a zero lastToastTime lets the first one through.
        if (lastToastTime == 0 || currentTime - lastToastTime >= 2000) {
            lastToastTime = currentTime;
            Toast.makeText(context, R.string.Toast_EditNote_ContentMaximum, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean hasSelection() {
        return popupShowing;
    }

    public int getCursorIndex() {
        return cursorIndex;
    }

    public void resetDistributePreview() {
        if (elementLists == null) {
            return;
        }
        HwNotePadLog.info("NoteManager", "resetDistributePre mIsDistributePreShowing  " + isDistributePreShowing);
        if (isDistributePreShowing) {
            // An insertion index out of range falls back to the first element, with the caret at
            // its start.
            if (insertionPosition >= 0 && insertionPosition < elementLists.size()) {
                CharSequence text = elementLists.get(insertionPosition).getText2();
                // The caret goes to the end of the target text so the attachment is added after
                // it.
                elementLists.get(insertionPosition).setPosition(text.length(), text.length());
                addAttachmentElement("", distributePath, elementLists.get(insertionPosition));
            } else {
                elementLists.get(0).setPosition(0, 0);
                addAttachmentElement("", distributePath, elementLists.get(0));
            }
        } else {
            refreshFocus();
        }
    }

    public void startRecording() {
        isRecording = true;
        if (undoTaskManager != null) {
            undoTaskManager.setRecordingVoice(true);
        }
        // watch recordings use a lower sample rate
        if (audioUri != null && audioUri.contains("watch")) {
            WavFileHelper.getInstance().setSampleRate(11025);
        } else {
            WavFileHelper.getInstance().setSampleRate(16000);
        }
    }

    @Override
    public void onImageRemoved(String data) {
        // An empty path is dropped before an element is built from it.
        if (TextUtils.isEmpty(data)) {
            HwNotePadLog.error("NoteManager", "reportDeleteImage -> get empty imagePath");
            return;
        }
        String imageP = data == null ? "" : data;
        NoteElement element = NoteElementFactory.createElement(NoteElement.Type.RichText, imageP, undoTaskManager);
        attachElement(element);
        notesDestroy(element);
    }

    public final int countAudioFiles() {
        int count = 0;
        List<Uri> uris = getAttachUris();
        // Only URIs whose path is an audio file are counted.
        for (Uri uri : uris) {
            if (AttachmentUtils.isAudioFile(uri.getPath())) {
                count++;
            }
        }
        return count;
    }

    public boolean insertClip(ClipData clipData) {
        if (focusedElement == null) {
            return false;
        }
        View view = focusedElement.getView(context);
        // The clip is only taken when the focused element's view is a NoteTextView; other views
        // report false.
        if (view instanceof NoteTextView) {
            ((NoteTextView) view).insertClipData(clipData);
            return true;
        }
        return false;
    }

}
