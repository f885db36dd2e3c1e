/*
 * Lets a thread block until the reply to one numbered request arrives or a deadline passes. Each
 * waiter draws its sequence from a process-wide counter starting at 1. It starts with status
 * TIMEOUT, which remains if nothing replies in time. A replying thread calls unlock, which stores
 * the status and wakes the thread waiting on the same monitor. The caller of block must hold the
 * monitor returned by getLock(), as Object.wait requires.
 */
package com.huawei.hwddmp;

import android.util.Log;

import app.common.util2.CommonUtils;

import com.huawei.hwddmp.sessionservice.Session;

import java.util.concurrent.atomic.AtomicLong;

public class ResponseWaiter {
    private static final String TAG = "CtrlBus";

    private static final AtomicLong PACKET_COUNTER = new AtomicLong(1);

    private final Object waitLock = new Object();

    private final Session session;

    private final long sequence;

    private final long waitTime;

    private RStatus status;

    ResponseWaiter(Session session, long waitTime) {
        this.session = session;
        sequence = PACKET_COUNTER.getAndIncrement();
        status = new RStatus(RStatus.Status.TIMEOUT);
        this.waitTime = waitTime;
    }

    boolean belongsTo(Session session) {
        return this.session == session;
    }

    void block() {
        long startTime = System.currentTimeMillis();
        long endTime = startTime + waitTime;

        // A waitTime of 0 waits with no deadline until SUCC or DISCONNECTED arrives. Otherwise
        // endTime stays fixed, so a wake-up with any other status waits only for the remainder:
        // 3000 ms in total, woken at 1000 ms, waits about 2000 ms more.
        while (startTime < endTime || waitTime == 0) {
            try {
                waitLock.wait(waitTime == 0 ? 0 : endTime - startTime);
                Log.i(TAG, "unlock packet " + sequence + ", reason "
                        + status.status.name()
                        + ", waited for " + (System.currentTimeMillis() - startTime) + "ms");
            } catch (InterruptedException e) {
                Log.e(TAG, CommonUtils.newBuilderFrom("InterruptedException: ").append(e.getMessage()).toString());
            }

            if (status.status == RStatus.Status.SUCC || status.status == RStatus.Status.DISCONNECTED) {
                break;
            }

            startTime = System.currentTimeMillis();
        }
    }

    Object getLock() {
        return waitLock;
    }

    long getSequence() {
        return sequence;
    }

    public RStatus getStatus() {
        return status;
    }

    /**
     * Unlock the caller thread
     *
     * @param status return status
     */
    void unlock(RStatus status) {
        synchronized (waitLock) {
            this.status = status;
            waitLock.notifyAll();
        }
    }

    /**
     * Used by ResponseWaiterMgr to remove tasks for disconnected device.
     *
     * @param deviceId device id
     * @return true if the packet comes from the deivce;False otherwise.
     * @see ResponseWaiter#belongsTo
     */
    boolean belongsTo(String deviceId) {
        return session == null || deviceId.equals(session.getPeerDeviceId());
    }
}
