/*
 * Draws a non-image attachment as a card inside the note text and answers the span's sizing,
 * hit-test, drag and description queries. loadBitmapDrawable prepares the data. For videos it
 * caches a frame thumbnail and reads the duration, and for unrecognized types it sets an icon
 * drawable. For every type it then builds the NoteMediaItem card and records the file size.
 * reComputeSize sets width and height, which getBounds and the card rebuild depend on, and
 * drawBitmap paints the card once one exists. Taps and long presses are refused for Unrecognized
 * attachments.
 */
package com.huawei.android.notepad.richedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import app.log.HwNotePadLog;
import app.common.util.AppUtils;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.note.NoteMediaItem;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.notepad.R;

import java.io.File;
import java.util.Optional;

public class NoteAttachSpan extends NoteReplacementSpan implements LineHeightSpan {
    private static final String TAG = "NoteAttachSpan";

    /**
     * Fixed at construction. It decides click handling and the icon branch, while video handling
     * is chosen from the path instead.
     */
    private final NoteElement.Type type;
    private NoteMediaItem noteView;
    /**
     * Duration string as read from the media metadata, null until loadBitmapDrawable reads it.
     * getDescription and the card parse it as a long with 0 as the fallback.
     */
    private String videoDuration;
    private String caption;
    /**
     * Set only when the card is rebuilt, so it stays 0 until loadBitmapDrawable has run.
     */
    private long fileSize;

    public NoteAttachSpan(
            String attachPath, NoteElement.Type type, String description) {
        // The path is passed through FileUtils.revisePath with the application context before it
        // reaches the superclass constructor, so attachPath may differ from the argument.
        super(
                null,
                FileUtils.revisePath(
                        BaseApplication.getAppContext(), attachPath),
                description);
        this.type = type;
    }

    /**
     * Override this method to complete drawable bounds reset
     */
    @Override
    protected void reComputeSize() {
        if (activity == null || attachPath == null) {
            HwNotePadLog.error(TAG, "reComputeSize -> mActivity or mAttachPath is null");
            return;
        }
        HwNotePadLog.info(TAG, "reComputeSize -> view change need reComputeSize");
        // Width comes from the current layout through calcCardWidth, which can ignore fixedWidth
        // in a wide NoteEditor.
        width = NoteImageUtils.calcCardWidth(activity, fixedWidth);
        if (AttachmentUtils.isVideoFile(attachPath)) {
            // Videos keep a fixed aspect, so a card 600 px wide is 400 px tall. Other files get a
            // fixed 80 dp height regardless of width.
            height = (int) (width * 0.6666666865348816);
        } else {
            height = AppUtils.dpToPx(activity, 80.0F);
        }
    }

    /**
     * SetCaption of span for description if support
     */
    public void setCaption(String captionStr) {
        this.caption = captionStr;
        // Kept in caption as well so a card rebuilt in loadBitmapDrawable gets the same subtitle.
        if (noteView != null) {
            // 仅设置caption，其他信息保持不变
            noteView.setSubtitle(caption);
        }
    }

    /**
     * Override this method to complete longpress handling
     */
    @Override
    public boolean onLongPress(View view, MotionEvent motionEvent) {
        // Returning false leaves the gesture unhandled instead of passing it to the shared span
        // handling; onTap does the same.
        if (NoteElement.Type.Unrecognized == type) {
            HwNotePadLog.warn(TAG, "processLongPress - unrecognized element");
            return false;
        }
        return super.onLongPress(view, motionEvent);
    }

    /**
     * Override this method to complete click handling
     */
    @Override
    public boolean onTap(View view, MotionEvent motionEvent) {
        if (NoteElement.Type.Unrecognized == type) {
            HwNotePadLog.warn(TAG, "processClick - unrecognized element");
            return false;
        }
        return super.onTap(view, motionEvent);
    }

    /**
     * Override this method to complete description set
     */
    @Override
    public String getDescription() {
        if (activity == null || attachPath == null) {
            return "";
        }
        // The file name and the duration or size text are joined with no separator. Before
        // loadBitmapDrawable runs, a video shows a zero duration and any other file a zero size.
        StringBuilder strBuffer = new StringBuilder(new File(attachPath).getName());
        if (AttachmentUtils.isVideoFile(attachPath)) {
            String durationDescription = NotepadUtils.formatDuration(activity,
                    DeviceUtils.toLong(videoDuration, 0L));
            strBuffer.append(durationDescription);
        } else {
            strBuffer.append(FileUtils.formatFileSize(fileSize));
        }
        return strBuffer.toString();
    }

    /**
     * Override this method to complete click hit rect
     */
    @Override
    public Optional<Rect> getBounds() {
        Rect bounds = null;
        // Both are 0 until reComputeSize has run, so early hit tests get an empty Optional.
        if (width == 0 || height == 0) {
            HwNotePadLog.error(TAG, "getHitRect return empty");
            return Optional.ofNullable(bounds);
        }
        // The width is recomputed from the current layout, while the height is the cached height.
        int calcRectWidth = NoteImageUtils.calcCardWidth(activity, fixedWidth);
        bounds = new Rect(0, 0, calcRectWidth, height);
        bounds.offset(positionX, positionY);
        return Optional.ofNullable(bounds);
    }

