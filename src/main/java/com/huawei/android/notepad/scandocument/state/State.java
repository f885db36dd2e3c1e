/*
 * Contract for scan states: onPause runs when a state is left, and onResume runs when it is
 * entered.
 */
package com.huawei.android.notepad.scandocument.state;

public interface State {
    void onPause();

    void onResume();
}
