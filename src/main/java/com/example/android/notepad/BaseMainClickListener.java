/*
 * Forwards every click on the view it is set on to the owning list fragment's handleViewClick;
 * which view was clicked is ignored.
 */
package com.example.android.notepad;

import android.view.View;

public final class BaseMainClickListener implements View.OnClickListener {
    public final BaseMainListFragment fragment;

    public BaseMainClickListener(BaseMainListFragment baseMainListFragment) {
        this.fragment = baseMainListFragment;
    }

    @Override
    public final void onClick(View view) {
        BaseMainListFragment baseMainListFragment = this.fragment;
        baseMainListFragment.handleViewClick();
    }
}
