/*
 * Turns accelerometer readings into a screen orientation in whole degrees from 0 to 359, and tells
 * registered listeners each time the accepted value changes. enable registers the inner sensor
 * listener with the SensorManager and disable unregisters it; readings arrive only between the
 * two. Readings taken while the device lies nearly flat count as unknown, and large jumps must
 * repeat before they are accepted.
 */
package com.huawei.android.notepad.scandocument.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.log.HwNotePadLog;

import java.util.ArrayList;
import java.util.List;

public class OrientationController {
    /**
     * Stays -1 until the first reading is accepted.
     */
    private int currentOrientation = -1;
    private boolean enabled = false;
    private List<OrientationListener> listeners = new ArrayList<>(1);
    private SensorManager sensorManager;
    private int samplingPeriod;
    private Sensor sensor;
    private SensorEventListener sensorListener;

    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    private class OrientationSensorListener implements SensorEventListener {
        /**
         * Counts the jump readings rejected since the last accepted or unknown reading.
         */
        private int stableCount;

        private OrientationSensorListener() {
            this.stableCount = 0;
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public final void onSensorChanged(SensorEvent sensorEvent) {
            int newOrientation;
            float x = -sensorEvent.values[0];
            float y = -sensorEvent.values[1];
            float z = -sensorEvent.values[2];
            int orientation = -1;
            // The orientation is unknown while the device lies nearly flat.
            if (((y * y) + (x * x)) * 4.0f >= z * z) {
                // atan2 gives radians, which are scaled to degrees. For sensor values (9.8, 0, 0),
                // x is -9.8 and y is 0, atan2 gives 180, and 90 - 180 = -90 wraps to 270. Values
                // (0, 9.8, 0) give 90 - 90 = 0.
                newOrientation = 90 - Math.round(((float) Math.atan2((double) (-y), (double) x)) * 57.29578f);
                while (newOrientation >= 360) {
                    newOrientation -= 360;
                }
                while (newOrientation < 0) {
                    newOrientation += 360;
                }
            } else {
                newOrientation = -1;
            }
            if (newOrientation == -1) {
                this.stableCount = 0;
            } else if (OrientationController.this.currentOrientation != newOrientation) {
                // With no accepted value yet, the comparison base stays -1. A first reading of 0
                // therefore differs by 1 and is accepted at once, while a reading of 90 differs by
                // 91 and counts as a jump.
                if (OrientationController.this.currentOrientation != -1) {
                    orientation = OrientationController.this.currentOrientation;
                }
                // A jump of more than 45 degrees is accepted only after repeated readings.
                boolean sensorStable = true;
                // After ten rejected jumps, the next differing reading is accepted whatever its
                // size.
                if (this.stableCount < 10) {
                    int diff = Math.abs(newOrientation - orientation);
                    // Differences are measured around the circle: a current value of 350 and a new
                    // value of 10 differ by 340, which folds to 20, so the change is accepted.
                    if (diff > 180) {
                        diff = 360 - diff;
                    }
                    if (diff > 45) {
                        this.stableCount++;
                        sensorStable = false;
                    }
                }
                if (sensorStable) {
                    this.stableCount = 0;
                    OrientationController.this.currentOrientation = newOrientation;
                    OrientationController controller = OrientationController.this;
                    OrientationController.notifyListeners(controller, controller.currentOrientation);
                }
            }
        }
    }

    static void notifyListeners(OrientationController controller, int orientation) {
        for (OrientationListener listener : controller.listeners) {
            listener.onOrientationChanged(orientation);
        }
    }

    public OrientationController(Context context, int samplingPeriod) {
        Object service = context.getSystemService(Context.SENSOR_SERVICE);
        if (service != null && (service instanceof SensorManager)) {
            this.sensorManager = (SensorManager) service;
            this.samplingPeriod = samplingPeriod;
            // Type 1 is the accelerometer. Without one, sensor stays null, and enable and disable
            // only log a warning.
            this.sensor = this.sensorManager.getDefaultSensor(1);
            if (this.sensor != null) {
                this.sensorListener = new OrientationSensorListener();
            }
        }
    }

    /**
     * Duplicates are ignored, so each listener is notified once per change.
     */
    public void addOrientationLisenter(OrientationListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Clears the listeners and drops the SensorManager reference. Only disable undoes the
     * registration made by enable, and disable needs that reference, so it must be called before
     * this.
     */
    public void release() {
        this.sensorManager = null;
        this.listeners.clear();
    }

    public void disable() {
        if (this.sensor == null) {
            HwNotePadLog.warn("OrientationController", "Cannot detect sensors. Invalid disable");
        } else if (this.enabled) {
            HwNotePadLog.debug("OrientationController", "OrientationEventListener disabled");
            this.sensorManager.unregisterListener(this.sensorListener);
            this.enabled = false;
        }
    }

    public void enable() {
        if (this.sensor == null) {
            HwNotePadLog.warn("OrientationController", "Cannot detect sensors. Not enabled");
        } else if (!this.enabled) {
            HwNotePadLog.debug("OrientationController", "OrientationEventListener enabled");
            this.sensorManager.registerListener(this.sensorListener, this.sensor, this.samplingPeriod);
            this.enabled = true;
        }
    }

    public void removeOrientationLisenter(OrientationListener listener) {
        this.listeners.remove(listener);
    }
}
