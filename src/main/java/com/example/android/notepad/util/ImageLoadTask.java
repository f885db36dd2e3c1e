/*
 * Loads a thumbnail bitmap off the main thread and hands it back through the callback.
 * doInBackground tries three sources in turn: an existing thumbnail file named with the listitem_
 * prefix, the original image in the image directory (generating the thumbnail first), and finally
 * a video attachment whose note id and file name are parsed out of the video_ file name. Each path
 * yields a LoadResult holding a bitmap and a status code, and onPostExecute passes that result and
 * the task's timestamp to the callback's target.
 */
package com.example.android.notepad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.ThumbnailLoadCallback;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

/**
 * Thumbnail-decode background task.
 *
 * Given a thumb file name, the task looks for the cached thumbnail on disk;
 * if missing it generates one from the source image / video and reports back
 * via {@link #callback}.
 */
public class ImageLoadTask extends AsyncTask<Void, Integer, Object> {
    private static final String TAG = "ImageAsyncTask";

    private static final String LATTICE = "_";

    private static final String DOT = ".";

    /**
     * Length of the video_ prefix, so a substring from here drops it.
     */
    private static final int FIRST_LATTICE_INDEX = 6;

    /**
     * Length of the .png suffix cut from the end of a video thumbnail name.
     */
    private static final int LAST_DOT_INDEX = 4;

    private static final String LIST_ITEM_PREFIX = "listitem_";

    private static final String PNG_EXTENSION = ".png";

    /**
     * Thumbnail edge in density-independent units; it is multiplied by the display density to get
     * pixels.
     */
    private static final int THUMBNAIL_SIZE = 181;

    /**
     * LOAD_SUCCESS can come with a null bitmap when image thumbnail generation fails, so the code
     * alone does not guarantee a bitmap.
     */
    private static final int LOAD_SUCCESS = 1000;

    private static final int LOAD_VIDEO_FAILED = 1001;

    /**
     * Used for every failure other than a bad video name or a missing video, including a missing
     * app context.
     */
    private static final int LOAD_IOEXCEPTION_FAILED = 1002;

    // call back when bitmap return.
    private ImageLoadCallback callback;

    /**
     * Name of the cached thumbnail, built in the constructor as the listitem_ prefix plus the file
     * name.
     */
    private String thumbPath = null;

    private String fileName = null;

    private boolean isGrid = false;

    /**
     * Not used in loading; it is passed unchanged to the callback with the result.
     */
    private long timestamp;

    public ImageLoadTask(String fileName, boolean isGrid, ImageLoadCallback callback,
            long timestamp) {
        // For fileName photo.png, thumbPath becomes listitem_photo.png.
        this.thumbPath = CommonUtils.concatTwo(LIST_ITEM_PREFIX, fileName);
        this.fileName = fileName;
        this.callback = callback;
        this.isGrid = isGrid;
        this.timestamp = timestamp;
    }

