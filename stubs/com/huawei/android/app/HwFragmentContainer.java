package com.huawei.android.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the vendor framework's HwFragmentContainer: puts framework fragments into the left
 * and right panes of an HwFragmentLayout. With two columns both panes show; with one column the
 * selected pane shows, and opening a fragment on the right selects the right pane and adds a back
 * stack entry ("right_container"), so Back returns to the left pane.
 */
public class HwFragmentContainer {
    /** Back stack name of the right pane's entries. */
    public static final String RIGHT_BACK_STACK = "right_container";

    private final Context context;
    private final HwFragmentLayout fragmentLayout;
    private final FragmentManager fragmentManager;

    public HwFragmentContainer(Context context, HwFragmentLayout layout, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentLayout = layout;
        this.fragmentManager = fragmentManager;
        if (fragmentManager != null) {
            fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    onRightBackStackChanged();
                }
            });
        }
        if (layout != null) {
            layout.refreshFragmentLayout();
        }
    }

    public Context getContext() {
        return context;
    }

    public HwFragmentLayout getFragmentLayout() {
        return fragmentLayout;
    }

    public FrameLayout getLeftLayout() {
        return fragmentLayout != null ? fragmentLayout.getLeftLayout() : null;
    }

    public FrameLayout getRightLayout() {
        return fragmentLayout != null ? fragmentLayout.getRightLayout() : null;
    }

    public View getSplitLine() {
        return fragmentLayout != null ? fragmentLayout.getSplitLine() : null;
    }

    /**
     * Number of columns for the current window.
     */
    public int getColumnsNumber() {
        return fragmentLayout != null ? fragmentLayout.calculateColumnsNumber() : 1;
    }

    /**
     * Selects the pane shown in one-column mode (0 left, 1 right) and lays the panes out again.
     */
    public void setSelectedContainer(int container) {
        if (fragmentLayout != null) {
            fragmentLayout.setSelectedContainer(container);
            fragmentLayout.refreshFragmentLayout();
        }
    }

    public int getSelectedContainer() {
        return fragmentLayout != null ? fragmentLayout.getSelectedContainer() : HwFragmentLayout.CONTAINER_NONE;
    }

    public void refreshFragmentLayout() {
        if (fragmentLayout != null) {
            fragmentLayout.refreshFragmentLayout();
        }
    }

    /**
     * Empties the back stack and shows this fragment in the left pane.
     */
    public void openLeftClearStack(Fragment fragment) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        fragmentManager.popBackStackImmediate(RIGHT_BACK_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(HwFragmentLayout.LEFT_CONTAINER_ID, fragment, fragment.getClass().getName());
        ft.commitAllowingStateLoss();
        setSelectedContainer(HwFragmentLayout.CONTAINER_LEFT);
    }

    /**
     * Puts this fragment in the right pane without changing which pane is selected.
     */
    public void initRightContainer(Fragment fragment) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(HwFragmentLayout.RIGHT_CONTAINER_ID, fragment, fragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows this fragment in the right pane. In one-column mode the right pane is selected and a
     * back stack entry is added, so Back returns to the left pane.
     */
    public void openRightClearStack(Fragment fragment) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        boolean oneColumn = getColumnsNumber() < 2;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(HwFragmentLayout.RIGHT_CONTAINER_ID, fragment, fragment.getClass().getName());
        if (oneColumn) {
            ft.addToBackStack(RIGHT_BACK_STACK);
        }
        ft.commitAllowingStateLoss();
        if (oneColumn) {
            setSelectedContainer(HwFragmentLayout.CONTAINER_RIGHT);
        } else {
            refreshFragmentLayout();
        }
    }

    /**
     * After Back empties the right pane's entries in one-column mode, the left pane is shown.
     */
    private void onRightBackStackChanged() {
        if (fragmentManager.getBackStackEntryCount() == 0 && getColumnsNumber() < 2
                && getSelectedContainer() == HwFragmentLayout.CONTAINER_RIGHT) {
            setSelectedContainer(HwFragmentLayout.CONTAINER_LEFT);
        }
    }
}
