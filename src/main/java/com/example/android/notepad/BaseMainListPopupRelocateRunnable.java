package com.example.android.notepad;

import android.widget.PopupWindow;



import com.example.android.notepad.ui.TagPopWindow;

import app.log.HwNotePadLog;
/**
 * Moves the open popup to its updated location, for example after a folder is added.
 */
public final class BaseMainListPopupRelocateRunnable implements Runnable {
    public final BaseMainListFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        boolean z;
        boolean z2;
        BaseMainListFragment baseMainListFragment = this.fragment;
        boolean z3 = true;
        // The fragment must be attached and its activity must be alive.
        if (baseMainListFragment.activity != null && baseMainListFragment.isAdded() && !baseMainListFragment.activity.isFinishing()) {
            z = true;
        } else {
            z = false;
        }
        PopupWindow popupWindow = baseMainListFragment.popupWindow;
        // The popup must be showing and must have an anchor. Both checks must pass before
        // relocating.
        if (popupWindow == null || !popupWindow.isShowing() || baseMainListFragment.anchorView == null) {
            z2 = false;
        } else {
            z2 = true;
        }
        if (!z || !z2) {
            z3 = false;
        }
        if (z3) {
            HwNotePadLog.info("BaseMainListFragment", "reinitialize popup window location after add folder.");
            baseMainListFragment.relocatePopupWindow(baseMainListFragment.activity, baseMainListFragment.anchorView, baseMainListFragment.popupWindow, TagPopWindow.LocationType.UPDATE.getType());
            // After relocating, the popup-showing flag is set to false and the layout is
            // refreshed.
            baseMainListFragment.setPopupShowing(false);
            baseMainListFragment.refreshLayout();
        }
    }

    public BaseMainListPopupRelocateRunnable(BaseMainListFragment baseMainListFragment) {
        this.fragment = baseMainListFragment;
    }
}
