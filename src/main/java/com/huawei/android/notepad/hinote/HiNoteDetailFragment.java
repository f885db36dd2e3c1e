/*
 * Shows one HiNote note's detail: its title, last-modified time, category and page thumbnails,
 * plus an edit area that opens the note in HiNote or, when HiNote is not enabled, opens its
 * app-market page. onAttach stores the activity and onCreateView inflates the layout, binds the
 * views and creates the presenter. onResume then reads the intent passed to setIntent and either
 * shows an empty placeholder or fills the views from the presenter. Thumbnails are attached lazily
 * by ThumbnailLayoutListener after the list's first layout. updateBackIcon and updateSplitPadding
 * fit the toolbar navigation and the side padding to the host activity, orientation and window
 * mode, on each resume and each configuration change.
 */
package com.huawei.android.notepad.hinote;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import app.common.util.AppUtils;


import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.hinote.presenter.HiNoteEditorPresenter;
import com.huawei.android.notepad.hinote.ui.ThumbnailAdapter;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManager;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import huawei.android.widget.HwToolbar;

import app.log.HwNotePadLog;
public class HiNoteDetailFragment extends Fragment {
    /**
     * Set in onAttach and read directly by the click listener classes in this package; most
     * methods here log and return early while it is null.
     */
    protected Activity activity;

    protected View containerView;

    /**
     * Package-visible so ThumbnailLayoutListener can attach the adapter; onDestroy clears it.
     */
    HwRecyclerView thumbnailView = null;

    private HwScrollbarView scrollBar = null;

    private RelativeLayout spinnerLayout;

    private LinearLayout categoryLayout;

    private TextView categoryView;

    private TextView titleView;

    private TextView editTimeView;

    private HwToolbar toolbar;

    private LinearLayout bottomToolbar;

    private FrameLayout thumbnailContainer;

    private LinearLayout editLayout;

    /**
     * Starts as an empty Intent and is replaced only through setIntent; onResume reads it each
     * time the fragment resumes.
     */
    private Intent intent = new Intent();

    private HiNoteEditorPresenter presenter;

    private HwLinearLayoutManager layoutManager;

    private static final String TAG = "HiNoteDetailFragment";

    /**
     * Stays null until ThumbnailLayoutListener builds it after the first layout of thumbnailView.
     */
    ThumbnailAdapter thumbnailAdapter;

    /**
     * Read from the intent's bundle in onResume; used for the presenter lookups, the thumbnail
     * adapter, the HiNote edit launch and the enlarge intent.
     */
    String noteId;

