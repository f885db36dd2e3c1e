/*
 * Keeps the title at its natural size while the app bar's parent is scaled during a drag. It then
 * reads the controller's expanded status by reflection, hands it to the fragment and refreshes the
 * title.
 */
package com.example.android.notepad;

import android.view.View;



import huawei.android.widget.appbar.HwExpandedAppbarController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.log.HwNotePadLog;
public final class ExpandedAppbarDragListener implements HwExpandedAppbarController.OnDragListener {

    public final BaseMainListFragment fragment;
    public final void onDrag(int hiddenOffset, int reportedStatus) {
        BaseMainListFragment baseMainListFragment = this.fragment;
        View viewParent = (View) baseMainListFragment.appBarLayout.getParent();
        // The title gets the inverse of the parent's scale, e.g. a parent at 0.8 gives the title
        // 1.25, so the product stays 1. A zero scale is skipped so the title never gets an
        // infinite scale.
        if (!(viewParent == null || viewParent.getScaleX() == 0.0f)) {
            baseMainListFragment.titleView.setScaleX(1.0f / viewParent.getScaleX());
        }
        if (!(viewParent == null || viewParent.getScaleY() == 0.0f)) {
            baseMainListFragment.titleView.setScaleY(1.0f / viewParent.getScaleY());
        }
        // Stays -1 when there is no controller or the reflective call fails, and -1 is still
        // passed on to updateExpandedStatus.
        int expandedStatus = -1;
        if (baseMainListFragment.appBarController != null) {
            try {
                // getDeclaredMethod searches only the controller's runtime class, not its
                // superclasses, so a class that only inherits the method ends in
                // NoSuchMethodException.
                Method getExpandedStatus = baseMainListFragment.appBarController.getClass()
                        .getDeclaredMethod("getExpandedStatus", new Class[0]);
                expandedStatus = ((Integer) getExpandedStatus.invoke(
                        baseMainListFragment.appBarController, new Object[0])).intValue();
            } catch (IllegalAccessException e) {
                HwNotePadLog.error("ExtendAppBarReflectUtil", "getExpandedStatus IllegalAccessException");
            } catch (InvocationTargetException e) {
                HwNotePadLog.error("ExtendAppBarReflectUtil", "getExpandedStatus InvocationTargetException");
            } catch (NoSuchMethodException e) {
                HwNotePadLog.error("ExtendAppBarReflectUtil", "getExpandedStatus NoSuchMethodException");
            }
        }
        baseMainListFragment.updateExpandedStatus(expandedStatus);
        baseMainListFragment.refreshTitleState();
    }

    public ExpandedAppbarDragListener(BaseMainListFragment baseMainListFragment) {

        this.fragment = baseMainListFragment;
    }
}
