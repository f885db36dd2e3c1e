/*
 * Hosts the note list on the left of a NoteFragmentContainer and, in two-column mode, a
 * HiNoteDetailFragment on the right. A HiNoteListPresenter created in onCreate answers whether the
 * category has notes, gives its first note id and builds the intent for a note. onValue turns an
 * id into that intent and opens the detail pane, and openEmptyDetail opens a placeholder instead.
 * onResume reapplies the fold split mode and reopens the list's focused item, which
 * onSaveInstanceState stores for onCreate. SplitColumnUtil's column cache is written on create,
 * resume and configuration change and reset on destroy, and inset callbacks set root and fragment
 * padding.
 */
package com.huawei.android.notepad.hinote;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.cloud.HwSyncConstants;
import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.ui.NoteFragmentContainer;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.app.HwFragmentContainer;
import com.huawei.android.notepad.hinote.callback.StringCallback;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncUtils2;
import com.huawei.android.notepad.hinote.presenter.HiNoteListPresenter;
import com.huawei.android.notepad.hinote.ui.HiNoteFragmentLayout;
import com.huawei.android.notepad.hinote.ui.HiNoteRefreshableView;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.android.notepad.views.HwImmersiveMode;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.haf.common.utils.StringUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseCurvedScreenActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;
import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.config.NotePadUtils;
import app.language.LanguageUtils;


import app.log.HwNotePadLog;
public class HiNoteActivity extends BaseCurvedScreenActivity implements StringCallback {
    /**
     * Bundle key written in onSaveInstanceState and read back in onCreate to restore the note
     * shown in the right pane.
     */
    private static final String BUNDLE_LAST_ID_TAG = "last_id";

    private static final String TAG = "HiNoteActivity";

    /**
     * Category taken from the launching intent; it scopes hasNotes and getFirstNoteId and decides
     * the cloud tip state in onResume.
     */
    private String categoryId;

    /**
     * Id of the note last sent to the detail pane. It starts empty and is set in onCreate (only
     * when the category has notes) and in onValue. An empty value makes onCreate show the empty
     * detail.
     */
    private String lastNoteId = "";

    private FrameLayout rootLayout;

    private NoteFragmentContainer container;

    private HiNoteListFragment listFragment;

    private HiNoteDetailFragment detailFragment;

    private HiNoteListPresenter dataManager;

    private HwImmersiveMode immersiveMode;

    private HiNoteFragmentLayout fragmentLayout;

    /**
     * Places the fragment in the right container. A NullPointerException raised inside the
     * container is logged and swallowed, so creation continues.
     */
    private void initRightFragment(Fragment f) {
        try {
            if (container != null) {
                container.initRightContainer(f);
            }
        } catch (NullPointerException e) {
            HwNotePadLog.error(TAG, "initRightContainer has null Exception");
        }
    }

