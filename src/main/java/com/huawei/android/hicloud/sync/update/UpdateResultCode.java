package com.huawei.android.hicloud.sync.update;

/**
 * Update查询及下载回调结果
 */
public class UpdateResultCode {

    /**
     * 下载取消
     */
    public static final int DOWNLOAD_CANCEL = -1;

    /**
     * 查询成功，有新版本
     */
    public static final int CHECK_HAS_UPGRADE_INFO = 1;

    /**
     * 查询失败，原因：网络原因
     */
    public static final int CHECK_CONNECT_ERROR = 2;

    /**
     * 查询成功，没有新版本
     */
    public static final int CHECK_NO_UPGRADE_INFO = 3;

    /**
     * 查询失败，原因：其它
     */
    public static final int CHECK_FAILED = 4;

    /**
     * 查询失败，原因：应用市场不存在或版本过低
     */
    public static final int CHECK_MARKET_FORBID= 5;

    /**
     * 下载成功
     */
    public static final int DOWNLOAD_SUCCESS = 6;

    /**
     * 下载失败，原因：网络异常
     */
    public static final int DOWNLOAD_FAIL_NETWORK_ERROR = 7;

    /**
     * 下载失败，原因：空间不足
     */
    public static final int DOWNLOAD_FAIL_NO_SPACE = 8;

    /**
     * 下载失败，原因：没有写文件权限
     */
    public static final int DOWNLOAD_FAIL_PERMISSION_DENIED = 9;

    /**
     * 下载失败，其他原因
     */
    public static final int DOWNLOAD_FAIL = 10;

    /**
     * 提交应用市场下载任务成功
     */
    public static final int DOWNLOAD_FOR_MARKET = 11;

}