    @Override
    protected Object doInBackground(Void... params) {
        Context application = BaseApplication.getAppContext();
        // Without an app context no directory can be resolved, so the task ends with the
        // IOException failure code.
        if (application == null) {
            HwNotePadLog.warn(TAG, "doInBackground application is null");
            return getLoadResultFromIOException();
        }
        String targetPath = NotesUtils.getThumbFileByName(application, thumbPath);
        if (targetPath == null) {
            HwNotePadLog.error(TAG, "target file path is null");
            return getLoadResultFromIOException();
        }
        HwNotePadLog.info(TAG, "doInBackground mIsGrid = ", isGrid);
        File destFile = new File(targetPath);
        // A thumbnail already on disk is only decoded; it is not regenerated.
        if (destFile.exists()) {
            HwNotePadLog.info(TAG, "destFile is exists in thumbFile");
            return getLoadResultFromImageCache(application, targetPath);
        } else {
            File dir = NotesUtils.getImageDir(application);
            File originalFile = new File(dir, fileName);
            if (originalFile.exists()) {
                HwNotePadLog.info(TAG, "doInBackground originalFile exists");
                // getLoadResultFromImageFile asks for a thumbnail named thumbPath and then decodes
                // it from targetPath.
                return getLoadResultFromImageFile(application, originalFile, thumbPath, targetPath);
            } else {
                // Video thumbnails are named video_<noteId>_<name>_<extension>.png
                if (TextUtils.isEmpty(fileName) || !fileName.startsWith("video_")
                        || !fileName.endsWith(PNG_EXTENSION)) {
                    HwNotePadLog.warn(TAG, "getLoadResultFromVideoAttachment file name is invalid");
                    return getLoadResultFromVideoResourceFailed();
                }
                // For video_12_clip_mp4.png, dropping the 6-character prefix and the 4-character
                // suffix leaves 12_clip_mp4.
                String videoName = fileName.substring(FIRST_LATTICE_INDEX,
                        fileName.length() - LAST_DOT_INDEX);
                int firstUnderLineIndex = videoName.indexOf(LATTICE);
                // The first underscore must leave a non-empty note id before it and something
                // after it; in 12_clip_mp4 it sits at index 2, giving noteId 12 and clip_mp4.
                if (firstUnderLineIndex < 1 || firstUnderLineIndex >= videoName.length() - 1) {
                    HwNotePadLog.warn(TAG, "firstUnderLineIndex is invalid");
                    return getLoadResultFromVideoResourceFailed();
                }
                String noteId = videoName.substring(0, firstUnderLineIndex);
                String realVideoName = videoName.substring(firstUnderLineIndex + 1);
                int lastUnderLineIndex = realVideoName.lastIndexOf(LATTICE);
                // The last underscore separates the name from the extension, so underscores inside
                // the name survive: clip_mp4 splits at index 4 into clip and mp4, giving clip.mp4.
                if (lastUnderLineIndex < 1 || lastUnderLineIndex >= realVideoName.length() - 1) {
                    HwNotePadLog.warn(TAG, "lastUnderLineIndex is invalid");
                    return getLoadResultFromVideoResourceFailed();
                }
                String realVideoFileName = realVideoName.substring(0, lastUnderLineIndex)
                        + DOT + realVideoName.substring(lastUnderLineIndex + 1);
                // Rejects rebuilt names whose extension AttachmentUtils does not treat as video.
                if (!AttachmentUtils.isVideoFile(realVideoFileName)) {
                    HwNotePadLog.warn(TAG, "not video attachment");
                    return getLoadResultFromVideoResourceFailed();
                }
                // The video is looked up in the attachment directory of the parsed note id.
                File videoFile = new File(NotesUtils.getAttachmentDir(application, noteId),
                        realVideoFileName);
                if (videoFile.exists()) {
                    HwNotePadLog.info(TAG, "getLoadResultFromVideoAttachment originalFile exists");
                    return getLoadResultFromVideoFile(application, videoFile, targetPath);
                } else {
                    HwNotePadLog.warn(TAG, "invalid status! the original image not exists now.");
                    return getLoadResultFromVideoResourceFailed();
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            // The callback must be a ThumbnailLoadCallback, because it is cast here to reach its
            // target, view, attachment, position, holder and key.
            ThumbnailLoadCallback loadCallback = (ThumbnailLoadCallback) callback;
            loadCallback.target.onThumbnailLoaded(loadCallback.view, loadCallback.attachment,
                    loadCallback.position, loadCallback.holder, loadCallback.key,
                    (LoadResult) result, timestamp);
        }
    }

    private static LoadResult getLoadResultFromIOException() {
        return new LoadResult(null, LOAD_IOEXCEPTION_FAILED);
    }

    private static LoadResult getLoadResultFromVideoResourceFailed() {
        return new LoadResult(null, LOAD_VIDEO_FAILED);
    }

    // ## 获得图片缩略图并把它返回 ##
    private static LoadResult getLoadResultFromImageCache(Context context, String destFilePath) {
        // For example, density 2.0 gives a target of 362 pixels for both width and height.
        int thumbnailSize = (int) (context.getResources().getDisplayMetrics().density
                * THUMBNAIL_SIZE);
        Bitmap newBitmap = BitmapUtil.decodeSampledFromFile(
                destFilePath, thumbnailSize, thumbnailSize);
        return new LoadResult(newBitmap, LOAD_SUCCESS);
    }

    // ## 获得图片缩略图并把它返回 ##
    private static LoadResult getLoadResultFromImageFile(Context context,
            File originalFile, String fileName, String destFileName) {
        try {
            int thumbnailSize = (int) (context.getResources().getDisplayMetrics().density
                    * THUMBNAIL_SIZE);
            // getCanonicalPath can throw IOException, which the catch below turns into
            // LOAD_IOEXCEPTION_FAILED.
            boolean genResult = NotesUtils.generateThumbnail(context,
                    originalFile.getCanonicalPath(), fileName, thumbnailSize,
                    thumbnailSize);
            HwNotePadLog.info(TAG, "getLoadResultFromImageFile genResult = ", genResult);
            Bitmap newBitmap = null;
            if (genResult) {
                newBitmap = BitmapUtil.decodeSampledFromFile(
                        destFileName, thumbnailSize, thumbnailSize);
            }
            return new LoadResult(newBitmap, LOAD_SUCCESS);
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "getLoadResultFromImageFile IOException.");
        }
        return getLoadResultFromIOException();
    }

    // ## 获得视频缩略图并把它返回 ##
    private static LoadResult getLoadResultFromVideoFile(Context context, File originalFile,
            String destFileName) {
        Bitmap newBitmap = null;
        try {
            File destFile = new File(destFileName);
            // Any old thumbnail is deleted first so the frame saved below replaces it; the result
            // of the delete is only logged.
            if (destFile.exists()) {
                HwNotePadLog.info(TAG, "getLoadResultFromVideoFile isDeleteSuccess = ",
                        destFile.delete());
            }

            HwNotePadLog.info(TAG, "getLoadResultFromVideoFile load media frame");
            Optional<Bitmap> videoBitmapOptional = AttachmentUtils
                    .getVideoFrame(originalFile.getCanonicalPath(), 0, 0);
            // An empty Optional leaves newBitmap null, which skips the crop and save and ends in
            // LOAD_IOEXCEPTION_FAILED.
            newBitmap = videoBitmapOptional.orElse(null);
            if (newBitmap != null) {
                int thumbnailSize = (int) (context.getResources().getDisplayMetrics().density
                        * THUMBNAIL_SIZE);
                // The frame is cropped to a square of the density-scaled size before saving, so
                // the returned bitmap matches the saved thumbnail.
                newBitmap = AttachmentUtils.centerCropBitmap(
                        newBitmap, thumbnailSize, thumbnailSize);
                boolean saveBitmapResult = NotesUtils
                        .saveThumbnailBitmap(destFileName, newBitmap);
                // A failed save is only logged; the cropped bitmap is still returned with
                // LOAD_SUCCESS.
                HwNotePadLog.info(TAG, "getLoadResultFromVideoFile saveBitmap result is ",
                        saveBitmapResult);
            }
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "getLoadResultFromVideoFile IOException.");
        }
        if (newBitmap != null) {
            return new LoadResult(newBitmap, LOAD_SUCCESS);
        }
        return getLoadResultFromIOException();
    }

    /**
     * inner class, only used to transfer data.
     */
    public static class LoadResult {
        Bitmap bitmap;

        /**
         * The only constructor always replaces this default.
         */
        int code = LOAD_VIDEO_FAILED;

        public LoadResult(Bitmap bitmap, int code) {
            this.bitmap = bitmap;
            this.code = code;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getCode() {
            return code;
        }
    }
}
