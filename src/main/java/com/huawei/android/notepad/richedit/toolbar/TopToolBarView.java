/*
 * Top toolbar that inflates a scrollable row and fills it with a graffiti tool row, a common
 * formatting row and a voice recording row, beside a keyboard button. The constructor and
 * refreshToolBar both run setupViews and then layoutToolBarItems, which computes one shared item
 * LayoutParams from the measured width and re-adds the child rows. onSizeChanged calls
 * refreshToolBar, so margins are recomputed once a real width exists. setIsSketchToolBar and
 * setToolBarListener forward state to the child rows. On tablets, onLayout centres the row when it
 * fits and start-aligns it otherwise.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.log.HwNotePadLog;

import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.utils.DisplayUtil;
import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.PreferenceUtil;

import java.util.Optional;

/**
 * Notepad top toolBar
 *
 */
public class TopToolBarView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "TopToolBarView";

    private View mViewRoot;
    private HorizontalScrollView mSVTopToolbar;
    private LinearLayout mTopToolbarContainer;
    /**
     * One instance is handed to both the graffiti row and the common row in layoutToolBarItems,
     * and it is rebuilt on every call there.
     */
    private LinearLayout.LayoutParams mCommonItemLayoutParams;
    private ImageView mBtnKeyboard;
    private LinearLayout mVoiceLayout;
    private View mRichLayout;
    private Context mContext;
    /**
     * Empty until setToolBarListener runs; while it is empty, onClick only logs.
     */
    private Optional<EditToolBarListenerImpl> mEditToolBarListenerOp = Optional.empty();
    private CommonToolBarView mCommonToolBarView;
    private GraffitiToolBarView mGraffitiToolBarView;
    private RecordToolBarView mRecordToolBarView;
    /**
     * Read only by setupViews and layoutToolBarItems, so a change made through setIsSketchToolBar
     * affects this view on the next refreshToolBar.
     */
    private boolean mIsSketchToolBar = false;

    public TopToolBarView(Context context) {
        this(context, null);
    }

    public TopToolBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopToolBarView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A null context returns before anything is created, leaving every view field and child
        // row null.
        if (context == null) {
            HwNotePadLog.info(TAG, "TopToolBarView:context == null");
            return;
        }

        mContext = context;
        // The result of this call decides whether the matching call with false runs after layout
        // below. refreshToolBar and resetToKeyboardMode use the same pair around their work.
        boolean isMultiWindowHight = DisplayUtil.isMultiWindowDensityValid(context, true);

        // The child rows must exist before setupViews and layoutToolBarItems run, because those
        // methods add them into the inflated layout.
        mCommonToolBarView = new CommonToolBarView(context, attrs, defStyle);
        mCommonToolBarView.setIsBottomToolBar(false);

        mRecordToolBarView = new RecordToolBarView(context, attrs, defStyle);

        mGraffitiToolBarView = new GraffitiToolBarView(context, attrs, defStyle);
        mGraffitiToolBarView.setIsBottomToolBar(false);

        // Inflating with this view as root attaches the layout's views directly to this toolbar.
        mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_top_toolbar, this);
        mSVTopToolbar = (HorizontalScrollView) ActivityUtils.findViewSafely(mViewRoot, R.id.top_toolbar_scroll);
        mTopToolbarContainer = (LinearLayout) ActivityUtils.findViewSafely(mViewRoot, R.id.top_toolbar_container);

        setupViews();
        layoutToolBarItems();

        if (!isMultiWindowHight) {
            DisplayUtil.isMultiWindowDensityValid(mContext, false);
        }
    }

    /**
     * Looks up the edit layout, the keyboard button and the voice layout, and sets visibility from
     * the sketch flag and smart-note support. It runs again on every refreshToolBar.
     */
    private void setupViews() {
        mRichLayout = ActivityUtils.findViewSafely(mViewRoot, R.id.top_toolbar_edit_layout);

        mBtnKeyboard = (ImageView) ActivityUtils.findViewSafely(mViewRoot, R.id.top_toolbar_keyboard);
        mBtnKeyboard.setOnClickListener(this);

        mVoiceLayout = (LinearLayout) ActivityUtils.findViewSafely(mViewRoot, R.id.handwriting_toolbar_voice_layout);
        // On a repeat call the record row already sits in mVoiceLayout, and adding a view that has
        // a parent throws IllegalStateException, so it is added only once.
        if (mRecordToolBarView.getParent() == null) {
            mVoiceLayout.addView(mRecordToolBarView);
        }

        // The voice layout is also hidden when smart notes are unsupported. Both checks only ever
        // set GONE.
        if (mIsSketchToolBar) {
            if (mRichLayout != null) {
                mRichLayout.setVisibility(View.GONE);
            }
        }

        if (!FeatureSupport.isSmartNoteSupported(mContext) || mIsSketchToolBar) {
            if (mVoiceLayout != null) {
                mVoiceLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds new item LayoutParams from the item width and height dimens, chooses margins from the
     * measured toolbar width, then clears the container and re-adds the graffiti and common rows
     * with those params.
     */
    private void layoutToolBarItems() {
        mCommonItemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mCommonItemLayoutParams.width = getResources().getDimensionPixelOffset(R.dimen.common_toolbar_item_width);
        mCommonItemLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.common_toolbar_item_height);

        int defaultMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        int arrowDefaultMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        // The measured width is 0 before the first measure pass, as it is during the constructor,
        // and that case takes the fixed-margin branch.
        int toolBarWidth = mViewRoot.getMeasuredWidth();

        if (toolBarWidth <= 0) {
            HwNotePadLog.info(TAG, "toolBarWidth error!");
            // Both margin values come from the same 4dp dimen, so every side gets the same margin.
            mCommonItemLayoutParams.setMargins(defaultMargin, arrowDefaultMargin, defaultMargin,
                arrowDefaultMargin);
        } else {
            int topToolBarItemCount = getTopToolBarItemCount();
            int leftMarginArrow = getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
            int rightMarginArrow = getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
            int toolBarLeftRightMargin = leftMarginArrow + rightMarginArrow;
            // Estimated row width is 48 per item plus a trailing 24, if the 24dp dimen is 24 px.
            // With 11 items this is 11*48+24=552.
            int itemsTotalWidth = (toolBarLeftRightMargin * topToolBarItemCount) + rightMarginArrow;
            // Room left for items after removing 72dp, and another 72dp when smart notes are
            // supported. For example, a width of 600 leaves 528.
            int itemsTotalWidthWithoutMargin = toolBarWidth
                 - getResources().getDimensionPixelOffset(R.dimen.dimen_72dp);

            if (FeatureSupport.isSmartNoteSupported(mContext)) {
                 itemsTotalWidthWithoutMargin =
                    itemsTotalWidthWithoutMargin - getResources().getDimensionPixelOffset(R.dimen.dimen_72dp);
            }

            // Margins are squeezed only when the estimate does not fit and this is not the sketch
            // toolbar; otherwise the fixed margins apply.
            if (itemsTotalWidth >= itemsTotalWidthWithoutMargin && !mIsSketchToolBar) {
                int itemPicWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_40dp);
                int minMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
                // Number of items that fit, rounded up. Continuing the example:
                // ceil((528-24)/48)=ceil(10.5)=11.
                int visibleCount =
                    (int) Math.ceil(((float) itemsTotalWidthWithoutMargin - rightMarginArrow) / toolBarLeftRightMargin);

                // A count of zero or less leaves the params with the zero margins they were
                // created with.
                if (visibleCount <= 0) {
                    HwNotePadLog.info(TAG, "visibleCount error!");
                } else {
                    int newDefaultMargin;
                    // When the count equals the item count, integer division gives
                    // (528-24)/11-40-1=45-40-1=4. With width 500, room is 428, the count is
                    // ceil(404/48)=9, and the other formula gives (428+12)/9-40=48-40=8.
                    if (visibleCount == topToolBarItemCount) {
                        newDefaultMargin = (itemsTotalWidthWithoutMargin - leftMarginArrow) / visibleCount -
                            itemPicWidth - 1;
                    } else {
                        newDefaultMargin = (itemsTotalWidthWithoutMargin + minMargin) / visibleCount - itemPicWidth;
                    }

                    // The computed margin goes on the left in RTL and on the right otherwise,
                    // which is the side after each item in reading order.
                    if (NotepadUtils.isRtl()) {
                        mCommonItemLayoutParams.setMargins(newDefaultMargin, arrowDefaultMargin, 0,
                            arrowDefaultMargin);
                    } else {
                        mCommonItemLayoutParams.setMargins(0, arrowDefaultMargin, newDefaultMargin,
                            arrowDefaultMargin);
                    }
                }
            } else {
                mCommonItemLayoutParams.setMargins(defaultMargin, arrowDefaultMargin, defaultMargin,
                    arrowDefaultMargin);
            }
        }

        // Clearing first keeps a repeat call from adding the graffiti and common rows twice.
        mTopToolbarContainer.removeAllViews();
        mGraffitiToolBarView.setGraffitiToolBarLayoutParams(mCommonItemLayoutParams);
        mTopToolbarContainer.addView(mGraffitiToolBarView);

        boolean isInMultiWindow = (mContext instanceof Activity) && ((Activity) mContext).isInMultiWindowMode();
        // In sketch mode on a phone-sized device or in multi-window mode, the common row is nested
        // inside the graffiti row instead of sitting beside it. It is inserted at index 4 when the
        // stylus feature exists and at index 3 otherwise.
        boolean isOldGrafitti = mIsSketchToolBar && (isInMultiWindow || DeviceUtil.isPhoneSized(mContext));
        if (isOldGrafitti) {
            mCommonToolBarView.layoutItems(mCommonItemLayoutParams, true);
            if (HwEngineFactory.isHwStylusFeatureExist()) {
                mGraffitiToolBarView.addView(mCommonToolBarView, 4);
            } else {
                mGraffitiToolBarView.addView(mCommonToolBarView, 3);
            }
        } else {
            mCommonToolBarView.layoutItems(mCommonItemLayoutParams, true);
            mTopToolbarContainer.addView(mCommonToolBarView);
        }

        // The record row is hidden on emulators or when the ASR plugin is absent; like setupViews,
        // this only hides it.
        if (DeviceUtil.isEmulator() || !PreferenceUtil.isAsrPluginExist(mContext)) {
            mRecordToolBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the container's existing FrameLayout params so that onLayout changes them in place.
     * Missing params, or params of another type, become new MATCH_PARENT FrameLayout params.
     */
    private FrameLayout.LayoutParams getTopToolBarContainerLayoutParams() {
        ViewGroup.LayoutParams layoutParams = mTopToolbarContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (layoutParams instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) layoutParams;
        }

        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Item count used for the width estimate: 9 when the graffiti row exists and its stylus is
     * disabled, otherwise 11, including when the graffiti row is null.
     */
    private int getTopToolBarItemCount() {
        if (mGraffitiToolBarView != null && !mGraffitiToolBarView.isStylusEnabled()) {
            return 9;
        } else {
            return 11;
        }
    }

    /**
     * topToolBar refresh function
     *
     */
    public void refreshToolBar() {
        // Uses the same pair of density calls as the constructor. requestLayout asks for a new
        // measure and layout with the rebuilt params.
        boolean isMultiWindowHight = DisplayUtil.isMultiWindowDensityValid(mContext, true);
        setupViews();
        layoutToolBarItems();
        requestLayout();
        if (!isMultiWindowHight) {
            DisplayUtil.isMultiWindowDensityValid(mContext, false);
        }
    }

    /**
     * switch to default common toolBar
     */
    public void resetToKeyboardMode() {
        // Does nothing on phone-sized devices or without a context. Otherwise it reinitialises
        // both child rows and resets the keyboard icon inside the same pair of density calls.
        if (mContext != null && !DeviceUtil.isPhoneSized(mContext)) {
            boolean state = DisplayUtil.isMultiWindowDensityValid(mContext, true);

            mCommonToolBarView.initToolBar();
            mGraffitiToolBarView.initViews();
            mBtnKeyboard.setImageResource(R.drawable.key_board_new);

            if (!state) {
                DisplayUtil.isMultiWindowDensityValid(mContext, false);
            }
        }
    }

    public CommonToolBarView getCommonToolBar() {
        return mCommonToolBarView;
    }

    public GraffitiToolBarView getGraffitiToolBar() {
        return mGraffitiToolBarView;
    }

    public RecordToolBarView getRecordToolBar() {
        return mRecordToolBarView;
    }

    @Override
    public void onClick(View view) {
        // The keyboard button is the one view this class registers for clicks. A click asks the
        // listener, if one is set, to clear styles.
        HwNotePadLog.info(TAG, "click : ", view.getContentDescription());
        mEditToolBarListenerOp.ifPresent(EditToolBarListenerImpl::onClearStyleClick);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HwNotePadLog.info(TAG, "onConfigurationChanged");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        HwNotePadLog.info(TAG, "onLayout");
        int width = mSVTopToolbar.getMeasuredWidth();
        int containerAnimator = mTopToolbarContainer.getMeasuredWidth();
        HwNotePadLog.info(TAG, "onLayout measured -> scrollViewWidth: ", mSVTopToolbar.getMeasuredWidth(),
                ", containerMeasuredWidth: ", mTopToolbarContainer.getMeasuredWidth());

        // Only tablets adjust the container, and only when both widths are non-zero, since 0 means
        // no measure pass has happened yet.
        if (DeviceUtil.isTablet(mContext) && width != 0 && containerAnimator != 0) {
            FrameLayout.LayoutParams containerLayoutParams = getTopToolBarContainerLayoutParams();
            // A container no wider than the scroll view, such as 700 inside 800, is centred at
            // wrap width; a wider one is start-aligned at match-parent width.
            if (containerAnimator <= width) {
                HwNotePadLog.info(TAG, "set containerLayoutParams gravity CENTER_HORIZONTAL");
                containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                containerLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                HwNotePadLog.info(TAG, "set containerLayoutParams gravity START");
                containerLayoutParams.gravity = Gravity.START;
                containerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // setLayoutParams requests another layout pass, and the new params are in place before
            // super.onLayout positions the children.
            mTopToolbarContainer.setLayoutParams(containerLayoutParams);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        HwNotePadLog.info(TAG, "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        HwNotePadLog.info(TAG, "onSizeChanged");
        // Every size change rebuilds the rows, so margins follow the new width.
        refreshToolBar();
    }

    /**
     * set toolBar items enable or disable
     *
     * @param isEnable The state of toolBar to be set
     */
    public void setHandWritingToolsEnabled(final boolean isEnable) {
        // Toggles the keyboard button, the common row's children and the graffiti items. Unlike
        // setTopToolBarEnable, it leaves the voice item unchanged.
        if (mBtnKeyboard != null) {
            mBtnKeyboard.setEnabled(isEnable);
        }

        ActivityUtils.setChildrenEnabled(mCommonToolBarView, isEnable);

        if (mGraffitiToolBarView != null) {
            mGraffitiToolBarView.setAllItemEnable(isEnable);
        }
    }

    /**
     * set toolBar mode is sketch or note
     *
     * @param isSketchToolBar sketch mode
     */
    public void setIsSketchToolBar(boolean isSketchToolBar) {
        // Only stores and forwards the flag; this view's own layout uses it on the next
        // refreshToolBar or size change.
        this.mIsSketchToolBar = isSketchToolBar;
        if (mCommonToolBarView != null) {
            mCommonToolBarView.setIsSketchToolBar(isSketchToolBar);
        }
        if (mGraffitiToolBarView != null) {
            mGraffitiToolBarView.setIsSketchToolBar(isSketchToolBar);
        }
    }

    public void setNoteBackgroundId(int backgroundId) {
        if (mCommonToolBarView != null) {
            mCommonToolBarView.setBackgroundId(backgroundId);
        }
    }

    /**
     * set toolBar listener
     *
     * @param listener listener
     */
    public void setToolBarListener(final EditToolBarListenerImpl listener) {
        // A null listener gives an empty Optional here, and the same null is passed to both child
        // rows.
        mEditToolBarListenerOp = Optional.ofNullable(listener);
        mCommonToolBarView.setCommonListenerOp(listener);
        mGraffitiToolBarView.setGraffitiListener(listener);
    }

    /**
     * set whole topToolBar items enable or disable
     *
     * @param isEnable The state of toolBar to be set
     */
    public void setTopToolBarEnable(final boolean isEnable) {
        // Does the same as setHandWritingToolsEnabled and also toggles the record row's voice
        // item.
        if (mBtnKeyboard != null) {
            mBtnKeyboard.setEnabled(isEnable);
        }

        if (mRecordToolBarView != null) {
            mRecordToolBarView.setVoiceItemEnabled(isEnable);
        }

        ActivityUtils.setChildrenEnabled(mCommonToolBarView, isEnable);

        if (mGraffitiToolBarView != null) {
            mGraffitiToolBarView.setAllItemEnable(isEnable);
        }
    }
}
