/*
 * Implements a pull-to-refresh container for the notes list or grid that starts a cloud sync and
 * shows its progress and result in a header. The constructor inflates the header and inserts it as
 * child 0. onLayout decides whether the header may show, measures it to get the hidden offset, and
 * registers this view as the touch listener of the content child. onTouch turns finger movement
 * into a header top margin and content offset, moves through integer status codes, and on release
 * calls startRefresh, which runs RefreshTask to reach the RefreshListener; springBack and
 * settleOffset animate the offset back, and onSyncResult later reports the outcome. The pull flags
 * are static, so every instance shares them.
 */
package com.huawei.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util.AppUtils;


import com.example.android.notepad.NotePadNewFragment;
import com.example.android.notepad.cloud.CloudSyncJobController;
import com.example.android.notepad.cloud.HwSyncConstants;
import com.example.android.notepad.quicknote.floatwindow.QuickNoteHelper;
import com.example.android.notepad.settings.SettingsFragment;
import com.example.android.notepad.ui.NoteRecyclerGridView;
import com.example.android.notepad.ui.NoteRecyclerListView;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.cloud2.HiCloudLauncher;
import com.huawei.dynamicanimation.DynamicAnimation;
import com.huawei.dynamicanimation.interpolator.SpringInterpolator;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.PreferenceUtil;
import com.huawei.uikit.animations.drawable.HwSeekableGravitationalLoadingDrawable;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import huawei.android.widget.appbar.HwExpandedAppbarController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.log.HwNotePadLog;
public class RefreshableView extends FrameLayout implements View.OnTouchListener {
    public static final int INVALID_STATUS = 0;
    /**
     * Static pull state, set from outside through the static setters and shared by all instances:
     * ableToPull gates onTouch, headerShow is published by onLayout, recentDelete forces
     * getHideStatus to hide the header, and searchShow makes onLayout hide both the header and the
     * search layout.
     */
    private static boolean ableToPull = false;
    private static boolean headerShow = false;
    private static boolean recentDelete = false;
    private static boolean searchShow = false;
    /**
     * Raw screen Y of the touch that began the drag; ACTION_MOVE subtracts it from the current raw
     * Y to get finger travel.
     */
    private static float downY = 0.0f;
    /**
     * onTouch defers entirely to the superclass when this is 1 and handles moves and releases only
     * when it is 0; onLayout hides the drag and cloud-space views whenever it is non-zero.
     * lastDisplayStatus holds the value onLayout last applied.
     */
    private static int displayStatus = 0;
    private static int lastDisplayStatus = 0;
    /**
     * 1 while a finger drag moves the header, 2 after a RefreshTask is launched, 3 while the
     * settle animation runs, 0 when that animation ends; getOverScrollOffset reads the live drag
     * only in state 1.
     */
    private int animationState = 0;
    /**
     * True from the start of a settle animation until it ends or is abandoned; while it is set,
     * onTouch ignores events so a finger cannot fight the animation.
     */
    private boolean animating;
    private FrameLayout.LayoutParams contentLayoutParams;
    private SharedPreferences cloudPrefs;
    private SharedPreferences quickNotePrefs;
    private TextView descriptionView;
    /**
     * Finger travel since downY plus the offset already shown when the drag began, in pixels; the
     * header margin moves by half of it.
     */
    private float dragDistance = 0.0f;
    /**
     * Width of the fade band in setTextAlpha, about twice mTouchSlop (24dp against 12dp), so alpha
     * runs from 0 to 1 as the header margin goes from -mTouchSlop to mTouchSlop.
     */
    private int dragRange = AppUtils.dpToPx(getContext(), 24.0f);
    private int displayChangeCount = 0;
    /**
     * Committed pull offset, set on release and on each animation frame; the header margin is
     * always half of it plus mHideOffsetY. releaseOffset keeps the value from the last finger
     * release.
     */
    private float overScrollOffset = 0.0f;
    private float releaseOffset = 0.0f;
    /**
     * Status seen by the previous updateStatusView pass. It starts at 6, like mCurrentStatus, so
     * an initial update with 6 does not rewrite the text.
     */
    private int lastStatus = 6;
    private long lastUpdatedAt;
    private View searchLayout;
    private AlertDialog syncDialog;
    private CheckBox notPromptCheckBox;
    private CompoundButton.OnCheckedChangeListener checkChangeListener = CheckBoxChangeListener.INSTANCE;
    /**
     * Attaches the checkbox listener only once the dialog is on screen; from then on each toggle
     * of the don't-prompt box is saved at once by CheckBoxChangeListener.
     */
    private DialogInterface.OnShowListener dialogShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            Context context = RefreshableView.this.getContext();
            if (dialog == null || RefreshableView.this.syncDialog == null || context == null) {
                HwNotePadLog.warn("RefreshableView", "show pull dialog error");
            } else {
                RefreshableView.this.notPromptCheckBox.setOnCheckedChangeListener(RefreshableView.this.checkChangeListener);
            }
        }
    };
    /**
     * Negative button: stores the don't-prompt choice through NotesUtils when the box is checked,
     * then closes the dialog without starting a refresh.
     */
    private DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (RefreshableView.this.notPromptCheckBox.isChecked()) {
                NotesUtils.setPullSyncValue(RefreshableView.this.getContext(), true);
            }
            HwNotePadLog.info("RefreshableView", "showPullRefreshableSyncDialog--> Cancel");
            if (dialog != null) {
                dialog.cancel();
            }
        }
    };
    /**
     * Makes the whole row a tap target by toggling the box; the change listener then saves the new
     * state.
     */
    private View.OnClickListener checkRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (RefreshableView.this.notPromptCheckBox != null) {
                RefreshableView.this.notPromptCheckBox.setChecked(!RefreshableView.this.notPromptCheckBox.isChecked());
            }
        }
    };
    /**
     * Positive button: turns on the sync-data and pull-sync settings and forces status 1. It
     * restores overScrollOffset to releaseOffset because settleOffset has been animating it toward
     * zero since the release, so springBack inside startRefresh starts from where the finger let
     * go.
     */
    private DialogInterface.OnClickListener dialogConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            NotesUtils.setSyncDataSwitchValue(RefreshableView.this.getContext(), true);
            NotesUtils.setPullSyncValue(RefreshableView.this.getContext(), true);
            RefreshableView.this.mCurrentStatus = 1;
            RefreshableView.this.overScrollOffset = RefreshableView.this.releaseOffset;
            RefreshableView.this.startRefresh();
            RefreshableView.this.syncOnMobileAllowed = false;
            HwNotePadLog.info("RefreshableView", "showPullRefreshableSyncDialog --> agree");
        }
    };
    private HwExpandedAppbarController mAppbarController;
    /**
     * The header's own layout params, reused so each topMargin change is applied through
     * setLayoutParams; this topMargin is what every other method reads as the header position.
     */
    private ViewGroup.MarginLayoutParams mCachedHeaderLayoutParams;
    /**
     * Refresh state. The code uses 0 for pulled but short of the trigger, 1 for pulled past it, 2
     * for refreshing, 3 for dragged during a refresh, 4 for failed, 5 for the failure that shows
     * the cloud-space view, 6 for idle, 10 for stopped on cellular data and 11 for no network.
     */
    private int mCurrentStatus = 6;
    private View mDragTopView;
    private View mFailCloudSpace;
    private NoteRecyclerGridView mGridView;
    private View mHeaderView;
    /**
     * Negative measured header height. A header topMargin equal to it puts the header just above
     * this view; any larger margin means the header is partly shown.
     */
    private int mHideOffsetY;
    private NoteRecyclerListView mListView;
    /**
     * Set during a move when the drag is positive and the header is already below its hidden
     * position; while it is set, the settle frame handler stops applying offsets.
     */
    private boolean mOverPulled;
    private HwProgressBar mProgressBar;
    private RefreshListener mRefreshListener;
    /**
     * 12dp threshold. A header margin at or beyond it turns status 0 into 1, it bounds the fade
     * band in setTextAlpha, and springBack parks the header margin exactly on it.
     */
    private int mTouchSlop = AppUtils.dpToPx(getContext(), 12.0f);
    private ValueAnimator settleAnimator;
    private ValueAnimator springAnimator;
    private HwScrollbarView scrollBar;
    private SharedPreferences sp;
    /**
     * Passed to onRefresh and, when true, lets startRefresh skip the cellular-data check.
     */
    private boolean syncOnMobileAllowed = false;
    private boolean tabletLayout;
    private boolean tipsShowed;
    /**
     * Set on the first touch while pulling is allowed; until then onLayout pins the header to
     * mHideOffsetY on every pass.
     */
    private boolean touchStarted;

    /**
     * Called from RefreshTask.doInBackground, so implementations run on an AsyncTask worker
     * thread, not the UI thread.
     */
    public interface RefreshListener {
        void onRefresh(boolean isSyncOnMobileAllowed);
    }

    /**
     * Decides whether the header must be hidden, refreshing tipsShowed, tabletLayout and
     * searchLayout as side effects, so onLayout calls it on every pass. It returns false only when
     * the search layout exists and is not GONE, no recent delete is flagged, the window is not
     * split, the device is not a non-tablet in landscape, the region is Chinese, and both tip
     * conditions hold.
     */
    public boolean getHideStatus() {
        boolean visible;
        boolean isSplit;
        boolean isSearchHidden;
        Context context = getContext();
        // Any one of the three suffices: the tips display count is exactly 2, the switch was
        // opened before, or the settings fragment reports it shown.
        boolean isQuickNoteSwitchOpenedBefore = this.quickNotePrefs.getInt("quick_note_settings_tips_display_counts", 0) == 2 || this.quickNotePrefs.getBoolean("key_quick_note_switch_opened_before", false) || SettingsFragment.getHasShowQuick(context) == 1;
        // The cloud condition holds when the switch was opened before or the cloud tips count is
        // exactly 1; tipsShowed needs both this and the quick-note condition.
        boolean isCloudSwitchOpenedBefore = this.cloudPrefs.getBoolean("cloud_switch_opened_before", false) || this.cloudPrefs.getInt("cloud_settings_tips_display_counts", 0) == 1;
        if (!isQuickNoteSwitchOpenedBefore || !isCloudSwitchOpenedBefore) {
            visible = false;
        } else {
            visible = true;
        }
        this.tipsShowed = visible;
        this.tabletLayout = DeviceUtil.isLandscape(context);
        if (getParent() instanceof FrameLayout) {
            this.searchLayout = ((FrameLayout) getParent()).findViewById(R.id.search_layout);
        }
        if (context instanceof Activity) {
            isSplit = ((Activity) context).isInMultiWindowMode();
        } else {
            isSplit = false;
        }
        // Each reason to hide the pull tips is tested only if no earlier one applied: split window
        // first, then landscape on a non-tablet, then a region outside China.
        boolean isHidePullTips = isSplit;
        if (!isHidePullTips && this.tabletLayout && !DeviceUtil.isTablet(context)) {
            isHidePullTips = true;
        }
        if (!isHidePullTips && !DeviceUtils.isChineseRegion()) {
            isHidePullTips = true;
        }
        View view = this.searchLayout;
        if (view == null || view.getVisibility() != View.GONE) {
            isSearchHidden = false;
        } else {
            isSearchHidden = true;
        }
        if (!isSearchHidden && !recentDelete && !isHidePullTips && this.tipsShowed) {
            return false;
        }
        return true;
    }

    /**
     * The constructor inserts the header at index 0, so child 1 is the content view; list mode
     * means that child is the list view rather than the grid.
     */
    private boolean isListMode() {
        if (getChildAt(1) instanceof NoteRecyclerListView) {
            return true;
        }
        return false;
    }

    /**
     * Moves the content below the header by setting its top margin to the header's travel from
     * hidden, header topMargin minus mHideOffsetY, which equals half the pull. Example:
     * mHideOffsetY -120 and header margin 30 give a content margin of 150. The scroll bar is
     * translated separately by half of offsetY, and by 0 for negative values.
     */
    private void updateContentOffset(float offsetY) {
        float offset = offsetY / 2.0f;
        if (offsetY < 0.0f) {
            offset = 0.0f;
        }
        View view = this.scrollBar;
        if (view != null) {
            view.setTranslationY(offset);
        }
        if (isListMode() && this.mListView != null) {
            if (this.mListView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                this.contentLayoutParams = (FrameLayout.LayoutParams) this.mListView.getLayoutParams();
                this.contentLayoutParams.topMargin = this.mCachedHeaderLayoutParams.topMargin - this.mHideOffsetY;
                this.mListView.setLayoutParams(this.contentLayoutParams);
            }
        } else if (this.mGridView != null && (this.mGridView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            this.contentLayoutParams = (FrameLayout.LayoutParams) this.mGridView.getLayoutParams();
            this.contentLayoutParams.topMargin = this.mCachedHeaderLayoutParams.topMargin - this.mHideOffsetY;
            this.mGridView.setLayoutParams(this.contentLayoutParams);
        }
    }

    /**
     * Fades the header text and progress bar by the current header margin, then moves the search
     * layout down by half the drag, or 0 for upward drags, so it stays level with the header.
     */
    private void updateHeaderPosition(float dragDistance) {
        float offset = dragDistance / 2.0f;
        if (dragDistance < 0.0f) {
            offset = 0.0f;
        }
        setTextAlpha(this.mCachedHeaderLayoutParams.topMargin);
        this.searchLayout.setTranslationY(offset);
    }

    /**
     * Renders an offset during the spring and settle animations: notifies the app bar of the raw
     * overscroll, sets the header margin to half the offset above mHideOffsetY, and shifts the
     * content. Integer division drops the odd pixel, so 301 gives a margin of 150 plus
     * mHideOffsetY.
     */
    private void applyPullOffset(float offsetY) {
        int offset = (int) offsetY;
        AppUtils.notifyContentOverScroll(this.mAppbarController, offset);
        this.mCachedHeaderLayoutParams.topMargin = offset / 2 + this.mHideOffsetY;
        this.mHeaderView.setLayoutParams(this.mCachedHeaderLayoutParams);
        // The search layout follows only for the list child paired with the fragment's grid flag,
        // or the grid child paired with a cleared flag; these are the same pairings under which
        // onLayout attaches this view as touch listener.
        if ((isListMode() && NotePadNewFragment.isGridMode()) || (!isListMode() && !NotePadNewFragment.isGridMode())) {
            updateHeaderPosition(offsetY);
        }
        updateContentOffset(offsetY);
    }

    /**
     * Snaps everything back to hidden: search layout untranslated, content top margin 0, header
     * margin mHideOffsetY. Used when pulling becomes impossible and when onLayout finds the
     * content left displaced.
     */
    private void resetHeader() {
        View view = this.searchLayout;
        if (view != null) {
            view.setTranslationY(0.0f);
        }
        if (isListMode() && this.mListView != null) {
            if (this.mListView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                this.contentLayoutParams = (FrameLayout.LayoutParams) this.mListView.getLayoutParams();
                this.contentLayoutParams.topMargin = 0;
                this.mListView.setLayoutParams(this.contentLayoutParams);
            }
        } else if (this.mGridView != null && (this.mGridView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            this.contentLayoutParams = (FrameLayout.LayoutParams) this.mGridView.getLayoutParams();
            this.contentLayoutParams.topMargin = 0;
            this.mGridView.setLayoutParams(this.contentLayoutParams);
        }
        if (this.mHeaderView != null) {
            this.mCachedHeaderLayoutParams.topMargin = this.mHideOffsetY;
            this.mHeaderView.setLayoutParams(this.mCachedHeaderLayoutParams);
        }
    }

    /**
     * Tolerates null and idle animators, so callers can cancel without checking first.
     */
    private void cancelAnimator(ValueAnimator valueAnimator) {
        if (valueAnimator != null && (valueAnimator.isRunning() || valueAnimator.isStarted())) {
            valueAnimator.cancel();
        }
    }

    /**
     * Maps mCurrentStatus to the header text and views. Failure, no network (11), cellular stop
     * (10), cloud space (5) and dragging during refresh (3) are applied on every call; 0, 2 and 6
     * only when the status differs from lastStatus, and only that path refreshes the last-update
     * text. Callers copy mCurrentStatus into lastStatus after calling.
     */
    final void updateStatusView() {
        HwNotePadLog.info("RefreshableView", "mCurrentStatus:" + this.mCurrentStatus + "mLastStatus:" + this.lastStatus);
        int i = this.mCurrentStatus;
        // Failure wins when this or the previous status was 4, unless the new status is a network
        // stop, so the failed text survives the first update after a failure.
        if (i != 11 && i != 10 && (i == 4 || this.lastStatus == 4)) {
            View progressBar = this.mProgressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            this.descriptionView.setText(getResources().getString(R.string.notepad_cloud_sync_failed));
        } else if (i == 11) {
            View progressBar = this.mProgressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            this.descriptionView.setText(getResources().getString(R.string.no_network));
        } else if (i == 10) {
            View progressBar = this.mProgressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            this.descriptionView.setText(getResources().getString(R.string.no_network_backup));
        } else if (i == 5) {
            // Cloud-space failure swaps the drag hint for the cloud-space view; status 0 later
            // swaps them back.
            View dragTopView = this.mDragTopView;
            if (dragTopView != null) {
                dragTopView.setVisibility(View.GONE);
            }
            View failCloudSpace = this.mFailCloudSpace;
            if (failCloudSpace != null) {
                failCloudSpace.setVisibility(View.VISIBLE);
            }
        } else if (i == 3) {
            NotePadNewFragment.setSearchActive(true);
            this.descriptionView.setText(getResources().getString(R.string.notepad_cloud_sync));
            View progressBar = this.mProgressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else if (this.lastStatus != i) {
            if (i == 0) {
                View failCloudSpace = this.mFailCloudSpace;
                if (failCloudSpace != null) {
                    failCloudSpace.setVisibility(View.GONE);
                }
                View dragTopView = this.mDragTopView;
                if (dragTopView != null) {
                    dragTopView.setVisibility(View.VISIBLE);
                }
                View progressBar = this.mProgressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else if (i == 2) {
                NotePadNewFragment.setSearchActive(true);
                this.descriptionView.setText(getResources().getString(R.string.notepad_cloud_sync));
                View progressBar = this.mProgressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else if (i == 6) {
                this.descriptionView.setText(getResources().getString(R.string.notepad_cloud_sync_now));
                View progressBar = this.mProgressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                HwNotePadLog.info("RefreshableView", "invalid branch");
            }
            refreshUpdateTimeText();
        }
    }

    /**
     * Sets status 2 and calls the listener off the UI thread; the sync outcome arrives later
     * through onSyncResult.
     */
    class RefreshTask extends AsyncTask<Void, Void, Void> {
        RefreshTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            HwNotePadLog.info("RefreshableView", "excute refresh task");
            RefreshableView.this.mCurrentStatus = 2;
            if (RefreshableView.this.mRefreshListener != null) {
                RefreshableView.this.mRefreshListener.onRefresh(RefreshableView.this.syncOnMobileAllowed);
            }
            return null;
        }
    }

    /**
     * Acts only for statuses 0 and 6 and describes how long ago the sync stored under updated_at
     * happened. A missing value (-1) or a future time shows the pull-down hint; under a minute
     * gives the now text; under an hour the minute count, so 150000 ms gives 2; under a day and
     * the same day of month an HH:mm time; anything else a localized date.
     */
    private void refreshUpdateTimeText() {
        int i = this.mCurrentStatus;
        if (i == 0 || i == 6) {
            this.lastUpdatedAt = this.sp.getLong("updated_at", -1L);
            // Default text, kept only if the date branch below throws ParseException.
            String description = String.format(Locale.ROOT, getResources().getString(R.string.notepad_cloud_sync_ago_at), Long.valueOf(this.lastUpdatedAt));
            long now = System.currentTimeMillis();
            long interval = now - this.lastUpdatedAt;
            // Only the day of month is compared, so the same-day test also relies on the interval
            // being under 24 hours to rule out the same day number in another month.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
            String lastUpdatedDay = simpleDateFormat.format(Long.valueOf(this.lastUpdatedAt));
            String todayDate = simpleDateFormat.format(Long.valueOf(now));
            if (this.lastUpdatedAt != -1 && interval >= 0) {
                if (interval < 60000L) {
                    description = getResources().getString(R.string.notepad_cloud_sync_now);
                } else if (interval < 3600000) {
                    int min = 0;
                    try {
                        min = Integer.parseInt(String.valueOf(interval / 60000L));
                    } catch (NumberFormatException e) {
                        HwNotePadLog.error("RefreshableView", "parse timeIntoFormat value error");
                    }
                    description = getResources().getQuantityString(R.plurals.notepad_cloud_sync_min, min, Integer.valueOf(min));
                } else if (interval < 86400000 && lastUpdatedDay.equals(todayDate)) {
                    String updateTime = new SimpleDateFormat("HH:mm").format(Long.valueOf(this.lastUpdatedAt));
                    description = String.format(Locale.ROOT, getResources().getString(R.string.notepad_cloud_sync_ago_at), updateTime);
                } else {
                    try {
                        // Builds a year-month-day string and passes it to
                        // NotepadUtils.formatDateTime for local formatting; a ParseException
                        // leaves the default description.
                        String dateAndTime = new SimpleDateFormat("yyyy年MM月dd日").format(Long.valueOf(this.lastUpdatedAt));
                        String afterFormatTime = NotepadUtils.formatDateTime(getContext(), TimeZone.getDefault(), dateAndTime).toString();
                        description = String.format(Locale.ROOT, getResources().getString(R.string.notepad_cloud_sync_ago_on), afterFormatTime);
                    } catch (ParseException e) {
                        HwNotePadLog.debug("RefreshableView", "format is wrong");
                    }
                }
            } else {
                description = getResources().getString(R.string.notepad_cloud_sync_pull_down);
            }
            this.descriptionView.setText(description);
        }
    }

    private boolean isHidden(View targetView) {
        if (targetView == null || targetView.getVisibility() == View.GONE) {
            return true;
        }
        return false;
    }

    /**
     * Each spring frame stores the animated value as the committed offset and renders it, so
     * overScrollOffset always matches what is on screen.
     */
    private void onSpringAnimationUpdate(ValueAnimator animation) {
        if (animation.getAnimatedValue() instanceof Float) {
            this.overScrollOffset = ((Float) animation.getAnimatedValue()).floatValue();
            applyPullOffset(this.overScrollOffset);
            this.scrollBar.onScrollChanged();
        }
    }

    /**
     * Settle frame handler: applies the value only while the user is not over-pulling and both the
     * header and the search layout are visible; otherwise it just clears animating so touches work
     * again, while the animator keeps running.
     */
    private void onHeaderAnimationUpdate(ValueAnimator animation) {
        if (!(animation.getAnimatedValue() instanceof Float)) {
            return;
        }
        if (!this.mOverPulled && !isHidden(this.mHeaderView) && !isHidden(this.searchLayout)) {
            this.overScrollOffset = ((Float) animation.getAnimatedValue()).floatValue();
            applyPullOffset(this.overScrollOffset);
            this.scrollBar.onScrollChanged();
            return;
        }
        this.animating = false;
    }

    /**
     * Drawable levels run from 0 to 10000, so a fraction of 0.5 becomes level 5000 and the loading
     * animation is seeked in step with the pull.
     */
    private void setProgressBarDragFraction(float fraction) {
        Drawable drawable = this.mProgressBar.getIndeterminateDrawable();
        if (drawable instanceof HwSeekableGravitationalLoadingDrawable) {
            drawable.setLevel((int) (fraction * 10000.0f));
        }
    }

    /**
     * Three bands by header margin y. At or below -mTouchSlop the text and progress bar are
     * invisible. At or above mTouchSlop the text is opaque and the progress bar moves up by half
     * the excess (slop 36, y 56 gives -10). Between them alpha is (y + slop) / dragRange and scale
     * is 0.5 + alpha / 2; with slop 36 and dragRange 72, y 0 gives alpha 0.5, scale 0.75 and level
     * 5000.
     */
    private void setTextAlpha(int y) {
        if (y <= (-this.mTouchSlop)) {
            this.descriptionView.setAlpha(0.0f);
            this.mProgressBar.setAlpha(0.0f);
        } else if (y >= this.mTouchSlop) {
            this.descriptionView.setAlpha(1.0f);
            this.mProgressBar.setTranslationY((((float) this.mTouchSlop) - y) / 2.0f);
            this.mProgressBar.setScaleX(1.0f);
            this.mProgressBar.setScaleY(1.0f);
        } else {
            float alpha = ((float) (y + this.mTouchSlop)) / this.dragRange;
            float scale = (alpha * 0.5f) + 0.5f;
            this.descriptionView.setAlpha(alpha);
            this.mProgressBar.setAlpha(alpha);
            this.mProgressBar.setScaleX(scale);
            this.mProgressBar.setScaleY(scale);
            setProgressBarDragFraction(alpha);
        }
    }

    public static boolean getAbleToPull() {
        return ableToPull;
    }

    public static int getDisplayStatus() {
        return displayStatus;
    }

    /**
     * Stored as given; onTouch defers entirely for 1 and runs its move and release handling only
     * for 0.
     */
    public static void setDisplayStatus(int isFail) {
        displayStatus = isFail;
    }

    public static void setDownY(float downy) {
        downY = downy;
    }

    /**
     * onTouch may clear this again when the content can still scroll upward.
     */
    public static void setIsAbleToPull(boolean isAbleToPull) {
        ableToPull = isAbleToPull;
    }

    public static void setRecentDelete(boolean isRecent) {
        recentDelete = isRecent;
    }

    public static void setSearchShow(boolean isSearch) {
        searchShow = isSearch;
    }

    public static boolean getHeaderShow() {
        return headerShow;
    }

    /**
     * Animates the offset from its current value straight to 0, with a spring whose span is that
     * offset; does nothing when the offset is already 0 or negative. Used when a release does not
     * trigger a refresh.
     */
    private void settleOffset() {
        if (this.overScrollOffset <= 0.0f) {
            return;
        }
        cancelAnimator(this.settleAnimator);
        this.settleAnimator = ValueAnimator.ofFloat(this.overScrollOffset, 0.0f);
        // Spring stiffness 250 and damping 30; the interpolator derives its own duration from the
        // distance, and that duration is copied onto the animator.
        SpringInterpolator springInterpolator = new SpringInterpolator(DynamicAnimation.TRANSLATION_Y, 250.0f, 30.0f, Math.abs(this.overScrollOffset));
        this.settleAnimator.setInterpolator(springInterpolator);
        this.settleAnimator.setDuration((long) springInterpolator.getDuration());
        startSettleAnimation();
    }

    /**
     * Ignored while the user is pulling (0 or 1), so a late result cannot replace drag feedback.
     * Result 0 with success maps to 6 and stamps updated_at with the current time; result 122 with
     * space code 3001 maps to 5; anything else to 4. Search is then deactivated, the view updated
     * and lastStatus recorded.
     */
    public void onSyncResult(int resultCode, boolean isSyncSuccess, int isSpaceFail) {
        int i = this.mCurrentStatus;
        if (i == 0 || i == 1) {
            return;
        }
        HwNotePadLog.info("RefreshableView", "resultcode:" + resultCode + "isSyncSuccess:" + isSyncSuccess + "isSpaceFail:" + isSpaceFail);
        if (resultCode == 0 && isSyncSuccess) {
            EventReporter.reportCloudPullSuccess(getContext().getApplicationContext());
            this.sp.edit().putLong("updated_at", System.currentTimeMillis()).commit();
            this.mCurrentStatus = 6;
        } else if (resultCode == 122 && isSpaceFail == 3001) {
            EventReporter.reportCloudPullFail(getContext().getApplicationContext(), 1);
            this.mCurrentStatus = 5;
        } else {
            EventReporter.reportCloudPullFail(getContext().getApplicationContext(), 0);
            this.mCurrentStatus = 4;
        }
        NotePadNewFragment.setSearchActive(false);
        updateStatusView();
        this.lastStatus = this.mCurrentStatus;
    }

    /**
     * Checks the network before the status. No connection gives 11; cellular without permission
     * and with the limit switch off gives 10; both just spring back. Status 1 becomes 2 and
     * launches RefreshTask; 0, 3 and 4 only spring back; any other status resets to 6 and stops
     * the spinner. Every path ends in springBack.
     */
    private void startRefresh() {
        Context mContext = getContext();
        HwNotePadLog.info("RefreshableView", "startRefresh mCurrentStatus ：" + this.mCurrentStatus);
        if (!NetworkUtil.isConnected(mContext)) {
            HwNotePadLog.info("RefreshableView", "startRefresh：STATUS_REFRESH_TO_STOP");
            this.mCurrentStatus = 11;
            springBack();
            return;
        } else if (!this.syncOnMobileAllowed && NetworkUtil.isCellular(mContext) && !NotesUtils.getSyncLimitSwitchStatus(mContext)) {
            this.mCurrentStatus = 10;
            HwNotePadLog.info("RefreshableView", "startRefresh：STATUS_REFRESH_TO_PAUSED");
            springBack();
            return;
        } else {
            int i = this.mCurrentStatus;
            if (i == 1) {
                this.mCurrentStatus = 2;
                HwNotePadLog.info("RefreshableView", "startRefresh：STATUS_RELEASE_TO_REFRESH");
                // No task is launched while the sync service is already running, yet the status
                // stays 2, which onSyncResult does not filter out.
                if (mContext != null && !CloudSyncJobController.getsInstance().isCloudSyncServiceInProcess()) {
                    new RefreshTask().execute(new Void[0]);
                    HwNotePadLog.info("RefreshableView", "startRefresh：RefreshingTask");
                    this.animationState = 2;
                }
                springBack();
                return;
            } else if (i == 0 || i == 3 || i == 4) {
                HwNotePadLog.info("RefreshableView", "startRefresh：other Status");
                springBack();
                return;
            } else {
                this.mCurrentStatus = 6;
                springBack();
                stopProgressRotation();
                return;
            }
        }
    }

    /**
     * The target offset puts the header margin exactly at mTouchSlop, because margin = offset / 2
     * + mHideOffsetY. Example: slop 36 and header height 120 give (36 + 120) * 2 = 312 and a
     * margin of 156 - 120 = 36. After the optional spring, a settle animation from that offset to
     * 0 is always scheduled with a 2 second delay, holding the header in place before hiding it.
     */
    private void springBack() {
        float springBackOffset = (this.mTouchSlop - this.mHideOffsetY) * 2;
        // Pulled past the refresh position: spring back to it while the progress spins
        if (!(springBackOffset > this.overScrollOffset)) {
            Drawable drawable = this.mProgressBar.getIndeterminateDrawable();
            if (drawable instanceof HwSeekableGravitationalLoadingDrawable) {
                ((HwSeekableGravitationalLoadingDrawable) drawable).enableAndStartRotation();
            }
            cancelAnimator(this.springAnimator);
            this.springAnimator = ValueAnimator.ofFloat(this.overScrollOffset, springBackOffset);
            SpringInterpolator springInterpolator = new SpringInterpolator(DynamicAnimation.TRANSLATION_Y, 250.0f, 30.0f, Math.abs(this.overScrollOffset - springBackOffset));
            this.springAnimator.setInterpolator(springInterpolator);
            this.springAnimator.setDuration((long) springInterpolator.getDuration());
            this.springAnimator.addUpdateListener(this::onSpringAnimationUpdate);
            this.springAnimator.addListener(new RefreshAnimatorListener(this));
            this.springAnimator.start();
        }
        // The settle always starts from the parked offset, whatever the current offset is, and any
        // earlier settle is cancelled first.
        cancelAnimator(this.settleAnimator);
        float settleOffset = (this.mTouchSlop - this.mHideOffsetY) * 2;
        this.settleAnimator = ValueAnimator.ofFloat(settleOffset, 0.0f);
        SpringInterpolator springInterpolator = new SpringInterpolator(DynamicAnimation.TRANSLATION_Y, 250.0f, 30.0f, settleOffset);
        this.settleAnimator.setInterpolator(springInterpolator);
        this.settleAnimator.setDuration((long) springInterpolator.getDuration());
        this.settleAnimator.setStartDelay(2000L);
        startSettleAnimation();
    }

    /**
     * Adds frame and lifecycle listeners to settleAnimator and starts it; animating is true from
     * its start, which blocks touches, until its end handler clears it.
     */
    private void startSettleAnimation() {
        if (this.settleAnimator == null) {
            return;
        }
        this.settleAnimator.addUpdateListener(this::onHeaderAnimationUpdate);
        this.settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // If the user took over, or the header or search layout is gone, only unblock
                // touches and leave offsets and status alone.
                if (RefreshableView.this.mOverPulled || RefreshableView.this.isHidden(RefreshableView.this.mHeaderView) || RefreshableView.this.isHidden(RefreshableView.this.searchLayout)) {
                    RefreshableView.this.animating = false;
                    return;
                }
                RefreshableView refreshableView = RefreshableView.this;
                refreshableView.applyPullOffset(refreshableView.overScrollOffset);
                // A refresh in progress (1, 2 or 3) keeps its status; otherwise the header settles
                // into idle 6 and lastStatus is set to match.
                if (RefreshableView.this.mCurrentStatus != 2 && RefreshableView.this.mCurrentStatus != 3 && RefreshableView.this.mCurrentStatus != 1) {
                    RefreshableView.this.mCurrentStatus = 6;
                    RefreshableView refreshableView2 = RefreshableView.this;
                    refreshableView2.lastStatus = refreshableView2.mCurrentStatus;
                }
                if (RefreshableView.this.overScrollOffset == 0.0f) {
                    RefreshableView.this.mProgressBar.setVisibility(View.VISIBLE);
                }
                RefreshableView.this.animating = false;
                RefreshableView.this.mOverPulled = false;
                RefreshableView.this.animationState = 0;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                RefreshableView.this.animating = true;
                RefreshableView.this.animationState = 3;
            }
        });
        this.settleAnimator.start();
    }

    /**
     * Half the live drag while a finger drag is active (state 1), otherwise half the committed
     * offset, which is the header's travel from hidden; a drag of 300 gives 150.
     */
    public int getOverScrollOffset() {
        int i;
        if (this.animationState == 1) {
            i = (int) this.dragDistance;
        } else {
            i = (int) this.overScrollOffset;
        }
        return i / 2;
    }

    /**
     * True only when the header margin is above the hidden value; false as well before the params
     * are cached.
     */
    public boolean isHeaderVisible() {
        if (this.mCachedHeaderLayoutParams == null || this.mCachedHeaderLayoutParams.topMargin <= this.mHideOffsetY) {
            return false;
        }
        return true;
    }

    /**
     * Cancels both animators and drops the references, so later cancelAnimator calls see null.
     */
    public void cancelAnimations() {
        ValueAnimator settle = this.settleAnimator;
        if (settle != null) {
            settle.cancel();
            this.settleAnimator = null;
        }
        ValueAnimator spring = this.springAnimator;
        if (spring != null) {
            spring.cancel();
            this.springAnimator = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == null || event == null) {
            return false;
        }
        if (displayStatus == 1) {
            return super.onTouchEvent(event);
        }
        // A header at its hidden margin has no visible animation left, so a stale animating flag
        // is cleared here.
        if (this.mCachedHeaderLayoutParams.topMargin == this.mHideOffsetY) {
            this.animating = false;
        }
        if (!headerShow || this.animating) {
            return false;
        }
        if (ableToPull && !this.touchStarted) {
            setDownY(event.getRawY());
            this.touchStarted = true;
        }
        // With the narrow scroll bar, pulling is turned off as soon as the content can still
        // scroll upward, i.e. is not at its top; the check is skipped while the wide scroll bar is
        // in use.
        if (!NotePadNewFragment.isScrollbarWide()) {
            if (isListMode()) {
                NoteRecyclerListView noteRecyclerListView = this.mListView;
                if (noteRecyclerListView != null && noteRecyclerListView.getChildAt(0) != null && this.mListView.canScrollVertically(-1)) {
                    ableToPull = false;
                }
            } else {
                NoteRecyclerGridView noteRecyclerGridView = this.mGridView;
                if (noteRecyclerGridView != null && noteRecyclerGridView.getChildAt(0) != null && this.mGridView.canScrollVertically(-1)) {
                    ableToPull = false;
                }
            }
        }
        // With pulling off, a displaced header is put back and the content keeps the event.
        if (!ableToPull) {
            if (this.mCachedHeaderLayoutParams.topMargin != this.mHideOffsetY) {
                resetHeader();
            }
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
            stopProgressRotation();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Adding the committed offset lets a new drag continue from a header that is still
            // shown; an offset of 312 plus 50 px of finger travel gives 362.
            this.dragDistance = event.getRawY() - downY;
            this.dragDistance = this.dragDistance + this.overScrollOffset;
            // Upward movement with the header already hidden is consumed only after an over-pull,
            // so ordinary scrolling goes on otherwise.
            if (this.mCachedHeaderLayoutParams.topMargin <= this.mHideOffsetY && this.dragDistance <= 0.0f) {
                return this.mOverPulled && displayStatus != 1;
            }
            // The finger takes over, so running spring and settle animations are stopped.
            cancelAnimator(this.settleAnimator);
            cancelAnimator(this.springAnimator);
            float distance = this.dragDistance;
            this.mOverPulled = distance > 0.0f && this.mCachedHeaderLayoutParams.topMargin > this.mHideOffsetY;
            if (displayStatus == 0) {
                AppUtils.notifyContentOverScroll(this.mAppbarController, (int) distance);
                // Dragged back above the starting point: the committed offset is dropped, the app
                // bar collapsed and the spinner stopped.
                if (this.dragDistance <= 0.0f) {
                    this.overScrollOffset = 0.0f;
                    this.searchLayout.setTranslationY(0.0f);
                    stopProgressRotation();
                    AppUtils.setAppBarExpanded(this.mAppbarController, false, true);
                    AppUtils.notifyContentOverScroll(this.mAppbarController, 0);
                }
                float pullDistance = this.dragDistance;
                this.animationState = 1;
                this.scrollBar.onScrollChanged();
                int i = this.mCurrentStatus;
                // The trigger test reads the header margin left by the previous move, because the
                // new margin is set below; reaching mTouchSlop turns 0 into 1 and falling back
                // turns 1 into 0, while a drag during a refresh reports 3.
                if (i == 0 || i == 1 || i == 6) {
                    if (this.mCachedHeaderLayoutParams.topMargin >= this.mTouchSlop) {
                        this.mCurrentStatus = 1;
                    } else {
                        this.mCurrentStatus = 0;
                    }
                } else if (i == 3 || i == 2) {
                    this.mCurrentStatus = 3;
                }
                // The margin is half the pull above the hidden position, clamped to hidden for
                // negative pulls; hidden -120 and a pull of 300 give 30.
                this.mCachedHeaderLayoutParams.topMargin = (int) (pullDistance / 2.0f + this.mHideOffsetY);
                if (pullDistance < 0.0f) {
                    this.mCachedHeaderLayoutParams.topMargin = this.mHideOffsetY;
                }
                this.mHeaderView.setLayoutParams(this.mCachedHeaderLayoutParams);
                if (this.descriptionView != null && this.mCachedHeaderLayoutParams != null) {
                    // The haptic fires while the text is still fully transparent from the previous
                    // frame but the margin has reached -mTouchSlop, which is the move on which the
                    // header enters the fade band.
                    if (this.descriptionView.getAlpha() <= 0.0f && this.mCachedHeaderLayoutParams.topMargin >= (-this.mTouchSlop)) {
                        NotepadUtils.dealWithLongClickHaptics(getContext());
                    }
                } else {
                    HwNotePadLog.error("RefreshableView", "shakeIfDescriptionVisible error");
                }
                updateHeaderPosition(pullDistance);
                updateContentOffset(pullDistance);
                updateStatusView();
                this.lastStatus = this.mCurrentStatus;
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.mOverPulled = false;
            if (displayStatus == 0) {
                // The release commits the drag as the offset and keeps a copy in releaseOffset for
                // the dialog's confirm button.
                this.overScrollOffset = this.dragDistance;
                this.releaseOffset = this.overScrollOffset;
                if (this.descriptionView == null || this.mCachedHeaderLayoutParams == null) {
                    HwNotePadLog.error("RefreshableView", "handleUpRefresh error");
                } else if (this.descriptionView.getAlpha() >= 1.0f && this.mCachedHeaderLayoutParams.topMargin >= (-this.mTouchSlop)) {
                    SharedPreferences preferences = PreferenceUtil.getCommonPreferences(getContext());
                    boolean isPullChecked = preferences == null ? false : preferences.getBoolean("pull_sync_data_checkbox", false);
                    boolean isDataSwitchOpen = preferences == null ? false : preferences.getBoolean("open_sync_data_switch", false);
                    // On cellular data, with neither the don't-prompt flag nor the data switch
                    // stored and the cloud able to sync, the user is asked first: the header
                    // settles and the refresh waits for the dialog's confirm button.
                    if (!isPullChecked && !isDataSwitchOpen && NetworkUtil.isCellular(getContext()) && NotesUtils.isCloudStatusCanSync(getContext())) {
                        showPullRefreshableSyncDialog(getContext());
                        settleOffset();
                        stopProgressRotation();
                    } else {
                        this.mCurrentStatus = 1;
                        startRefresh();
                    }
                } else {
                    settleOffset();
                    stopProgressRotation();
                }
            }
        } else {
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Holds no state, so one shared instance serves every dialog; it stores each new checked state
     * through NotesUtils.
     */
    static class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
        static final CheckBoxChangeListener INSTANCE = new CheckBoxChangeListener();

        private CheckBoxChangeListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            NotesUtils.setPullSyncValue(buttonView.getContext(), isChecked);
        }
    }

    /**
     * Inflates a new prompt each time from the pull-sync layout, shows its don't-prompt row and
     * makes it tappable, and replaces syncDialog and notPromptCheckBox with the new instances that
     * the listeners read.
     */
    private void showPullRefreshableSyncDialog(Context context) {
        HwNotePadLog.info("RefreshableView", "showPullRefreshableSyncDialog");
        if (context == null) {
            HwNotePadLog.info("RefreshableView", "showPullRefreshableSyncDialog mContext is null");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View syncDialogRoot = inflater.inflate(R.layout.dialog_notepad_pull_sync, (ViewGroup) null, false);
        TextView mPullDialogTitle = (TextView) syncDialogRoot.findViewById(R.id.pull_dialog_title);
        TextView mPullDialogDes = (TextView) syncDialogRoot.findViewById(R.id.pull_dialog_des);
        mPullDialogTitle.setText(context.getString(R.string.using_mobile_network_data));
        mPullDialogDes.setText(context.getString(R.string.dialog_settings_mobile_data_open));
        RelativeLayout checkRow = (RelativeLayout) syncDialogRoot.findViewById(R.id.dialog_content_read_rl);
        checkRow.setVisibility(View.VISIBLE);
        this.notPromptCheckBox = (CheckBox) syncDialogRoot.findViewById(R.id.dialog_checkbox_not_prompt);
        checkRow.setOnClickListener(this.checkRowClickListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String confirm = context.getString(R.string.turn_on);
        builder.setView(syncDialogRoot);
        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, this.dialogCancelListener).setPositiveButton(confirm, this.dialogConfirmListener);
        this.syncDialog = builder.create();
        this.syncDialog.setOnShowListener(this.dialogShowListener);
        if (!this.syncDialog.isShowing()) {
            this.syncDialog.show();
        }
    }

    /**
     * Only stops the spinning; the drawable can still be seeked by level through
     * setProgressBarDragFraction.
     */
    private void stopProgressRotation() {
        Drawable drawable = this.mProgressBar.getIndeterminateDrawable();
        if (drawable instanceof HwSeekableGravitationalLoadingDrawable) {
            ((HwSeekableGravitationalLoadingDrawable) drawable).disableRotation();
        }
    }

    /**
     * Inflates the header with this view as parent only to get FrameLayout params, then adds it at
     * index 0 so the content becomes child 1. The header text starts from refreshUpdateTimeText
     * with the initial status 6.
     */
    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
        this.mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, (ViewGroup) this, false);
        this.mProgressBar = (HwProgressBar) this.mHeaderView.findViewById(R.id.progress_bar_up);
        stopProgressRotation();
        this.descriptionView = (TextView) this.mHeaderView.findViewById(R.id.description);
        refreshUpdateTimeText();
        if (isListMode()) {
            this.mListView = (NoteRecyclerListView) findViewById(R.id.notes_listview);
        } else {
            this.mGridView = (NoteRecyclerGridView) findViewById(R.id.notes_gridview);
        }
        this.scrollBar = (HwScrollbarView) findViewById(R.id.scroll_bar);
        this.mDragTopView = this.mHeaderView.findViewById(R.id.pull_to_head);
        this.mFailCloudSpace = this.mHeaderView.findViewById(R.id.cloud_space_fail);
        setClipChildren(false);
        addView(this.mHeaderView, 0);
        // The params come from FrameLayout, whose LayoutParams extend MarginLayoutParams, so the
        // cache is filled here.
        if (this.mHeaderView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            this.mCachedHeaderLayoutParams = (ViewGroup.MarginLayoutParams) this.mHeaderView.getLayoutParams();
        }
        TextView mCloudMemory = (TextView) findViewById(R.id.memory_space);
        if (mCloudMemory != null) {
            mCloudMemory.setText(R.string.notepad_cloud_memory_space);
        }
        TextView mUpdateInfo = (TextView) findViewById(R.id.update_cloudspace);
        if (mUpdateInfo != null) {
            mUpdateInfo.setText(R.string.notepad_cloud_memory_space_update);
            mUpdateInfo.setTextColor(NotepadUtils.getThemeColor(getContext(), 33620227));
            // Tapping the update text reports the event and opens the cloud storage update through
            // the cloud launcher.
            mUpdateInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.reportCloudPullUpdate(RefreshableView.this.getContext().getApplicationContext());
                    HiCloudLauncher.updateCloud(RefreshableView.this.getContext());
                }
            });
        }
        this.quickNotePrefs = QuickNoteHelper.getQuickNotePreferences(context);
        this.cloudPrefs = HwSyncConstants.getCloudTipSp(context);
        // A sync already active when the view is built starts in refreshing status 2.
        if (NotePadNewFragment.isSearchActive()) {
            this.mCurrentStatus = 2;
        }
        if (NotepadUtils.isLargeFont(context)) {
            TextView textView = this.descriptionView;
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
                if (mCloudMemory != null) {
                    mCloudMemory.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
                }
                if (mUpdateInfo != null) {
                    mUpdateInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
                }
            }
        }
    }

    /**
     * Cancels both animators so their frame listeners stop touching header views after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        ValueAnimator settle = this.settleAnimator;
        if (settle != null) {
            settle.cancel();
            this.settleAnimator = null;
        }
        ValueAnimator spring = this.springAnimator;
        if (spring != null) {
            spring.cancel();
            this.springAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getHideStatus()) {
            View headerView = this.mHeaderView;
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            headerShow = false;
        } else {
            View headerView = this.mHeaderView;
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }
        }
        View header = this.mHeaderView;
        if (header != null && header.getVisibility() == View.VISIBLE) {
            // In display status 0 the drag hint returns unless the cloud-space view is showing;
            // any other status hides both.
            if (displayStatus == 0) {
                View failCloudSpace = this.mFailCloudSpace;
                if (failCloudSpace != null && failCloudSpace.getVisibility() != View.VISIBLE) {
                    View dragTopView = this.mDragTopView;
                    if (dragTopView != null) {
                        dragTopView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                View dragTopView = this.mDragTopView;
                if (dragTopView != null) {
                    dragTopView.setVisibility(View.GONE);
                }
                View failCloudSpace = this.mFailCloudSpace;
                if (failCloudSpace != null) {
                    failCloudSpace.setVisibility(View.GONE);
                }
            }
            if (searchShow) {
                View searchView = this.searchLayout;
                if (searchView != null) {
                    searchView.setVisibility(View.GONE);
                }
                View headerView = this.mHeaderView;
                if (headerView != null) {
                    headerView.setVisibility(View.GONE);
                }
                headerShow = false;
                return;
            }
            // measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height;
            // negated, that height is the margin that puts the header just out of view.
            this.mHeaderView.measure(0, 0);
            this.mHideOffsetY = -this.mHeaderView.getMeasuredHeight();
            if (isListMode()) {
                if (!NotePadNewFragment.isGridMode()) {
                    View headerView = this.mHeaderView;
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }
                } else {
                    this.mListView = (NoteRecyclerListView) findViewById(R.id.notes_listview);
                    this.scrollBar = (HwScrollbarView) findViewById(R.id.scroll_bar);
                    if (this.mListView != null && this.mHeaderView != null && this.mHeaderView.getVisibility() == View.VISIBLE) {
                        // In the list branch the header is reset and the shadow enabled when
                        // selection mode is off, and the status is restored to 2 during an active
                        // search, otherwise to lastStatus.
                        if (!NotePadNewFragment.isSelectionEnabled()) {
                            resetHeader();
                            NotePadNewFragment.setShadowEnabled(true);
                            if (NotePadNewFragment.isSearchActive()) {
                                this.mCurrentStatus = 2;
                            } else {
                                this.mCurrentStatus = this.lastStatus;
                            }
                        }
                        this.mListView.setOnTouchListener(this);
                    }
                }
            } else if (NotePadNewFragment.isGridMode()) {
                View headerView = this.mHeaderView;
                if (headerView != null) {
                    headerView.setVisibility(View.GONE);
                }
            } else {
                this.mGridView = (NoteRecyclerGridView) findViewById(R.id.notes_gridview);
                this.scrollBar = (HwScrollbarView) findViewById(R.id.scroll_bar);
                if (this.mGridView != null && this.mHeaderView != null && this.mHeaderView.getVisibility() == View.VISIBLE) {
                    // In the grid branch the reset happens when selection mode is on, and it
                    // disables the shadow.
                    if (NotePadNewFragment.isSelectionEnabled()) {
                        resetHeader();
                        NotePadNewFragment.setShadowEnabled(false);
                        if (NotePadNewFragment.isSearchActive()) {
                            this.mCurrentStatus = 2;
                        } else {
                            this.mCurrentStatus = this.lastStatus;
                        }
                    }
                    this.mGridView.setOnTouchListener(this);
                }
            }
            // Until the first touch, the header is pinned hidden on every layout.
            if (!this.touchStarted) {
                this.mCachedHeaderLayoutParams.topMargin = this.mHideOffsetY;
            }
            // A displayStatus change takes effect one layout later: a pass that finds it different
            // from lastDisplayStatus bumps the count, and the next pass re-hides the header and
            // records the new value. From 0 to 1, pass A sets the count to 1; pass B hides the
            // header, stores 1 and resets the count.
            if (this.displayChangeCount > 0) {
                this.mCachedHeaderLayoutParams.topMargin = this.mHideOffsetY;
                lastDisplayStatus = displayStatus;
                this.displayChangeCount = 0;
            }
            if (lastDisplayStatus != displayStatus) {
                this.displayChangeCount++;
            }
            headerShow = true;
            // When the header sits hidden but the content view still has a non-zero translationY,
            // resetHeader runs to clear leftover margins.
            if (!this.mOverPulled && this.mCachedHeaderLayoutParams.topMargin == this.mHideOffsetY) {
                boolean isListTransY = isListMode() && this.mListView != null && this.mListView.getTranslationY() != 0.0f;
                boolean isGridTransY = !isListMode() && this.mGridView != null && this.mGridView.getTranslationY() != 0.0f;
                if (isListTransY || isGridTransY) {
                    resetHeader();
                }
            }
        }
    }

    /**
     * Receives the overscroll notifications and collapse requests sent during pulls.
     */
    public void setExpandedAppbarController(HwExpandedAppbarController appbarController) {
        this.mAppbarController = appbarController;
    }

    /**
     * Receiver for refresh requests; it is called from RefreshTask on a worker thread.
     */
    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.mRefreshListener = refreshListener;
    }
}
