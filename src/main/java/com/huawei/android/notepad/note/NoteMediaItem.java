package com.huawei.android.notepad.note;

import android.graphics.Bitmap;

/**
 * 媒体文件项
 */
public class NoteMediaItem {
    /**
     * 图片Bitmap缩略图
     */
    private Bitmap bitmap;

    /**
     * 图片本地文件存放路径
     */
    private String path;

    /**
     * 图片本地URL
     */
    private String uri;

    /**
     * 图片名称
     */
    private String title;

    /**
     * 是否选中  true 选中； false 未选中
     */
    private boolean checked;

    /**
     * 媒体文件副标题
     */
    private String subtitle;

    /**
     * 视频时长
     */
    private long videoDuration;

    /**
     * 媒体文件类型
     */
    private int type;

    /**
     * 构造器
     *
     * @param bitmap 缩略图
     * @param path 文件路径
     * @param uri 文件URI
     * @param type 媒体文件类型
     */
    public NoteMediaItem(Bitmap bitmap, String path, String uri, int type) {
        // title, subtitle, checked and videoDuration keep their defaults of null, false and 0
        // until the setters are called.
        this.bitmap = bitmap;
        this.path = path;
        this.uri = uri;
        // The type value is stored as given and never checked here.
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public int getType() {
        return type;
    }

    /**
     * 设置bitmap
     *
     * @param bitMap 缩略图
     */
    public void setBitmap(Bitmap bitMap) {
        // Replaces the thumbnail without recycling the old Bitmap.
        this.bitmap = bitMap;
    }

    /**
     * 设置title
     *
     * @param title 名称
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置checked
     *
     * @param checked 是否选中
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 设置subTitle
     *
     * @param subTitle 副标题
     */
    public void setSubtitle(String subTitle) {
        this.subtitle = subTitle;
    }

    /**
     * 设置videoDuration
     *
     * @param time 视频时长
     */
    public void setVideoDuration(long time) {
        // The value is stored as given with no unit conversion, and 0 remains the default for
        // non-video items.
        this.videoDuration = time;
    }
}
