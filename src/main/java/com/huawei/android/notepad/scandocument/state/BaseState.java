/*
 * Common base for the scan screen states; the constructor takes a host but ignores it.
 */
package com.huawei.android.notepad.scandocument.state;

abstract class BaseState implements State {
    BaseState(StateHost ctrl) {
    }
}
