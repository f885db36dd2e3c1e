/*
 * Runnable that builds the presenter's point map by passing each recorded action, in list order,
 * to addStrokeToPointMap; it works directly on the presenter's shared actions list.
 */
package com.example.android.notepad.handwriting.pointmap;

import app.log.HwNotePadLog;
import com.example.android.notepad.handwriting.StrokeRecord;

class PointMapTask implements Runnable {
    final GraffitiPresenter presentor;

    PointMapTask(GraffitiPresenter graffitiPresenter) {
        this.presentor = graffitiPresenter;
    }

    @Override // java.lang.Runnable
    public void run() {
        HwNotePadLog.info("GraffitiPresentor", "start to construct point map");
        // The size is read once, so actions appended while the loop runs are not visited.
        int actionCount = this.presentor.actions.size();
        for (int i = 0; i < actionCount; i++) {
            this.presentor.addStrokeToPointMap(this.presentor.actions.get(i));
        }
    }
}
