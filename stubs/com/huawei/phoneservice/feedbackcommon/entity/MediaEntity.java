package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * Stand-in for the feedback SDK's MediaEntity: the local record of an attachment (its id, the
 * original path, the cached copy, the server address, a content uri and a video's duration),
 * read directly through its fields.
 */
public class MediaEntity {
    public String attach;

    public String path;

    public String cache;

    public String url;

    public String strUri;

    public Long duration;
}
