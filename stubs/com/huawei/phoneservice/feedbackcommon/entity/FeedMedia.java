package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * Stand-in for the feedback SDK's FeedMedia: one attachment of a feedback or reply as the server
 * lists it (attachment id, download address, size in bytes as text), held as given.
 */
public class FeedMedia {
    private String attachId;

    private String downloadURL;

    private String size;

    public FeedMedia(String attachId, String downloadUrl, String size) {
        this.attachId = attachId;
        this.downloadURL = downloadUrl;
        this.size = size;
    }

    public String getAttachId() {
        return attachId;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    /**
     * Size in bytes, as decimal text.
     */
    public String getSize() {
        return size;
    }
}
