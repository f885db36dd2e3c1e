/*
 * Routes taps on the list screen's app bar icons to the matching bulk action on the owning
 * fragment. The action is chosen by the clicked view's id.
 */
package com.example.android.notepad;

import android.view.View;

import com.huawei.notepad.R;

import java.util.Objects;

public final class BaseMainListClickListener implements android.view.View.OnClickListener {
    public final BaseMainListFragment fragment;

    public BaseMainListClickListener(BaseMainListFragment baseMainListFragment) {

        this.fragment = baseMainListFragment;
    }

    public final void onClick(View view) {
        BaseMainListFragment baseMainListFragment = this.fragment;
        // Fails with NullPointerException before any id is examined if the listener was built with
        // a null fragment.
        Objects.requireNonNull(baseMainListFragment);
        switch (view.getId()) {
            case R.id.app_bar_delete_icon:
                baseMainListFragment.deleteSelected();
                return;
            case R.id.app_bar_restore_icon:
                baseMainListFragment.restoreSelected();
                return;
            case R.id.app_bar_select_all:
                baseMainListFragment.selectAll();
                return;
            case R.id.app_bar_share_icon_enable:
                baseMainListFragment.shareSelected();
                return;
            case R.id.app_bar_tag_icon:
                baseMainListFragment.tagSelected();
                return;
            // Any other view id is ignored, so one listener can serve several icons and taps on
            // unlisted views do nothing.
            default:
                return;
        }
    }
}
