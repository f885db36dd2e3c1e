/*
 * Moves a search bar container as a linear note list scrolls, snapping it shown or hidden on
 * release, and adds drag selection of rows after a long press. On ACTION_DOWN,
 * onInterceptTouchEvent records the touch state. Each move passes an incremental offset to
 * moveSearchView, which clamps translationY between 0 and minus searchViewHeight, and
 * updateSearchViewTranslationYByAnim picks the release animation. While an outside caller has set
 * long-click mode, dispatchTouchEvent finds the row checkbox under the finger, gives every crossed
 * box one target state and reports the collected positions to the fragment on ACTION_UP.
 * setNotePadFragment must run before a drag selection because it also computes the checkbox
 * margins used for hit testing.
 */
package com.example.android.notepad.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;



import com.example.android.notepad.NotePadNewFragment;
import com.example.android.notepad.NotesAdapter;
import com.example.android.notepad.rollback.NotePadRollBackRecyclerView;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.RefreshableView;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManager;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import huawei.android.widget.SwipeLayout;

import java.util.HashSet;
import java.util.Iterator;

import app.log.HwNotePadLog;
/**
 * 随滑动移动搜索框的RecyclerView
 */
public class NoteRecyclerListView extends NotePadRollBackRecyclerView {
    // 直接计算的差值，不用于实际移动
    private float deltaY = 0;

    // 各向量的基准值
    private float lastY = 0;
    /**
     * Y of the latest counted move; lastY is set to it after each move.
     */
    private float currentY = 0;
    /**
     * Y at ACTION_DOWN, used with downTime for the gesture's average velocity on release.
     */
    private float downY = 0;

    // 计算速度用的按下时间
    private long downTime = 0;

    // 计算速度的速度
    private float velocity;

    // 是否到达终点
    private boolean isAtEnd = false;

    // 第一次移动的判断
    private boolean firstMove = false;

    /**
     * Bar travel range in pixels: translationY runs from 0 (shown) to minus this value (hidden).
     * It starts from the 56dp dimension and can be replaced by setSearchViewWrapHeight.
     */
    private int searchViewHeight = (int) getResources().getDimension(R.dimen.dimen_56dp);

    /**
     * Its item count is read on every ACTION_DOWN, so it must be set before the first touch.
     */
    private RecyclerView.Adapter adapter;

    private NotePadNewFragment notePadFragment;

    private LinearLayout searchViewWrap;

    // 长按弹出菜单，长按事件触发后会响应up事件抬起，此时用于区分是否为正常抬起item事件
    private boolean keyLongPressed;

    /**
     * Optional; when set, each touch event is forwarded to it before this list handles the event.
     */
    private HwScrollbarView scrollbarView;

    // 是不是第一次触摸
    private boolean isFirstTouch = true;
    // 目标选中状态
    private boolean targetCheckState;
    // 目标选中状态是否尚未确定
    private boolean isTargetUnset = true;
    // 是否有选中项目改变
    private boolean hasSelectionChanged = false;
    // 选中项目
    private HashSet<Object> selectedPositions = new HashSet<>();
    // 是否是长按状态
    private boolean isItemLongClicked = false;
    // 当前抽屉状态
    private boolean drawerOpen = false;
    // 按下时 Y坐标
    private int touchStartRawY;
    // 复选框的起始和结束边距
    private int[] checkBoxOffsets;
    // touchSlop
    private int touchSlop;