    /**
     * Opens the fragment on the right after clearing that side's stack. Any exception is logged
     * and not propagated, and nothing happens while the container is null, as it is after
     * onDestroy.
     */
    private void openRightFragment(Fragment fragment) {
        if (container != null) {
            try {
                container.openRightClearStack(fragment);
            } catch (IllegalStateException e) {
                HwNotePadLog.warn(TAG, "openRightContainer IllegalStateException");
            } catch (Exception e) {
                HwNotePadLog.warn(TAG, "openRightContainer exception");
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        HwNotePadLog.info(TAG, "onCreate");
        super.onCreate(bundle);
        setContentView(R.layout.hinotemain_split);
        // Null when the intent lacks this extra; the value is passed on to the presenter
        // unchanged.
        categoryId = getIntent().getStringExtra("hinote_key_category_id");
        // initialize data manager.
        dataManager = new HiNoteListPresenter(this);
        // The data helper is released again in onDestroy, which then drops the presenter.
        dataManager.initDataHelper();

        Window window = getWindow();
        if (window != null) {
            NotepadUtils.initWindow(window, this);
            // The insets listener is attached only on phone-sized devices with a notch; onDestroy
            // detaches it.
            if (DeviceUtil.isPhoneSized(this) && NotchUtils.hasNotch()) {
                window.getDecorView().setOnApplyWindowInsetsListener(this::handleWindowInsets);
            }
        }
        HwNotePadLog.info(TAG, "init view");
        rootLayout = findViewById(R.id.hinote_root_view);

        HwNotePadLog.info(TAG, "initFragment");
        fragmentLayout = new HiNoteFragmentLayout(this, 0.4f);
        FragmentManager fragmentManager = getFragmentManager();
        // After recreation the FragmentManager may already hold the list fragment under its
        // class-name tag; reusing it avoids creating a second instance.
        Fragment fragment = fragmentManager.findFragmentByTag(HiNoteListFragment.class.getName());
        if (fragment != null && fragment instanceof HiNoteListFragment) {
            listFragment = (HiNoteListFragment) fragment;
        } else {
            listFragment = new HiNoteListFragment();
        }
        container = new NoteFragmentContainer(this, fragmentLayout, fragmentManager);
        container.openLeftClearStack(listFragment);
        SplitColumnUtil.setColumnsCache(container.getColumnsNumber());
        if (SplitColumnUtil.isTwoColumnMode(this)) {
            // The detail fragment is created before the branches below, so the empty-detail branch
            // can call setIntent on it directly.
            ensureDetailFragment();
            if (dataManager != null && listFragment != null) {
                if (dataManager.hasNotes(categoryId)) {
                    // This local shadows the field. It holds the saved id, and the field receives
                    // that id or, when nothing was saved, the category's first note id.
                    String lastNoteId = "";
                    if (bundle != null) {
                        lastNoteId = bundle.getString(BUNDLE_LAST_ID_TAG, "");
                        HwNotePadLog.info(TAG, CommonUtils.concatTwo("lastNoteId = ", lastNoteId));
                    }
                    this.lastNoteId = TextUtils.isEmpty(lastNoteId) ? dataManager.getFirstNoteId(categoryId) : lastNoteId;
                    HwNotePadLog.info(TAG, "mLastNoteId = " + this.lastNoteId);
                    listFragment.setCurrentFocusItemId(this.lastNoteId);
                }
                // Here lastNoteId refers to the field again, and it stays empty when the category
                // has no notes, which selects the empty-detail intent. Example: a restored bundle
                // holding id 12 makes the right pane load note 12, while an empty category shows
                // the placeholder.
                if (!StringUtils.isEmpty(lastNoteId)) {
                    if (detailFragment != null) {
                        detailFragment.setIntent(dataManager.getNoteIntentForFragment(lastNoteId, this));
                        initRightFragment(detailFragment);
                    }
                } else {
                    Intent emptyIntent = new Intent();
                    emptyIntent.putExtra("emptyDetail", true);
                    detailFragment.setIntent(emptyIntent);
                    initRightFragment(detailFragment);
                }
            }
            openRightFragment(detailFragment);
        }
        if (rootLayout != null) {
            rootLayout.addView(container.getFragmentLayout());
        }
        SplitColumnUtil.setColumnsCache(container.getColumnsNumber());

        immersiveMode = new HwImmersiveMode(this);
        NotePadUtils.setTransparentStatusBar(this, true);
        NotePadUtils.toggleImmersiveMode(this);
    }

    @Override
    protected void onDestroy() {
        HwNotePadLog.info(TAG, "onDestroy");
        super.onDestroy();

        // Detaches the insets listener set in onCreate, which is a method reference bound to this
        // activity.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        // release resources
        container = null;
        // With these fields cleared, later calls to onValue and fitCurvedScreen return early.
        listFragment = null;
        detailFragment = null;

        if (dataManager != null) {
            dataManager.releaseDataHelper();
            dataManager = null;
        }
        if (immersiveMode != null) {
            immersiveMode.setNavigationBarBlurEnable(false);
            immersiveMode = null;
        }
        // reset the two-column cache when the activity is destroyed.
        SplitColumnUtil.resetColumnsCache();
    }

    @Override
    protected void onStart() {
        HwNotePadLog.info(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        HwNotePadLog.info(TAG, "onResume");
        super.onResume();
        // Fold handling runs only on foldable devices that have a fragment layout. When the screen
        // is expanded outside multi-window, the split setting chooses either split mode 3 with a
        // two-column cache, or mode 1 with a one-column cache and the left container selected. A
        // folded screen or multi-window keeps the current mode, but the layout is still refreshed.
        if (DeviceUtil.isFoldableDevice() && fragmentLayout != null) {
            if (DeviceUtil.isFoldScreenExpanded() && !isInMultiWindowMode()) {
                if (SplitColumnUtil.isFoldableSplitEnabled(this)) {
                    HwNotePadLog.info(TAG, "setSplitModeInFoldingScreen setSplitMode = seperate");
                    fragmentLayout.setSplitMode(3);
                    SplitColumnUtil.setColumnsCache(2);
                } else {
                    HwNotePadLog.info(TAG, "setSplitModeInFoldingScreen setSplitMode = none");
                    fragmentLayout.setSplitMode(1);
                    SplitColumnUtil.setColumnsCache(1);
                    container.setSelectedContainer(0);
                }
            } else {
                HwNotePadLog.info(TAG, "setSplitModeInFoldingScreen - no need to update layout");
            }
            fragmentLayout.refreshFragmentLayout();
        } else {
            HwNotePadLog.info(TAG, "updateLayoutInFoldingScreen - no need to update layout");
        }
        updateFitsSystemWindows();
        // The list's focus id may be a marker rather than a note id. need_show_empty_detail opens
        // the placeholder, need_first_item_index opens the category's first note, and any other
        // value is opened as a note id. An empty id falls back to the placeholder inside onValue.
        if (SplitColumnUtil.isTwoColumnMode(this)) {
            String curId = listFragment.getCurrentFocusItemId();
            String firstId = dataManager.getFirstNoteId(categoryId);
            if ("need_show_empty_detail".equals(curId)) {
                openEmptyDetail();
            } else if ("need_first_item_index".equals(curId)) {
                onValue(firstId);
            } else {
                onValue(curId);
            }
            if (container != null) {
                container.setSelectedContainer(0);
            }
        }
        // The tip flag is recorded only when cloud sync is on and the category is the unclassified
        // one. Display status is set to 0 in that case and to 1 in every other case, and it is
        // recomputed on each resume.
        if (CloudSyncManager.getInstance(getApplicationContext()).getSwitchState(getApplicationContext())
                && CloudSyncUtils2.isUnclassifiedCategory(categoryId)) {
            HwSyncConstants.getCloudTipSp(this).edit().putBoolean("cloud_switch_opened_before", true)
                    .apply();
            HiNoteRefreshableView.setDisplayStatus(0);
        } else {
            HiNoteRefreshableView.setDisplayStatus(1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The id is saved only in two-column mode, because onCreate reads the key only on that
        // path.
        if (SplitColumnUtil.isTwoColumnMode(this) && listFragment != null) {
            bundle.putString(BUNDLE_LAST_ID_TAG, listFragment.getCurrentFocusItemId());
        }
    }

    /**
     * Applies the window insets to the padding of the fragments.
     *
     * @param view top view in activity
     * @param windowInsets insets info
     * @return delivered windowInsets
     */
    public WindowInsets handleWindowInsets(View view, WindowInsets windowInsets) {
        HwNotePadLog.info(TAG, "windowInsets");
        // Curved-edge regions are read from the insets only while the view has root insets, that
        // is, while it is attached.
        if (view != null && view.getRootWindowInsets() != null) {
            dealWithCurvedScreen(WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets));
        }
        if (view != null && windowInsets != null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            // With no cutout, or in portrait, padding is cleared and the root fits system windows.
            // Reverse landscape with a nonzero right safe inset does the same. Any other landscape
            // cutout gets manual padding.
            if (displayCutout == null || !DeviceUtil.isLandscape(this)) {
                updateFragmentPadding(true, displayCutout);
            } else if (NotepadUtils.isReverseLandscape(this) && displayCutout.getSafeInsetRight() != 0) {
                updateFragmentPadding(true, displayCutout);
            } else {
                updateFragmentPadding(false, displayCutout);
            }
            // Passing the insets on to the view keeps its default inset handling after the padding
            // is adjusted.
            return view.onApplyWindowInsets(windowInsets);
        } else {
            HwNotePadLog.info(TAG, "view or windowInsets is null");
            return windowInsets;
        }
    }

    private void updateFragmentPadding(boolean isToClearPadding, DisplayCutout displayCutout) {
        // Clearing lets the root fit system windows and zeroes only the horizontal padding of the
        // fragment roots; the list keeps its own top and bottom padding.
        if (isToClearPadding) {
            if (rootLayout != null) {
                rootLayout.setFitsSystemWindows(true);
                boolean isDetailViewValid = detailFragment != null && detailFragment.containerView != null;
                if (isDetailViewValid) {
                    detailFragment.containerView.setPadding(0, 0, 0, 0);
                }
                boolean isListViewValid = listFragment != null && listFragment.mRootView != null;
                if (isListViewValid) {
                    listFragment.mRootView.setPadding(0, listFragment.mRootView.getPaddingTop(), 0,
                        listFragment.mRootView.getPaddingBottom());
                }
                return;
            }
        }
        // On the manual path the root stops fitting system windows and the side padding is
        // computed below instead.
        rootLayout.setFitsSystemWindows(false);
        rootLayout.setPadding(0, 0, 0, 0);
        int paddingLeft = 0;
        int paddingRight = 0;
        // Without a cutout object, a visible notch pads by the status bar height. Rotation 1 pads
        // the left unless in split screen, and rotation 3 pads the right unless in reverse
        // landscape or split screen. With a cutout, its left safe inset is always used, and its
        // right inset except in reverse landscape.
        if (displayCutout == null) {
            if (NotchUtils.hasNotch() && !NotchUtils.isNotchHidden(this)) {
                int notchMode = NotchUtils.getRotation(this);
                if (notchMode == 1) {
                    paddingLeft = DeviceUtil.isInSplitScreenMode(this) ? 0 : AppUtils.getStatusBarHeight(this);
                } else if (notchMode == 3) {
                    if (!NotepadUtils.isReverseLandscape(this) && !DeviceUtil.isInSplitScreenMode(this)) {
                        paddingRight = AppUtils.getStatusBarHeight(this);
                    }
                } else {
                    HwNotePadLog.info(TAG, "fitSystemWindow no need to change padding");
                }
            }
        } else {
            paddingLeft = displayCutout.getSafeInsetLeft();
            if (!NotepadUtils.isReverseLandscape(this)) {
                paddingRight = displayCutout.getSafeInsetRight();
            }
        }

        HwNotePadLog.info(TAG, "updateFragmentPadding");
        boolean isLtrLayout = !NotesUtils.isRtlLayoutDirection();
        // In two columns, the detail pane takes the trailing-edge inset (right in LTR, left in
        // RTL), and the list's matching side is zeroed so the inset is not applied twice.
        if (SplitColumnUtil.isTwoColumnMode(this)) {
            if (detailFragment != null && detailFragment.containerView != null) {
                if (isLtrLayout) {
                    detailFragment.containerView.setPadding(0, 0, paddingRight, 0);
                } else {
                    detailFragment.containerView.setPadding(paddingLeft, 0, 0, 0);
                }
            }
            if (isLtrLayout) {
                paddingRight = 0;
            } else {
                paddingLeft = 0;
            }
        }
        // Example: LTR with two columns, paddingLeft 80 and paddingRight 40 gives the detail
        // container a right padding of 40 and the list left 80 and right 0. In one column the list
        // takes both 80 and 40.
        if (listFragment != null && listFragment.mRootView != null) {
            listFragment.mRootView.setPadding(paddingLeft, listFragment.mRootView.getPaddingTop(), paddingRight,
                listFragment.mRootView.getPaddingBottom());
        }
    }

    private void updateFitsSystemWindows() {
        // Runs only on tablets. In multi-window, unless NotepadUtils.sIgnoreMultiWindowFit is set,
        // system insets are applied by fitting system windows; otherwise the padding is set by
        // hand.
        if (rootLayout != null && DeviceUtil.isTablet(this)) {
            if (!NotepadUtils.sIgnoreMultiWindowFit && isInMultiWindowMode()) {
                rootLayout.setFitsSystemWindows(true);
            } else {
                rootLayout.setFitsSystemWindows(false);
                // leave room for the navigation bar in portrait full-screen mode
                int paddingBottom = !DeviceUtil.isLandscape(this) && !isInMultiWindowMode()
                        ? AppUtils.getNavigationBarHeight(this) : 0;
                rootLayout.setPadding(0, 0, 0, paddingBottom);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        HwNotePadLog.info(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        updateFitsSystemWindows();
        // After each configuration change the cache follows the container's column count, and it
        // is reset when there is no container.
        if (container != null) {
            // update the two-column cache.
            SplitColumnUtil.setColumnsCache(container.getColumnsNumber());
            if (SplitColumnUtil.isTwoColumnMode(this)) {
                // In two-column mode the detail fragment is reopened on the right for the new
                // configuration.
                openRightFragment(detailFragment);
            }
        } else {
            SplitColumnUtil.resetColumnsCache();
        }
        // In one column only the list is shown: the right layout is hidden and the left container
        // is selected.
        if (!SplitColumnUtil.isTwoColumnMode(this) && container != null) {
            container.getLeftLayout().setVisibility(View.VISIBLE);
            container.getRightLayout().setVisibility(View.GONE);
            container.setSelectedContainer(0);
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs first, so Back ends the activity whatever the superclass then does with the
        // event.
        finish();
        super.onBackPressed();
    }

    /**
     * Returns the container, or null once onDestroy has run.
     */
    public HwFragmentContainer getFragmentContainer() {
        return container;
    }

    @Override
    public void fitCurvedScreen(int curveSize, int curveSide) {
        HwNotePadLog.info(TAG, "fit CurvedScreen");
        // Nothing is applied until the list fragment exists. curveSize sets the left and curved
        // widths and curveSide sets the right width, and then the side padding is applied to the
        // list's root view.
        if (listFragment == null) {
            return;
        }
        ActivityStyleHelper.setLeftSideWidth(curveSize);
        ActivityStyleHelper.setRightSideWidth(curveSide);
        ActivityStyleHelper.setCurvedWidth(curveSize);
        ActivityStyleHelper.applySidePadding(listFragment.mRootView, true);
    }

    /**
     * StringCallback entry point for a chosen note id. It does nothing once the presenter or the
     * list is gone and shows the placeholder for an empty id. Otherwise it records the id,
     * highlights it in the list adapter, and gives the detail pane the presenter's intent for that
     * note, opening it with a cleared right stack.
     */
    @Override
    public void onValue(String fragmentId) {
        if (dataManager == null) {
            return;
        }
        if (listFragment == null) {
            return;
        }
        if (TextUtils.isEmpty(fragmentId)) {
            HwNotePadLog.info(TAG, "noteId is empty,show empty view");
            openEmptyDetail();
            return;
        }
        lastNoteId = fragmentId;
        if (listFragment.mListAdapter != null) {
            listFragment.mListAdapter.setSelectedNoteId(fragmentId);
        }
        ensureDetailFragment();
        detailFragment.setIntent(dataManager.getNoteIntentForFragment(fragmentId, this));
        openRightFragment(detailFragment);
    }

    public void openEmptyDetail() {
        // Uses the same emptyDetail extra as the empty branch in onCreate.
        Intent emptyIntent = new Intent();
        emptyIntent.putExtra("emptyDetail", true);
        ensureDetailFragment();
        detailFragment.setIntent(emptyIntent);
        openRightFragment(detailFragment);
        // The placeholder is opened in both modes; in one column this is only logged.
        if (!SplitColumnUtil.isTwoColumnMode(this)) {
            HwNotePadLog.info(TAG, "openEmptyDetail is not split column");
        }

    }

    /**
     * Ensure detailFragment not null.
     */
    public void ensureDetailFragment() {
        if (detailFragment == null) {
            detailFragment = new HiNoteDetailFragment();
        }
        // Runs on every call, for an existing fragment as well as a newly created one.
        detailFragment.refreshThumbnail();
    }

    public HwImmersiveMode getImmersiveMode() {
        return immersiveMode;
    }
}
