package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.huawei.android.notepad.scandocument.control.DrEngine;
import com.huawei.android.notepad.scandocument.control.ScanHost;
import com.huawei.android.notepad.scandocument.state.CameraState;
import com.huawei.android.notepad.scandocument.state.CaptureState;
import com.huawei.android.notepad.scandocument.state.EmptyState;
import com.huawei.android.notepad.scandocument.state.HintState;
import com.huawei.android.notepad.scandocument.state.State;
import com.huawei.android.notepad.scandocument.state.StateHost;

/**
 * document ui component
 */
public class DrComponent extends RelativeLayout implements StateHost {
    private static final String TAG = DrComponent.class.getSimpleName();
    private CameraState cameraState;
    private CaptureState captureState;
    private EmptyState emptyState;
    private HintState hintState;

    private ScanHost scanControl;

    private State currentState;

    /**
     * Hosts the scan states and switches between them by integer code.
     */
    public DrComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setContext(ScanHost scanControl) {
        this.scanControl = scanControl;
    }

    /**
     * Codes: 1 capture, 2 camera, 3 hint, anything else empty. Each state is created once and then
     * reused, so switching to the current state is caught by the identity check.
     */
    public void changeState(int state) {
        State oldState;
        String str = TAG;
        switch (state) {
            case 1:
                if (this.captureState == null) {
                    this.captureState = new CaptureState(this.scanControl, this);
                }
                // oldState holds the state being switched to.
                oldState = this.captureState;
                break;
            case 2:
                if (this.cameraState == null) {
                    this.cameraState = new CameraState(this.scanControl, this);
                }
                oldState = this.cameraState;
                break;
            case 3:
                if (this.hintState == null) {
                    this.hintState = new HintState(this.scanControl, this);
                }
                oldState = this.hintState;
                break;
            default:
                HwNotePadLog.info(str, "getState: invalid brance");
                if (this.emptyState == null) {
                    this.emptyState = new EmptyState(this);
                }
                oldState = this.emptyState;
                break;
        }
        // Going from camera to capture is only logged. The switch still proceeds.
        if ((this.currentState instanceof CameraState) && (oldState instanceof CaptureState)) {
            HwNotePadLog.warn(str, "changeState roll back");
        }
        State state2 = this.currentState;
        // Requesting the current state again is ignored, so no pause or resume is repeated.
        if (state2 == oldState) {
            HwNotePadLog.warn(str,
                    CommonUtils.newBuilderFrom("changeState same state : ").append(this.currentState).toString());
            return;
        }
        // The outgoing state is paused before currentState changes and before the new state
        // resumes.
        if (state2 != null) {
            state2.onPause();
        }
        HwNotePadLog.info(str, CommonUtils.newBuilderFrom("changeState from : ").append(this.currentState).append(" to : ").append(oldState).toString());
        this.currentState = oldState;
        oldState.onResume();
    }

    /**
     * The result is handed to the result view before the switch to the hint state, whose onResume
     * clears the pages.
     */
    public void showResult(DrEngine.DetectResult result) {
        if (this.scanControl.getResultView() != null) {
            this.scanControl.getResultView().showResult(result);
        }
        changeState(3);
    }

    public State getCurrentState() {
        return this.currentState;
    }
}
