package com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.util.Objects;

/**
 * Stand-in for the feedback SDK's MediaItem: a picture or video to show or attach (its kind,
 * local path or content uri, size, duration and attachment id), held as given; it can be read
 * from a media store row and passed in an intent.
 */
public class MediaItem implements Parcelable {
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public final long id;

    public final String mimeType;

    public final String path;

    public final Uri uri;

    public final long size;

    public final long duration;

    public final String attachId;

    /**
     * A local attachment: its kind (suffix or mime type), file path, size, duration and id.
     */
    public MediaItem(Context context, String mimeType, String path, long size, long duration, String attachId) {
        this.id = -1;
        this.mimeType = mimeType;
        this.path = path;
        this.uri = path == null ? null : Uri.fromFile(new File(path));
        this.size = size;
        this.duration = duration;
        this.attachId = attachId;
    }

    private MediaItem(long id, String mimeType, Uri uri, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = null;
        this.uri = uri;
        this.size = size;
        this.duration = duration;
        this.attachId = null;
    }

    private MediaItem(Parcel source) {
        id = source.readLong();
        mimeType = source.readString();
        path = source.readString();
        uri = source.readParcelable(Uri.class.getClassLoader(), Uri.class);
        size = source.readLong();
        duration = source.readLong();
        attachId = source.readString();
    }

    /**
     * Reads the item of the current row of a media store cursor (id, mime type, size, duration).
     */
    public static MediaItem valueOf(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
        int durationColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DURATION);
        long duration = durationColumn >= 0 ? cursor.getLong(durationColumn) : 0L;
        Uri base = mimeType != null && mimeType.startsWith("video")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return new MediaItem(id, mimeType, ContentUris.withAppendedId(base, id), size, duration);
    }

    /**
     * Where the picture or video is read from: its content uri, or a file uri for a local path.
     */
    public Uri getContentUri() {
        return uri;
    }

    public boolean isVideo() {
        return mimeType != null && (mimeType.startsWith("video") || "mp4".equalsIgnoreCase(mimeType));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(attachId);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MediaItem)) {
            return false;
        }
        MediaItem that = (MediaItem) other;
        return id == that.id && Objects.equals(uri, that.uri) && Objects.equals(attachId, that.attachId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, uri, attachId);
    }
}
