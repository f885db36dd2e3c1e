/*
 * Moves a search bar container up and down as a staggered-grid note list scrolls, then snaps it to
 * fully shown or fully hidden when the finger lifts. On each ACTION_DOWN, onInterceptTouchEvent
 * records the down point and time and decides whether the content overflows. onTouchEvent turns
 * each move into an offset from the previous move and hands it to moveSearchView, which keeps
 * translationY between 0 (shown) and minus searchViewHeight (hidden). On up or cancel,
 * updateSearchViewTranslationYByAnim picks an animation from the bar's position, the last
 * direction and the gesture velocity. Enter key presses on the focused card become the fragment's
 * click and long-click calls, so setSearchViewWrap must be called before touch input and
 * setNotePadFragment before key input.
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
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;



import com.example.android.notepad.NotePadNewFragment;
import com.example.android.notepad.NotesAdapter;
import com.example.android.notepad.rollback.NotePadRollBackRecyclerView;
import com.huawei.android.notepad.RefreshableView;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import app.log.HwNotePadLog;
/**
 * 随滑动移动搜索框的RecyclerView
 */
public class NoteRecyclerGridView extends NotePadRollBackRecyclerView {
    // 直接计算的差值，不用于实际移动
    private float deltaY = 0;

    // 各向量的基准值
    private float lastY = 0;
    /**
     * Y of the latest counted move; lastY is set to it after each move, so the next move yields
     * only the distance since this one.
     */
    private float currentY = 0;
    /**
     * Y at ACTION_DOWN; with downTime it gives the average velocity of the whole gesture on
     * release, in pixels per millisecond.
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
     * Travel range of the bar: translationY runs from 0 (fully shown) to minus this value (fully
     * hidden), converted to pixels and truncated to int.
     */
    private int searchViewHeight = (int) getResources().getDimension(R.dimen.dimen_56dp);

    /**
     * Only its item count is read, to tell whether more items exist than are currently laid out.
     */
    private RecyclerView.Adapter adapter;

    private NotePadNewFragment notePadFragment;

    /**
     * The view whose translationY is driven by drags and animations.
     */
    private LinearLayout searchViewWrap;

    // 长按弹出菜单，长按事件触发后会响应up事件抬起，此时用于区分是否为正常抬起item事件
    private boolean keyLongPressed;

    // 布局宽度
    private int layoutWidth;

    /**
     * Optional; when set, every touch event is forwarded to it before this list handles the event.
     */
    private HwScrollbarView scrollbarView;

    // 当前抽屉状态
    private boolean drawerOpen = false;

    // touchSlop
    private int touchSlop;

    /**
     * touchSlop is the distance a finger may move before it counts as a drag; onTouchEvent takes
     * it off the first move of each gesture so the bar does not jump by that amount.
     */
    public NoteRecyclerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    /**
     * Animates translationY from its current value to targetY without using velocity: isBySpeed
     * true gives 300 ms with a decelerating curve, false gives 150 ms with the default
     * interpolator.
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

    /**
     * Animates toward targetY over distance divided by gesture velocity, in ms and capped at 500;
     * returns at once when velocity is 0, which also keeps the division from dividing by zero.
     */
    private void animateSearchViewBySpeed(View view, float targetY) {
        if (velocity == 0 || view == null) {
            return;
        }
        float startY = view.getTranslationY();
        float velocityDelta = targetY - startY;
        // Example: bar at -20, target -56, velocity -0.2 px/ms gives 36 / 0.2 = 180 ms; the outer
        // abs keeps the duration positive for upward velocities.
        long animatorDuration = (long) Math.abs(Math.abs(velocityDelta) / velocity);
        if (animatorDuration > 500) {
            animatorDuration = 500;
        }

        ObjectAnimator objectAnimator;
        float destY = targetY;
        // When more than half the bar is still shown and the target is fully hidden, the bar is
        // sent to 0 instead. Example with height 56: start -10 is above -28, so target -56 becomes
        // 0, still using the duration computed for -56.
        if (startY > -searchViewHeight / 2.0f && Math.abs(searchViewHeight + targetY) < 1e-6f) {
            destY = 0;
        }

        objectAnimator = ObjectAnimator.ofFloat(view, "translationY", startY, destY);
        objectAnimator.setDuration(animatorDuration);
        objectAnimator.start();
    }

    /**
     * Applies translationY unless the list has a child and cannot scroll further up, or a
     * pull-to-refresh header is showing; in both cases the bar keeps its position.
     */
    private void setSearchViewTranslationY(float translationY) {
        // 列表已在顶部时，不移动searchView
        if (getChildAt(0) != null && !canScrollVertically(-1)) {
            return;
        }
        // 如果在下拉刷新的时候，不移动searchView,且需要判断SearchViewWrap是否显示的问题
        // 返回false说明当前屏幕不支持下拉刷新
        // 如果支持下拉刷新,而且有header显示的时候，说明正在执行下拉刷新
        if (RefreshableView.getAbleToPull() && RefreshableView.getHeaderShow()) {
            return;
        }
        searchViewWrap.setTranslationY(translationY);
    }

