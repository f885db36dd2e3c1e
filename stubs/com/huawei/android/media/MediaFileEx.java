/*
 * Maps a file path's extension to a MIME type through three lookups in turn.
 */
package com.huawei.android.media;

import android.webkit.MimeTypeMap;

import java.net.URLConnection;
import java.util.Locale;

/**
 * Stand-in for the vendor framework's MediaFileEx: the MIME type of a file from its extension,
 * looked up in the platform's type map, then the Java type table, then a few audio types; an
 * unknown type is "application/octet-stream", never null.
 */
public final class MediaFileEx {
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private MediaFileEx() {
    }

    public static String getMimeTypeForFile(String path) {
        if (path == null) {
            return DEFAULT_MIME_TYPE;
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // Each of these counts as no extension and gives the default: "a/b" (no dot), "a.d/b" (dot
        // before the last slash) and "a." (trailing dot).
        if (dot < 0 || dot < slash || dot == path.length() - 1) {
            return DEFAULT_MIME_TYPE;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = URLConnection.guessContentTypeFromName("file." + extension);
        }
        if (mimeType == null) {
            mimeType = audioType(extension);
        }
        return mimeType != null ? mimeType : DEFAULT_MIME_TYPE;
    }

    private static String audioType(String extension) {
        switch (extension) {
            case "amr":
                return "audio/amr";
            case "m4a":
                return "audio/mp4";
            case "aac":
                return "audio/aac";
            case "mp3":
                return "audio/mpeg";
            case "wav":
                return "audio/x-wav";
            case "ogg":
                return "audio/ogg";
            case "3gp":
                return "video/3gpp";
            case "mp4":
                return "video/mp4";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "webp":
                return "image/webp";
            case "gif":
                return "image/gif";
            case "heic":
                return "image/heic";
            default:
                return null;
        }
    }
}
