/*
 * Two Context-taking callbacks: one changes status, one shows the page guider.
 */
package com.huawei.android.notepad.handwriting.listener;

import android.content.Context;

public interface PageGuiderListener {
    void changeStatus(Context context);

    void showPageGuider(Context context);
}