    /**
     * Runs on ACTION_UP and ACTION_CANCEL. velocity is (release Y minus down Y) / elapsed ms,
     * positive for a finger moving down. Example: down at 400, up at 200 after 250 ms gives -0.8
     * px/ms.
     */
    private void updateSearchViewTranslationYByAnim(MotionEvent event) {
        // up事件或cancel事件时，需要根据不同情况，对SearchView执行不同的动画
        float time = event.getEventTime() - downTime;
        velocity = (event.getY() - downY) / time;
        float searchViewWrapT = searchViewWrap.getTranslationY();
        int searchViewWrapHeight = searchViewHeight;

        // 1. 如果searchView已经被移除或者完全显示，不执行动画
        if (searchViewWrapT >= 0 || searchViewWrapT < -searchViewWrapHeight) {
            // Resetting firstMove makes the first move of the next gesture take off touchSlop
            // again.
            downY = 0;
            currentY = 0;
            deltaY = 0;
            firstMove = true;
            return;
        }

        // 取出第一个item位置判断是否到达列表顶端
        if (((StaggeredGridLayoutManager) getLayoutManager()).
                findFirstVisibleItemPositions(null)[0] == 0
                && getChildCount() > 0 && getChildAt(0).getTop() > 0) {
            // Reached when the first visible item of span 0 is item 0 and the first child's top is
            // below the list's top edge. The bar then hides at speed only in select-all mode with
            // speed above 0.5 px/ms, a last move upward and a last child not flush with the list's
            // bottom; otherwise it is shown fully.
            if (NotePadNewFragment.isSelectAll() && Math.abs(velocity) > 0.5f
                    && lastUpDownState == 1 && getChildAt(getChildCount() - 1).getBottom() != getBottom()) {
                // 处于全选模式,且向上快速滑动，列表就紧贴着SearchView边缘停止
                animateSearchViewBySpeed(searchViewWrap, -searchViewWrapHeight);
            } else {
                // 非全选模式，或快速滑动，且到达列表顶部后,searchView必须滑动到完全显示
                animateSearchViewTo(searchViewWrap, 0, true);
            }
            // This return skips the reset at the end of the method; the next ACTION_DOWN sets
            // those fields again.
            return;
        }

        // 当SearchView处于移动状态时，若处于全选模式，快速滑动执行动画功能
        if (lastUpDownState == 1 && NotePadNewFragment.isSelectAll()) {
            // 向上时，一般都是隐藏searchView(全选状态)
            animateSearchViewBySpeed(searchViewWrap, -searchViewWrapHeight);
        } else if (lastUpDownState == 2 && NotePadNewFragment.isSelectAll()) {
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
        // In select-all mode, direction 1 hides and direction 2 shows, timed by velocity.
        // Otherwise, including direction 0, the bar snaps by position: with height 56, -20 goes to
        // 0 and -40 goes to -56.
        currentY = 0f;
        deltaY = 0f;
        firstMove = true;
    }

    /**
     * Adds delta to the bar's translationY and clamps the result between minus searchViewHeight
     * and 0. A bar outside that range is left alone, but exactly 0 or exactly minus the height
     * still counts as inside, so a fully hidden bar can be pulled back.
     */
    @Override
    public void moveSearchView(float delta) {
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
     * Returns the current content adapter.
     *
     * @return Current content adapter
     */
    public RecyclerView.Adapter getCurrentContentAdapter() {
        return adapter;
    }

    /**
     * Width from the most recent onMeasure; 0 before the first measure.
     */
    public int getLayoutWidth() {
        return layoutWidth;
    }

    /**
     * 滚轮事件分发.
     *
     * @param ev 触控事件
     * @return 是否消耗事件
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        // A wheel scroll is consumed without scrolling the list while the drawer is open on a
        // secondary display; other generic events go to the superclass.
        if (ev.getAction() == MotionEvent.ACTION_SCROLL && drawerOpen
                && DeviceUtil.isOnSecondaryDisplay(getContext())) {
            return true;
        }
        return super.onGenericMotionEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Resets the per-gesture state on each ACTION_DOWN. The intercept step sees the down event
        // even when a child card later consumes it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录基准值
            lastY = currentY = downY = ev.getY();
            downTime = ev.getDownTime();
            // 重置偏移量
            deltaY = 0;

            // 判断是否达到底部
            int childCount = getChildCount();
            // True when the adapter has more items than laid-out children, or the last child
            // reaches or passes the list's bottom. Example: 20 items with 8 children gives true. A
            // drag moves the bar only when this is true or the bar is fully hidden.
            isAtEnd = (adapter != null && childCount < adapter.getItemCount()) || (childCount > 0
                    && getChildAt(childCount - 1) != null
                    && getChildAt(childCount - 1).getBottom() >= getBottom());
            firstMove = true;

            // The raw screen Y is stored for pull-to-refresh detection only when pulling is
            // enabled or the device is a tablet in landscape.
            if (RefreshableView.getAbleToPull() || DeviceUtil.isTabletLandscape(getContext())) {
                /*
                 * 记录Down事件在Y轴上的坐标
                 * 用于判定是否出现下拉刷新
                 */
                RefreshableView.setDownY(ev.getRawY());
            }
        }
        // The result comes from the superclass, so recording state here never takes the gesture
        // from children.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View view = getFocusedChild();
        // 按下回车键时判断view类型，并响应点击 长按事件
        if (view != null && keyCode == KeyEvent.KEYCODE_ENTER) {
            // 长按触发菜单弹窗
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 6) {
                // A held Enter key auto-repeats, and the sixth repeat counts as a long press. The
                // flag makes the key-up that follows be swallowed instead of being taken as a
                // click.
                keyLongPressed = true;
                RecyclerView.ViewHolder viewHolder = getChildViewHolder(view);
                if (viewHolder instanceof NotesAdapter.GridHolder) {
                    NotesAdapter.GridHolder gridHolder = (NotesAdapter.GridHolder) viewHolder;
                    notePadFragment.onNoteLongClick(gridHolder.getLayoutPosition(),
                            gridHolder.checkBox, gridHolder.cardView);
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

                // Key-up events reach this branch through onKeyUp; a click passes the holder and
                // its card view to the fragment, with both trailing flags false.
                RecyclerView.ViewHolder viewHolder = getChildViewHolder(view);
                if (viewHolder instanceof NotesAdapter.GridHolder) {
                    NotesAdapter.GridHolder gridHolder = (NotesAdapter.GridHolder) viewHolder;
                    notePadFragment.onNoteItemClick(gridHolder.getLayoutPosition(),
                            gridHolder, gridHolder.cardView, false, false);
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
            // Routes an Enter key-up with a focused child into onKeyDown, where its ACTION_UP
            // branch handles clicks and the swallowed key-up after a long press.
            return onKeyDown(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        layoutWidth = getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (scrollbarView != null) {
            // 集成HwScrollbarView，需要将触摸事件传给它
            HwScrollbarHelper.onScrollableViewTouchEvent(this, scrollbarView, ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // 滑动时给定标记Flag
            setOnTouchFlag(true);

            // 内容超出列表或searchView已完全隐藏时，才随滑动移动searchView
            if (isAtEnd || Math.abs(searchViewWrap.getTranslationY() + searchViewHeight) < 1e-7) {
                // 保存当前点
                currentY = ev.getY();
                // 当前点-基准点
                deltaY = currentY - lastY;
                // deltaY is the distance since the previous counted move. On the first move of a
                // gesture, touchSlop is taken off toward zero; with touchSlop 8, a first move from
                // 400 to 430 gives 22.
                if (deltaY > 0) {
                    // Direction for the release animation: 2 for a finger moving down, 1 for up, 0
                    // for no change.
                    lastUpDownState = 2;
                    if (firstMove) {
                        deltaY -= touchSlop;
                    }
                } else if (deltaY < 0) {
                    lastUpDownState = 1;
                    if (firstMove) {
                        deltaY += touchSlop;
                    }
                } else {
                    lastUpDownState = 0;
                }

                moveSearchView(deltaY);

                // 更新各向量
                firstMove = false;
                // Moves that fail the condition above leave lastY where it was, so the next
                // counted move includes the skipped distance.
                lastY = currentY;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 执行向量动画
            updateSearchViewTranslationYByAnim(ev);
        }
        // Exceptions from the superclass are logged and swallowed, and the method then returns
        // true, so the event counts as consumed.
        boolean isHandlerTouchEvent = true;
        try {
            isHandlerTouchEvent = super.onTouchEvent(ev);
        } catch (NullPointerException exception) {
            HwNotePadLog.error("NoteGridView", "onTouchEvent -> throw NullPointerException");
        } catch (Exception exception) {
            HwNotePadLog.error("NoteGridView", "onTouchEvent -> throw Exception");
        }
        return isHandlerTouchEvent;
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
     * Register NotePadFragment instance.
     *
     * @param notePadFragment NotePadFragment instance
     */
    public void setNotePadFragment(NotePadNewFragment notePadFragment) {
        this.notePadFragment = notePadFragment;
    }

    public void setSearchViewWrap(View searchViewWrap) {
        // The view must be a LinearLayout, as it is cast on assignment.
        this.searchViewWrap = (LinearLayout) searchViewWrap;
    }

    /**
     * Reports the list as focused whatever its real focus state.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
