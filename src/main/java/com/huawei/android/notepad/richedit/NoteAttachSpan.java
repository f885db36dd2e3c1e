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

/**
 * Attachment card span; Unrecognized types show a generic icon and ignore clicks and long presses.
 */
public class NoteAttachSpan extends NoteReplacementSpan implements LineHeightSpan {
    private static final String TAG = "NoteAttachSpan";

    private final NoteElement.Type type;
    private NoteMediaItem noteView;
    private String videoDuration;
    private String caption;

    public NoteAttachSpan(
            String attachPath, NoteElement.Type type, String description) {
        // The path is revised against the application context before it reaches the base span.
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
        if (mActivity == null || mAttachPath == null) {
            HwNotePadLog.error(TAG, "reComputeSize -> mActivity or mAttachPath is null");
            return;
        }
        HwNotePadLog.info(TAG, "reComputeSize -> view change need reComputeSize");
        mWidth = NoteImageUtils.calcCardWidth(mActivity, mLayoutWidth);
        if (AttachmentUtils.isVideoFile(mAttachPath)) {
            // Videos use a 2:3 height-to-width ratio; other files use a fixed 80dp height.
            mHeight = (int) (mWidth * 0.6666666865348816);
        } else {
            mHeight = AppUtils.dpToPx(mActivity, 80.0F);
        }
    }

    /**
     * SetCaption of span for description if support
     */
    public void setCaption(String captionStr) {
        this.caption = captionStr;
        // Kept in caption as well so a card rebuilt in loadCardInfo gets the same subtitle.
        if (noteView != null) {
            // 仅设置caption，其他信息保持不变
            noteView.setSubtitle(caption);
        }
    }

    /**
     * Override this method to complete longpress handling
     */
    @Override
    public boolean processLongPress(View view, MotionEvent motionEvent) {
        if (NoteElement.Type.Unrecognized == type) {
            HwNotePadLog.warn(TAG, "processLongPress - unrecognized element");
            return false;
        }
        return super.processLongPress(view, motionEvent);
    }

    /**
     * Override this method to complete click handling
     */
    @Override
    public boolean processClick(View view, MotionEvent motionEvent) {
        if (NoteElement.Type.Unrecognized == type) {
            HwNotePadLog.warn(TAG, "processClick - unrecognized element");
            return false;
        }
        return super.processClick(view, motionEvent);
    }

    @Override
    protected boolean isClickable() {
        // The span reports itself not clickable, even though processClick still forwards known
        // types.
        return false;
    }

    /**
     * Override this method to complete description set
     */
    @Override
    public String getDescription() {
        if (mActivity == null || mAttachPath == null) {
            return "";
        }
        // The description is the file name followed by the duration for videos or the size
        // otherwise, with no separator; a missing duration reads as 0.
        StringBuilder strBuffer = new StringBuilder(new File(mAttachPath).getName());
        if (AttachmentUtils.isVideoFile(mAttachPath)) {
            String durationDescription = NotepadUtils.formatDuration(mActivity,
                    DeviceUtils.toLong(videoDuration, 0L));
            strBuffer.append(durationDescription);
        } else {
            strBuffer.append(FileUtils.formatFileSize(mFileSize));
        }
        return strBuffer.toString();
    }

    /**
     * Override this method to complete click hit rect
     */
    @Override
    public Optional<Rect> getHitRect() {
        Rect bounds = null;
        // Until the size has been computed there is no hit area.
        if (mWidth == 0 || mHeight == 0) {
            HwNotePadLog.error(TAG, "getHitRect return empty");
            return Optional.ofNullable(bounds);
        }
        // The width is recomputed from the current layout, while the height is the cached mHeight.
        int calcRectWidth = NoteImageUtils.calcCardWidth(mActivity, mLayoutWidth);
        bounds = new Rect(0, 0, calcRectWidth, mHeight);
        bounds.offset(mOffsetX, mOffsetY);
        return Optional.ofNullable(bounds);
    }

    /**
     * Override this method to complete dragged uri to create
     */
    @Override
    protected Optional<Uri> createDragUri() {
        if (mAttachPath == null || mActivity == null) {
            HwNotePadLog.warn(TAG, "createDragUri -> mAttachPath or mActivity is null");
            return Optional.empty();
        }
        Uri dragUri;
        File attachFile = new File(mAttachPath);
        dragUri = FileProvider.getUriForFile(mActivity,
                "com.huawei.notepad", attachFile);
        NotesUtils.grantShareUriPermissions(mActivity, dragUri);
        return Optional.ofNullable(dragUri);
    }

