/*
 * Shows the notes of one category in a RecyclerView under a header with the note count and last
 * sync time, and drives cloud sync for that list: an automatic sync on first entry, a mobile-data
 * prompt, and pull-to-refresh. onAttach must store the activity before onCreateView runs;
 * onCreateView reads the category id and title from the activity's intent, builds the adapter,
 * presenter, card animation manager and touch listener, and registers the fragment as the cloud
 * job controller's refresh callback. Sync results arrive through onSyncEnd, move to the UI thread
 * in onSyncFinished and end in refreshUi, which reloads the adapter and then rewrites the header
 * and the empty view. Item clicks go through the static handleNoteItemClick, which updates
 * mCurrentFocusItemId, the id this fragment shares with the hosting activity's StringCallback.
 */
package com.huawei.android.notepad.hinote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;

import app.config.NotePadUtils;

import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.app.HwFragmentContainer;
import com.huawei.android.notepad.animation.CardAnimationManager;
import com.huawei.android.notepad.hinote.callback.StringCallback;
import com.huawei.android.notepad.hinote.cloud.HiNoteCloudJobController;
import com.huawei.android.notepad.hinote.cloud.manager.TaskExecutor;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncStarter;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncUtils2;
import com.huawei.android.notepad.hinote.cloud.prefs.SpUtils;
import com.huawei.android.notepad.hinote.data.DbManager;
import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gesture.HiNoteItemClickListener;
import com.huawei.android.notepad.hinote.gesture.HiNoteListView;
import com.huawei.android.notepad.hinote.presenter.HiNoteListPresenter;
import com.huawei.android.notepad.hinote.ui.HiNoteRecyclerView;
import com.huawei.android.notepad.hinote.ui.HiNoteRefreshableView;
import com.huawei.android.notepad.hinote.ui.NoteListAdapter;
import com.huawei.android.notepad.views.HwImmersiveMode;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.R;
import com.huawei.uikit.hweffect.engine.HwBlurEngine;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManager;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import huawei.android.widget.HwToolbar;

import java.util.List;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncSession;

import app.log.HwNotePadLog;
/**
 * Acts as the presenter's list view and as an over-scroll check listener. For the over-scroll
 * checks it reports every edge as not reached and returns a fixed direction value.
 */
