/*
 * Placeholder state that DrComponent uses for unrecognized state codes; pausing and resuming do
 * nothing.
 */
package com.huawei.android.notepad.scandocument.state;

public class EmptyState extends BaseState {

    public EmptyState(StateHost ctrl) {
        super(ctrl);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
