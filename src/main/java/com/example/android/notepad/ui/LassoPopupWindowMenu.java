/*
 * Supplies the popup menu for lasso actions. populateMenu inflates the lasso menu resource, and
 * prepareMenu stores the listener that will receive the actions. onMenuItemSelected maps each of
 * six item ids to rotate, share, copy, save picture, cut or delete on that listener. prepareMenu
 * must have received a LassoActionListener before selections arrive, because without a listener
 * onMenuItemSelected only logs and returns.
 */
package com.example.android.notepad.ui;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;


import com.huawei.notepad.R;

import app.log.HwNotePadLog;
public class LassoPopupWindowMenu extends ContextMenuHelper {
    /**
     * Set only by prepareMenu. A null or wrongly typed argument there only logs an error, so any
     * earlier listener is kept.
     */
    private LassoActionListener actionListener;

    @Override
    void prepareMenu(Object listener) {
        if (listener instanceof LassoActionListener) {
            actionListener = (LassoActionListener) listener;
        } else {
            HwNotePadLog.error("LassoPopupWindowMenu",
                    "attachCallback mPopmenuClickListener is not instanceof");
        }
    }

    @Override
    void onMenuItemSelected(int menuItemId) {
        if (actionListener == null) {
            HwNotePadLog.error("LassoPopupWindowMenu",
                    "popMenuItemSwitch mLasssoPopupWindowMenuItemOnClickListener is null");
            return;
        }
        // Ids outside the six lasso entries fall through to default and are only logged.
        switch (menuItemId) {
            case R.id.rotate_relativelayout:
                HwNotePadLog.info("LassoPopupWindowMenu", "onRotate");
                actionListener.onRotate();
                break;
            case R.id.share_relativelayout:
                HwNotePadLog.info("LassoPopupWindowMenu", "onShareOperation");
                actionListener.onShare();
                break;
            case R.id.copy_relativelayout:
                HwNotePadLog.info("LassoPopupWindowMenu", "onCopy");
                actionListener.onCopy();
                break;
            case R.id.save_relativelayout:
                HwNotePadLog.info("LassoPopupWindowMenu", "onSavePicture");
                actionListener.onSavePicture();
                break;
            case R.id.cut_relativelayout:
                HwNotePadLog.info("LassoPopupWindowMenu", "onCut");
                actionListener.onCut();
                break;
            case R.id.delete_relativelayout:
                HwNotePadLog.info("LassoPopupWindowMenu", "onDelete");
                actionListener.onDelete();
                break;
            default:
                HwNotePadLog.error("LassoPopupWindowMenu", "imageSpan long press, select item is not correct");
                break;
        }
    }

    @Override
    void populateMenu(Activity activity, Menu menu) {
        // If either argument is null, nothing is inflated and the menu is left as it was.
        if (activity == null || menu == null) {
            HwNotePadLog.error("LassoPopupWindowMenu", "initView activity is null || menu is null");
            return;
        }
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.note_lasso_popmenu, menu);
    }

    /**
     * Receives one call per selected menu item from onMenuItemSelected.
     */
    public interface LassoActionListener extends MenuTarget {
        void onSavePicture();

        void onCopy();

        void onShare();

        void onRotate();

        void onCut();

        void onDelete();
    }
}
