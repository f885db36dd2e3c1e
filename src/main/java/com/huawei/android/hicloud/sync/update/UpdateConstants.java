/*
 * Shared values for the update flow: the download buffer size, the SDK download directory, and
 * internal status codes for version checks and download progress, completion and failure.
 */
package com.huawei.android.hicloud.sync.update;

/**
 * 更新需要用到的一些常量
 */
public class UpdateConstants {

    public static final String FILE = "file";

    /**
     * 下载缓冲区容量，32K
     */
    public static final int DOWNLOAD_BUFFER = 32 * 1024;

    /**
     * 显示下载进度
     */
    public static final int UPDATE_CODE_SHOW_DOWNLOAD_PROGRESS = 4;

    /**
     * 显示下载完成
     */
    public static final int UPDATE_CODE_DOWNLOAD_FINISH = 5;

    /**
     * 从应用市场下载失败
     */
    public static final int UPDATE_CODE_DOWNLOAD_FAIL_APPMARKET = 6;

    /**
     * 显示网络开小差下载失败
     */
    public static final int UPDATE_CODE_DOWNLOAD_FAIL_NETWORK_ERROR = 16;

    /**
     * 服务器返回了新的版本号
     */
    public static final int UPDATE_CODE_HAS_NEW_VERSION = 1;

    /**
     * 版本号是最新版本，不需要升级
     */
    public static final int UPDATE_CODE_IS_LASTEST_VERSION = 2;

    /**
     * SDK保存下载文件的相对路径
     */
    public static final String EXTERNAL_DOWNLOAD_DIR = "/SyncSDK/";
}
