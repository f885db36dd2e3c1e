package com.huawei.phoneservice.feedback.photolibrary.internal.model;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.huawei.phoneservice.feedback.photolibrary.internal.entity.Album;

import app.log.HwNotePadLog;

/**
 * Stand-in for the feedback SDK's album loader: reads the pictures and videos of an album from
 * the device's media store on a background thread and hands the rows to its {@link AlbumView}
 * on the main thread; release closes them.
 */
public class AlbumPresenter {
    private static final String TAG = "AlbumPresenter";

    private static final String[] PROJECTION = {
        MediaStore.Files.FileColumns._ID,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.DURATION
    };

    private static final String MEDIA_SELECTION = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Activity mActivity;

    private AlbumView mView;

    private Cursor mCursor;

    public void init(Activity activity, AlbumView view) {
        mActivity = activity;
        mView = view;
    }

    /**
     * Starts reading the album's items, newest first.
     */
    public void loadAlbum(Album album) {
        Activity activity = mActivity;
        if (activity == null || album == null) {
            return;
        }
        String selection = MEDIA_SELECTION;
        String[] args;
        String image = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String video = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        if (album.isAll()) {
            args = new String[] {image, video};
        } else {
            selection = selection + " AND " + MediaStore.MediaColumns.BUCKET_ID + "=?";
            args = new String[] {image, video, album.getId()};
        }
        final String finalSelection = selection;
        new Thread(() -> {
            Cursor cursor = null;
            try {
                cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                        PROJECTION, finalSelection, args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            } catch (SecurityException | IllegalArgumentException e) {
                HwNotePadLog.warn(TAG, "media not readable: ", e.getClass().getSimpleName());
            }
            Cursor result = cursor;
            mMainHandler.post(() -> deliver(result));
        }, "AlbumLoader").start();
    }

    private void deliver(Cursor cursor) {
        AlbumView view = mView;
        if (view == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        closeCursor();
        mCursor = cursor;
        if (cursor != null) {
            view.onMediaLoaded(cursor);
        }
    }

    /**
     * Closes the rows and forgets the screen.
     */
    public void release() {
        AlbumView view = mView;
        mView = null;
        mActivity = null;
        closeCursor();
        if (view != null) {
            view.onLoaderReset();
        }
    }

    private void closeCursor() {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }

    /**
     * The screen that shows an album.
     */
    public interface AlbumView {
        void onMediaLoaded(Cursor cursor);

        void onLoaderReset();
    }
}
