/*
 * Wires up and shows the note editor's toolbars: the general, bottom and top toolbar views plus a
 * title text, all found under one root view. The constructor gives one EditToolBarListenerImpl and
 * one RecordListenerImpl to both the bottom and top toolbars, then runs refreshToolBarState. That
 * method decides whether the toolbars show at all and picks the graffiti and record toolbars by
 * screen size: the bottom toolbar on phone-sized screens, the top one otherwise. It then calls
 * refreshToolBarStateByEditMode, which sets visibility for each editor mode. The fragment is held
 * weakly, so each fragment query falls back to a default once the fragment is gone.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.app.Activity;
import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.log.HwNotePadLog;

import com.example.android.notepad.EditorFragment;
import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.huawei.android.notepad.utils.DisplayUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class ToolbarViewPresenter {
    private BottomToolBarView bottomToolBar;
    /**
     * Set in onEditorModeChange when leaving mode 3 while the voice button is flagged as clicked;
     * enableToolBars reads it to put the fragment back into edit mode.
     */
    private boolean beforeGraffitiRecording;
    private GeneralToolBarView generalToolBar;
    /**
     * Not looked up by id. refreshToolBarState assigns it from the bottom or top toolbar by screen
     * size, first during construction, and later mode refreshes dereference it unchecked.
     */
    private GraffitiToolBarView graffitiToolBar;
    /**
     * Weak so the presenter does not keep the fragment alive; every read goes through getFragment.
     */
    private WeakReference<EditorFragment> fragmentRef;
    private final View rootView;
    private TopToolBarView topToolBar;
    private TextView titleView;

    public ToolbarViewPresenter(Fragment fragment, View view) {
        // Throws ClassCastException unless the fragment is an EditorFragment; a null fragment is
        // accepted and simply yields an empty getFragment.
        this.fragmentRef = new WeakReference<>((EditorFragment) fragment);
        this.rootView = view;
        HwNotePadLog.info("ToolbarViewPresenter", "initToolBarView");
        // The bottom, top and general toolbars are used just below without null checks, so the
        // layout must contain them; only titleView is null-checked wherever it is used.
        this.generalToolBar = (GeneralToolBarView) ActivityUtils.findViewSafely(view, R.id.toolbar_general_view);
        this.bottomToolBar = (BottomToolBarView) ActivityUtils.findViewSafely(view, R.id.edit_toolbar);
        this.topToolBar = (TopToolBarView) ActivityUtils.findViewSafely(view, R.id.handwriting_toolbar);
        this.titleView = (TextView) ActivityUtils.findViewSafely(view, R.id.toolbar_title);
        // Gets null if the fragment is already gone, in which case the listener ignores every
        // click.
        EditToolBarListenerImpl editToolBarListenerImpl = new EditToolBarListenerImpl(getFragment().orElse(null));
        this.bottomToolBar.setToolBarListener(editToolBarListenerImpl);
        this.topToolBar.setToolBarListener(editToolBarListenerImpl);
        this.generalToolBar.setFragmentRef(getFragment().orElse(null), true);
        // A single record listener is set on both record toolbars, because getRecordToolBar picks
        // between them by screen size each time it is called.
        RecordListenerImpl recordListenerImpl = new RecordListenerImpl(getFragment().orElse(null));
        this.bottomToolBar.getRecordToolBar().setRecordListener(recordListenerImpl);
        this.topToolBar.getRecordToolBar().setRecordListener(recordListenerImpl);
        // Initial refresh: the brush state is refreshed, the toolbars are not reset, and recording
        // is off.
        refreshToolBarState(true, false, false);
    }

    private Activity getHostActivity() {
        // Null when the fragment is gone or not attached to an activity; screen-size checks then
        // receive null.
        return getFragment().isPresent() ? getFragment().get().getActivity() : null;
    }

    private Optional<EditorFragment> getFragment() {
        WeakReference<EditorFragment> weakReference = this.fragmentRef;
        if (weakReference == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(weakReference.get());
    }

    /**
     * Sets toolbar visibility from the note's editor mode, which is -2 when unknown. Modes 0 and 1
     * without rich content put the record toolbar in text mode, show the bottom bar, and show the
     * top bar off phone-sized screens. Mode 3 puts it in graffiti mode. Mode 2 hides the bottom
     * bar and returns early. Every other path ends by showing the top bar off phone-sized screens
     * and hiding the general bar.
     */
    private void refreshToolBarStateByEditMode(boolean resetToolBars) {
        HwNotePadLog.info("ToolbarViewPresenter", "refreshToolBarStateByEditMode");
        int editorMode = getFragment().map(EditorFragment::getNoteEditor).map(NoteManager::getEditorMode)
                .orElse(-2).intValue();
        Activity activity = getFragment().map(Fragment::getActivity).orElse(null);
        boolean isPhoneSized = DeviceUtil.isPhoneSized(activity);
        int visibility = View.VISIBLE;
        // The reset runs before the mode branches, so they refresh toolbars that have just been
        // reinitialized.
        if (resetToolBars) {
            this.bottomToolBar.initToolBars();
            this.topToolBar.resetToKeyboardMode();
            getRecordToolBar().reinitRecordView();
        }
        boolean hideGeneralToolBar = true;
        // Also skipped when the fragment is gone, because isPresent is checked before
        // hasRichContent; rich-content notes in modes 0 and 1 fall through to the trailing block.
        if ((editorMode == 0 || editorMode == 1) && getFragment().isPresent()
                && !getFragment().get().hasRichContent()) {
            getRecordToolBar().setIsGraffitiMode(false);
            getRecordToolBar().updateLayoutParams();
            View bottomBar = this.bottomToolBar;
            if (bottomBar != null) {
                bottomBar.setVisibility(View.VISIBLE);
            }
            this.bottomToolBar.refreshBottomToolBarView();
            if (!isPhoneSized) {
                View topBar = this.topToolBar;
                if (topBar != null) {
                    topBar.setVisibility(View.VISIBLE);
                }
                this.topToolBar.refreshToolBar();
            }
            // Relies on graffitiToolBar having been assigned by refreshToolBarState.
            this.graffitiToolBar.refreshToolBarItems();
        }
        // Mode 3: the bottom bar stays visible on phone-sized screens, where it hosts the graffiti
        // tools, and is hidden otherwise, in which case the top bar is refreshed instead.
        if (editorMode == 3) {
            View bottomBar = this.bottomToolBar;
            if (!isPhoneSized) {
                visibility = View.GONE;
            }
            if (bottomBar != null) {
                bottomBar.setVisibility(visibility);
            }
            getRecordToolBar().setIsGraffitiMode(true);
            getRecordToolBar().updateLayoutParams();
            if (isPhoneSized) {
                this.bottomToolBar.refreshBottomToolBarView();
            } else {
                this.topToolBar.refreshToolBar();
            }
        }
        // Mode 2 returns early, so the trailing block that hides the general bar never runs for
        // it.
        if (editorMode == 2) {
            View bottomBar = this.bottomToolBar;
            if (bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }
            // For example, with a NoteEditor host in a single window in landscape, all three tests
            // are false, hideGeneralToolBar stays true and the general bar is hidden; a portrait,
            // multi-window or non-NoteEditor host shows it.
            if (!(activity instanceof NoteEditor) || activity.isInMultiWindowMode()
                    || !DeviceUtil.isLandscape(activity)) {
                hideGeneralToolBar = false;
            }
            if (hideGeneralToolBar) {
                View generalBar = this.generalToolBar;
                if (generalBar != null) {
                    generalBar.setVisibility(View.GONE);
                }
            } else {
                View generalBar = this.generalToolBar;
                if (generalBar != null) {
                    generalBar.setVisibility(View.VISIBLE);
                }
            }
            this.graffitiToolBar.refreshToolBarItems();
            // The top bar is hidden only off phone-sized screens; on phone-sized screens it is
            // left as it was.
            if (!isPhoneSized) {
                View topBar = this.topToolBar;
                if (topBar != null) {
                    topBar.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            return;
        }
        // Reached for every mode except 2, including -2 when the fragment is gone.
        if (!isPhoneSized) {
            View topBar = this.topToolBar;
            if (topBar != null) {
                topBar.setVisibility(View.VISIBLE);
            }
        }
        View generalBar = this.generalToolBar;
        if (generalBar != null) {
            generalBar.setVisibility(View.GONE);
        }
    }

    public BottomToolBarView getBottomToolBar() {
        return this.bottomToolBar;
    }

    public GeneralToolBarView getGeneralToolBar() {
        return this.generalToolBar;
    }

    public GraffitiToolBarView getGraffitiToolBar() {
        return this.graffitiToolBar;
    }

    /**
     * Uses the same screen-size test as refreshToolBarState, so the record view returned belongs
     * to the same toolbar that hosts the graffiti tools.
     */
    public RecordToolBarView getRecordToolBar() {
        if (DeviceUtil.isPhoneSized(getHostActivity())) {
            return this.bottomToolBar.getRecordToolBar();
        }
        return this.topToolBar.getRecordToolBar();
    }

    /**
     * Returns false when there is no bottom toolbar; otherwise the bottom toolbar alone decides
     * whether the key was handled.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
        BottomToolBarView bottomToolBarView = this.bottomToolBar;
        if (bottomToolBarView != null) {
            return bottomToolBarView.handleKeyDown(keyCode, keyEvent);
        }
        return false;
    }

    /**
     * The fallback here is -1, but any value other than 0 or 1 leaves the bar untouched, so a
     * missing fragment changes nothing.
     */
    public void showBottomToolBarForEditMode() {
        int editorMode = getFragment().map(EditorFragment::getNoteEditor).map(NoteManager::getEditorMode)
                .orElse(-1).intValue();
        if (editorMode == 0 || editorMode == 1) {
            View bottomBar = this.bottomToolBar;
            if (bottomBar != null) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onEditorModeChange(int oldMode, int newMode) {
        HwNotePadLog.info("ToolbarViewPresenter", "onEditorModeChange, oldMode: ", oldMode, ", newMode: ", newMode);
        // Computed before the refresh: true only when the old mode is 3 and the voice button is
        // flagged as being clicked.
        this.beforeGraffitiRecording = oldMode == 3 && HwAIAgent.getInstance().isClickingVoiceButton();
        this.bottomToolBar.setIsGraffitiEditMode(newMode == 3);
        this.bottomToolBar.setIsBeforeGraffitiNowRecording(this.beforeGraffitiRecording);
        // Refreshes without resetting the toolbars; the bottom toolbar has already been told the
        // new graffiti and recording flags.
        refreshToolBarStateByEditMode(false);
        // Printing overrides the mode-based visibility: both bars end up hidden whatever the
        // refresh chose.
        if (getFragment().map(EditorFragment::isPrinting).orElse(false).booleanValue()) {
            View bottomBar = this.bottomToolBar;
            if (bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }
            View topBar = this.topToolBar;
            if (topBar != null) {
                topBar.setVisibility(View.GONE);
            }
        }
    }

    public void hideTitleBar() {
        refreshGeneralToolBar();
        View titleBar = this.titleView;
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    public void hideBottomToolBar() {
        View bottomBar = this.bottomToolBar;
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the bottom bar before disabling it; on the top bar only the handwriting tools are
     * disabled.
     */
    public void disableToolBars() {
        BottomToolBarView bottomToolBarView = this.bottomToolBar;
        if (bottomToolBarView != null) {
            bottomToolBarView.refreshBottomToolBarView();
            this.bottomToolBar.setBottomToolBarEnabled(false);
        }
        TopToolBarView topToolBarView = this.topToolBar;
        if (topToolBarView != null) {
            topToolBarView.setHandWritingToolsEnabled(false);
        }
    }

    public void enableToolBars() {
        BottomToolBarView bottomToolBarView = this.bottomToolBar;
        if (bottomToolBarView != null) {
            bottomToolBarView.setBottomToolBarEnabled(true);
        }
        TopToolBarView topToolBarView = this.topToolBar;
        if (topToolBarView != null) {
            topToolBarView.setHandWritingToolsEnabled(true);
        }
        // Re-enters edit mode only if the last mode change left mode 3 during a voice-button
        // click; the click flag below is then cleared in every case.
        if (this.beforeGraffitiRecording) {
            getFragment().ifPresent(EditorFragment::enterEditMode);
        }
        HwAIAgent.getInstance().setIsClickingVoiceButton(false);
    }

    public void setToolBarStatus(TextStyleManager.SpanAttributes spanAttributes, String info) {
        BottomToolBarView bottomToolBarView = this.bottomToolBar;
        if (bottomToolBarView != null) {
            bottomToolBarView.onStyleChanged(spanAttributes, info);
        }
    }

    public void showTitleBar() {
        refreshGeneralToolBar();
        View titleBar = this.titleView;
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public void refreshGeneralToolBar() {
        GeneralToolBarView generalToolBarView = this.generalToolBar;
        if (generalToolBarView != null) {
            generalToolBarView.refreshToolState();
        }
    }

    /**
     * needRefreshBrushState is passed to the graffiti toolbar. resetToolBars reinitializes the
     * bars only on a display that is not at default density. isRecording sets the recording flags
     * and then starts or stops the record toolbar.
     */
    public void refreshToolBarState(boolean needRefreshBrushState, boolean resetToolBars, boolean isRecording) {
        boolean hideToolBars;
        HwNotePadLog.info("ToolbarViewPresenter", "refreshToolBarState");
        int visibility = View.GONE;
        Activity activity = getHostActivity();
        // Phone-sized screens host the graffiti tools in the bottom bar, larger ones in the top bar.
        this.graffitiToolBar = DeviceUtil.isPhoneSized(activity) ? this.bottomToolBar.getGraffitiToolBar()
                : this.topToolBar.getGraffitiToolBar();
        BottomToolBarView bottomToolBarView = this.bottomToolBar;
        if (bottomToolBarView != null) {
            bottomToolBarView.setIsRecording(isRecording);
        }
        GraffitiToolBarView graffitiToolBarView = this.graffitiToolBar;
        if (graffitiToolBarView != null) {
            graffitiToolBarView.setIsRecording(isRecording);
        }
        // If the fragment is gone, the host activity is null and the instanceof test fails, so the
        // bars hide; a missing note reads its delete flag as false.
        if ((activity instanceof NoteEditor)
                && !getFragment().map(EditorFragment::isPrinting).orElse(false).booleanValue()
                && !getFragment().map(EditorFragment::getNoteEditor).map(NoteManager::getNote)
                .map(Noteable::getDeleteFlag).orElse(false).booleanValue()
                && !getFragment().map(EditorFragment::isPasswordSet).orElse(false).booleanValue()) {
            hideToolBars = false;
        } else {
            hideToolBars = true;
        }
        // Hiding returns early, which skips the graffiti wiring, the mode refresh and the record
        // start or stop.
        if (hideToolBars) {
            View bottomBar = this.bottomToolBar;
            if (bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }
            View topBar = this.topToolBar;
            if (topBar != null) {
                topBar.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // The top bar is visible only off phone-sized screens; otherwise it stays GONE.
        View topBar = this.topToolBar;
        if (!DeviceUtil.isPhoneSized(activity)) {
            visibility = View.VISIBLE;
        }
        if (topBar != null) {
            topBar.setVisibility(visibility);
        }
        // Links the note view and the graffiti toolbar in both directions: the view gets the
        // toolbar, and the toolbar gets the view's graffiti view and its setShowLine callback.
        // This is skipped when the fragment or note view is absent.
        getFragment().map(EditorFragment::getNoteView).ifPresent(noteView -> {
            noteView.setGraffitiTool(this.graffitiToolBar);
            noteView.initGraffitiTool();
            this.graffitiToolBar.setGraffitiView(noteView.getGraffitiView());
            this.graffitiToolBar.setToolBoxCall(noteView::setShowLine);
        });
        getRecordToolBar().updateLayoutParams();
        GraffitiToolBarView graffitiBar = this.graffitiToolBar;
        if (graffitiBar != null) {
            graffitiBar.setIsNeedRefreshBrushState(needRefreshBrushState);
        }
        // Example: resetToolBars true on a default-density display passes false, so the toolbars
        // are refreshed but not reinitialized.
        refreshToolBarStateByEditMode(resetToolBars && !DisplayUtil.isDefaultDensity(activity));
        // Runs after the mode refresh, so the record toolbar chosen for the current screen size
        // gets the start or stop.
        if (isRecording) {
            getRecordToolBar().onRecordStart();
        } else {
            getRecordToolBar().onRecordStop();
        }
    }

    public void setTimeText(long time) {
        getRecordToolBar().setTimeText(time);
    }

    /**
     * Unlike refreshToolBarState, this only updates the recording flags and does not start or stop
     * the record toolbar.
     */
    public void setRecording(boolean isRecording) {
        BottomToolBarView bottomToolBarView = this.bottomToolBar;
        if (bottomToolBarView != null) {
            bottomToolBarView.setIsRecording(isRecording);
        }
        GraffitiToolBarView graffitiToolBarView = this.graffitiToolBar;
        if (graffitiToolBarView != null) {
            graffitiToolBarView.setIsRecording(isRecording);
        }
    }

    /**
     * Assumes the bottom toolbar exists, since it is used without a null check, as in
     * setToolBarEnabled.
     */
    public void setFontStyleEnabled(boolean enabled) {
        this.bottomToolBar.setFontStyleEnabled(enabled);
    }

    public void setNoteBackground(int backgroundId) {
        BottomToolBarView bottomToolBarView = this.bottomToolBar;
        if (bottomToolBarView != null) {
            bottomToolBarView.setNoteBackgroundId(backgroundId);
        }
        TopToolBarView topToolBarView = this.topToolBar;
        if (topToolBarView != null) {
            topToolBarView.setNoteBackgroundId(backgroundId);
        }
    }

    /**
     * The top bar uses setTopToolBarEnable here, whereas enableToolBars and disableToolBars toggle
     * only its handwriting tools.
     */
    public void setToolBarEnabled(boolean enabled) {
        this.bottomToolBar.setBottomToolBarEnabled(enabled);
        TopToolBarView topToolBarView = this.topToolBar;
        if (topToolBarView != null) {
            topToolBarView.setTopToolBarEnable(enabled);
        }
    }

    public void setTitleText(CharSequence charSequence) {
        TextView textView = this.titleView;
        // Text changes only while the title is visible; a hidden title keeps its old text, and
        // showTitleBar does not update it.
        if (textView != null && textView.getVisibility() == View.VISIBLE) {
            this.titleView.setText(charSequence);
        }
    }
}