public class HiNoteListFragment extends Fragment
    implements HiNoteListView, HwOverScrollCheckListener {
    private static final String TAG = "HiNoteListFragment";

    /**
     * A static Handler shared by every instance of this fragment. It is created with no looper
     * argument, so it is bound to the looper of the thread that loads the class. It is used only
     * to post the delayed focus notification on a secondary display.
     */
    protected static final Handler mUiHandler = new Handler();

    /**
     * Static flag that outlives any single fragment instance. It is read and written only through
     * the two accessors below, so other code sets and checks it.
     */
    private static boolean sSyncPending = false;

    protected Activity mActivity;

    protected View mRootView;
    protected NoteListAdapter mListAdapter = null;

    private HiNoteListPresenter mNoteDataManager;

    private HiNoteRecyclerView mRecyclerView = null;

    private HwScrollbarView mScrollbarView = null;

    private HiNoteRefreshableView mRefreshableView = null;

    private HwLinearLayoutManager mLayoutManager;

    private TextView mNoteCountView;

    private TextView mLastSyncView;

    private TextView mTitleView;

    private HwToolbar mToolbar;

    private HiNoteItemClickListener mTouchListener;

    private String mCategoryId;

    private String mTitle;

    /**
     * Starts as a fixed marker string rather than a note id. refreshUi replaces it with the
     * presenter's first note id for the category when isUpdateFocusId is true, and a click
     * replaces it with the clicked note's id. Its current value is what reaches mListener.onValue.
     */
    private String mCurrentFocusItemId = "need_show_empty_detail";

    private RelativeLayout mFirstLoadingLayout;

    private RelativeLayout mEmptyView;

    /**
     * Set in onAttach only when the activity implements StringCallback, otherwise left null. For
     * that reason every call through it is null-checked.
     */
    private StringCallback mListener;

    private HwProgressBar mPullLoadingView;

    /**
     * Assigned only when showRefreshableSyncDialog builds the dialog. Both dialog button listeners
     * read it, so they depend on that method having run first.
     */
    private CheckBox mNotPromptCheckBox;

    private AlertDialog mSyncDialog;

    /**
     * Created in onCreateView. It serves two purposes: it is passed to the presenter to open a
     * note with the card animation, and it receives the activity result in onActivityResult.
     */
    private CardAnimationManager mSyncController;

    private String mSyncTimeText;

    private String mSelectedNoteId;

    /**
     * The holder of the last clicked note row. Its noteView and cardView are handed to
     * openNoteDetailsWithAnimator so that the animation starts from that card.
     */
    private NoteListAdapter.NoteItemViewHolder mCurrentViewHolder;

    /**
     * Cancel button of the mobile-data dialog. When "don't prompt" is ticked it stores the
     * remind-sync value as true. initSyncCallBack shows the dialog only while getRemindSyncValue
     * is false, so this keeps the dialog from appearing again. No sync is started here.
     */
    private DialogInterface.OnClickListener mNegativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mNotPromptCheckBox.isChecked()) {
                SpUtils.setRemindSyncValue(getContext(), true);
            }
            HwNotePadLog.info(TAG, "showRefreshableSyncDialog --> cancel");
            if (dialog != null) {
                dialog.cancel();
            }
        }
    };

    /**
     * Confirm button of the mobile-data dialog. When "don't prompt" is ticked it also turns the
     * stored sync switch on and stores the remind value, so later entries skip the prompt. It then
     * starts a sync that counts as agreed once, swaps in the first-sync loading layout when that
     * layout applies, and reports the sync event.
     */
    private DialogInterface.OnClickListener mPositiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mNotPromptCheckBox.isChecked()) {
                SpUtils.setSyncSwitchValue(mActivity, true);
                SpUtils.setRemindSyncValue(getContext(), true);
            }
            HwNotePadLog.info(TAG, "showRefreshableSyncDialog --> agree");
            startSync(true);
            showFirstSyncLoading();
            EventReporter.reportHiNoteSync(mActivity, 0);
            HwNotePadLog.info(TAG, "showRefreshableSyncDialog --> start cloud sync");
        }
    };

    public static boolean isSyncPending() {
        return sSyncPending;
    }

    public static void setSyncPending(boolean isSyncPending) {
        HiNoteListFragment.sSyncPending = isSyncPending;
    }

    /**
     * start a pull sync after a short delay
     *
     * @param fragment the list fragment
     * @param isAgreeSyncOnce is agree sync when dialog show
     */
    public static void startPullSyncDelayed(HiNoteListFragment fragment, boolean isAgreeSyncOnce) {
        // The recycler view is null both before onCreateView and after onDestroy, and in either
        // case nothing is posted or reported. Otherwise the pull sync runs 2000 ms later on the
        // recycler view's message queue. The lambda holds the fragment until it runs.
        if (fragment.mRecyclerView != null) {
            HwNotePadLog.info(TAG, "isAgreeSyncOnce = " + isAgreeSyncOnce);
            fragment.mRecyclerView.postDelayed(() -> fragment.startPullSync(isAgreeSyncOnce), 2000L);
            EventReporter.reportHiNoteSync(fragment.mActivity, 1);
        }
    }

    @Override
    public boolean isTopEdgeReached() {
        return false;
    }

    @Override
    public boolean isBottomEdgeReached() {
        return false;
    }

    @Override
    public boolean isLeftEdgeReached() {
        return false;
    }

    @Override
    public boolean isRightEdgeReached() {
        return false;
    }

    /**
     * A fixed direction value returned to the over-scroll layout. It does not depend on the list's
     * state.
     */
    @Override
    public int setChildViewScrollDirection() {
        return 1;
    }

    /**
     * Returns an empty string without resources. Both branches pass the count as the plural
     * quantity and as the format argument. For example, 1 selects the quantity-1 form with
     * argument 1, and 5 selects the form for 5 with argument 5. Which wording appears is decided
     * by the plural resource.
     */
    private String buildNoteCountText(Resources res, int noteCount) {
        if (res == null) {
            return "";
        }
        return noteCount == 1
            ? res.getQuantityString(R.plurals.dialog_notes_multi_format, 1, 1)
            : res.getQuantityString(R.plurals.dialog_notes_multi_format, noteCount, noteCount);
    }

    /**
     * The operation itself is ignored. Each completed operation on the async session opened in
     * onStart triggers a full refresh that also updates the focus id. Because isSyncSuccess and
     * isCloudServiceError are false, the last-sync text is left unchanged.
     */
    private void onDataChanged(AsyncOperation operation) {
        refreshUi(true, false, false);
    }

    /**
     * Returns early when the adapter is null, which is the case after onDestroy, so late sync or
     * database callbacks stop here. The focus id is refreshed before the adapter reloads, and the
     * header is updated after the reload so that its counts match the new list.
     */
    private void refreshUi(boolean isUpdateFocusId, boolean isSyncSuccess, boolean isCloudServiceError) {
        HwNotePadLog.info(TAG, "refreshUi");
        if (mListAdapter == null) {
            HwNotePadLog.error(TAG, "refreshUi mListAdapter is null");
            return;
        }

        if (mNoteDataManager != null && isUpdateFocusId) {
            mCurrentFocusItemId = mNoteDataManager.getFirstNoteId(mCategoryId);
            HwNotePadLog.debug(TAG, "refreshUi mCurrentFocusItemId = " + mCurrentFocusItemId);
        }
        mListAdapter.refreshDataList();
        HwNotePadLog.info(TAG, "refreshData");
        updateSyncTimeAndNoteCounts(isUpdateFocusId, isSyncSuccess, isCloudServiceError);
    }

    /**
     * refresh the noteCount and last sync time
     *
     * @param isUpdateFocusId whether to update the focus note id
     * @param isSyncSuccess whether the sync has succeeded
     * @param isCloudServiceError whether is cloud service error
     */
    private void updateSyncTimeAndNoteCounts(boolean isUpdateFocusId, boolean isSyncSuccess, boolean isCloudServiceError) {
        // Without an activity nothing is updated. A stored time of -1 means no successful sync has
        // been recorded, and in that case the last-sync line is hidden.
        if (mActivity == null) {
            HwNotePadLog.error(TAG, "updateSyncTimeAndNoteCounts mActivity is null");
            return;
        }
        long syncTimeStamp = CloudSyncUtils2.getLastSyncSuccessTime(mActivity);
        HwNotePadLog.info(TAG, "syncTimeStamp = " + syncTimeStamp);
        if (syncTimeStamp == -1) {
            if (mLastSyncView != null) {
                mLastSyncView.setVisibility(View.GONE);
            }
        } else {
            // When isUpdateFocusId is true, the text is rewritten only on sync success or when the
            // third flag is set. onSyncFinished passes isCurSyncAllEnd as that flag. Example:
            // onSyncFinished(0, true, false) rewrites the text, while onDataChanged leaves it as
            // is, including the blank time set by startPullSync. Calls with isUpdateFocusId false
            // (onResume, showRecyclerView, the pull timeout) always rewrite it.
            mSyncTimeText = AnimationUtils.getTimeStampText(mActivity, syncTimeStamp);
            HwNotePadLog.info(TAG, "isUpdateFocusId = " + isUpdateFocusId);
            if (isUpdateFocusId) {
                if (isSyncSuccess) {
                    mLastSyncView.setText(mActivity.getResources().getString(R.string.hinote_last_sync, mSyncTimeText));
                    HwNotePadLog.info(TAG, "sync success, need to update last time");
                } else if (isCloudServiceError) {
                    mLastSyncView.setText(mActivity.getResources().getString(R.string.hinote_last_sync, mSyncTimeText));
                    HwNotePadLog.info(TAG, "cloud service is error, need to update last time");
                } else {
                    HwNotePadLog.info(TAG, "cloud service is running, no need to update time");
                }
            } else {
                mLastSyncView.setText(mActivity.getResources().getString(R.string.hinote_last_sync, mSyncTimeText));
            }
            if (mLastSyncView != null) {
                mLastSyncView.setVisibility(View.VISIBLE);
            }
            HwNotePadLog.info(TAG, "updateSyncTimeAndNoteCounts mSyncTime = " + mLastSyncView.getText());
        }

        // Both counts come from the presenter for the current category. The note count is also
        // reported once as an event with an int value.
        int noteCount = mNoteDataManager.getNoteCount(mCategoryId);
        int categoryCount = mNoteDataManager.getChildCategoryCount(mCategoryId);
        if (mActivity == null) {
            HwNotePadLog.warn("NotePadReporter", "reportHiNoteCount error");
        } else {
            NotePadUtils.reportOnceEventWithIntValue(mActivity, 6094, "noteCount", noteCount);
        }
        // The empty view is shown only when there are no notes or child categories, the first-sync
        // loading layout is gone, this is not the first entry, and no sync service is running.
        // This keeps it hidden while the first sync is still expected to fill the list. Outside
        // the unclassified category, an empty list also hides both header lines.
        if (noteCount == 0 && categoryCount == 0) {
            if (mFirstLoadingLayout != null && mFirstLoadingLayout.getVisibility() == View.GONE) {
                if (!SpUtils.isFirstEnter(mActivity) && !CloudSyncUtils2.isSyncServiceRunning(mActivity)) {
                    if (mEmptyView != null) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    HwNotePadLog.info(TAG, "setEmptyView show empty view");
                }
            }
            if (!CloudSyncUtils2.isUnclassifiedCategory(mCategoryId)) {
                if (mNoteCountView != null) {
                    mNoteCountView.setVisibility(View.GONE);
                }
                if (mLastSyncView != null) {
                    mLastSyncView.setVisibility(View.GONE);
                }
            }
        } else {
            HwNotePadLog.info(TAG, "setEmptyView show list view");
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }

        // The count text is set in every branch that reaches this point, even when the count view
        // was just hidden.
        String noteCountText = buildNoteCountText(mActivity.getResources(), noteCount);
        mNoteCountView.setText(noteCountText);
    }

    /**
     * Applies only on first entry in the unclassified category. It replaces the list with the
     * loading layout until onSyncFinished swaps them back. The 30-second fallback is posted
     * unconditionally, so it still runs after a finished sync; it then just shows the list again
     * and refreshes without changing the focus id.
     */
    private void showFirstSyncLoading() {
        if (SpUtils.isFirstEnter(mActivity) && CloudSyncUtils2.isUnclassifiedCategory(mCategoryId)) {
            if (mFirstLoadingLayout != null) {
                mFirstLoadingLayout.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }
            // fall back to the list if loading takes over 30s
            mFirstLoadingLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRecyclerView();
                }
            }, 30_000L);
        }
    }

    /**
     * The activity is copied to a local and checked, so nothing runs once the fragment has no
     * activity. The sync runs only when CloudSyncUtils2.canStartSync allows it, as a
     * CloudSyncStarter handed to the shared TaskExecutor.
     */
    private void startSync(boolean isAgreeSyncOnce) {
        HwNotePadLog.info(TAG, "startSync isAgreeSyncOnce = " + isAgreeSyncOnce);

        Activity context = mActivity;
        if (context == null) {
            return;
        }
        if (CloudSyncUtils2.canStartSync(context)) {
            TaskExecutor.getInstance().execute(new CloudSyncStarter(context, isAgreeSyncOnce));
        }
    }

    public String getCurrentFocusItemId() {
        return mCurrentFocusItemId;
    }

    /**
     * Must run on the UI thread; onSyncEnd ensures this. Success requires both a result code of 0
     * and the success flag, so (0, false) counts as a failure. The pull spinner is hidden only
     * when the whole sync cycle has ended, so intermediate rounds keep it visible. In two-column
     * mode, the focus id that refreshUi just reset to the first note is pushed to the activity.
     */
    public void onSyncFinished(int savedResultCode, boolean success, boolean isCurSyncAllEnd) {
        boolean isSyncSuccess = savedResultCode == 0 && success;
        if (mPullLoadingView != null && mPullLoadingView.getVisibility() == View.VISIBLE && isCurSyncAllEnd) {
            mPullLoadingView.setVisibility(View.GONE);
        }
        refreshUi(true, isSyncSuccess, isCurSyncAllEnd);
        // The first sync is over, so the list replaces the loading layout. Marking the app as no
        // longer first-entered stops later visits from taking the first-sync path.
        if (mFirstLoadingLayout != null && mFirstLoadingLayout.getVisibility() == View.VISIBLE) {
            if (mFirstLoadingLayout != null) {
                mFirstLoadingLayout.setVisibility(View.GONE);
            }
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            SpUtils.setNotFirstEnter(mActivity);
        }
        if (mRefreshableView != null) {
            mRefreshableView.onSyncFinished(savedResultCode, success);
        }
        if (SplitColumnUtil.isTwoColumnMode(mActivity) && mListener != null) {
            mListener.onValue(mCurrentFocusItemId);
        }
    }

    /**
     * Used as the 30-second fallback of the first-sync loading. Refreshing with isUpdateFocusId
     * false rewrites the last-sync text unconditionally and keeps the current focus id.
     */
    public void showRecyclerView() {
        if (mFirstLoadingLayout != null) {
            mFirstLoadingLayout.setVisibility(View.GONE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        refreshUi(false, false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HwNotePadLog.info(TAG, "onActivityResult requestCode = " + requestCode);
        // Only this one request code, and only once the card animation manager exists, goes on to
        // the animation handling. Every other result is logged and ignored.
        if (requestCode != 16 || mSyncController == null) {
            HwNotePadLog.warn(TAG, "onActivityResult invalid requestCode");
            if (data == null) {
                HwNotePadLog.error(TAG, "onActivityResult data == null");
            }
            return;
        }
        // The adapter is told that the card close animation is running, and the list refresh is
        // delayed by 450 ms through a Handler bound to the calling thread's looper.
        mSyncController.handleActivityResult(requestCode);
        if (mListAdapter != null) {
            mListAdapter.setCardCloseAniRunning(true);
        }
        new Handler().postDelayed(new RefreshRunnable(this), 450L);
    }

    @Override
    public void onAttach(Activity activity) {
        HwNotePadLog.info(TAG, "onAttach");
        super.onAttach(activity);
        mActivity = activity;
        if (activity instanceof StringCallback) {
            mListener = (StringCallback) activity;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HwNotePadLog.info(TAG, "onConfigurationChanged");
    }

    /**
     * Builds the list screen. It needs the activity's intent and depends on the layout nesting the
     * recycler view inside a HiNoteRefreshableView, because the refresh listener is set on that
     * parent without a null check.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mActivity == null) {
            HwNotePadLog.error(TAG, "onCreateView mActivity is null");
            return null;
        }
        // Without an intent there is no category to show, so the activity is finished and no view
        // is returned.
        if (mActivity.getIntent() == null) {
            HwNotePadLog.error(TAG, "onCreateView mActivity has no intent");
            mActivity.finish();
            return null;
        }
        HwNotePadLog.info(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.layout_fragment_list, container, false);

        // The category id and title come from intent extras and are null when absent. The id is
        // passed to the adapter, the presenter and every count and category check in this class.
        mCategoryId = mActivity.getIntent().getStringExtra("hinote_key_category_id");
        mTitle = mActivity.getIntent().getStringExtra("hinote_key_title");
        mTitleView = (TextView) mRootView.findViewById(R.id.hinote_title);
        mTitleView.setText(mTitle);
        mNoteCountView = (TextView) mRootView.findViewById(R.id.hinote_count);
        mLastSyncView = (TextView) mRootView.findViewById(R.id.hinote_last_sync);
        mPullLoadingView = (HwProgressBar) mRootView.findViewById(R.id.pull_loading_tv);
        mFirstLoadingLayout = (RelativeLayout) mRootView.findViewById(R.id.first_loading_layout);
        // The empty-view stub is inflated at once so that mEmptyView exists for every later
        // visibility change.
        ViewStub emptyViewStub = ((ViewStub) mRootView.findViewById(R.id.empty_view_stub));
        View inflate = emptyViewStub.inflate();
        if (inflate instanceof RelativeLayout) {
            mEmptyView = (RelativeLayout) inflate;
        }
        // On a phone-sized screen in landscape or split screen, the unclassified category's empty
        // view is laid out full size below the count and time header instead of keeping its layout
        // from the stub.
        if (CloudSyncUtils2.isUnclassifiedCategory(mCategoryId) && DeviceUtil.isPhoneSized(mActivity)
            && (DeviceUtil.isLandscape(mActivity) || DeviceUtil.isInSplitScreenMode(mActivity))) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.hinote_count_time);
            mEmptyView.setLayoutParams(layoutParams);
        }
        mRecyclerView = (HiNoteRecyclerView) mRootView.findViewById(R.id.hinote_listview);
        mScrollbarView = (HwScrollbarView) mRootView.findViewById(R.id.hinote_scroll_bar);
        HwScrollbarHelper.bindRecyclerView(mRecyclerView, mScrollbarView, false);
        // An existing adapter is reused when the view is recreated on the same fragment instance.
        // After onDestroy it is null, so a new one is built.
        if (mListAdapter == null) {
            mListAdapter = new NoteListAdapter(mActivity, mCategoryId);
        }
        if (mRecyclerView.getParent() != null
            && mRecyclerView.getParent() instanceof HiNoteRefreshableView) {
            mRefreshableView = (HiNoteRefreshableView) mRecyclerView.getParent();
        }
        mRecyclerView.setAdapter(mListAdapter);
        // AbilityLauncher is the HwLinearLayoutManager used for the list. It is attached below,
        // after the adapter, the touch listener and the card animation manager are set up.
        mLayoutManager = new AbilityLauncher(this, getContext());
        mRecyclerView.setCurrentContentAdapter(mListAdapter);
        if (mRecyclerView != null) {
            // One ListTouchListener instance is both the recycler's item touch listener and the
            // adapter's item click listener.
            mTouchListener = new ListTouchListener(this, mRecyclerView);
            mRecyclerView.addOnItemTouchListener((ListTouchListener) mTouchListener);
            if (mListAdapter != null) {
                mListAdapter.setItemClickListener(mTouchListener);
            }
        }
        mRefreshableView.setOnRefreshListener(new HiNoteListRefreshListener(this));
        mSyncController = new CardAnimationManager(this, mRecyclerView, true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The presenter's data helper is initialised here and released in onDestroy. Every count,
        // focus id and note opening goes through this presenter.
        mNoteDataManager = new HiNoteListPresenter(mActivity);
        mNoteDataManager.initDataHelper();
        HiNoteCloudJobController
            .getInstance(mActivity).setRefreshCallback(this);
        // An automatic first sync is considered only for the unclassified category when no
        // categories exist at all and this is the first entry.
        List<CategoryEntity> categories = mNoteDataManager.getCategoryList();
        boolean showSyncViewCondition = CloudSyncUtils2.isUnclassifiedCategory(mCategoryId) && categories.size() == 0;
        boolean firstEnterCondition = SpUtils.isFirstEnter(mActivity);
        initSyncCallBack(showSyncViewCondition, firstEnterCondition);

        List<CategoryEntity> childList = mNoteDataManager.getNextChildCategories(mCategoryId);
        String noteCountText;
        // The unclassified category with no child categories starts with a zero count and leaves
        // the last-sync line untouched. Any other case shows the presenter's note count and
        // formats the last successful sync time.
        if (CloudSyncUtils2.isUnclassifiedCategory(mCategoryId) && AppUtils.isCollectionEmpty(childList)) {
            noteCountText = buildNoteCountText(mActivity.getResources(), 0);
        } else {
            int count = mNoteDataManager.getNoteCount(mCategoryId);
            noteCountText = buildNoteCountText(mActivity.getResources(), count);
            mSyncTimeText = AnimationUtils.getTimeStampText(mActivity, CloudSyncUtils2.getLastSyncSuccessTime(mActivity));
            mLastSyncView.setText(mActivity.getResources().getString(R.string.hinote_last_sync, mSyncTimeText));
        }
        mNoteCountView.setText(noteCountText);
        mToolbar = (HwToolbar) mRootView.findViewById(R.id.hinote_top_toolbar);
        Drawable navigateIcon = AppCompatResources.getDrawable(mActivity, R.drawable.ic_back);
        mToolbar.setNavigationIcon(navigateIcon);
        mToolbar.setNavigationOnClickListener(new ListBackClickListener(this));
        // This runs last because updateStatusColor pads mRootView, which exists only after
        // inflation.
        adjustNotepadFragmentLayout();
        return mRootView;
    }

    /**
     * Decides how the first sync starts. Wi-Fi, or cellular data with the sync limit switch open,
     * takes the direct path. Cellular data with the switch closed and no stored remind value shows
     * the mobile-data dialog. Anything else does nothing. Example: cellular, switch open → direct
     * path; cellular, switch closed, remind false → dialog.
     */
    private void initSyncCallBack(boolean showSyncViewCondition, boolean firstEnterCondition) {
        if (mRecyclerView == null) {
            HwNotePadLog.error(TAG, "initSyncCallBack mHiNoteRecyclerView is null");
            return;
        }
        if (!showSyncViewCondition || !firstEnterCondition) {
            HwNotePadLog.info(TAG, "initSyncCallBack sync condition not satisfied");
            return;
        }
        boolean isCurrentSyncSwitchOpen = NotesUtils.getSyncLimitSwitchStatus(mActivity);
        boolean isNetworkThroughWifi = NetworkUtil.isWifi(mActivity)
            || (NetworkUtil.isCellular(mActivity) && isCurrentSyncSwitchOpen);
        boolean isCellularNeedRemind = NetworkUtil.isCellular(mActivity)
            && !SpUtils.getRemindSyncValue(mActivity) && !isCurrentSyncSwitchOpen;
        if (isNetworkThroughWifi) {
            // When a sync cannot start, a visible loading layout would never be dismissed by a
            // sync result, so it is swapped for the empty view.
            if (!CloudSyncUtils2.canStartSync(mActivity)) {
                if (mFirstLoadingLayout != null && mFirstLoadingLayout.getVisibility() != View.GONE) {
                    if (mFirstLoadingLayout != null) {
                        mFirstLoadingLayout.setVisibility(View.GONE);
                    }
                    if (mEmptyView != null) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }
                HwNotePadLog.info(TAG, "initSyncCallBack current is not syncable");
            } else {
                HwNotePadLog.info(TAG, "initSyncCallBack start sync");
                startSync(false);
                EventReporter.reportHiNoteSync(mActivity, 0);
                showFirstSyncLoading();
            }
        } else if (isCellularNeedRemind) {
            HwNotePadLog.info(TAG, "initSyncCallBack isCellularNeedRemind");
            showRefreshableSyncDialog();
        } else {
            HwNotePadLog.info(TAG, "initSyncCallBack could not sync");
        }
    }

    /**
     * A new dialog is built on each call. The checkbox is stored in a field so the button
     * listeners can read it, and tapping anywhere on the reminder row toggles the box.
     */
    private void showRefreshableSyncDialog() {
        HwNotePadLog.info(TAG, "showPullRefreshableSyncDialog");
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View contentView = inflater.inflate(R.layout.dialog_notepad_pull_sync, null, false);
        TextView title = contentView.findViewById(R.id.pull_dialog_title);
        TextView message = contentView.findViewById(R.id.pull_dialog_des);
        title.setText(mActivity.getString(R.string.using_mobile_network_data));
        message.setText(mActivity.getString(R.string.dialog_settings_mobile_data_open));
        RelativeLayout remindContinueLayout = contentView.findViewById(R.id.dialog_content_read_rl);
        remindContinueLayout.setVisibility(View.VISIBLE);
        mNotPromptCheckBox = (CheckBox) contentView.findViewById(R.id.dialog_checkbox_not_prompt);
        remindContinueLayout.setOnClickListener(view -> mNotPromptCheckBox.setChecked(!mNotPromptCheckBox.isChecked()));
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        String positiveMsg = mActivity.getString(R.string.Dialog_EditNote_UnsupportedOK);
        builder.setView(contentView);
        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, mNegativeListener)
            .setPositiveButton(positiveMsg, mPositiveListener);
        mSyncDialog = builder.create();
        if (!mSyncDialog.isShowing()) {
            mSyncDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        HwNotePadLog.info(TAG, "onAttach");
        super.onDestroy();
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.setCurrentContentAdapter(null);
            mRecyclerView = null;
        }
        if (mListAdapter != null) {
            mListAdapter = null;
        }
        if (mRefreshableView != null) {
            mRefreshableView.cancelAnimators();
        }

        if (mNoteDataManager != null) {
            mNoteDataManager.releaseDataHelper();
            mNoteDataManager = null;
        }
    }

    @Override
    public void onResume() {
        HwNotePadLog.info(TAG, "onResume");
        super.onResume();
        if (CloudSyncUtils2.isUnclassifiedCategory(mCategoryId)) {
            HiNoteRefreshableView.setIsAbleToPull(true);
        } else {
            HiNoteRefreshableView.setIsAbleToPull(false);
        }
        // The column layout of the refreshable view is recomputed on each resume from the default
        // start padding.
        if (mRefreshableView != null && mActivity != null) {
            int defaultPaddingValue = mActivity.getResources().getDimensionPixelOffset(R.dimen.defaultPaddingStart);
            NotepadUtils.updateColumnLayout(mActivity, mRefreshableView, 3, defaultPaddingValue);
        } else {
            HwNotePadLog.warn(TAG, "updateViewColumn - not need to update column layout");
        }
        HwNotePadLog.error(TAG, "updateOverScrollState null");
        // Refreshing with isUpdateFocusId false keeps the focus id and rewrites the last-sync
        // text.
        refreshUi(false, false, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mActivity != null && DbManager.getDefaultSession(mActivity) != null) {
            AsyncSession session = DbManager.getDefaultSession(mActivity).startAsyncSession();
            session.setListenerMainThread(operation -> onDataChanged(operation));
            CloudSyncUtils2.clearDataIfAccountChanged(mActivity, session);
        }
    }

    /**
     * start cloud sync
     *
     * @param isAgreeSyncOnce is agree sync when dialog show
     */
    public void startPullSync(boolean isAgreeSyncOnce) {
        if (mActivity != null && mPullLoadingView != null) {
            HwNotePadLog.info(TAG, "showPullSyncLoadingView");
            mPullLoadingView.setVisibility(View.VISIBLE);
            mLastSyncView.setText(mActivity.getResources().getString(R.string.hinote_last_sync, ""));
            // Timeout of 30 seconds: if the spinner is still showing, it is hidden and the header
            // is refreshed without changing the focus id. onSyncFinished hides the spinner earlier
            // when the whole sync cycle ends.
            mPullLoadingView.postDelayed(() -> {
                if (mPullLoadingView != null && mPullLoadingView.getVisibility() == View.VISIBLE) {
                    // hide the progress bar if it is still showing after 30s
                    mPullLoadingView.setVisibility(View.GONE);
                    refreshUi(false, false, false);
                } else {
                    HwNotePadLog.error(TAG, "startSyncDelayed: mPullSyncLoadingView == null || != VISIBLE");
                }
            }, 30_000L);
        }
        startSync(isAgreeSyncOnce);
    }

    /**
     * update sync progress when sync end
     *
     * @param resultCode sync result code
     * @param isSuccess is sync success
     * @param isCurSyncAllEnd is all cloud cycle is end
     */
    public void onSyncEnd(final int resultCode, final boolean isSuccess, boolean isCurSyncAllEnd) {
        HwNotePadLog.info(TAG, "onSyncEndRefreshUi resultCode = " + resultCode
            + " , isSuccess = " + isSuccess + ", isCurSyncAllEnd = " + isCurSyncAllEnd);
        if (mActivity == null) {
            HwNotePadLog.error(TAG, "onSyncEndRefreshUi context is null");
            return;
        }
        mActivity.runOnUiThread(() -> onSyncFinished(resultCode, isSuccess, isCurSyncAllEnd));
    }

    /**
     * set current focus note's id
     *
     * @param id the id of current focus item
     */
    public void setCurrentFocusItemId(String id) {
        mCurrentFocusItemId = id;
    }

    /**
     * Static, so it works on the fragment passed in. Rows that are not note rows are ignored. When
     * the adapter has categories, the first row is the category row and the layout position is
     * shifted down by one: for example, a tap at layout position 3 selects note index 2.
     */
    static void handleNoteItemClick(HiNoteListFragment fragment, RecyclerView.ViewHolder holder) {
        if (holder instanceof NoteListAdapter.NoteItemViewHolder) {
            HwNotePadLog.info(TAG, "vh = " + holder);
            NoteListAdapter.NoteItemViewHolder vh = (NoteListAdapter.NoteItemViewHolder) holder;
            fragment.mCurrentViewHolder = vh;
            int position = vh.getLayoutPosition();
            if (fragment.mListAdapter != null) {
                // skip the category row at the top of the list
                if (fragment.mListAdapter.hasCategories() && position > 0) {
                    position--;
                }
                if (position >= 0 && position < fragment.mListAdapter.getNoteList().size()) {
                    String id = fragment.mListAdapter.getNoteList().get(position).getId();
                    if (fragment.mListAdapter != null) {
                        fragment.mListAdapter.setSelectedNoteId(id);
                    }
                }
            }
            // check condition to access note detail.
            boolean notValidAdapter = fragment.mListAdapter == null || fragment.mNoteDataManager == null;
            boolean forbiddenAccess = notValidAdapter || position < 0 || position >= fragment.mListAdapter.getNoteList().size()
                || fragment.mListAdapter.getNoteList().size() == 0;
            if (forbiddenAccess || fragment.mRecyclerView == null || fragment.mListAdapter == null) {
                EventReporter.reportClickHiNoteDetail(fragment.mActivity);
                return;
            }
            HwNotePadLog.debug(TAG, "note item click");
            if (position >= 0 && position < fragment.mListAdapter.getNoteList().size()) {
                fragment.mSelectedNoteId = fragment.mListAdapter.getNoteList().get(position).getId();
                fragment.mCurrentFocusItemId = fragment.mSelectedNoteId;
                HwNotePadLog.debug(TAG, "handleOnNotesItemClick mCurrentFocusItemId = " + fragment.mCurrentFocusItemId);
            }
            // Two-column mode hands the focus id to the activity and selects container 0, so the
            // activity shows the note next to the list instead of this fragment opening it.
            if (SplitColumnUtil.isTwoColumnMode(fragment.mActivity)) {
                if (fragment.mListener != null) {
                    fragment.mListener.onValue(fragment.mCurrentFocusItemId);
                }
                if (fragment.mActivity instanceof HiNoteActivity) {
                    HwNotePadLog.debug(TAG, "mActivity instanceof HiNoteActivity");
                    HwFragmentContainer fragmentContainer = ((HiNoteActivity) fragment.mActivity).getFragmentContainer();
                    if (fragmentContainer != null) {
                        fragmentContainer.setSelectedContainer(0);
                    }
                }
            } else {
                // Single-column mode opens the note through the presenter. The card animation is
                // used when both the animation manager and the clicked holder are present;
                // otherwise the note opens without the animator.
                if (fragment.mNoteDataManager != null) {
                    if (fragment.mSyncController != null && fragment.mCurrentViewHolder != null) {
                        fragment.mNoteDataManager.openNoteDetailsWithAnimator(fragment.mCurrentFocusItemId,
                            fragment.mSyncController, fragment.mCurrentViewHolder
                            .noteView, fragment.mCurrentViewHolder.cardView);
                    } else {
                        fragment.mNoteDataManager.openNoteDetails(fragment.mCurrentFocusItemId);
                    }
                }
                // On a secondary display the activity is also given the focus id 200 ms later
                // through the shared static handler.
                if (!SplitColumnUtil.isTwoColumnMode(fragment.mActivity) && DeviceUtil.isOnSecondaryDisplay(fragment.mActivity)
                    && fragment.mListener != null && mUiHandler != null) {
                    mUiHandler.postDelayed(() -> {
                        fragment.mListener.onValue(fragment.mCurrentFocusItemId);
                    }, 200L);
                }
            }
            EventReporter.reportClickHiNoteDetail(fragment.mActivity);
        }
    }

    /**
     * The status bar padding is applied first. The navigation bar colour needs the fragment to be
     * added and an activity to be present.
     */
    private void adjustNotepadFragmentLayout() {
        updateStatusColor();
        if (isAdded() && mActivity != null) {
            updateNavigisionBarColor();
        } else {
            HwNotePadLog.warn(TAG, "refreshActivityNavigationBar: fragment is not added = " + !isAdded()
                + " mActivity = " + mActivity);
        }
    }

    /**
     * Updates the status bar and navigation bar colors.
     */
    private void updateNavigisionBarColor() {
        Window window = mActivity.getWindow();
        if (window == null || getResources() == null) {
            HwNotePadLog.warn(TAG, "refreshActivityNavigationBar: window is null = " + (window == null)
                + " getResources() is null " + getResources());
            return;
        }
        if (!(mActivity instanceof HiNoteActivity) || ((HiNoteActivity) mActivity).getImmersiveMode() == null) {
            HwNotePadLog.warn(TAG, "refreshActivityNavigationBar: activity instanceof HiNoteActivity = "
                + (this.mActivity instanceof HiNoteActivity));
            return;
        }
        HwImmersiveMode hwImmersiveMode = ((HiNoteActivity) mActivity).getImmersiveMode();
        if (hwImmersiveMode == null) {
            HwNotePadLog.warn(TAG, "refreshActivityNavigationBar hwImmersiveMode is null");
            return;
        }
        if (mActivity.getWindow() != null && DeviceUtil.isPhoneSized(getContext())) {
            mActivity.getWindow().setStatusBarColor(getResources().getColor(R.color.notepad_fragment_bg_color));
        }

        // In landscape, gesture navigation on a phone-sized screen turns blur off and uses the
        // background colour for right-to-left layouts or transparent otherwise. Without that, blur
        // is used when the blur engine allows it, no keyboard is showing and the window is not
        // split or free-form; in all remaining cases the background colour is used.
        if (DeviceUtil.isLandscape(mActivity)) {
            if (mActivity == null) {
                HwNotePadLog.warn(TAG, "updateLandNavigactionbarColor hwImmersiveMode = " + hwImmersiveMode
                    + " mActivity = " + mActivity);
                return;
            }

            Window windowLand = mActivity.getWindow();
            if (windowLand == null) {
                HwNotePadLog.warn(TAG, "updateLandNavigactionbarColor window is null");
                return;
            }
            boolean isGestureNavigation = NotepadUtils.isGestureNavigation(mActivity);
            boolean isOuterLayout = DeviceUtil.isInSplitScreenMode(mActivity)
                || DeviceUtil.isInFreeFormMode(mActivity);
            Resources resources = getResources();
            boolean isShowBlur = HwBlurEngine.getInstance().isShowBlur(mActivity);
            boolean isKeyboardShow = NotepadUtils.isKeyboardShowing(getContext());
            // blur only when no keyboard is shown and the window is not split or floating
            boolean isUseBlurEngine = isShowBlur && !isKeyboardShow && !isOuterLayout;

            if (isGestureNavigation && DeviceUtil.isPhoneSized(mActivity)) {
                hwImmersiveMode.setNavigationBarBlurEnable(false);
                if (NotesUtils.isRtlLayoutDirection()) {
                    windowLand.setNavigationBarColor(resources.getColor(R.color.notepad_fragment_bg_color));
                } else {
                    windowLand.setNavigationBarColor(resources.getColor(R.color.transparent));
                }
            } else if (isUseBlurEngine) { // Non gesture navigation
                hwImmersiveMode.setNavigationBarBlurEnable(true);
            } else { // Use the default color of background.
                hwImmersiveMode.setNavigationBarBlurEnable(false);
                windowLand.setNavigationBarColor(resources.getColor(R.color.notepad_fragment_bg_color));
            }
        } else {
            // In portrait, blur is always off and the navigation bar takes the fragment background
            // colour.
            hwImmersiveMode.setNavigationBarBlurEnable(false);
            window.setNavigationBarColor(getResources().getColor(R.color.notepad_fragment_bg_color));
        }
    }

    /**
     * Sets the root view's top padding to the status bar height on tablets or in multi-window mode.
     */
    private void updateStatusColor() {
        // Nothing is done before the root view exists or without an activity.
        if (mActivity == null || mRootView == null) {
            return;
        }
        boolean isLowerFolded = !NotepadUtils.instance && (mActivity.isInMultiWindowMode());
        boolean isRightSpace = DeviceUtil.isTablet(mActivity) || mActivity.isInMultiWindowMode();
        // Skipped when isLowerFolded is set, when the device is neither a tablet nor in
        // multi-window mode, and on a secondary display.
        if (isLowerFolded || !isRightSpace || DeviceUtil.isOnSecondaryDisplay(mActivity)) {
            return;
        } else {
            // In free-form mode the top padding is set to 0. The other three paddings keep their
            // current values.
            int statusBarHeight = DeviceUtil.isInFreeFormMode(mActivity) ? 0 : NotepadUtils.getStatusBarHeight(mActivity);
            mRootView.setPadding(mRootView.getPaddingLeft(), statusBarHeight, mRootView.getPaddingRight(), mRootView.getPaddingBottom());
        }
    }
}