    /**
     * Can be called before the adapter exists. In that case it only logs an error, because the
     * adapter is created only after the first thumbnail layout.
     */
    public void refreshThumbnail() {
        HwNotePadLog.info(TAG, "refreshThumbnail");
        ThumbnailAdapter thumbnailAdapter = this.thumbnailAdapter;
        if (thumbnailAdapter == null) {
            HwNotePadLog.error(TAG, "refreshThumbnail mThumbnailAdapter is null");
        } else {
            thumbnailAdapter.refreshThumbnails();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HwNotePadLog.info(TAG, "HiNoteDetailFragment onActivityCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        HwNotePadLog.info(TAG, "onAttach");
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Re-evaluates the navigation icon and the side padding for the new orientation or window
     * size, without inflating the views again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateBackIcon();
        updateSplitPadding();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Without an activity from onAttach no view is inflated, so every view field stays null
        // and the later null guards (onDestroy, updateSplitPadding) take effect.
        if (this.activity == null) {
            HwNotePadLog.error(TAG, "onCreateView mActivity is null");
            return null;
        }
        HwNotePadLog.info(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        this.containerView = inflater.inflate(R.layout.layout_fragment_detail, container, false);
        if (this.activity instanceof Activity) {
            // The presenter supplies the title, modified-time and category text in onResume, and
            // onDestroy releases its data helper.
            this.presenter = new HiNoteEditorPresenter(this.activity);
            this.presenter.initDataHelper();
        }
        this.categoryLayout = (LinearLayout) this.containerView.findViewById(R.id.hinote_time_category);
        this.titleView = (TextView) this.containerView.findViewById(R.id.hinote_title);
        this.editTimeView = (TextView) this.containerView.findViewById(R.id.hinote_edit_time);
        this.spinnerLayout = (RelativeLayout) this.containerView.findViewById(R.id.spinner_down);
        if (this.spinnerLayout.getBackground() instanceof GradientDrawable) {
            GradientDrawable background = (GradientDrawable) this.spinnerLayout.getBackground();
            background.setColor(getResources().getColor(R.color.widget_note_list));
            // Alpha runs from 0 to 255, so 13 gives about 5% opacity when no input method is
            // active and 26 gives about 10% when one is.
            if (!NotepadUtils.isInputMethodActive(this.activity)) {
                background.setAlpha(13);
            } else {
                background.setAlpha(26);
            }
            this.categoryView = (TextView) this.containerView.findViewById(R.id.hinote_category);
        }
        this.toolbar = (HwToolbar) this.containerView.findViewById(R.id.editor_top_toolbar);
        this.bottomToolbar = (LinearLayout) this.containerView.findViewById(R.id.editor_bottom_toolbar);
        this.editLayout = (LinearLayout) this.containerView.findViewById(R.id.hinote_edit_layout);
        this.thumbnailContainer = (FrameLayout) this.containerView.findViewById(R.id.thumbnail_container);
        this.thumbnailView = (HwRecyclerView) this.containerView.findViewById(R.id.hinote_thumbnail_view);
        this.scrollBar = (HwScrollbarView) this.containerView.findViewById(R.id.hinote_scroll_bar);
        // Binds the scrollbar to the thumbnail list so that it follows the list's scrolling.
        HwScrollbarHelper.bindRecyclerView(this.thumbnailView, this.scrollBar);
        // The list gets only its layout manager here; ThumbnailLayoutListener sets the adapter
        // later, once the list has been laid out.
        this.layoutManager = new LassoAdapterImpl(this, getContext());
        this.thumbnailView.setLayoutManager(this.layoutManager);
        return this.containerView;
    }

    /**
     * Each release step is guarded because onCreateView may have returned before creating the
     * presenter or finding thumbnailView.
     */
    @Override
    public void onDestroy() {
        HwNotePadLog.info(TAG, "onDestroy");
        super.onDestroy();
        HiNoteEditorPresenter hiNoteEditorPresenter = this.presenter;
        if (hiNoteEditorPresenter != null) {
            hiNoteEditorPresenter.releaseDataHelper();
            this.presenter = null;
        }
        HwRecyclerView hwRecyclerView = this.thumbnailView;
        if (hwRecyclerView != null) {
            // Detaches the adapter from the list before the view reference is dropped.
            hwRecyclerView.setAdapter(null);
            this.thumbnailView = null;
        }
        if (this.thumbnailAdapter != null) {
            this.thumbnailAdapter = null;
        }
    }

    @Override
    public void onResume() {
        HwNotePadLog.info(TAG, "onResume");
        super.onResume();
        if (this.intent != null) {
            // If emptyDetail is true (the default is false), a placeholder is shown: the toolbars,
            // title, category, thumbnails and bottom bar are hidden and only the container's
            // background colour is set. Otherwise the note named in the bundle is displayed.
            if (NotesUtils.getBooleanExtraSafe(this.intent, "emptyDetail", false)) {
                HwToolbar hwToolbar = this.toolbar;
                boolean ignoreMultiWindow = NotepadUtils.ignoreMultiWindow;
                if (hwToolbar != null) {
                    hwToolbar.setVisibility(View.GONE);
                }
                TextView textView = this.titleView;
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                LinearLayout linearLayout = this.categoryLayout;
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }
                FrameLayout frameLayout = this.thumbnailContainer;
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.GONE);
                }
                LinearLayout bottomLayout = this.bottomToolbar;
                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.GONE);
                }
                View view = this.containerView;
                if (view != null) {
                    view.setBackgroundColor(getActivity().getColor(R.color.notepad_fragment_bg_color));
                }
            } else {
                Bundle bundleExtra = this.intent.getBundleExtra("bundle");
                // Falls back to an empty string when the bundle or key is missing. The value must
                // be set before the updateBackIcon call at the end of onResume, which puts it into
                // the enlarge intent.
                this.noteId = AppUtils.getSafeStringFromBundle(bundleExtra, "hinote_key_noteId", "");
                this.titleView.setText(this.presenter.getNoteTitle(this.noteId));
                this.editTimeView.setText(this.presenter.getModifiedTimeText(this.noteId));
                this.categoryView.setText(this.presenter.getCategoryName(this.noteId));
                // Adapter creation waits for the next global layout; the listener removes itself
                // when it fires, so each resume registers one fresh listener.
                this.thumbnailView.getViewTreeObserver().addOnGlobalLayoutListener(new ThumbnailLayoutListener(this));
                // If HiNote is enabled, its edit activity is launched with this noteId and page 1.
                // Otherwise the app market's detail page for HiNote is opened. The event reported
                // is 1 for the HiNote launch, 0 for the market, and 2 when neither activity can be
                // resolved.
                this.editLayout.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    if (BaseApplication.isAppEnabled(this.activity, "com.huawei.hinote")) {
                        HwNotePadLog.info(TAG, "setEditButtonOnClickListener jump to hinote");
                        intent.setComponent(new ComponentName("com.huawei.hinote", "com.huawei.hinote.edit.EditActivity"));
                        intent.putExtra("noteUuid", this.noteId);
                        intent.putExtra("PAGE_NUMBER", 1);
                        intent.putExtra("calling_package", BaseApplication.getAppPackageName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        EventReporter.reportHiNoteDetailEdit(this.activity, 1);
                    } else {
                        HwNotePadLog.info(TAG, "setEditButtonOnClickListener no match package");
                        intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
                        intent.setPackage("com.huawei.appmarket");
                        intent.putExtra("APP_PACKAGENAME", "com.huawei.hinote");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        EventReporter.reportHiNoteDetailEdit(this.activity, 0);
                    }
                    // A target that cannot be resolved is caught, reported and logged, so the
                    // click does not crash the host.
                    try {
                        this.activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        EventReporter.reportHiNoteDetailEdit(this.activity, 2);
                        HwNotePadLog.error(HiNoteDetailFragment.TAG, " EditActivity or AppMarket Not Found Exception ");
                    }
                });
            }
        } else {
            HwNotePadLog.error(TAG, "intent is null in onResume");
        }
        Activity attachedActivity = this.activity;
        // Tablet-only: applies only when the host is HiNoteActivity, it is on the primary display,
        // and it is not in multi-window mode (unless ignoreMultiWindow is set). The container's
        // top padding is zeroed and the toolbar is pushed below the status bar instead.
        if (!(attachedActivity == null || this.containerView == null || !DeviceUtil.isTablet(attachedActivity))) {
            Activity hostActivity = this.activity;
            if ((hostActivity instanceof HiNoteActivity) && ((NotepadUtils.ignoreMultiWindow || !hostActivity.isInMultiWindowMode()) && !DeviceUtil.isOnSecondaryDisplay(this.activity))) {
                Activity paddingActivity = this.activity;
                if (paddingActivity != null && this.containerView != null) {
                    // Portrait keeps the bottom padding; landscape also zeroes it.
                    if (!DeviceUtil.isLandscape(paddingActivity)) {
                        View portraitView = this.containerView;
                        portraitView.setPadding(portraitView.getPaddingLeft(), 0, this.containerView.getPaddingRight(), this.containerView.getPaddingBottom());
                    } else {
                        View landscapeView = this.containerView;
                        landscapeView.setPadding(landscapeView.getPaddingLeft(), 0, this.containerView.getPaddingRight(), 0);
                    }
                    HwToolbar topToolbar = this.toolbar;
                    if (!(topToolbar == null || !(topToolbar.getLayoutParams() instanceof RelativeLayout.LayoutParams))) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.toolbar.getLayoutParams();
                        // The status bar height becomes the toolbar's top margin, so a status bar
                        // of 96 px leaves a 96 px gap above the toolbar.
                        int statusBarHeight = AppUtils.getStatusBarHeight(this.activity);
                        HwNotePadLog.info(TAG, "setToolbarContainerMargin statusBarHeight: ", statusBarHeight);
                        layoutParams.setMargins(0, statusBarHeight, 0, 0);
                        this.toolbar.setLayoutParams(layoutParams);
                    }
                }
                Activity parentActivity = getActivity();
                if (parentActivity instanceof HiNoteActivity) {
                    // A transparent status bar lets the fragment's own background show in the area
                    // the toolbar margin leaves free.
                    parentActivity.getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
                }
            }
        }
        // Both updates also run from onConfigurationChanged, so padding and icon follow rotation
        // and window-mode changes.
        updateSplitPadding();
        updateBackIcon();
    }

    /**
     * Requires toolbar from onCreateView. HiNoteActivity in two-column mode gets the enlarge icon,
     * which opens HiNoteDetailActivity for noteId. A phone-sized, single-window
     * HiNoteDetailActivity gets the narrow icon in landscape or the back icon in portrait, both
     * with DetailBackClickListener. Every other case gets the back icon with
     * DetailFinishClickListener.
     */
    private void updateBackIcon() {
        Drawable drawable;
        HwNotePadLog.info(TAG, "updateBackIcon");
        Activity currentActivity = this.activity;
        if (currentActivity == null) {
            HwNotePadLog.error(TAG, "mActivity is null");
            return;
        }
        if (!(currentActivity instanceof HiNoteActivity) || !SplitColumnUtil.isTwoColumnMode(currentActivity)) {
            Activity hostActivity = this.activity;
            if (!(hostActivity instanceof HiNoteDetailActivity) || !DeviceUtil.isPhoneSized(hostActivity) || this.activity.isInMultiWindowMode()) {
                HwNotePadLog.info(TAG, "icon back");
                drawable = AppCompatResources.getDrawable(this.activity, R.drawable.ic_back);
                this.toolbar.setNavigationOnClickListener(new DetailFinishClickListener(this));
            } else if (DeviceUtil.isLandscape(this.activity)) {
                HwNotePadLog.info(TAG, "icon narrow");
                drawable = AppCompatResources.getDrawable(this.activity, R.drawable.ic_narrow);
                this.toolbar.setNavigationOnClickListener(new DetailBackClickListener(this));
            } else {
                HwNotePadLog.info(TAG, "icon back");
                drawable = AppCompatResources.getDrawable(this.activity, R.drawable.ic_back);
                this.toolbar.setNavigationOnClickListener(new DetailBackClickListener(this));
            }
        } else {
            HwNotePadLog.info(TAG, "icon enlarge");
            drawable = AppCompatResources.getDrawable(this.activity, R.drawable.ic_enlarge);
            // The intent is built when this method runs, so it carries the noteId current at that
            // moment, not at click time.
            Intent detailIntent = new Intent();
            detailIntent.setClass(this.activity, HiNoteDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("hinote_key_noteId", this.noteId);
            detailIntent.putExtra("bundle", bundle);
            this.toolbar.setNavigationOnClickListener(new NavigateClickListener(this, detailIntent));
        }
        this.toolbar.setNavigationIcon(drawable);
        // Records in SplitColumnUtil whether two-column mode is active right now.
        SplitColumnUtil.setSplitFlag(SplitColumnUtil.isTwoColumnMode(this.activity));
    }

    /**
     * Acts only for a HiNoteDetailActivity that is phone-sized and in landscape. In multi-window
     * mode all padding is cleared. Otherwise the left and right padding are chosen from the
     * rotation, the curved-screen style, the notch state and the status bar height, while the top
     * and bottom padding are kept.
     */
    private void updateSplitPadding() {
        boolean isPhoneLand;
        if (this.containerView == null || this.activity == null) {
            HwNotePadLog.warn(TAG, "updateNoteEditorAndSplitPadding mContainerView is null");
            return;
        }
        if (!DeviceUtil.isLandscape(this.activity) || !DeviceUtil.isPhoneSized(this.activity)) {
            isPhoneLand = false;
        } else {
            isPhoneLand = true;
        }
        if (isPhoneLand && (getActivity() instanceof HiNoteDetailActivity)) {
            if (this.activity == null || this.containerView == null) {
                HwNotePadLog.warn(TAG, "setPhoneLandPadding mActivity is null or mContainerView is null");
                return;
            }
            WindowManager windowManager = this.activity.getWindowManager();
            if (windowManager == null) {
                HwNotePadLog.warn(TAG, "setPhoneLandPadding windowManager is null");
                return;
            }
            // 1 and 3 are ROTATION_90 and ROTATION_270, the two landscape rotations; in
            // ROTATION_90 the extra status-bar width goes on the left.
            int rotation = windowManager.getDefaultDisplay().getRotation();
            if (!this.activity.isInMultiWindowMode()) {
                if (rotation == 1) {
                    if (ActivityStyleHelper.isCurvedScreen()) {
                        // On a curved screen with a visible notch, both side paddings become 0;
                        // with no visible notch, only the status bar height is added on the left.
                        if (NotchUtils.hasNotch() && !NotchUtils.isNotchHidden(this.activity)) {
                            View view = this.containerView;
                            view.setPadding(0, view.getPaddingTop(), 0, this.containerView.getPaddingBottom());
                        } else {
                            this.containerView.setPadding(AppUtils.getStatusBarHeight(this.activity), this.containerView.getPaddingTop(), 0, this.containerView.getPaddingBottom());
                        }
                    } else if (!NotchUtils.hasNotch() || NotchUtils.isNotchHidden(this.activity)) {
                        View view = this.containerView;
                        int statusBarHeight = AppUtils.getStatusBarHeight(this.activity);
                        // On a flat screen without a visible notch, both side widths apply and the
                        // status bar height is added on the left: a status bar of 80 with side
                        // widths of 24 gives left 104 and right 24.
                        view.setPadding(statusBarHeight + ActivityStyleHelper.getLeftSideWidth(), this.containerView.getPaddingTop(), ActivityStyleHelper.getRightSideWidth(), this.containerView.getPaddingBottom());
                    } else {
                        // A visible notch on a flat screen gets just the style's side widths,
                        // without the status bar height.
                        this.containerView.setPadding(ActivityStyleHelper.getLeftSideWidth(), this.containerView.getPaddingTop(), ActivityStyleHelper.getRightSideWidth(), this.containerView.getPaddingBottom());
                    }
                } else if (rotation == 3) {
                    // Under ROTATION_270, when NotepadUtils.isAppInForeground returns false the
                    // side paddings are zeroed and the style and notch checks below are skipped.
                    if (!NotepadUtils.isAppInForeground(this.activity)) {
                        View view = this.containerView;
                        view.setPadding(0, view.getPaddingTop(), 0, this.containerView.getPaddingBottom());
                    } else if (ActivityStyleHelper.isCurvedScreen()) {
                        if (NotchUtils.hasNotch() && !NotchUtils.isNotchHidden(this.activity)) {
                            View view = this.containerView;
                            view.setPadding(0, view.getPaddingTop(), 0, this.containerView.getPaddingBottom());
                        } else {
                            View view = this.containerView;
                            view.setPadding(0, view.getPaddingTop(), AppUtils.getStatusBarHeight(this.activity), this.containerView.getPaddingBottom());
                        }
                    } else if (!NotchUtils.hasNotch() || NotchUtils.isNotchHidden(this.activity)) {
                        View view = this.containerView;
                        int styleLeftPadding = ActivityStyleHelper.getLeftSideWidth();
                        int paddingTop = this.containerView.getPaddingTop();
                        int statusBarHeight = AppUtils.getStatusBarHeight(this.activity);
                        // A status bar of 80 with side widths of 24 gives left 24 and right 104.
                        view.setPadding(styleLeftPadding, paddingTop, statusBarHeight + ActivityStyleHelper.getRightSideWidth(), this.containerView.getPaddingBottom());
                    } else {
                        this.containerView.setPadding(ActivityStyleHelper.getLeftSideWidth(), this.containerView.getPaddingTop(), ActivityStyleHelper.getRightSideWidth(), this.containerView.getPaddingBottom());
                    }
                } else {
                    // Portrait rotations (0 and 2) leave the padding unchanged and only log.
                    HwNotePadLog.warn(TAG, "invalid rotation");
                }
            } else {
                // Multi-window mode clears the top and bottom padding as well as both sides.
                this.containerView.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Null is ignored and the previous intent is kept. The intent is read only in onResume, so a
     * new one takes effect at the next resume.
     */
    public void setIntent(Intent intent) {
        if (intent != null) {
            this.intent = intent;
        }
    }
}
