/*
 * Runnable that performs one update check by calling updateCheck on the manager given at
 * construction.
 */
package com.huawei.android.hicloud.sync.update;

class UpdateCheckTask implements Runnable {

    /**
     * 执行更新检查任务的对象
     */
    final UpdateManager manager;

    /**
     * 构造函数
     * @param manager:执行更新的对象
     */
    UpdateCheckTask(UpdateManager manager) {
        this.manager = manager;
    }

    /**
     * Synchronized on this task, so overlapping runs of one instance execute one at a time.
     */
    @Override
    public synchronized void run() {
        manager.updateCheck();
    }
}
