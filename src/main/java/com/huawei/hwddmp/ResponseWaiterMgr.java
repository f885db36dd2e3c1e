/*
 * Tracks the waiters for outstanding requests by sequence number, with the map itself as the lock.
 * unlockTask delivers a reply only when it comes on the same Session object that created the
 * waiter; a reply from another session is ignored and the entry stays. Disconnect handling ends
 * matching waiters with DISCONNECTED and removes them, while removeTask drops an entry without
 * waking anyone.
 */
package com.huawei.hwddmp;

import android.util.Log;

import com.huawei.hwddmp.sessionservice.Session;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ResponseWaiterMgr {
    private static final String TAG = "CtrlBus";

    private final Map<Long, ResponseWaiter> taskQueue = new HashMap<>();

    void addTask(ResponseWaiter waiter) {
        synchronized (taskQueue) {
            taskQueue.put(waiter.getSequence(), waiter);
        }
    }

    void killTasks(Session session) {
        synchronized (taskQueue) {
            Log.i(TAG, "killing tasks on " + session.toString() + " ,size=" + taskQueue.size());

            // Removing through the iterator keeps the traversal valid while entries are dropped;
            // unlock takes each waiter's own monitor while this map lock is held.
            Iterator<Map.Entry<Long, ResponseWaiter>> iter = taskQueue.entrySet().iterator();

            while (iter.hasNext()) {
                ResponseWaiter task = iter.next().getValue();
                if (task.belongsTo(session)) {
                    task.unlock(new RStatus(RStatus.Status.DISCONNECTED));
                    iter.remove();
                }
            }
        }
    }

    void killTasksByDeviceId(String deviceId) {
        synchronized (taskQueue) {
            Log.i(TAG, "killing tasks on device, size=" + taskQueue.size());

            Iterator<Map.Entry<Long, ResponseWaiter>> iter = taskQueue.entrySet().iterator();
            while (iter.hasNext()) {
                ResponseWaiter task = iter.next().getValue();
                // Waiters without a session match every device id and are ended here too.
                if (task.belongsTo(deviceId)) {
                    task.unlock(new RStatus(RStatus.Status.DISCONNECTED));
                    iter.remove();
                }
            }
        }
    }

    void removeTask(long sequence) {
        synchronized (taskQueue) {
            taskQueue.remove(sequence);
        }
    }

    void unlockTask(Session session, long sequence, RStatus status) {
        synchronized (taskQueue) {
            ResponseWaiter dispatcher = taskQueue.get(sequence);
            if (dispatcher == null) {
                Log.e(TAG, "unknown response sequence");
                return;
            }
            if (dispatcher.belongsTo(session)) {
                dispatcher.unlock(status);
                taskQueue.remove(sequence);
            }
        }
    }
}
