package com.huawei.phoneservice.feedbackcommon.photolibrary;

import java.util.Locale;

/**
 * Stand-in for the feedback SDK's MimeType helper: tells pictures and videos by the file suffix
 * of an address or path.
 */
public final class MimeType {
    private static final String[] IMAGE_SUFFIXES = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};

    private static final String[] VIDEO_SUFFIXES = {"mp4", "3gp", "mkv", "webm", "avi", "mov", "ts"};

    private MimeType() {
    }

    /**
     * The lower-case suffix after the last dot of the path (query and fragment dropped), or "".
     */
    public static String getSuffixFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImageFromUrl(String url) {
        return contains(IMAGE_SUFFIXES, getSuffixFromUrl(url));
    }

    public static boolean isVideoFromUrl(String url) {
        return contains(VIDEO_SUFFIXES, getSuffixFromUrl(url));
    }

    private static boolean contains(String[] values, String value) {
        for (String candidate : values) {
            if (candidate.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
