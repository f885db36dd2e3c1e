/*
 * A single shared runnable that, when run, asks the backup helper singleton to start a backup with
 * the application context and a message naming the upgrade.
 */
package com.example.android.notepad.data.remote;

import com.huawei.android.notepad.data.DbBackupHelper;
import com.huawei.haf.application.BaseApplication;

/**
 * 数据库升级到 28 后触发备份任务
 *
 */
public final class UpgradeTo28Task implements Runnable {
    public static final UpgradeTo28Task instance = new UpgradeTo28Task();

    private UpgradeTo28Task() {
    }

    @Override
    public void run() {
        String onUpgradeMsg = "onUpgrade to 28";
        DbBackupHelper.getInstance().startBackupTask(BaseApplication.getAppContext(), true, onUpgradeMsg);
    }

}
