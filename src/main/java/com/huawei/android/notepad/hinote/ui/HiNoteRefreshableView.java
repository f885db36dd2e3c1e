/*
 * Pull-to-refresh header for the note list that starts a cloud sync when the user drags the list
 * down far enough. The list's touch listener (onTouch) moves a header view placed above the list,
 * fades in its text and progress bar, and tracks a sync status in currentStatus. On release it
 * either springs the header back (animateBackToTop), asks about mobile data in a dialog, or calls
 * startRefresh, which picks a status, may launch RefreshTask and springs the header to its resting
 * refresh position (animatePullBack). onSyncFinished later feeds the sync result back, and
 * updateStatusView maps each status to header text and widget visibility.
 */
package com.huawei.android.notepad.hinote.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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


import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.hinote.HiNoteListFragment;
import com.huawei.android.notepad.hinote.HiNoteListRefreshListener;
import com.huawei.android.notepad.hinote.cloud.HiNoteCloudJobController;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncUtils2;
import com.huawei.android.notepad.hinote.cloud.prefs.SpUtils;
import com.huawei.dynamicanimation.DynamicAnimation;
import com.huawei.dynamicanimation.interpolator.SpringInterpolator;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.R;
import com.huawei.uikit.animations.drawable.HwSeekableGravitationalLoadingDrawable;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.log.HwNotePadLog;
public class HiNoteRefreshableView extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = "HiNoteRefreshableView";

    /**
     * Sync states kept in currentStatus and lastStatus; values 7 to 9 are not defined.
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_RELEASE_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_REFRESHING_PULLED = 3;
    private static final int STATUS_SYNC_FAILED = 4;
    private static final int STATUS_SPACE_FULL = 5;
    private static final int STATUS_REFRESH_FINISHED = 6;
    private static final int STATUS_REFRESH_TO_PAUSED = 10;
    private static final int STATUS_REFRESH_TO_STOP = 11;

    /**
     * displayStatus value under which the header is active; with displayStatus 1 onTouch hands
     * every event to this layout's own touch handling.
     */
    public static final int DEFAULT_STATUS = 0;
    /**
     * The static fields below are shared by every instance of this view in the process; the static
     * setters let other classes drive them.
     */
    private static int displayStatus = 0;
    private static float downY = 0.0f;
    private static int lastDisplayStatus;
    private static boolean layoutReady;
    private static boolean ableToPull;
    /**
     * Checkbox in the mobile-data dialog; set each time the dialog is built and read by both
     * dialog buttons.
     */
    private CheckBox notPromptCheckBox;
    /**
     * Negative header height set in onLayout; a header top margin equal to topOffset means the
     * header sits fully hidden above the list.
     */
    private int topOffset;
    private long lastSyncTime;
    private View headerView;
    private RefreshListener refreshListener;
    /**
     * 1 while a drag moves the header, 2 after a refresh task was started, 3 while the reset
     * animation runs, 0 when idle; only the value 1 changes getScrollOffset.
     */
    private int scrollState = 0;
    private HiNoteRecyclerView recyclerView;
    private HwScrollbarView scrollbarView;
    /**
     * Offsets are in pixels and twice the header's visible movement, since setHeaderOffset and
     * onTouch halve them before applying them to margins.
     */
    private float dragOffset = 0.0f;
    private float currentOffset = 0.0f;
    private float releaseOffset = 0.0f;
    private boolean isOverPulled;
    private TextView descriptionView;
    private HwProgressBar progressBar;
    private View pullToHeadView;
    private View cloudSpaceFailView;
    /**
     * Starts as STATUS_REFRESH_FINISHED so the first status update shows the last sync time.
     */
    private int currentStatus = 6;
    private int lastStatus = 6;
    private AlertDialog pullDialog;
    private boolean hasSetDownY;
    private ValueAnimator pullBackAnimator;
    private ValueAnimator resetAnimator;
    /**
     * fadeDistance is twice refreshThreshold, so the header text fades from alpha 0 to 1 while its
     * top margin goes from -refreshThreshold to +refreshThreshold.
     */
    private int fadeDistance = AppUtils.dpToPx(getContext(), 24.0f);
    private int refreshThreshold = AppUtils.dpToPx(getContext(), 12.0f);
    private FrameLayout.LayoutParams listLayoutParams;
    private boolean isAnimating;
    private ViewGroup.MarginLayoutParams headerMarginParams;
    /**
     * Set only while the dialog's confirm button runs startRefresh, so that one refresh ignores
     * the cellular check.
     */
    private boolean skipNetworkCheck = false;
    /**
     * Counts display-status changes seen in onLayout; the next layout pass resets the header and
     * records the new status.
     */
    private int pendingResetCount = 0;

    /**
     * Makes the whole checkbox row of the dialog toggle the checkbox, not only the box itself.
     */
    private View.OnClickListener checkboxClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (notPromptCheckBox != null) {
                notPromptCheckBox.setChecked(!notPromptCheckBox.isChecked());
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = CheckedChangeListener.INSTANCE;

    /**
     * Attaches the checked-change listener once the dialog is showing; gives up with a warning if
     * the dialog or context is missing.
     */
    private DialogInterface.OnShowListener dialogShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            Context context = getContext();
            if (dialog == null || pullDialog == null || context == null) {
                HwNotePadLog.warn(TAG, "show pull dialog error");
                return;
            }
            notPromptCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        }
    };

    /**
     * Cancelling with the box ticked stores the remind flag, so later releases on cellular refresh
     * directly instead of asking again.
     */
    private DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            HwNotePadLog.info(TAG, "dialog cancel");
            if (notPromptCheckBox.isChecked()) {
                SpUtils.setRemindSyncValue(getContext(), true);
            }
            if (dialog != null) {
                dialog.cancel();
            }
        }
    };

    /**
     * Confirming with the box ticked stores both the remind flag and the sync switch; without it
     * only this one refresh skips the cellular check. currentOffset is restored to the release
     * position because the release path already started springing the header back to the top, and
     * startRefresh animates from the current offset.
     */
    private DialogInterface.OnClickListener dialogConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (notPromptCheckBox.isChecked()) {
                SpUtils.setRemindSyncValue(getContext(), true);
                SpUtils.setSyncSwitchValue(getContext(), true);
            } else {
                skipNetworkCheck = true;
            }
            currentStatus = STATUS_RELEASE_TO_REFRESH;
            currentOffset = releaseOffset;
            startRefresh();
            // Reset right after startRefresh; RefreshTask reads skipNetworkCheck when it is
            // constructed inside startRefresh, so the task keeps the value.
            skipNetworkCheck = false;
            HwNotePadLog.info(TAG, "showRefreshableSyncDialog start cloud sync");
        }
    };

    /**
     * Declares no methods; RefreshTask casts the registered listener to HiNoteListRefreshListener
     * to reach its fragment.
     */
    public interface RefreshListener {
    }

    /**
     * Inflates the header, inserts it as the first child so it is laid out behind the list, and
     * keeps its margin params for later offset changes. A sync already pending in the list
     * fragment starts the view in STATUS_REFRESHING.
     */
    public HiNoteRefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
        progressBar = headerView.findViewById(R.id.progress_bar_up);
        disableProgressRotation();
        descriptionView = headerView.findViewById(R.id.description);
        updateSyncText();
        recyclerView = (HiNoteRecyclerView) findViewById(R.id.hinote_listview);
        scrollbarView = (HwScrollbarView) findViewById(R.id.scroll_bar);
        pullToHeadView = headerView.findViewById(R.id.pull_to_head);
        cloudSpaceFailView = headerView.findViewById(R.id.cloud_space_fail);
        setClipChildren(false);
        addView(headerView, 0);
        // headerMarginParams is used without null checks in the drag and layout code, so the
        // header must carry margin layout params.
        if (headerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            headerMarginParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
        }
        TextView spaceView = findViewById(R.id.memory_space);
        if (spaceView != null) {
            spaceView.setText(R.string.notepad_cloud_memory_space);
        }
        TextView update = findViewById(R.id.update_cloudspace);
        if (update != null) {
            update.setText(R.string.notepad_cloud_memory_space_update);
            update.setTextColor(NotepadUtils.getThemeColor(context, 33620227));
            update.setOnClickListener(new CloudPullClickListener(context));
        }
        if (HiNoteListFragment.isSyncPending()) {
            currentStatus = STATUS_REFRESHING;
        }
        // Large-font mode fixes the header texts at 20 dip.
        if (NotepadUtils.isLargeFont(context) && descriptionView != null) {
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            if (spaceView != null) {
                spaceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            }
            if (update != null) {
                update.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            }
        }
    }

    /**
     * Moves the header to the animator's current value unless a drag has taken over or the header
     * is hidden, in which case it only clears the animating flag.
     */
    private void onHeaderAnimationUpdate(ValueAnimator animator) {
        if (animator.getAnimatedValue() instanceof Float) {
            if (isOverPulled || headerView == null || headerView.getVisibility() == GONE) {
                isAnimating = false;
            } else {
                currentOffset = (float) animator.getAnimatedValue();
                setHeaderOffset(currentOffset);
                scrollbarView.onScrollChanged();
            }
        }
    }

    /**
     * Update listener of the pull-back animator; unlike the reset updates it has no guard for
     * drags or a hidden header.
     */
    private void onPullBackUpdate(ValueAnimator animator) {
        if (animator.getAnimatedValue() instanceof Float) {
            currentOffset = (float) animator.getAnimatedValue();
            setHeaderOffset(currentOffset);
            scrollbarView.onScrollChanged();
        }
    }

    /**
     * Moves the scrollbar down by half the offset (never upward) and places the list top just
     * below the header. Example: header height 48 px gives topOffset -48; a header margin of -18
     * puts the list margin at -18 - (-48) = 30 px.
     */
    private void applyDragOffset(float finalOffset) {
        float translationY = finalOffset / 2.0f;
        if (finalOffset < 0) {
            translationY = 0.0f;
        }

        if (scrollbarView != null) {
            scrollbarView.setTranslationY(translationY);
        }
        if (recyclerView != null && recyclerView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            listLayoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            listLayoutParams.topMargin = headerMarginParams.topMargin - topOffset;
            recyclerView.setLayoutParams(listLayoutParams);
        }
    }

    /**
     * Rewrites the header text only in STATUS_DEFAULT or STATUS_REFRESH_FINISHED; other states
     * keep the text set by updateStatusView.
     */
    private void updateSyncText() {
        if (currentStatus == STATUS_DEFAULT || currentStatus == STATUS_REFRESH_FINISHED) {
            lastSyncTime = CloudSyncUtils2.getLastSyncSuccessTime(getContext());
            String statusText = String.format(Locale.ROOT,
                getResources().getString(R.string.notepad_cloud_sync_ago_at), lastSyncTime);
            long timeIntervalMs = System.currentTimeMillis() - lastSyncTime;

            long timeIntervalMin;
            int timeIntoFormat = 0;
            // Day-of-month strings let the under-24-hours branch tell whether the last sync
            // happened on the same calendar day.
            SimpleDateFormat timeFormat = new SimpleDateFormat("dd");
            String oldDate = timeFormat.format(lastSyncTime);
            String currentDate = timeFormat.format(System.currentTimeMillis());

            // -1 or a sync time in the future shows the pull-down hint instead of a time. Example:
            // 150000 ms ago falls in the minutes branch and gives 150000 / 60000 = 2 minutes.
            if (lastSyncTime == -1 || timeIntervalMs < 0) {
                statusText = getResources().getString(R.string.notepad_cloud_sync_pull_down);
            } else if (timeIntervalMs < 1 * 60 * 1000) {
                statusText = getResources().getString(R.string.notepad_cloud_sync_now);
            } else if (timeIntervalMs < 1 * 60 * 60 * 1000) {
                timeIntervalMin = timeIntervalMs / (1 * 60 * 1000);
                try {
                    timeIntoFormat = Integer.parseInt(String.valueOf(timeIntervalMin));
                } catch (NumberFormatException e) {
                    HwNotePadLog.error(TAG, "parse timeIntoFormat value error");
                }
                statusText = getResources().getQuantityString(R.plurals.notepad_cloud_sync_min, timeIntoFormat,
                    timeIntoFormat);
            } else if (timeIntervalMs < 24 * 60 * 60 * 1000 && oldDate.equals(currentDate)) {
                timeFormat = new SimpleDateFormat("HH:mm");
                String timeStr = timeFormat.format(lastSyncTime);
                statusText = String.format(Locale.ROOT,
                    getResources().getString(R.string.notepad_cloud_sync_ago_at), timeStr);
            } else {
                // If formatDateTime throws ParseException, statusText keeps the value built before
                // the branches.
                try {
                    timeFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
                    String timeStr = timeFormat.format(lastSyncTime);
                    CharSequence timeStrFormat = NotepadUtils.formatDateTime(getContext(), TimeZone.getDefault(), timeStr);
                    statusText = String.format(Locale.ROOT,
                        getResources().getString(R.string.notepad_cloud_sync_ago_on), timeStrFormat.toString());
                } catch (ParseException e) {
                    HwNotePadLog.debug(TAG, "format is wrong");
                }
            }
            descriptionView.setText(statusText);
        }
    }

    /**
     * Applies a drag or animation offset: the header moves by half of it. Example: offset 168 with
     * topOffset -48 puts the header margin at 84 - 48 = 36.
     */
    private void setHeaderOffset(float offset) {
        headerMarginParams.topMargin = (int) offset / 2 + topOffset;
        headerView.setLayoutParams(headerMarginParams);
        setTextAlpha(headerMarginParams.topMargin);
        applyDragOffset(offset);
    }

    /**
     * Returns the list to margin 0 and hides the header above it again.
     */
    private void resetHeaderPosition() {
        if (recyclerView != null && recyclerView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            listLayoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            listLayoutParams.topMargin = 0;
            recyclerView.setLayoutParams(listLayoutParams);
        }
        if (headerView != null) {
            headerMarginParams.topMargin = topOffset;
            headerView.setLayoutParams(headerMarginParams);
        }
    }

    /**
     * Springs the header from its current offset to 0; nothing happens if it is already at or
     * above rest. The spring's stiffness and damping match the pull-back, and its duration comes
     * from the distance.
     */
    private void animateBackToTop() {
        if (currentOffset <= 0) {
            return;
        }
        cancelAnimator(resetAnimator);
        resetAnimator = ValueAnimator.ofFloat(currentOffset, 0);
        SpringInterpolator interpolator = new SpringInterpolator(DynamicAnimation.TRANSLATION_Y, 250f, 30f,
            Math.abs(currentOffset));
        resetAnimator.setInterpolator(interpolator);
        resetAnimator.setDuration((long) interpolator.getDuration());
        startResetAnimation();
    }

    /**
     * Branches in priority order: no network stops, cellular without the limit switch pauses
     * (unless skipNetworkCheck), a released pull starts syncing, idle, pulled or failed states
     * just spring back, and anything else is marked finished. Every branch ends in
     * animatePullBack.
     */
    private void startRefresh() {
        Context context = getContext();
        HwNotePadLog.info(TAG, "startRefresh mCurrentStatus \uff1a" + currentStatus);
        if (!NetworkUtil.isConnected(context)) {
            HwNotePadLog.info(TAG, "startRefresh mCurrentStatus : STATUS_REFRESH_TO_STOP");
            currentStatus = STATUS_REFRESH_TO_STOP;
            animatePullBack();
        } else if (!skipNetworkCheck && NetworkUtil.isCellular(context)
            && !NotesUtils.getSyncLimitSwitchStatus(context)) {
            currentStatus = STATUS_REFRESH_TO_PAUSED;
            HwNotePadLog.info(TAG, "startRefresh mCurrentStatus : STATUS_REFRESH_TO_PAUSED");
            animatePullBack();
        } else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
            currentStatus = STATUS_REFRESHING;
            HwNotePadLog.info(TAG, "startRefresh mCurrentStatus :  STATUS_RELEASE_TO_REFRESH");
            if (context != null) {
                HiNoteCloudJobController.getInstance(context);
                if (!CloudSyncUtils2.isSyncServiceRunning(context)) {
                    new RefreshTask().execute(new Void[0]);
                    HwNotePadLog.info(TAG, "startRefresh mCurrentStatus : RefreshingTask");
                    scrollState = 2;
                }
            }
            animatePullBack();
        } else if (currentStatus == STATUS_DEFAULT ||
            currentStatus == STATUS_REFRESHING_PULLED ||
            currentStatus == STATUS_SYNC_FAILED) {
            HwNotePadLog.info(TAG, "startRefresh mCurrentStatus : other Status");
            animatePullBack();
        } else {
            HwNotePadLog.info(TAG, "startRefresh mCurrentStatus : STATUS_REFRESH_FINISHED");
            currentStatus = STATUS_REFRESH_FINISHED;
            animatePullBack();
            disableProgressRotation();
        }
    }

    /**
     * Earlier branches win: a failure in the current or previous update shows the failure text
     * unless the status is stop or pause. When the status is unchanged from the last update,
     * nothing is touched. Callers set lastStatus after this call, so a failure stays on screen for
     * one more update.
     */
    final void updateStatusView() {
        HwNotePadLog.info(TAG, "mCurrentStatus:" + currentStatus + "mLastStatus:" + lastStatus);
        if (currentStatus != STATUS_REFRESH_TO_STOP && currentStatus != STATUS_REFRESH_TO_PAUSED && (currentStatus == STATUS_SYNC_FAILED || lastStatus == STATUS_SYNC_FAILED)) {
            if (progressBar != null) {
                progressBar.setVisibility(GONE);
            }
            descriptionView.setText(getResources().getString(R.string.notepad_cloud_sync_failed));
        } else if (currentStatus == STATUS_REFRESH_TO_STOP) {
            if (progressBar != null) {
                progressBar.setVisibility(GONE);
            }
            descriptionView.setText(getResources().getString(R.string.no_network));
        } else if (currentStatus == STATUS_REFRESH_TO_PAUSED) {
            if (progressBar != null) {
                progressBar.setVisibility(GONE);
            }
            descriptionView.setText(getResources().getString(R.string.no_network_backup));
        } else if (currentStatus == STATUS_SPACE_FULL) {
            if (pullToHeadView != null) {
                pullToHeadView.setVisibility(GONE);
            }
            if (cloudSpaceFailView != null) {
                cloudSpaceFailView.setVisibility(VISIBLE);
            }
        } else if (currentStatus == STATUS_REFRESHING_PULLED) {
            // A pull during a running sync keeps the pending flag set and the spinner visible.
            HiNoteListFragment.setSyncPending(true);
            descriptionView.setText(getResources().getString(R.string.notepad_cloud_sync));
            if (progressBar != null) {
                progressBar.setVisibility(VISIBLE);
            }
        } else if (lastStatus == currentStatus) {
        } else {
            if (currentStatus == STATUS_DEFAULT) {
                if (cloudSpaceFailView != null) {
                    cloudSpaceFailView.setVisibility(GONE);
                }
                if (pullToHeadView != null) {
                    pullToHeadView.setVisibility(VISIBLE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(VISIBLE);
                }
            } else if (currentStatus == STATUS_REFRESHING) {
                HiNoteListFragment.setSyncPending(true);
                descriptionView.setText(getResources().getString(R.string.notepad_cloud_sync));
                if (progressBar != null) {
                    progressBar.setVisibility(VISIBLE);
                }
            } else if (currentStatus == STATUS_REFRESH_FINISHED) {
                descriptionView.setText(getResources().getString(R.string.notepad_cloud_sync_now));
                if (progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
            } else {
                HwNotePadLog.info("RefreshableView", "invalid params");
            }
            // Only refreshes the text for the default and finished states, replacing the fixed
            // texts set just above with the sync-time text.
            updateSyncText();
        }
    }

    /**
     * isStarted also covers an animator still waiting out its start delay, so a delayed reset is
     * cancelled too.
     */
    private void cancelAnimator(ValueAnimator animator) {
        if (animator == null) {
            return;
        }
        if (animator.isRunning() || animator.isStarted()) {
            animator.cancel();
        }
    }

    /**
     * Stops the pull-back and reset animations; the list fragment calls it when its view goes
     * away so no animator keeps updating a detached header.
     */
    public void cancelAnimators() {
        cancelAnimator(pullBackAnimator);
        cancelAnimator(resetAnimator);
    }

    public static boolean getAbleToPull() {
        return ableToPull;
    }

    /**
     * Static, so the value applies to every instance of this view.
     */
    public static void setDisplayStatus(int displayStatus) {
        HiNoteRefreshableView.displayStatus = displayStatus;
    }

    public static void setDownY(float downY) {
        HiNoteRefreshableView.downY = downY;
    }

    public static void setIsAbleToPull(boolean isAbleToPull) {
        HwNotePadLog.info(TAG, "mIsAbleToPull = " + isAbleToPull);
        ableToPull = isAbleToPull;
    }

    /**
     * Maps a fraction 0..1 to the drawable's level range 0..10000; for example 0.5 gives level
     * 5000.
     */
    private void setProgressBarDragFraction(float fraction) {
        Drawable drawable = progressBar.getIndeterminateDrawable();
        if (drawable instanceof HwSeekableGravitationalLoadingDrawable) {
            drawable.setLevel((int) (fraction * 10000.0f));
        }
    }

    /**
     * The argument is the header top margin. At or below -refreshThreshold the text and spinner
     * are invisible. At or above +refreshThreshold the text is opaque and the spinner moves up by
     * half the overshoot. In between both fade and the spinner scales from 0.5 to 1. Example:
     * margin 0 gives alpha 12dp / 24dp = 0.5 and scale 0.75.
     */
    private void setTextAlpha(int orientation) {
        if (orientation <= -refreshThreshold) {
            descriptionView.setAlpha(0.0f);
            progressBar.setAlpha(0.0f);
        } else if (orientation >= refreshThreshold) {
            descriptionView.setAlpha(1.0f);
            progressBar.setTranslationY((refreshThreshold - orientation) / 2f);
            progressBar.setScaleX(1.0f);
            progressBar.setScaleY(1.0f);
        } else {
            float alpha = (orientation + refreshThreshold) / (float) fadeDistance;
            float scale = 0.5f + alpha * 0.5f;
            descriptionView.setAlpha(alpha);
            progressBar.setAlpha(alpha);
            progressBar.setScaleX(scale);
            progressBar.setScaleY(scale);
            setProgressBarDragFraction(alpha);
        }
    }


    /**
     * Builds and shows the mobile-data confirmation. Its button listeners read notPromptCheckBox,
     * which is assigned here before the dialog is created.
     */
    private void showPullRefreshableSyncDialog(Context context) {
        if (context == null) {
            HwNotePadLog.error(TAG, "showPullRefreshableSyncDialog context is null");
            return;
        }
        HwNotePadLog.info(TAG, "showPullRefreshableSyncDialog");
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_notepad_pull_sync, null, false);
        TextView title = view.findViewById(R.id.pull_dialog_title);
        TextView des = view.findViewById(R.id.pull_dialog_des);
        title.setText(context.getString(R.string.using_mobile_network_data));
        des.setText(context.getString(R.string.dialog_settings_mobile_data_open));
        RelativeLayout dialogContent = view.findViewById(R.id.dialog_content_read_rl);
        dialogContent.setVisibility(VISIBLE);
        notPromptCheckBox = view.findViewById(R.id.dialog_checkbox_not_prompt);
        dialogContent.setOnClickListener(checkboxClickListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String startSync = context.getString(R.string.Dialog_EditNote_UnsupportedOK);
        builder.setView(view);
        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, dialogCancelListener)
            .setPositiveButton(startSync, dialogConfirmListener);
        pullDialog = builder.create();
        pullDialog.setOnShowListener(dialogShowListener);
        if (!pullDialog.isShowing()) {
            pullDialog.show();
        }
    }

    /**
     * Stops the spinner's rotation so it follows the drag level instead of spinning.
     */
    private void disableProgressRotation() {
        Drawable drawable = progressBar.getIndeterminateDrawable();
        if (drawable instanceof HwSeekableGravitationalLoadingDrawable) {
            ((HwSeekableGravitationalLoadingDrawable) drawable).disableRotation();
        }
    }

    /**
     * Callers create a new resetAnimator before each call, so its listeners are attached to a
     * fresh animator each time.
     */
    private void startResetAnimation() {
        if (resetAnimator == null) {
            return;
        }
        resetAnimator.addUpdateListener(this::onPullAnimationUpdate);
        resetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                if (isOverPulled || (headerView == null || headerView.getVisibility() == GONE)) {
                    isAnimating = false;
                    return;
                }
                setHeaderOffset(currentOffset);
                // A completed reset ends any non-refreshing state as finished. Refreshing and
                // just-released states are kept so the sync result can still update them.
                if (currentStatus != STATUS_REFRESHING && currentStatus != STATUS_REFRESHING_PULLED && currentStatus != STATUS_RELEASE_TO_REFRESH) {
                    currentStatus = STATUS_REFRESH_FINISHED;
                    lastStatus = currentStatus;
                }
                if (currentOffset == 0) {
                    progressBar.setVisibility(VISIBLE);
                }
                isAnimating = false;
                isOverPulled = false;
                scrollState = 0;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
                scrollState = 3;
            }
        });
        resetAnimator.start();
    }
    /**
     * finalOffset is the offset whose halved margin lands exactly on refreshThreshold. Example:
     * threshold 36 px and header height 48 px give (36 + 48) * 2 = 168, and setHeaderOffset(168)
     * sets margin 84 - 48 = 36.
     */
    private void animatePullBack() {
        float finalOffset = (refreshThreshold - topOffset) * 2;

        // pulled beyond the resting refresh position: spring back to it
        if (!(finalOffset > currentOffset)) {
            Drawable drawable = progressBar.getIndeterminateDrawable();
            if (drawable instanceof HwSeekableGravitationalLoadingDrawable) {
                HwSeekableGravitationalLoadingDrawable loadingDrawable = (HwSeekableGravitationalLoadingDrawable) drawable;
                loadingDrawable.enableAndStartRotation();
            }
            cancelAnimator(pullBackAnimator);
            pullBackAnimator = ValueAnimator.ofFloat(currentOffset, finalOffset);
            SpringInterpolator interpolator = new SpringInterpolator(DynamicAnimation.TRANSLATION_Y, 250f, 30f,
                Math.abs(currentOffset - finalOffset));
            pullBackAnimator.setInterpolator(interpolator);
            pullBackAnimator.setDuration((long) interpolator.getDuration());
            pullBackAnimator.addUpdateListener(this::onPullBackUpdate);
            pullBackAnimator.addListener(new RefreshAnimatorListener(this));
            pullBackAnimator.start();
        }

        // Whether or not the pull-back ran, a reset from the resting offset to 0 is queued after 2
        // seconds, so the header hides itself after showing the status.
        cancelAnimator(resetAnimator);
        float distance = 2.0f * (refreshThreshold - topOffset);
        resetAnimator = ValueAnimator.ofFloat(distance, 0.0f);
        SpringInterpolator interpolator = new SpringInterpolator(DynamicAnimation.TRANSLATION_Y, 250f, 30f, distance);
        resetAnimator.setInterpolator(interpolator);
        resetAnimator.setDuration((long) interpolator.getDuration());
        resetAnimator.setStartDelay(2000L);
        startResetAnimation();
    }
    /**
     * Update listener of the reset animator; a new drag (isOverPulled) or a hidden header stops it
     * from moving the header.
     */
    public void onPullAnimationUpdate(ValueAnimator animator) {
        if (animator.getAnimatedValue() instanceof Float) {
            if (isOverPulled || (headerView == null || headerView.getVisibility() == GONE)) {
                isAnimating = false;
                return;
            }
            currentOffset = (float) animator.getAnimatedValue();
            setHeaderOffset(currentOffset);
            scrollbarView.onScrollChanged();
        }
    }

    /**
     * 获取当前状态为显示或隐藏
     */
    public int getDisplayStatus() {
        return displayStatus;
    }

    /**
     * 获取是否隐藏下拉同步功能
     *
     * @return 是否隐藏下拉功能的标志位
     */
    public boolean getHideStatus() {
        // The header is hidden in multi-window mode, in landscape on non-tablets, and outside the
        // Chinese region.
        boolean isMultiWindow = false;
        boolean hideStatus = false;
        Context context = getContext();
        if (getParent() instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) getParent();
        }
        if (context instanceof Activity) {
            isMultiWindow = ((Activity) context).isInMultiWindowMode();
        }
        if (isMultiWindow || (DeviceUtil.isLandscape(context) && !DeviceUtil.isTablet(context))
            || !DeviceUtils.isChineseRegion()) {
            hideStatus = true;
        } else {
            hideStatus = false;
        }
        return hideStatus;
    }

    /**
     * Returns the header's visible shift: half the live drag while dragging, otherwise half the
     * resting or animated offset.
     */
    public int getScrollOffset() {
        if (scrollState == 1) {
            return (int) dragOffset / 2;
        }
        return (int) currentOffset / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A hidden header also clears layoutReady, which makes onTouch ignore every event until a
        // later layout shows it again.
        super.onLayout(changed, l, t, r, b);
        boolean hideStatus = getHideStatus();
        if (hideStatus) {
            if (headerView != null) {
                headerView.setVisibility(GONE);
            }
            layoutReady = false;
        } else if (headerView != null) {
            headerView.setVisibility(VISIBLE);
        }
        if (headerView == null || headerView.getVisibility() != VISIBLE) {
            return;
        }

        // In the default display status the pull hint is shown unless the cloud-space failure view
        // occupies the header; any other status hides both.
        if (displayStatus == DEFAULT_STATUS) {
            if (cloudSpaceFailView == null || cloudSpaceFailView.getVisibility() == VISIBLE) {
            } else {
                if (pullToHeadView != null) {
                    pullToHeadView.setVisibility(VISIBLE);
                }
            }
        } else {
            if (pullToHeadView != null) {
                pullToHeadView.setVisibility(GONE);
            }
            if (cloudSpaceFailView != null) {
                cloudSpaceFailView.setVisibility(GONE);
            }
        }

        // Zero specs measure the header unconstrained; its height then defines topOffset, the
        // hidden position.
        headerView.measure(0, 0);
        topOffset = -headerView.getMeasuredHeight();
        // The list and scrollbar are looked up again here because the constructor runs before the
        // layout's children exist.
        recyclerView = (HiNoteRecyclerView) findViewById(R.id.hinote_listview);
        scrollbarView = (HwScrollbarView) findViewById(R.id.hinote_scroll_bar);
        if (recyclerView != null && headerView != null && headerView.getVisibility() == VISIBLE) {
            recyclerView.setOnTouchListener(this);
        }
        // Until a drag has recorded downY the header is kept at the hidden position on every
        // layout.
        if (!hasSetDownY) {
            headerMarginParams.topMargin = topOffset;
        }
        // A display-status change noted in a previous pass resets the header here and records the
        // new status, so the reset happens one layout pass after the change.
        if (pendingResetCount > 0) {
            headerMarginParams.topMargin = topOffset;
            lastDisplayStatus = displayStatus;
            pendingResetCount = 0;
        }

        if (lastDisplayStatus != displayStatus) {
            pendingResetCount++;
        }
        layoutReady = true;
        // Resets the list and header only when no drag is active, the header is at rest and the
        // list is still translated.
        if (isOverPulled || headerMarginParams.topMargin != topOffset || (recyclerView == null || recyclerView.getTranslationY() == 0.0f)) {
            return;
        }
        resetHeaderPosition();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }

        if (displayStatus == 1) {
            return super.onTouchEvent(event);
        }

        // A header back at rest means no animation is in progress, even if an end callback was
        // skipped.
        if (headerMarginParams.topMargin == topOffset) {
            isAnimating = false;
        }

        if (!layoutReady || isAnimating) {
            return false;
        }

        if (ableToPull && !hasSetDownY) {
            setDownY(event.getRawY());
            hasSetDownY = true;
        }

        if (recyclerView == null) {
            HwNotePadLog.error(TAG, "setIsAbleToPull context is null");
        } else {
            // Pulling is allowed only when the list cannot scroll further up; an empty list keeps
            // the previous ableToPull value.
            if (recyclerView.getChildAt(0) != null) {
                if (recyclerView.canScrollVertically(-1)) {
                    HwNotePadLog.info(TAG, "setIsAbleToPull mIsAbleToPull = false");
                    ableToPull = false;
                } else {
                    HwNotePadLog.info(TAG, "setIsAbleToPull mIsAbleToPull = true");
                    ableToPull = true;
                }
            }
        }

        if (!ableToPull) {
            if (headerMarginParams.topMargin != topOffset) {
                resetHeaderPosition();
            }
            return false;
        }

        // A new touch continues from the current offset, so grabbing a header that rests at the
        // refresh position does not make it jump.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
            dragOffset = currentOffset;
            disableProgressRotation();
            return super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Offset is finger travel plus where the header already was. Example: resting at 168
            // and moving 40 px down gives 208.
            dragOffset = event.getRawY() - downY;
            dragOffset = dragOffset + currentOffset;
            // With the header hidden, upward drags go to the list, unless a header drag is already
            // in progress.
            if (headerMarginParams.topMargin <= topOffset && dragOffset <= 0.0f) {
                return isOverPulled && displayStatus != 1;
            }
            cancelAnimator(resetAnimator);
            cancelAnimator(pullBackAnimator);
            isOverPulled = dragOffset > 0.0f && headerMarginParams.topMargin > topOffset;

            if (displayStatus == 0) {
                if (dragOffset <= 0.0f) {
                    currentOffset = 0.0f;
                    disableProgressRotation();
                }
                float deltaY = dragOffset;
                scrollState = 1;
                scrollbarView.onScrollChanged();
                // The threshold test uses the margin from the previous move, before this move
                // updates it. A pull during a running sync becomes STATUS_REFRESHING_PULLED.
                if (currentStatus == STATUS_DEFAULT || currentStatus == STATUS_RELEASE_TO_REFRESH || currentStatus == STATUS_REFRESH_FINISHED) {
                    if (headerMarginParams.topMargin >= refreshThreshold) {
                        currentStatus = STATUS_RELEASE_TO_REFRESH;
                    } else {
                        currentStatus = STATUS_DEFAULT;
                    }
                } else if (currentStatus == STATUS_REFRESHING || currentStatus == STATUS_REFRESHING_PULLED) {
                    currentStatus = STATUS_REFRESHING_PULLED;
                }
                headerMarginParams.topMargin = (int) (deltaY / 2.0f + topOffset);
                if (deltaY < 0.0f) {
                    headerMarginParams.topMargin = topOffset;
                }
                headerView.setLayoutParams(headerMarginParams);

                // Haptic feedback fires when the text was still invisible and the header has just
                // entered the fade band, since the alpha is updated only afterwards.
                if (descriptionView == null || headerMarginParams == null) {
                    HwNotePadLog.error(TAG, "shakeIfDescriptionVisible error");
                } else if (descriptionView.getAlpha() > 0.0f || headerMarginParams.topMargin < -refreshThreshold) {
                    // do nothing
                } else {
                    NotepadUtils.dealWithLongClickHaptics(getContext());
                }
                setTextAlpha(headerMarginParams.topMargin);
                applyDragOffset(deltaY);
                updateStatusView();
                lastStatus = currentStatus;
            }
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        isOverPulled = false;
        // A refresh needs a release with the text fully opaque, which setTextAlpha gives only once
        // the margin has reached refreshThreshold; shorter pulls spring back.
        if (displayStatus == DEFAULT_STATUS) {
            releaseOffset = dragOffset;
            currentOffset = releaseOffset;

            Context appContext = getContext();

            if (appContext == null || descriptionView == null || headerMarginParams == null) {
                HwNotePadLog.error(TAG, "handleUpRefresh error");
            } else if (descriptionView.getAlpha() < 1.0f || headerMarginParams.topMargin < -refreshThreshold) {
                animateBackToTop();
                disableProgressRotation();
            } else {
                boolean hasPrompt = SpUtils.getRemindSyncValue(appContext);
                boolean isSyncLimited = NotesUtils.getSyncLimitSwitchStatus(appContext);
                // Refresh at once when the user chose not to be asked, when the sync limit switch
                // is on, or when not on cellular; otherwise ask first and hide the header while
                // the dialog is open.
                if (hasPrompt || isSyncLimited || !NetworkUtil.isCellular(appContext)) {
                    currentStatus = STATUS_RELEASE_TO_REFRESH;
                    startRefresh();
                } else {
                    showPullRefreshableSyncDialog(appContext);
                    animateBackToTop();
                    disableProgressRotation();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Results are ignored while idle or just released. Result 0 with success finishes, any
     * non-zero result fails, and 0 without success leaves the status as it was; the pending flag
     * is cleared in all three cases.
     */
    public void onSyncFinished(int result, boolean isSyncSuccess) {
        if (currentStatus != STATUS_DEFAULT && currentStatus != STATUS_RELEASE_TO_REFRESH) {
            HwNotePadLog.info(TAG, "resultcode:" + result + "isSyncSuccess:" + isSyncSuccess);
            if (result == 0 && isSyncSuccess) {
                currentStatus = STATUS_REFRESH_FINISHED;
            } else if (result != 0) {
                currentStatus = STATUS_SYNC_FAILED;
            } else {
                HwNotePadLog.info(TAG, "sync is not finish");
            }
            HiNoteListFragment.setSyncPending(false);
            updateStatusView();
            lastStatus = currentStatus;
        }
    }

    /**
     * Asks the list fragment to start the delayed pull sync off the UI thread; it needs a
     * registered listener that is a HiNoteListRefreshListener.
     */
    class RefreshTask extends AsyncTask<Void, Void, Void> {
        /**
         * Captured when the task is constructed in startRefresh, before the dialog confirm resets
         * skipNetworkCheck.
         */
        private final boolean forceSync = skipNetworkCheck;

        @Override
        protected Void doInBackground(Void... params) {
            HwNotePadLog.info(TAG, "excute refresh task");
            currentStatus = STATUS_REFRESHING;
            if (refreshListener != null) {
                HiNoteListFragment.startPullSyncDelayed(((HiNoteListRefreshListener) refreshListener).fragment,
                    forceSync);
            }
            return null;
        }

    }
}
