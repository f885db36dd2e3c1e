/*
 * Re-anchors the list fragment's popup window when run, which the log line ties to adding a
 * folder. It first checks that the fragment still has its activity, is added and is not finishing,
 * and then that the popup exists, is showing and has an anchor view. Only when both checks hold
 * does it move the popup in update mode, clear the fragment's popup-showing flag and refresh the
 * layout; otherwise run changes nothing.
 */
package com.example.android.notepad;

import android.widget.PopupWindow;



import com.example.android.notepad.ui.TagPopWindow;

import app.log.HwNotePadLog;
public final class BaseMainListPopupRelocateRunnable implements Runnable {
    public final BaseMainListFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        boolean isActive;
        boolean isPopupShowing;
        BaseMainListFragment baseMainListFragment = this.fragment;
        boolean shouldRelocate = true;
        // Stops the runnable from acting after the fragment is detached or its activity is
        // closing, because the relocation call uses that activity.
        if (baseMainListFragment.activity != null && baseMainListFragment.isAdded() && !baseMainListFragment.activity.isFinishing()) {
            isActive = true;
        } else {
            isActive = false;
        }
        PopupWindow popupWindow = baseMainListFragment.popupWindow;
        if (popupWindow == null || !popupWindow.isShowing() || baseMainListFragment.anchorView == null) {
            isPopupShowing = false;
        } else {
            isPopupShowing = true;
        }
        if (!isActive || !isPopupShowing) {
            shouldRelocate = false;
        }
        if (shouldRelocate) {
            HwNotePadLog.info("BaseMainListFragment", "reinitialize popup window location after add folder.");
            baseMainListFragment.relocatePopupWindow(baseMainListFragment.activity, baseMainListFragment.anchorView, baseMainListFragment.popupWindow, TagPopWindow.LocationType.UPDATE.getType());
            baseMainListFragment.setPopupShowing(false);
            baseMainListFragment.refreshLayout();
        }
    }

    public BaseMainListPopupRelocateRunnable(BaseMainListFragment baseMainListFragment) {
        this.fragment = baseMainListFragment;
    }
}
