package com.huawei.android.notepad.contract;

import com.huawei.android.notepad.mvp.BaseView;

/**
 * The view of the to-do create screen, as its presenter sees it.
 */
public interface TodoViewContract extends BaseView {
}
