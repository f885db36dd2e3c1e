/*
 * Keeps a note's title field in step with two global settings: the write-enable flag and the pen
 * connection state. The constructor registers a content observer for each setting, and every
 * change runs refreshView, which re-reads both. When both are on, the title stops taking focus,
 * and a click either opens note details or shows a popup with its own edit field. Every change in
 * that field is copied back into the title and the toolbar's title. The toolbar is disabled while
 * the popup shows and re-enabled on dismiss, and unRegisterContentObserver stops the observer
 * callbacks.
 */
package com.huawei.android.notepad.richedit.title;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;


import com.example.android.notepad.EditorFragment;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.richedit.toolbar.ToolbarViewPresenter;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.lang.ref.WeakReference;
import java.util.Optional;

import app.log.HwNotePadLog;
public class TitleViewPresenter {
    private static final String TAG = "TitleViewPresenter";

    private final HiWriteObserver hiWriteObserver;

    private final PenObserver penObserver;

    /**
     * Held weakly, so the presenter does not keep the fragment reachable; every lookup goes
     * through getFragment and yields empty once the fragment is gone.
     */
    private WeakReference<EditorFragment> fragmentRef;

    private AudioAdjustSizeEditText titleEditText;

    /**
     * Always checked with isShowing, because a popup dismissed by an outside touch is not cleared
     * from this field.
     */
    private PopupWindow titlePopupWindow;

    /**
     * Edit field of the most recently inflated popup; it is package-private so TitleTextConsumer
     * can read its text.
     */
    EditText globalWriteTitle;

    /**
     * Both flags are written only by refreshView.
     */
    private boolean isGlobalWriteEnable;

    private boolean isPenConnected;