    /**
     * Override this method to complete dragged uri to create
     */
    @Override
    protected Optional<Uri> createDragUri() {
        if (attachPath == null || activity == null) {
            HwNotePadLog.warn(TAG, "createDragUri -> mAttachPath or mActivity is null");
            return Optional.empty();
        }
        Uri dragUri;
        File attachFile = new File(attachPath);
        // The authority must match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        dragUri = FileProvider.getUriForFile(activity,
                "com.huawei.notepad", attachFile);
        NotesUtils.grantShareUriPermissions(activity, dragUri);
        return Optional.ofNullable(dragUri);
    }

    /**
     * Override this method to complete specific card drawing
     */
    @Override
    protected boolean drawBitmap(Canvas canvas, boolean isExportLongImg) {
        // false reports that nothing was drawn because no card exists yet, including when the card
        // build came back empty.
        if (noteView == null) {
            return false;
        }
        // drawImage has already cleared the selected state unless the element callback still
        // reports that undo is possible.
        noteView.setChecked(isSelected);
        AttachmentUtils.drawNoteCard(activity, canvas, noteView, isExportLongImg);
        return true;
    }

    /**
     * Override this method to complete type set
     */
    @Override
    public NoteElement.Type getAttachmentType() {
        return type;
    }

    /**
     * Override this method to complete card info update
     */
    @Override
    protected void loadBitmapDrawable() {
        // Returns before building any card, so noteView stays null and drawBitmap keeps returning
        // false.
        if (TextUtils.isEmpty(attachPath) || activity == null) {
            HwNotePadLog.info(TAG, "loadCardInfo -> mAttachPath is empty");
            return;
        }
        String thumbName;
        String nameKey;
        // Unrecognized attachments get the unknown icon as a rounded drawable but still fall
        // through to the card build below.
        if (NoteElement.Type.Unrecognized == type) {
            Bitmap scaleBitmap =
                    NotepadUtils.drawableToBitmap(
                            activity.getDrawable(R.drawable.unknown_icon));
            BitmapDrawable cardDrawable =
                    NoteImageUtils.transBitmap2Drawable(activity, scaleBitmap)
                            .orElse(null);
            setBitmapDrawable(cardDrawable);
        } else if (AttachmentUtils.isVideoFile(attachPath)) {
            Bitmap thumbnail;
            thumbName = NotesUtils.buildVideoThumbName(attachPath);
            nameKey = "listitem_" + thumbName;
            // The thumbnail file and the bitmap cache share one key, listitem_ plus the built
            // thumb name, so a frame is extracted only while that file is missing.
            String thumbFullPath = activity.getApplicationInfo().dataDir + "/thumbs/" + nameKey;
            if (!new File(thumbFullPath).exists()) {
                HwNotePadLog.info(TAG, "load media frame");
                thumbnail =
                        AttachmentUtils.getVideoFrame(attachPath, 0, 0)
                                .orElse(null);
                HwNotePadLog.info(TAG,
                        "saveBitmap result is "
                                + NotesUtils.saveThumbnailBitmap(
                                        thumbFullPath, thumbnail));
                HwNotePadApplication.getBitmapCache()
                        .putBitmap(nameKey, thumbnail);
            }
            // If reading fails, the duration stays null, so the retriever is tried again on the
            // next load.
            if (videoDuration == null) {
                HwNotePadLog.info(TAG, "load FileDuration");
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(attachPath);
                    videoDuration =
                            mmr.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_DURATION);
                } catch (IllegalArgumentException e) {
                    HwNotePadLog.info(TAG, "getFrameAtTime IllegalArgumentException");
                } finally {
                    // release is wrapped separately so that a failure there is only logged and
                    // does not replace an earlier result or exception.
                    try {
                        mmr.release();
                    } catch (Exception e) {
                        HwNotePadLog.info(TAG, "release retriever failed");
                    }
                }
            }
        } else {
            HwNotePadLog.info(TAG, "no need cache bitmap");
        }

        // The card is rebuilt when none exists yet or when its stored type value no longer equals
        // width.
        if (noteView == null || noteView.getType() != width) {
            // The file size is re-read on each rebuild, so a resized card also picks up a changed
            // file.
            fileSize = FileUtils.getFileSize(new File(attachPath));
            noteView =
                            AttachmentUtils.buildNoteFromFile(
                                            activity,
                                            attachPath,
                                            width,
                                            FileUtils.formatFileSize(fileSize))
                                    .orElse(null);
            // An empty or missing duration leaves the card's video duration as built.
            if (!TextUtils.isEmpty(videoDuration) && noteView != null) {
                noteView.setVideoDuration(DeviceUtils.toLong(videoDuration, 0L));
            }
            // Reapplies the caption kept by setCaption, so a caption set before the card existed,
            // or on a previous card, carries over.
            if (noteView != null) {
                noteView.setSubtitle(caption);
            }
            // If width changed again while building, this repeats; it does not stop while the two
            // keep differing.
            if (noteView != null && noteView.getType() != width) {
                HwNotePadLog.warn(TAG, "mWidth is changed in thread");
                loadBitmapDrawable();
            }
        }
        HwNotePadLog.info(TAG, "update card info finished");
    }
}
