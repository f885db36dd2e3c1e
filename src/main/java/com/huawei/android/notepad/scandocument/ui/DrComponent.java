/*
 * Container view that owns the scan screen's state machine. changeState maps an integer code to a
 * state: 1 is capture, 2 is camera, 3 is hint and any other value is empty. Each state is created
 * on first use, cached and reused. The current state is paused before the new one is resumed.
 * showResult passes a detection result to the host's result view and switches to the hint state.
 * Each state is built with the ScanHost from setContext at its first use, so setContext must come
 * first.
 */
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

    /**
     * Null until the first changeState call, which is the only place it is assigned.
     */
    private State currentState;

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
     * Example: in the capture state, changeState(2) calls CaptureState.onPause and then
     * CameraState.onResume. Calling changeState(2) again only logs a warning.
     */
    public void changeState(int state) {
        State newState;
        String tag = TAG;
        switch (state) {
            case 1:
                if (this.captureState == null) {
                    this.captureState = new CaptureState(this.scanControl, this);
                }
                // newState holds the state being switched to.
                newState = this.captureState;
                break;
            case 2:
                if (this.cameraState == null) {
                    this.cameraState = new CameraState(this.scanControl, this);
                }
                newState = this.cameraState;
                break;
            case 3:
                if (this.hintState == null) {
                    this.hintState = new HintState(this.scanControl, this);
                }
                newState = this.hintState;
                break;
            default:
                HwNotePadLog.info(tag, "getState: invalid brance");
                if (this.emptyState == null) {
                    this.emptyState = new EmptyState(this);
                }
                newState = this.emptyState;
                break;
        }
        // Going from camera back to capture is only logged; the switch still happens.
        if ((this.currentState instanceof CameraState) && (newState instanceof CaptureState)) {
            HwNotePadLog.warn(tag, "changeState roll back");
        }
        State previousState = this.currentState;
        // Because states are cached, repeating a code, including any two unrecognized codes,
        // yields the same instance and returns early.
        if (previousState == newState) {
            HwNotePadLog.warn(tag,
                    CommonUtils.newBuilderFrom("changeState same state : ").append(this.currentState).toString());
            return;
        }
        if (previousState != null) {
            previousState.onPause();
        }
        HwNotePadLog.info(tag, CommonUtils.newBuilderFrom("changeState from : ").append(this.currentState).append(" to : ").append(newState).toString());
        this.currentState = newState;
        newState.onResume();
    }

    public void showResult(DrEngine.DetectResult result) {
        // Without a result view, only the state switch happens. If the hint state is already
        // current, changeState(3) just logs a warning.
        if (this.scanControl.getResultView() != null) {
            this.scanControl.getResultView().showResult(result);
        }
        changeState(3);
    }

    public State getCurrentState() {
        return this.currentState;
    }
}
