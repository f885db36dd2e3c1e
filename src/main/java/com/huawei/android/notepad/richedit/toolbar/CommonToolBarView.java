/*
 * Lays out a horizontal editor toolbar with image, attachment and background buttons, or only the
 * background button for sketches. The constructor inflates the background popup layout and builds
 * the items. initToolBar rebuilds them once the sketch flag is set, and layoutItems adds them with
 * margins chosen by position. Each click goes through onClick to a map from item to action, and
 * the background action toggles a popup of four background styles. A chosen style reaches the
 * ToolBarListener through onStyleSelected, or the sketch callback instead. The popup is closed on
 * configuration change and on detachment.
 */
package com.huawei.android.notepad.richedit.toolbar;

import app.common.util.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util2.CommonUtils;


import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.background.BackgroundAdapter;
import com.huawei.android.notepad.background.BackgroundItem;
import com.huawei.android.notepad.utils.DisplayUtil;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.ResourceUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import app.log.HwNotePadLog;
/**
 * 自定义ToolBar
 */
public class CommonToolBarView extends LinearLayout implements
        View.OnClickListener, BackgroundAdapter.OnBackgroundSelectedListener {
    public static final int ITEM_NONE = 0;

    private static final String TAG = "CommonToolbarView";

    /**
     * The constructor context; activity holds the same object only when it is an Activity, and
     * stays null otherwise.
     */
    private final Context context;
    /**
     * View does not override equals, so onClick lookups match the exact item instance registered
     * by registerClickActions.
     */
    private final Map<ImageView, Consumer<ImageView>> clickActions = new HashMap<>();
    private RecyclerView backgroundRecycleView;
    private BackgroundAdapter backgroundAdapter;
    private ToolBarItem insertImageItem;
    private ToolBarItem insertTableItem;
    private ToolBarItem insertAttachmentItem;
    private ToolBarItem backgroundItem;
    private View backgroundPopLayout;
    private PopupWindow backgroundPopup;
    private Activity activity;
    /**
     * Popup selection index, kept between popups; showBackgroundPopup resets values outside 0..3
     * to 0.
     */
    private int backgroundId = 1;
    private boolean isBottomToolBar;
    /**
     * Empty until setCommonListenerOp gets a non-null listener, so click actions and style
     * selection do nothing before that.
     */
    private Optional<ToolBarListener> commonListener = Optional.empty();
    private boolean isSketchToolBar;
    /**
     * Used instead of this view as the adapter's selection listener when isSketchToolBar is set.
     */
    private BackgroundAdapter.OnBackgroundSelectedListener sketchBackgroundCallback;

    public CommonToolBarView(Context context) {
        this(context, null);
    }

    /**
     * The popup is dismissed and forgotten only while the activity is still active; otherwise the
     * reference is kept.
     */
    private void dismissPopWindow() {
        HwNotePadLog.info(TAG, "dismissPopWindow");
        if (backgroundPopup != null && NotesUtils.isActivityActive(activity)) {
            backgroundPopup.dismiss();
            backgroundPopup = null;
        }
    }

    /**
     * Needs the item fields created by initCommonTools first. The image, table and attachment
     * actions cast the listener to EditToolBarListenerImpl, so they require that type. The sketch
     * toolbar registers only the background action.
     */
    private void registerClickActions() {
        if (!isSketchToolBar) {
            clickActions.put(insertImageItem, imageItem -> commonListener.ifPresent(this::applyCameraState));
            clickActions.put(insertTableItem, imageItem -> commonListener.ifPresent(TableClickConsumer.INSTANCE));
            clickActions.put(insertAttachmentItem,
                    imageItem -> commonListener.ifPresent(listener -> ((EditToolBarListenerImpl) listener).onAttachmentClick()));
        }
        clickActions.put(backgroundItem, item -> showBackgroundPopup(item));
    }

    private void updateCameraItem(ToolBarListener toolBarListener) {
        boolean isCameraItemEnabled =
                (activity != null) &&
                BaseApplication.isAppEnabled(activity, "com.huawei.camera") &&
                (HwNotePadApplication.isPadPcMode() || NotepadUtils.isLargeScreenMode(activity) || !activity.isInMultiWindowMode());
        ((EditToolBarListenerImpl) toolBarListener).onStrikethroughClick(isCameraItemEnabled);
    }

    /**
     * In sketch mode only backgroundItem is created; the other item fields keep any earlier
     * instances.
     */
    private void initCommonTools(Context context) {
        if (!isSketchToolBar) {
            insertImageItem = new ToolBarItem(context, R.drawable.ic_photo,
                    ResourceUtils.getString3(context, R.string.ToolBar_EditNote_Image), this,
                    R.id.toolbar_insert_image);
            insertTableItem = new ToolBarItem(context, R.drawable.ic_table,
                    ResourceUtils.getString3(context, R.string.insert_table), this,
                    R.id.toolbar_insert_table);
            insertAttachmentItem = new ToolBarItem(context, R.drawable.ic_attachment,
                    ResourceUtils.getString3(context, R.string.insert_attachment),
                    this, R.id.toolbar_insert_attachment);
        }
        backgroundItem = new ToolBarItem(context, R.drawable.ic_note_background,
                ResourceUtils.getString3(context, R.string.set_background), this,
                R.id.toolbar_note_background);
    }

    /**
     * 布局toolbar的item
     */
    public void layoutItems(LinearLayout.LayoutParams itemParams,
                            boolean isNdsNotConnectedToTV) {
        // Clearing first lets this run again after a flag change without duplicating children.
        removeAllViews();
        List<ToolBarItem> toolBarItemList;
        if (isSketchToolBar) {
            toolBarItemList = Collections.singletonList(backgroundItem);
        } else if (isBottomToolBar) {
            if (isNdsNotConnectedToTV) {
                toolBarItemList = new ArrayList<>(Arrays.asList(insertImageItem, insertAttachmentItem, backgroundItem));
            } else {
                toolBarItemList = new ArrayList<>(Arrays.asList(insertImageItem, insertAttachmentItem));
            }
        } else {
            toolBarItemList = new ArrayList<>(Arrays.asList(insertImageItem, insertAttachmentItem, backgroundItem));
        }
        boolean isItemWrapperSupoort = FeatureSupport.isSmartNoteSupported(context);
        for (ToolBarItem item : toolBarItemList) {
            // Position is found by identity against the list ends, so the only item of a one-item
            // list counts as both first and last.
            boolean isLast = (item == toolBarItemList.get(toolBarItemList.size() - 1));
            boolean isFirst = (item == toolBarItemList.get(0));
            // Branches are tried in order. With the flag false, the last item keeps the true-side
            // margin and gets 8dp as the other value, or the false-side margin less 8dp when smart
            // notes are supported.
            if (!isNdsNotConnectedToTV && isLast) {
                // A copy, so the caller's itemParams stay unchanged for the remaining items.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemParams);
                if (!isItemWrapperSupoort) {
                    NotepadUtils.setLayoutMargins(params,
                            NotepadUtils.getLayoutMargin(itemParams, true),
                            getResources().getDimensionPixelOffset(R.dimen.dimen_8dp));
                } else {
                    NotepadUtils.setLayoutMargins(params,
                            NotepadUtils.getLayoutMargin(itemParams, true),
                            (NotepadUtils.getLayoutMargin(itemParams, false)
                                    - getResources().getDimensionPixelOffset(R.dimen.dimen_8dp)));
                }
                item.setLayoutParams(params);
            } else if (isNdsNotConnectedToTV && isItemWrapperSupoort && isFirst) {
                // Flag true and smart notes supported: the first item takes its false-side margin
                // less 4dp as the first value and the unchanged false-side margin as the second.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemParams);
                NotepadUtils.setLayoutMargins(layoutParams,
                        (NotepadUtils.getLayoutMargin(itemParams, false)
                                - getResources().getDimensionPixelOffset(R.dimen.dimen_4dp)),
                        NotepadUtils.getLayoutMargin(itemParams, false));
                item.setLayoutParams(layoutParams);
            } else if (!isBottomToolBar && isLast) {
                // Top toolbar when no earlier case matched: the last item gets 16dp as its second
                // margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemParams);
                NotepadUtils.setLayoutMargins(params,
                        NotepadUtils.getLayoutMargin(itemParams, true),
                        getResources().getDimensionPixelOffset(R.dimen.dimen_16dp));
                item.setLayoutParams(params);
            } else {
                item.setLayoutParams(new LinearLayout.LayoutParams(itemParams));
            }
            // Bottom toolbars add the item through ToolBarItem.withWord; others add the item
            // itself.
            addView(isBottomToolBar ? ToolBarItem.withWord(item) : item);
        }
    }

    @Override
    public void onStyleSelected(String baName) {
        HwNotePadLog.info(TAG, "changeEditorBackground -> baName: ", baName);
        // Forwards the chosen style name to the listener, if one is set, through
        // StringToolBarConsumer.
        commonListener.ifPresent(new StringToolBarConsumer(baName));
    }

    /**
     * 根据相机是否可用更新工具栏
     */
    public void applyCameraState(ToolBarListener toolBarListener) {
        // Enabled only with an activity and the named camera package enabled, plus pad PC mode,
        // large screen mode or single-window mode. The result goes to the listener's
        // onStrikethroughClick, which requires an EditToolBarListenerImpl.
        boolean isCameraItemEnabled =
                (activity != null) &&
                BaseApplication.isAppEnabled(activity, "com.huawei.camera") &&
                (HwNotePadApplication.isPadPcMode() || NotepadUtils.isLargeScreenMode(activity) || !activity.isInMultiWindowMode());
        ((EditToolBarListenerImpl) toolBarListener).onStrikethroughClick(isCameraItemEnabled);
    }

    /**
     * 展示背景
     */
    public void showBackgroundPopup(ImageView imageView) {
        ToolBarItem mSrcView = backgroundItem;
        // Both come from the layout inflated in the constructor; if either is missing, nothing is
        // shown.
        if (null == backgroundPopLayout || null == backgroundRecycleView) {
            HwNotePadLog.error(TAG, "initBackgroundSrcView -> mBackGroundPopLayout or mBackGroundRecycleView is null");
            return;
        }
        // If the popup already exists, close it
        if (backgroundPopup != null && backgroundPopup.isShowing()) {
            // A second tap on the background item closes an open popup instead of opening another.
            backgroundPopup.dismiss();
            backgroundPopup = null;
            return;
        }

        // A new layout manager and adapter are set on every open, so the list always shows these
        // four styles with fresh state.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundRecycleView.setLayoutManager(layoutManager);
        List<BackgroundItem> conents = Arrays.asList(
                new BackgroundItem(1, "background_default_style"),
                new BackgroundItem(2, "background_sketch_style"),
                new BackgroundItem(3, "background_retro_style"),
                new BackgroundItem(4, "background_point_style"));
        backgroundAdapter = new BackgroundAdapter(activity, conents);
        backgroundRecycleView.setAdapter(backgroundAdapter);
        if (isSketchToolBar) {
            backgroundAdapter.setSelectionListener(sketchBackgroundCallback);
        } else {
            backgroundAdapter.setSelectionListener(this);
        }
        // The tapped position becomes backgroundId, so reopening preselects it. Positions 0 to 3
        // also report a click event whose last argument depends on the toolbar placement.
        backgroundAdapter.setOnRecyclerViewItemClickListener(position -> {
            backgroundId = position;
            backgroundAdapter.setSelectedPosition(backgroundId);
            backgroundAdapter.notifyDataSetChanged();
            if (position >= 0 && position < 4) {
                if (isBottomToolBar) {
                    CommonUtils.showMessageFromText("{EVENT_CLICK_BACKGROUND_TYPE:", position, "}",
                            getContext(), 461);
                } else {
                    CommonUtils.showMessageFromText("{EVENT_CLICK_BACKGROUND_TYPE:", position,
                            "}", getContext(), 474);
                }
            }
        });
        // Reset out-of-range ids
        if (backgroundId < 0
                || backgroundId >= 4) {
            // For example, setBackgroundId(4) or setBackgroundId(-1) leads to 0 being preselected,
            // while the default 1 is kept.
            backgroundId = 0;
        }
        backgroundAdapter.setSelectedPosition(backgroundId);
        if (activity == null) {
            HwNotePadLog.error(TAG, "setBackgroundRecyclerViewWidth error mActivity is null");
        } else {
            // The list width is fixed only on phone-sized screens or in multi-window mode;
            // elsewhere the inflated width stays.
            if (DeviceUtil.isPhoneSized(activity) || activity.isInMultiWindowMode()) {
                int backgroundImageWidth = AppUtils.dpToPx(context, 48.0F);
                int backgroundMargin = AppUtils.dpToPx(context, 24.0F);
                // Four items with margins only between them: at density 2 this is (96 + 48) * 4 -
                // 48 = 528 px.
                int width = (backgroundImageWidth + backgroundMargin)
                        * backgroundAdapter.getItemCount() - backgroundMargin;
                ViewGroup.LayoutParams layoutParams = backgroundRecycleView.getLayoutParams();
                layoutParams.width = width;
                backgroundRecycleView.setLayoutParams(layoutParams);
            }
        }
        backgroundPopup = new PopupWindow(backgroundPopLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        backgroundPopup.setOutsideTouchable(true);
        ActivityUtils.setPopupTouchInterceptor(backgroundPopup, mSrcView, activity);
        backgroundPopup.setAnimationStyle(R.style.popup_animation);
        // Removing the recycler's children on dismiss leaves an empty view for the next open,
        // which binds a new adapter.
        backgroundPopup.setOnDismissListener(() -> {
            if (backgroundRecycleView != null) {
                backgroundRecycleView.removeAllViews();
            }
        });
        int[] location = new int[2];
        mSrcView.getLocationInWindow(location);
        // Offsets start from the background item's window position, with x beginning 12dp to its
        // left. The checks below run in order, so a later match overrides an earlier one.
        int offsetX = location[0] - getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);

        if (DeviceUtil.isTablet(activity) && DeviceUtil.isInFreeFormMode(activity)) {
            // Tablet in freeform mode: a fixed 48dp from the left, ignoring the item position.
            offsetX = getResources().getDimensionPixelOffset(R.dimen.dimen_48dp);
        }

        if (DeviceUtil.isInFreeFormMode(activity) && NotesUtils.isInputMethodActive(activity)
                && ((DeviceUtil.isFoldableDevice() && DeviceUtil.isFoldScreenExpanded())
                || !DisplayUtil.isDefaultDensity(activity))) {
            offsetX = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        }

        if (activity != null && NotesUtils.isInputMethodActive(activity)
                && !DeviceUtil.isPhoneSized(activity) && DeviceUtil.isOnSecondaryDisplay(activity)) {
            // With an input method active on a non-phone secondary display, the popup sits 262dp
            // left of the item. Clipping is turned off so it may extend past the screen edge.
            offsetX = location[0] - getResources().getDimensionPixelOffset(R.dimen.dimen_262dp);
            backgroundPopup.setClippingEnabled(false);
        }

        // A bottom toolbar opens the popup 112dp above the item, a top toolbar 36dp below it.
        int offsetY = isBottomToolBar
                ? location[1] - getResources().getDimensionPixelOffset(R.dimen.dimen_112dp)
                : location[1] + getResources().getDimensionPixelOffset(R.dimen.dimen_36dp);
        backgroundPopup.showAtLocation(mSrcView, Gravity.NO_GRAVITY, offsetX, offsetY);
    }

    /**
     * 初始化
     */
    public void initToolBar() {
        // Rebuilds the items with the current sketch flag and maps them to actions; call it after
        // setIsSketchToolBar and before layoutItems.
        initCommonTools(context);
        registerClickActions();
    }

    @Override
    public void onClick(View v) {
        HwNotePadLog.info(TAG, "click : ", v.getContentDescription());
        if (v instanceof ImageView) {
            // Views without an action fall back to a no-op consumer; clicks on views that are not
            // ImageViews are ignored.
            clickActions.getOrDefault(v, NoOpCommonConsumer.INSTANCE).accept((ImageView) v);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        HwNotePadLog.info(TAG, "onConfigurationChanged");
        // Closes the popup, whose position was computed for the previous configuration.
        dismissPopWindow();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        HwNotePadLog.info(TAG, "onDetachedFromWindow");
        dismissPopWindow();
        super.onDetachedFromWindow();
    }

    public void setBackgroundId(int bgId) {
        backgroundId = bgId;
    }

    public void setCommonListenerOp(ToolBarListener commonListener) {
        // Passing null empties the listener again.
        this.commonListener = Optional.ofNullable(commonListener);
    }

    public void setIsBottomToolBar(boolean isBottomToolBar) {
        this.isBottomToolBar = isBottomToolBar;
    }

    public void setIsSketchToolBar(boolean isSketchToolBar) {
        this.isSketchToolBar = isSketchToolBar;
        // activity is null when the context is not an Activity; the multi-window check is then
        // skipped.
        if (isSketchToolBar && ((activity != null && activity.isInMultiWindowMode())
                || DeviceUtil.isPhoneSized(context))) {
            // A sketch toolbar becomes a bottom toolbar in multi-window mode or on phone-sized
            // screens; a later setIsBottomToolBar call can still change this.
            this.isBottomToolBar = true;
        }
    }

    public void setSketchBackgroundCallBack(BackgroundAdapter.OnBackgroundSelectedListener backgroundCallback) {
        this.sketchBackgroundCallback = backgroundCallback;
    }

    public CommonToolBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     */
    public CommonToolBarView(Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        // Inflated once without a parent and reused as the content of each popup.
        backgroundPopLayout = LayoutInflater.from(context).inflate(
                R.layout.layout_background_src_recycler, null);
        backgroundRecycleView = (RecyclerView) backgroundPopLayout
                .findViewById(R.id.background_src);
        // Runs while isSketchToolBar is still false, so all four items are built here.
        initCommonTools(context);
        registerClickActions();
    }
}
