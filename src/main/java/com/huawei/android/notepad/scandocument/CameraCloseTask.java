/*
 * Runnable that releases a CameraFragment's camera resources: the capture session, the camera
 * device and both image readers, each closed and set to null only if present. The fragment's
 * cameraOpenLock is taken first and captureLock second, so the close waits for any code holding
 * either lock. cameraClosed is set only after every release step has run.
 */
package com.huawei.android.notepad.scandocument;

import app.log.HwNotePadLog;



class CameraCloseTask implements Runnable {
    final CameraFragment fragment;

    CameraCloseTask(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            HwNotePadLog.info("CameraFragment", "close camera.");
            // Locks are taken open first, then capture, and the finally block releases them in
            // reverse order.
            fragment.cameraOpenLock.acquire();
            fragment.captureLock.acquire();
            if (fragment.captureSession != null) {
                fragment.captureSession.close();
                fragment.captureSession = null;
            }
            if (fragment.cameraDevice != null) {
                fragment.cameraDevice.close();
                fragment.cameraDevice = null;
            }
            if (fragment.captureReader != null) {
                fragment.captureReader.close();
                fragment.captureReader = null;
            }
            if (fragment.previewReader != null) {
                fragment.previewReader.close();
                fragment.previewReader = null;
            }
            // Not reached when an acquire is interrupted, so cameraClosed stays unchanged in that
            // case.
            fragment.cameraClosed = true;
        } catch (InterruptedException e) {
            HwNotePadLog.error("CameraFragment", "closeCamera happened InterruptedException while trying to lock camera closing.");
        } finally {
            fragment.captureLock.release();
            fragment.cameraOpenLock.release();
        }
    }
}
