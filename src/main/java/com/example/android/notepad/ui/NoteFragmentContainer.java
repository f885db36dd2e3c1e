/*
 * Fragment container that changes the visible fragment in a fixed container view, keeping
 * fragments that are already added by hiding and showing them. showFragment chooses hide plus add,
 * hide plus show, or a plain replace, depending on whether a current fragment is given and whether
 * the selected one is already added. It commits allowing state loss and refreshes the layout
 * unless a slide animation is running. Both right-container overrides first pop the back stack
 * through the right_container entry and then call the base class.
 */
package com.example.android.notepad.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import com.huawei.android.app.HwFragmentContainer;
import com.huawei.android.app.HwFragmentLayout;

public class NoteFragmentContainer extends HwFragmentContainer {
    private FragmentManager fragmentManager = null;

    public NoteFragmentContainer(Context context, HwFragmentLayout layout, FragmentManager fm) {
        super(context, layout, fm);
        fragmentManager = fm;
    }

    public void showFragment(Fragment selectedFragment, Fragment currentFragment, boolean isSlideAnimation) {
        if (fragmentManager == null || selectedFragment == null) {
            return;
        }
        setSelectedContainer(0);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            if (!selectedFragment.isAdded()) {
                if (currentFragment.isAdded()) {
                    ft.hide(currentFragment);
                }
                // The selected fragment is tagged with its class name when it is added.
                ft.add(655361, selectedFragment, selectedFragment.getClass().getName()).show(selectedFragment);
            } else {
                ft.hide(currentFragment);
                ft.show(selectedFragment);
            }
        } else {
            // With no current fragment, replace removes the fragments already in the container
            // before adding the selected one.
            ft.replace(655361, selectedFragment, selectedFragment.getClass().getName());
        }

        // commitAllowingStateLoss lets the change through even after the activity's state has been
        // saved, though the change is then lost if that saved state is restored.
        ft.commitAllowingStateLoss();
        // Pending transactions are run at once only when the selected fragment already has a view;
        // otherwise they run later on the main thread.
        if (selectedFragment.getView() != null) {
            fragmentManager.executePendingTransactions();
        }
        if (!isSlideAnimation) {
            refreshFragmentLayout();
        }
    }

    @Override
    public void initRightContainer(Fragment rightFragment) {
        if (fragmentManager != null) {
            // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the right_container entry itself is popped
            // along with everything above it.
            fragmentManager.popBackStackImmediate("right_container", 1);
        }

        super.initRightContainer(rightFragment);
    }

    @Override
    public void openRightClearStack(Fragment contentFragment) {
        if (fragmentManager != null) {
            fragmentManager.popBackStackImmediate("right_container", 1);
        }

        super.openRightClearStack(contentFragment);
    }
}