    /**
     * Creates a presenter for the title field of the given fragment and registers its settings observers.
     *
     * @param fragment fragment
     * @param editText AudioAdjustSizeEditText
     */
    public TitleViewPresenter(EditorFragment fragment, AudioAdjustSizeEditText editText) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.titleEditText = editText;
        // new Handler() binds to the constructing thread's Looper, so the observer callbacks, and
        // the view updates in refreshView, run on that thread.
        this.hiWriteObserver = new HiWriteObserver(new Handler());
        this.penObserver = new PenObserver(new Handler());
        // Registering before the first refreshView means the current state is read at once and any
        // later change triggers another refresh.
        registerContentObserver(getContext());
        refreshView();
    }

    static Optional<NoteManager> getNoteEditor(TitleViewPresenter titleViewPresenter) {
        return titleViewPresenter.getFragment().map(EditorFragment::getNoteEditor);
    }

    static Activity getActivity(TitleViewPresenter titleViewPresenter) {
        return titleViewPresenter.getFragment().map(Fragment::getActivity).orElse(null);
    }

    /**
     * Toggles the popup: a call while it is showing only dismisses it and returns.
     */
    static void showTitlePopupWindow(TitleViewPresenter presenter) {
        Context context = presenter.getContext();
        if (context == null) {
            HwNotePadLog.error(TAG, "showTitlePopupWindow -> context is null");
            return;
        }
        if (presenter.titlePopupWindow != null && presenter.titlePopupWindow.isShowing()) {
            presenter.titlePopupWindow.dismiss();
            presenter.titlePopupWindow = null;
            return;
        }
        // A fresh view is inflated on each opening, so each popup field gets exactly one
        // TitleTextWatcher.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_global_write_title, null);
        presenter.globalWriteTitle = ActivityUtils.findViewSafely(view, R.id.global_write_title);
        if (presenter.globalWriteTitle == null || presenter.titleEditText == null) {
            HwNotePadLog.error(TAG, "mGlobalWriteTitle or mTitleEditText is null");
            return;
        }
        // The watcher is attached after the text and cursor are set, so seeding the field does not
        // write back into the title.
        presenter.globalWriteTitle.setText(presenter.titleEditText.getText());
        presenter.globalWriteTitle.requestFocus();
        presenter.globalWriteTitle.setSelection(presenter.globalWriteTitle.length());
        presenter.globalWriteTitle.addTextChangedListener(presenter.new TitleTextWatcher());
        // The popup is as wide as the title field and takes a fixed height from resources.
        int titlePopupWindowWidth = presenter.titleEditText != null ? presenter.titleEditText.getWidth() : -1;
        HwNotePadLog.info(TAG, "getTitlePopupWindowWidth: ", titlePopupWindowWidth);
        int titlePopupWindowHeight = context.getResources().getDimensionPixelOffset(
                R.dimen.global_write_title_popupwindow_height);
        // The popup is focusable and touchable outside, so it takes keyboard input and a tap
        // outside dismisses it; the dismiss listener re-enables the toolbar that is disabled
        // below.
        presenter.titlePopupWindow = new PopupWindow(view, titlePopupWindowWidth,
                titlePopupWindowHeight, true);
        presenter.titlePopupWindow.setOutsideTouchable(true);
        presenter.titlePopupWindow.setAnimationStyle(R.style.popup_animation);
        presenter.titlePopupWindow.setOnDismissListener(() -> presenter.getTitleBar()
                .ifPresent(EnableTitleConsumer.instance));
        int[] location = new int[2];
        presenter.titleEditText.getLocationInWindow(location);
        // The title's top-left in window coordinates plus its height puts the popup directly under
        // it; a title at (16, 200) with height 60 opens the popup at (16, 260).
        int titlePopupWindowX = location[0];
        int titlePopupWindowY = location[1] + presenter.titleEditText.getHeight();
        presenter.titlePopupWindow.showAtLocation(presenter.titleEditText, Gravity.NO_GRAVITY,
                titlePopupWindowX, titlePopupWindowY);
        presenter.getTitleBar().ifPresent(DisableTitleConsumer.instance);
        presenter.getFragment().map(EditorFragment::getNoteEditor)
                .ifPresent(NoteManager::refreshDisplay);
    }

    private Context getContext() {
        // Returns null when the fragment is gone or has no context.
        return Optional.ofNullable(fragmentRef).map(WeakReference::get).map(Fragment::getContext)
                .orElse(null);
    }

    private Optional<EditorFragment> getFragment() {
        return Optional.ofNullable(fragmentRef).map(WeakReference::get);
    }

    private Optional<ToolbarViewPresenter> getTitleBar() {
        return getFragment().map(EditorFragment::getRichToolbar);
    }

    private void registerContentObserver(Context context) {
        if (context == null || context.getContentResolver() == null) {
            return;
        }
        // Passing true also delivers changes for URIs beneath these keys.
        context.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("hw_hiwrite_enable"), true, hiWriteObserver);
        context.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("huawei_bt_pencil_connection_state"), true, penObserver);
    }

    public boolean isTitlePopupShowing() {
        return titlePopupWindow != null && titlePopupWindow.isShowing();
    }

    /**
     * Re-reads the global write and pen states and updates the title's editability and click handling.
     */
    public void refreshView() {
        HwNotePadLog.info(TAG, "refreshView");
        if (titlePopupWindow != null && titlePopupWindow.isShowing()) {
            titlePopupWindow.dismiss();
            titlePopupWindow = null;
        }
        Context context = getContext();
        this.isGlobalWriteEnable = context != null
                && context.getContentResolver() != null
                && Settings.Global.getInt(context.getContentResolver(), "hw_hiwrite_enable", 0) == 1;
        this.isPenConnected = NotepadUtils.isPenConnected(getContext());
        HwNotePadLog.info(TAG, "mIsGlobalWriteEnable: ", this.isGlobalWriteEnable, ", mIsPenConnected: ", this.isPenConnected);
        if (titleEditText == null) {
            HwNotePadLog.error(TAG, "setTitleEditable -> mTitleEditText is null");
        } else if (isPenConnected && isGlobalWriteEnable) {
            HwNotePadLog.info(TAG, "setTitleEditable false");
            titleEditText.setFocusable(false);
            titleEditText.setFocusableInTouchMode(false);
        } else {
            HwNotePadLog.info(TAG, "setTitleEditable true");
            titleEditText.setFocusableInTouchMode(true);
            titleEditText.setFocusable(true);
        }
        if (titleEditText == null) {
            HwNotePadLog.error(TAG, "updateTitleClickListener -> mTitleEditText is null");
        } else if (isPenConnected && isGlobalWriteEnable) {
            HwNotePadLog.info(TAG, "updateTitleClickListener");
            // Each refresh sets a new listener; null removes it, so taps edit the title directly.
            titleEditText.setOnClickListener(new TitleClickListener());
        } else {
            HwNotePadLog.info(TAG, "updateTitleClickListener null");
            titleEditText.setOnClickListener(null);
        }
    }

    /**
     * Pairs with registerContentObserver; until this runs, setting changes keep calling
     * refreshView on this presenter.
     */
    public void unRegisterContentObserver(Context context) {
        if (context == null || context.getContentResolver() == null) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(hiWriteObserver);
        context.getContentResolver().unregisterContentObserver(penObserver);
    }

    class PenObserver extends ContentObserver {

        PenObserver(Handler handler) {
            super(handler);
        }

        /**
         * selfChange is ignored; any change to the pen setting re-reads both flags.
         */
        @Override
        public void onChange(boolean selfChange) {
            HwNotePadLog.info(TAG, "UpdatePenObserver -> onChange");
            refreshView();
        }
    }

    class HiWriteObserver extends ContentObserver {

        HiWriteObserver(Handler handler) {
            super(handler);
        }

        /**
         * selfChange is ignored; any change to the write setting re-reads both flags.
         */
        @Override
        public void onChange(boolean selfChange) {
            HwNotePadLog.info(TAG, "HiWriteEnableObserver onChange");
            refreshView();
        }
    }

    /**
     * Installed only while both flags are on, and needs a live fragment and editor. onTitleClick
     * always runs first. In NotePadActivity the click opens note details unless note search is
     * showing. Elsewhere, an editor in mode 2 is switched to mode 1 in both fragment and editor
     * before the popup toggles.
     */
    class TitleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            EditorFragment fragment = getFragment().orElse(null);
            NoteManager noteEditor = getNoteEditor(TitleViewPresenter.this).orElse(null);
            if (fragment == null || noteEditor == null) {
                return;
            }
            noteEditor.onTitleClick();
            if (getActivity(TitleViewPresenter.this) instanceof NotePadActivity) {
                if (((NotePadActivity) getActivity(TitleViewPresenter.this)).isNoteSearchShown()) {
                    return;
                }
                fragment.openNoteDetails(false);
            } else {
                if (noteEditor.getEditorMode() == 2) {
                    fragment.setEditMode(1);
                    noteEditor.changeEditMode(1);
                }
                TitleViewPresenter.showTitlePopupWindow(TitleViewPresenter.this);
            }
        }
    }

    /**
     * Mirrors every change of the popup field into the title field and the toolbar title;
     * getPresenter lets TitleTextConsumer reach the popup field.
     */
    class TitleTextWatcher implements TextWatcher {
        TitleViewPresenter getPresenter() {
            return TitleViewPresenter.this;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (titleEditText != null && globalWriteTitle != null) {
                // Replaces the whole title text; this watcher sits on the popup field, not on the
                // title, so the copy does not loop back.
                titleEditText.setText(globalWriteTitle.getText());
                getTitleBar().ifPresent(new TitleTextConsumer(this));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