    /**
     * touchSlop is taken off the first move of each gesture so the bar does not jump by the
     * distance a finger travels before a drag is recognized.
     */
    public NoteRecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    /**
     * Animates from the current translationY to targetY without using velocity: 300 ms with a
     * decelerating curve when isBySpeed is true, otherwise 150 ms.
     */
    private void animateSearchViewTo(View view, float targetY, boolean isBySpeed) {
        if (view == null) {
            return;
        }

        ObjectAnimator positionAnim =
                ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), targetY);

        if (isBySpeed) {
            positionAnim.setDuration(300);
            positionAnim.setInterpolator(new DecelerateInterpolator());
        } else {
            positionAnim.setDuration(150);
        }

        positionAnim.start();
    }

    // 给动画添加速度设置
    private void animateSearchViewBySpeed(View view, float targetY) {
        // Skipped when velocity is 0, which also keeps the duration division from dividing by
        // zero.
        if (velocity == 0 || view == null) {
            return;
        }
        float startY = view.getTranslationY();
        float velocityDelta = targetY - startY;
        // Duration is distance / speed in ms, capped at 500. Example: from -20 to -56 at 0.3 px/ms
        // gives 120 ms. The bar goes straight to targetY, with no halfway override.
        long animatorDuration = (long) Math.abs(Math.abs(velocityDelta) / velocity);

        if (animatorDuration > 500) {
            animatorDuration = 500;
        }

        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(view, "translationY", startY, targetY);

        objectAnimator.setDuration(animatorDuration);
        objectAnimator.start();
    }

    /**
     * Only a showing pull-to-refresh header blocks the move here; the list being at its top does
     * not.
     */
    private void setSearchViewTranslationY(float translationY) {
        // 如果在下拉刷新的时候，不移动searchView,且需要判断SearchViewWrap是否显示的问题
        // 返回false说明当前屏幕不支持下拉刷新
        // 如果支持下拉刷新,而且有header显示的时候，说明正在执行下拉刷新
        if (RefreshableView.getAbleToPull() && RefreshableView.getHeaderShow()) {
            return;
        }
        searchViewWrap.setTranslationY(translationY);
    }

    /**
     * Runs on ACTION_UP and ACTION_CANCEL. velocity is (release Y minus down Y) / elapsed ms.
     * Example: down at 300, up at 500 after 400 ms gives 0.5 px/ms.
     */
    private void updateSearchViewTranslationYByAnim(MotionEvent event) {
        // up事件或cancel事件时，需要根据不同情况，对SearchView执行不同的动画
        float time = event.getEventTime() - downTime;
        velocity = (event.getY() - downY) / time;

        float searchViewWrapT = searchViewWrap.getTranslationY();
        int searchViewWrapHeight = searchViewHeight;

        // 1. 如果searchView已经被移除或者完全显示，不执行动画
        if (searchViewWrapT >= 0 || searchViewWrapT < -searchViewWrapHeight) {
            // Resetting firstMove makes the next gesture's first move take off touchSlop again.
            downY = 0;
            currentY = 0;
            deltaY = 0;
            firstMove = true;
            return;
        }

        // 取出第一个item位置判断是否到达列表顶端
        if (getLayoutManager() instanceof HwLinearLayoutManager
                && ((HwLinearLayoutManager) getLayoutManager())
                .findFirstVisibleItemPosition() == 0
                && getChildCount() > 0 && getChildAt(0).getTop() > 0) {
            // Reached only with an HwLinearLayoutManager whose first visible item is 0 and whose
            // first child's top is below the list's top edge. The bar hides at speed only in edit
            // mode with speed above 0.1 px/ms, a last move upward and a last child not flush with
            // the bottom; otherwise it is shown fully.
            if (NotePadNewFragment.isEditMode() && Math.abs(velocity) > 0.1f
                    && lastUpDownState == 1 && getChildAt(getChildCount() - 1).getBottom() != getBottom()) {
                // 处于全选模式,且向上快速滑动，列表就紧贴着SearchView边缘停止
                animateSearchViewBySpeed(searchViewWrap, -searchViewWrapHeight);
            } else {
                // 非全选模式，或快速滑动，且到达列表顶部后,searchView必须滑动到完全显示
                animateSearchViewTo(searchViewWrap, 0, true);
            }
            // This return skips the reset below; the next ACTION_DOWN sets those fields again.
            return;
        }

        // 当SearchView处于移动状态时，若处于全选模式，快速滑动执行动画功能
        if (lastUpDownState == 1 && NotePadNewFragment.isEditMode()) {
            // 向上时，一般都是隐藏searchView(全选状态)
            animateSearchViewBySpeed(searchViewWrap, -searchViewWrapHeight);
        } else if (lastUpDownState == 2 && NotePadNewFragment.isEditMode()) {
            // 向下时，一般都是显示searchView(全选状态下)
            animateSearchViewBySpeed(searchViewWrap, 0);
        } else if (searchViewWrapT > -(searchViewWrapHeight / 2.0f)) {
            // 否则，如果searchView显示超过一半，通过动画移动到完全显示
            animateSearchViewTo(searchViewWrap, 0, false);
        } else {
            // 通过动画重置searchView的位置,手动抬起事件或者Cancel的事件都会执行这里
            animateSearchViewTo(searchViewWrap, -searchViewWrapHeight, false);
        }

        // 重置坐标
        downY = 0f;
        // In edit mode the bar is timed by velocity, hiding for an upward last move and showing
        // for a downward one. Otherwise, including direction 0, it snaps by position: with height
        // 56, -20 shows and -40 hides.
        currentY = 0f;
        deltaY = 0f;
        firstMove = true;
    }

    /**
     * 列表移动SearchView
     *
     * @param delta Y轴移动距离
     */
    @Override
    public void moveSearchView(float delta) {
        // 判空
        if (searchViewWrap == null) {
            return;
        }

        // 原始位置
        float searchViewWrapT = searchViewWrap.getTranslationY();
        // 当delta==0时候，无需刷新页面
        if (delta == 0) {
            return;
        }

        int searchViewWrapHeight = searchViewHeight;

        // 初始状态下,SearchView完全展开或者已经完全被隐藏，不再移动
        if (searchViewWrapT > 0 || searchViewWrapT < -searchViewWrapHeight) {
            return;
        }

        // 如果没有全部隐藏,过程中searchView是处于显示状态，因此将searchView设置为可见
        float travel = searchViewWrapT + delta;
        // Example with height 56 and the bar at -10: delta -20 gives -30; delta -60 gives -70,
        // clamped to -56; delta +15 gives 5, clamped to 0. The hidden branch leaves visibility
        // unchanged.
        if (travel > 0) {
            // 显示到底
            searchViewWrap.setVisibility(View.VISIBLE);
            setSearchViewTranslationY(0f);
        } else if (travel < -searchViewWrapHeight) {
            // 移动越界
            setSearchViewTranslationY(-searchViewWrapHeight);
        } else {
            // 正常范围
            searchViewWrap.setVisibility(View.VISIBLE);
            setSearchViewTranslationY(travel);
        }
    }

    /**
     * 长按后滑动支持批量切换选择
     *
     * @param ev event
     * @return isHandlerEvent
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only acts while long-click mode is on. The first event after setIsFirstTouch(true), or
        // any ACTION_DOWN, records the start Y and clears the collected positions.
        if (getIsItemLongClicked()) {
            if (isFirstTouch || ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartRawY = (int) ev.getRawY();
                selectedPositions.clear();
                isFirstTouch = false;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && getIsItemLongClicked()) {
            int rawX = (int) ev.getRawX();
            int rawY = (int) ev.getRawY();
            // Selection starts only after the finger has moved 20 raw pixels vertically from the
            // start, so small jitter after the long press does not toggle boxes.
            if (Math.abs(rawY - touchStartRawY) >= 20) {
                // Only NoteSwipeItem rows are tested. The loop stops at the first row whose
                // checkbox is under the finger, so one move changes at most one row.
                for (int i = 0, count = getChildCount(); i < count; i++) {
                    View child = getChildAt(i);
                    boolean isHandlerEvent = false;
                    if (child instanceof NoteSwipeItem) {
                        NoteSwipeItem noteSwipeItem = (NoteSwipeItem) child;
                        CheckBox checkBox =
                                (HwCheckBox) noteSwipeItem.findViewById(R.id.checkbox_delete_item);
                        if (NotepadUtils.isTouchOnCheckBox(checkBox, rawX, rawY, checkBoxOffsets, noteSwipeItem
                                .getHeight())) {
                            // The first box crossed fixes the target as the opposite of its
                            // current state, and every later box in the gesture gets that same
                            // state. Example: starting on an unchecked box makes each box dragged
                            // over checked, even boxes already checked.
                            if (isTargetUnset) {
                                targetCheckState = !checkBox.isChecked();
                                isTargetUnset = false;
                            }
                            if (notePadFragment != null) {
                                notePadFragment.setItemSelected(noteSwipeItem.getPosition(),
                                        targetCheckState);
                            }
                            checkBox.setChecked(targetCheckState);
                            // A set, so crossing the same row twice in one drag records it once.
                            selectedPositions.add(noteSwipeItem.getPosition());
                            hasSelectionChanged = true;
                            isHandlerEvent = true;
                        }
                        if (isHandlerEvent) {
                            break;
                        }
                    }
                }
                // Once anything has changed, later moves past the 20-pixel threshold return true
                // here without reaching the superclass, so rows and onTouchEvent never see them
                // and the list does not scroll.
                if (hasSelectionChanged) {
                    return true;
                }
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP && getIsItemLongClicked()) {
            // Clearing the target lets the next drag choose a fresh state.
            isTargetUnset = true;
            if (hasSelectionChanged) {
                Iterator<Object> iterator = selectedPositions.iterator();
                // Each collected position goes to the fragment's click handler with no holder or
                // card view, true, and the target state.
                while (notePadFragment != null && iterator.hasNext()) {
                    notePadFragment.onNoteItemClick((Integer) iterator.next(),
                            null, null, true, targetCheckState);
                }
            }
            // do not consume up event if long pressed
            selectedPositions.clear();
            // The up event still reaches the superclass below; long-click mode is not cleared here
            // and stays as set from outside.
            hasSelectionChanged = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the current content adapter.
     *
     * @return Current content adapter
     */
    public RecyclerView.Adapter getCurrentContentAdapter() {
        return adapter;
    }

    /**
     * 获取是否形成长按动作
     * @return 是否形成长按动作
     */
    public boolean getIsItemLongClicked() {
        return isItemLongClicked;
    }

    /**
     * 获取搜索框准备的高度
     *
     * @return 搜索框明确的高度
     */
    public int getmSearchViewWrapHeight() {
        return searchViewHeight;
    }

    /**
     * 滚轮事件分发.
     *
     * @param ev 触控事件
     * @return 是否消耗事件
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_SCROLL && drawerOpen
                && DeviceUtil.isOnSecondaryDisplay(getContext())) {
            return true;
        }
        return super.onGenericMotionEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录基准值
            lastY = downY = currentY = ev.getY();
            downTime = ev.getDownTime();
            // 重置偏移量
            deltaY = 0;

            // 判断是否达到底部
            int childCount = getChildCount();
            int itemCount = adapter.getItemCount();
            // True when there are more items than laid-out children, or the last child reaches the
            // bottom. Example: 30 items and 10 children gives true.
            isAtEnd = (childCount < itemCount) || (childCount > 0
                    && getChildAt(childCount - 1).getBottom() >= getBottom());
            firstMove = true;

            /*
             * 记录Down事件在Y轴上的坐标
             * 用于判定是否出现下拉刷新
             */
            if (RefreshableView.getAbleToPull() || DeviceUtil.isTabletLandscape(getContext())) {
                // Raw screen Y for pull-to-refresh detection, stored only when pulling is enabled
                // or on a tablet in landscape.
                RefreshableView.setDownY(ev.getRawY());
            }
        }

        // The result comes from the superclass, so this method only records state and never takes
        // the gesture itself.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View view = getFocusedChild();
        if (view != null && keyCode == KeyEvent.KEYCODE_ENTER) {
            // 长按触发菜单弹窗
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 6) {
                // The sixth auto-repeat of a held Enter counts as the long press, and the flag
                // makes the next key-up be swallowed. A list row passes its checkbox and no card
                // view.
                keyLongPressed = true;
                RecyclerView.ViewHolder viewHolder = getChildViewHolder(view);
                if (viewHolder instanceof NotesAdapter.ListHolder) {
                    notePadFragment.onNoteLongClick(viewHolder.getLayoutPosition(),
                            ((NotesAdapter.ListHolder) viewHolder).checkBox, null);
                    return true;
                }
            }

            // 点击事件响应
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // 长按事件响应结束后补发的抬起事件不响应
                if (keyLongPressed) {
                    keyLongPressed = false;
                    return true;
                }

                // Key-up arrives here through onKeyUp and becomes a click on the focused row, with
                // both trailing flags false.
                RecyclerView.ViewHolder viewHolder = getChildViewHolder(view);
                if (viewHolder instanceof NotesAdapter.ListHolder) {
                    notePadFragment.onNoteItemClick(viewHolder.getLayoutPosition(),
                            viewHolder, null, false, false);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 回车抬起事件交由onKeyDown中的点击分支处理
        if (getFocusedChild() != null && keyCode == KeyEvent.KEYCODE_ENTER) {
            // Sends an Enter key-up into onKeyDown so its ACTION_UP branch handles clicks and the
            // key-up after a long press.
            return onKeyDown(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On a secondary display, each size change rebinds all rows through the adapter.
        if (DeviceUtil.isOnSecondaryDisplay(getContext()) && getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollbarView != null) {
            // 集成HwScrollbarView，需要将触摸事件传给它
            HwScrollbarHelper.onScrollableViewTouchEvent(this, scrollbarView, ev);
        }

        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // 滑动时给定标记Flag
            setOnTouchFlag(true);

            // 内容超出列表或searchView已完全隐藏时，才随滑动移动searchView
            if (isAtEnd
                    || Math.abs(searchViewWrap.getTranslationY() + searchViewHeight) < 1e-7) {
                // 保存当前点
                currentY = ev.getY();

                // 当前点-基准点
                deltaY = currentY - lastY;
                // Direction for the release animation: 2 for a finger moving down, 1 for up, 0 for
                // none. The first move loses touchSlop toward zero; with slop 8, a first move of
                // +30 gives 22.
                if (deltaY > 0) {
                    setLastUpDownState(2);
                    if (firstMove) {
                        deltaY -= touchSlop;
                    }
                } else if (deltaY < 0) {
                    setLastUpDownState(1);
                    if (firstMove) {
                        deltaY += touchSlop;
                    }
                } else {
                    setLastUpDownState(0);
                }

                // As in the grid view, lastY is moved forward here, so each move passes the
                // offset from the previous move, not from the down point.
                moveSearchView(deltaY);

                // 更新各向量
                firstMove = false;
                lastY = currentY;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 执行向量动画
            updateSearchViewTranslationYByAnim(ev);
        }

        // Exceptions from the superclass are logged and swallowed, and the method then returns
        // true, so the event counts as consumed.
        boolean isDispatchedTouchEvent = true;
        try {
            isDispatchedTouchEvent = super.onTouchEvent(ev);
        } catch (NullPointerException exception) {
            HwNotePadLog.error("NoteListView", "onTouchEvent -> throw NullPointerException");
        } catch (Exception exception) {
            HwNotePadLog.error("NoteListView", "onTouchEvent -> throw Exception");
        }
        return isDispatchedTouchEvent;
    }

    public void setCurrentContentAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 记录抽屉的状态
     * @param isOpen 是否打开
     */
    public void setDrawerStatus(boolean isOpen) {
        drawerOpen = isOpen;
    }

    /**
     * 外部设置集成的HwScrollbarView对象
     *
     * @param scrollbarView HwScrollbarView对象
     */
    public void setHwScrollbarView(HwScrollbarView scrollbarView) {
        this.scrollbarView = scrollbarView;
    }

    /**
     * Setting true makes the next dispatched event, not only an ACTION_DOWN, reset the start Y and
     * the collected positions while long-click mode is on.
     */
    public void setIsFirstTouch(boolean isFirstTouch) {
        this.isFirstTouch = isFirstTouch;
    }

    /**
     * 设置是否长按形成的激活动作
     * @param isClick 识别是不是长按行为
     */
    public void setIsItemLongClicked(boolean isClick) {
        // Turns drag selection in dispatchTouchEvent on or off; NoteSwipeItem rows read it too and
        // stop swiping while it is on.
        this.isItemLongClicked = isClick;
    }

    /**
     * Register NotePadFragment instance.
     *
     * @param notePadFragment NotePadFragment instance
     */
    public void setNotePadFragment(NotePadNewFragment notePadFragment) {
        this.notePadFragment = notePadFragment;
        int checkBoxStart =
                getContext().getResources().getDimensionPixelOffset(R.dimen.checkBox_marginStart);
        int checkBoxEnd =
                getContext().getResources().getDimensionPixelOffset(R.dimen.checkBox_marginEnd);
        int swipePadding =
                getContext().getResources().getDimensionPixelOffset(R.dimen.list_padding);
        // Example: start margin 16, end margin 8 and padding 12 give swipeWidth 20, so the offsets
        // are {16, 20} left to right and {20, 16} right to left.
        int swipeWidth = checkBoxEnd + swipePadding;

        // checkBoxOffsets[0]为选中框的左Margin，checkBoxOffsets[1]为选中框的右margin
        checkBoxOffsets = new int[]{
                NotesUtils.isRtlLayoutDirection() ? swipeWidth : checkBoxStart,
                !NotesUtils.isRtlLayoutDirection() ? swipeWidth : checkBoxStart,
        };
    }

    public void setSearchViewWrap(View searchViewWrap) {
        this.searchViewWrap = (LinearLayout) searchViewWrap;
    }

    /**
     * set search view height
     *
     * @param searchViewHeight 搜索框的高度
     */
    public void setSearchViewWrapHeight(int searchViewHeight) {
        // Changes the clamp range and the halfway snap point from the next move or release on.
        this.searchViewHeight = searchViewHeight;
    }

    @Override
    public boolean isFocused() {
        // Reports the list as focused whatever its real focus state.
        return true;
    }
}