    /**
     * Override this method to complete specific card drawing
     */
    @Override
    protected boolean drawCard(Canvas canvas, boolean isExportLongImg) {
        if (noteView == null) {
            return false;
        }
        // The checked state stays only while an element callback exists and reports that undo is
        // possible; otherwise it is cleared for good.
        mIsChecked =
                mIsChecked && mElementCallback != null && mElementCallback.canUndo();
        noteView.setChecked(mIsChecked);
        AttachmentUtils.drawNoteCard(mActivity, canvas, noteView, isExportLongImg);
        return true;
    }

    /**
     * Override this method to complete type set
     */
    @Override
    public NoteElement.Type getType() {
        return type;
    }

    /**
     * Override this method to complete card info update
     */
    @Override
    protected void loadCardInfo() {
        if (TextUtils.isEmpty(mAttachPath) || mActivity == null) {
            HwNotePadLog.info(TAG, "loadCardInfo -> mAttachPath is empty");
            return;
        }
        String thumbName;
        String nameKey;
        if (NoteElement.Type.Unrecognized == type) {
            Bitmap scaleBitmap =
                    NotepadUtils.drawableToBitmap(
                            mActivity.getDrawable(R.drawable.unknown_icon));
            BitmapDrawable cardDrawable =
                    NoteImageUtils.transBitmap2Drawable(mActivity, scaleBitmap)
                            .orElse(null);
            setCardDrawable(cardDrawable);
        } else if (AttachmentUtils.isVideoFile(mAttachPath)) {
            Bitmap thumbnail;
            thumbName = NotesUtils.buildVideoThumbName(mAttachPath);
            nameKey = "listitem_" + thumbName;
            // The thumbnail is generated and saved only once per file name; an existing file skips
            // the frame load and the cache fill.
            String thumbFullPath = mActivity.getApplicationInfo().dataDir + "/thumbs/" + nameKey;
            if (!new File(thumbFullPath).exists()) {
                HwNotePadLog.info(TAG, "load media frame");
                thumbnail =
                        AttachmentUtils.getVideoFrame(mAttachPath, 0, 0)
                                .orElse(null);
                HwNotePadLog.info(TAG,
                        "saveBitmap result is "
                                + NotesUtils.saveThumbnailBitmap(
                                        thumbFullPath, thumbnail));
                HwNotePadApplication.getBitmapCache()
                        .putBitmap(nameKey, thumbnail);
            }
            // Duration is read only once; if the read fails it stays null and is tried again on
            // the next load.
            if (videoDuration == null) {
                HwNotePadLog.info(TAG, "load FileDuration");
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(mAttachPath);
                    videoDuration =
                            mmr.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_DURATION);
                } catch (IllegalArgumentException e) {
                    HwNotePadLog.info(TAG, "getFrameAtTime IllegalArgumentException");
                }
            }
        } else {
            HwNotePadLog.info(TAG, "no need cache bitmap");
        }

        // The card is rebuilt when none exists yet or when its stored type value no longer equals
        // mWidth.
        if (noteView == null || noteView.getType() != mWidth) {
            mFileSize = FileUtils.getFileSize(new File(mAttachPath));
            noteView =
                    (NoteMediaItem)
                            AttachmentUtils.buildNoteFromFile(
                                            mActivity,
                                            mAttachPath,
                                            mWidth,
                                            FileUtils.formatFileSize(mFileSize))
                                    .orElse(null);
            if (!TextUtils.isEmpty(videoDuration) && noteView != null) {
                noteView.setVideoDuration(DeviceUtils.toLong(videoDuration, 0L));
            }
            if (noteView != null) {
                noteView.setSubtitle(caption);
            }
            // If mWidth changed again while building, this repeats; it does not stop while the two
            // keep differing.
            if (noteView != null && noteView.getType() != mWidth) {
                HwNotePadLog.warn(TAG, "mWidth is changed in thread");
                loadCardInfo();
            }
        }
        HwNotePadLog.info(TAG, "update card info finished");
    }
}
