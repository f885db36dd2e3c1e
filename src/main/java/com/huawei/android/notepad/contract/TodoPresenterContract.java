package com.huawei.android.notepad.contract;

import com.huawei.android.notepad.mvp.BasePresenter;

/**
 * The presenter of the to-do create screen, as the screen holds it.
 */
public interface TodoPresenterContract extends BasePresenter {
}
