/*
 * Hosts the notes list and detail panes of HwFragmentLayout together with a two-tab navigation bar
 * (notes and to-dos) and a separator view, and keeps the bar's size, placement and visibility in
 * step with the pane layout. init builds both views once. It uses a vertical rail at the start
 * edge for tablet landscape and a bar along the bottom otherwise. refreshFragmentLayout,
 * setDisplayRate and setNeedShowBottomView later resize the views through
 * setBottomNavigationLayoutParams and the two padding helpers. The bar, the separator and both
 * layout-param objects are shared fields, and bar work is skipped once hideBottomNavigationView
 * has cleared the bar.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.log.HwNotePadLog;

import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.app.HwFragmentLayout;
import com.huawei.android.notepad.share.ShareSelectNoteActivity;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;

/**
 * layout of fragment
 *
 */
public class NoteFragmentLayout extends HwFragmentLayout {
    private static final String TAG = "NoteFragmentLayout";

    private HwBottomNavigationView bottomNavigationView;

    private RelativeLayout.LayoutParams navLayoutParams;

    private RelativeLayout.LayoutParams separateLayoutParams;

    /**
     * Whether the bar should be visible; only the four-argument constructor and
     * setNeedShowBottomView set it, so the other constructors leave it false.
     */
    private boolean needShowBottomView;

    private View separateView;

    /**
     * Stays null when a constructor receives a null context; init then returns before creating the
     * bar or separator, and later calls find those fields null.
     */
    private Context context;

    public NoteFragmentLayout(Context context) {
        super(context);
        this.init(context);
    }

    public NoteFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public NoteFragmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * needShowBottomView is stored before init runs because init ends with
     * updateBottomInsetForBottomView, which reads it.
     */
    public NoteFragmentLayout(Context context, float displayRate, boolean needSetDragListener,
            boolean needShowBottomView) {
        super(context, displayRate, needSetDragListener);
        this.needShowBottomView = needShowBottomView;
        this.init(context);
    }

    /**
     * Gives this layout a start padding equal to the bar's width so content sits beside the
     * vertical rail. The width is normally that of the bar's first child and, in tablet landscape,
     * the bar's whole measured width. The padding drops to 0 when the bar should be hidden or is
     * not attached to a parent other than this layout. Top, end and bottom padding are kept.
     */
    private void updatePaddingForBottomView(boolean needShowBottomView) {
        if (bottomNavigationView == null) {
            HwNotePadLog.error(TAG, "refreshFragmentLayout -> get null navigation view");
            return;
        }
        int paddingStart = 0;
        if (bottomNavigationView.getChildCount() > 0 && bottomNavigationView.getChildAt(0) != null) {
            paddingStart = bottomNavigationView.getChildAt(0).getWidth();
            if (DeviceUtil.isTabletLandscape(context)) {
                paddingStart = bottomNavigationView.getMeasuredWidth();
            }
        }
        if (!needShowBottomView || !isBottomNavigationViewAttached()) {
            paddingStart = 0;
        }
        HwNotePadLog.info(TAG, "refreshFragmentLayout -> paddingStart:" + paddingStart
                + ", needShowBottomView:" + needShowBottomView);
        this.setPaddingRelative(paddingStart, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
    }

    /**
     * Where the bar lies over the bottom of the list pane, the pane keeps the bar's height free at
     * its bottom, so the bar covers none of the list's controls.
     */
    private void updateBottomInsetForBottomView() {
        if (bottomNavigationView == null || DeviceUtil.isTabletLandscape(context)) {
            return;
        }
        int paddingBottom = 0;
        if (needShowBottomView) {
            // The bar is measured with no constraints so its natural height is known even before
            // it has been laid out, as in the call made at the end of init.
            bottomNavigationView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            paddingBottom = bottomNavigationView.getMeasuredHeight();
        }
        // Only the list pane's bottom padding changes; when the bar is hidden it resets to 0.
        View leftLayout = getLeftLayout();
        leftLayout.setPadding(leftLayout.getPaddingLeft(), leftLayout.getPaddingTop(),
                leftLayout.getPaddingRight(), paddingBottom);
    }

    private void init(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        bottomNavigationView = new HwBottomNavigationView(context);
        separateView = new View(context);
        separateView.setBackgroundColor(context.getColor(R.color.nav_right_side));
        // In tablet landscape only the separator is added here, with navLayoutParams. The bar gets
        // navLayoutParams but is not added to this layout, so isBottomNavigationViewAttached
        // reports true only once other code has placed it in a parent.
        if (DeviceUtil.isTabletLandscape(this.context)) {
            bottomNavigationView.setPortLayout(true);
            bottomNavigationView.setBackgroundColor(context.getColor(R.color.emui_subtab_bg));

            navLayoutParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            navLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);

            separateLayoutParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            separateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
            // This 600-pixel top margin reaches the separator only when separateLayoutParams is
            // set on it, in setBottomNavigationLayoutParams or refreshFragmentLayout; until then
            // it uses navLayoutParams.
            separateLayoutParams.setMargins(0, 600, 0, 0);

            bottomNavigationView.setLayoutParams(navLayoutParams);
            this.addView(separateView, navLayoutParams);
        } else {
            bottomNavigationView.setPortLayout(true);
            bottomNavigationView.setBackgroundColor(context.getColor(R.color.emui_subtab_bg));

            // Starts from the left pane's current laid-out width; setBottomNavigationLayoutParams
            // later replaces it with the left pane's layout-param width.
            navLayoutParams = new RelativeLayout.LayoutParams(
                    this.getLeftLayout().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
            navLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
            navLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

            separateLayoutParams = new RelativeLayout.LayoutParams(
                    this.getLeftLayout().getWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
            separateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
            separateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            separateLayoutParams.setMargins(0, 600, 0, 0);
            this.addView(bottomNavigationView, navLayoutParams);
            // Both views are added with the same navLayoutParams object, so width changes to it
            // reach the separator too until the separator is given separateLayoutParams.
            this.addView(separateView, navLayoutParams);
        }
        addTab(R.string.tab_note, R.drawable.ic_notepad_menu_notes_bg);
        addTab(R.string.drawer_items_to_dos, R.drawable.ic_notepad_todo_bg);
        if (DeviceUtil.isTabletLandscape(this.context)) {
            bottomNavigationView.setOrientation(LinearLayout.VERTICAL);
            bottomNavigationView.setVerticalGravity(Gravity.CENTER);
        } else {
            bottomNavigationView.setOrientation(LinearLayout.HORIZONTAL);
        }
        // Reserves the bar's height at the bottom of the list pane straight away; the helper
        // returns early in tablet landscape.
        updateBottomInsetForBottomView();
    }

    /**
     * Add a new labeled icon button to the bottom navigation bar as a new tab
     *
     * @param titleId title of tab
     * @param iconId  icon of tab
     */
    protected void addTab(int titleId, int iconId) {
        // Does nothing when init left the bar or context unset, or after hideBottomNavigationView
        // has cleared the bar.
        if (getHwBottomNavigationView() == null || context == null) {
            return;
        }
        String title = context.getString(titleId);
        Drawable drawable = context.getDrawable(iconId);
        NotepadUtils.tintDrawable(drawable, getContext());

        if (drawable == null) {
            HwNotePadLog.error(TAG, "addTab drawable is null");
            return;
        }
        // A failing addMenu is logged and swallowed, so a bad tab does not stop construction.
        try {
            getHwBottomNavigationView().addMenu(title, drawable, false);
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "HwBottomNavigationView addMenu throw Exception");
        }
    }

    public boolean isBottomNavigationViewAttached() {
        // True only when the bar has a parent and that parent is not this layout. A bar that init
        // added directly in portrait has this layout as parent and so reports false.
        return bottomNavigationView != null && bottomNavigationView.getParent() != null && bottomNavigationView.getParent() != this;
    }

    @Override
    protected int calculateColumnsNumber() {
        // Tablets in landscape with dual-column support use two columns; other tablet cases defer
        // to SplitColumnUtil, and non-tablets to the base class. refreshFragmentLayout branches on
        // this count.
        if (DeviceUtil.isTablet(context)) {
            if (NotepadUtils.supportsDualColumnInLandscape(context) && context.getResources().getConfiguration().orientation ==
                android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                return 2;
            }
            return SplitColumnUtil.getColumnsNumber(context);
        } else {
            return super.calculateColumnsNumber();
        }
    }

    /**
     * Hide bottom navigation view.
     */
    public void hideBottomNavigationView() {
        // Hiding is permanent for this instance: the field is nulled and only init assigns it.
        // Afterwards refreshes, listener setup and tab adds skip the bar, and
        // getHwBottomNavigationView returns null.
        if (bottomNavigationView != null) {
            bottomNavigationView.setVisibility(LinearLayout.GONE);
            bottomNavigationView = null;
        }
    }

    /**
     * Sizes the bar and separator to match the left pane. In tablet landscape the rail keeps its
     * size and the layout's start padding is updated instead; otherwise the bar copies the left
     * pane's layout-param width. The separator takes the full width in ShareSelectNoteActivity and
     * the left pane's width elsewhere, even after the bar is cleared.
     */
    protected void setBottomNavigationLayoutParams() {
        if (this.getLeftLayout() == null) {
            HwNotePadLog.error(TAG, "setHwBottomNavigationViewLayoutParams -> get null left layout");
            return;
        }
        if (bottomNavigationView != null) {
            if (DeviceUtil.isTabletLandscape(context)) {
                updatePaddingForBottomView(this.needShowBottomView);
            } else {
                navLayoutParams.width = this.getLeftLayout().getLayoutParams().width;
                bottomNavigationView.setLayoutParams(navLayoutParams);
            }
        }
        if (separateLayoutParams != null) {
            separateLayoutParams.width =
                   (context instanceof ShareSelectNoteActivity ? LinearLayout.LayoutParams.MATCH_PARENT
                            : this.getLeftLayout().getLayoutParams().width);
            if (separateView != null) {
                separateView.setLayoutParams(separateLayoutParams);
            }
        }
    }

    /**
     * Get bottom nevigation cur_in view.
     *
     * @return View
     */
    public View getCurinView() {
        return separateView;
    }

    public HwBottomNavigationView getHwBottomNavigationView() {
        return bottomNavigationView;
    }

    @Override
    public void refreshFragmentLayout() {
        // Before the base refresh runs, NotePadActivity on a foldable picks its split mode. It
        // uses 0, logged as default, when foldable split is enabled, and 1, logged as none,
        // otherwise. Other hosts and devices keep the current mode.
        if (DeviceUtil.isFoldableDevice() && context != null && context instanceof NotePadActivity) {
            if (SplitColumnUtil.isFoldableSplitEnabled(context)) {
                HwNotePadLog.info(TAG, "setSplitModeInFoldingScreen setSplitMode = default");
                setSplitMode(0);
            } else {
                HwNotePadLog.info(TAG, "setSplitModeInFoldingScreen setSplitMode = none");
                setSplitMode(1);
            }
        } else {
            HwNotePadLog.info(TAG, "setSplitModeInFoldingScreen - not need to update layout");
        }

        super.refreshFragmentLayout();
        // After hideBottomNavigationView, or when init never ran, the adjustments below are
        // skipped, including hiding the separator.
        if (bottomNavigationView == null || separateView == null || separateLayoutParams == null ||
            navLayoutParams == null) {
            return;
        }
        int column = calculateColumnsNumber();
        // With one column the bar hides whenever the selected container is anything other than 0
        // or -1. Otherwise it follows needShowBottomView and is widened to full width; both views'
        // params are reset only when the width is not already MATCH_PARENT.
        if (column == 1) {
            if (getSelectedContainer() != 0 &&
                getSelectedContainer() != -1) {
                bottomNavigationView.setVisibility(LinearLayout.GONE);
            } else {
                bottomNavigationView.setVisibility(this.needShowBottomView ? LinearLayout.VISIBLE
                        : LinearLayout.GONE);
                if (navLayoutParams.width != LinearLayout.LayoutParams.MATCH_PARENT) {
                    navLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    bottomNavigationView.setLayoutParams(navLayoutParams);

                    separateLayoutParams.width =
                            LinearLayout.LayoutParams.MATCH_PARENT;
                    separateView.setLayoutParams(separateLayoutParams);
                }
            }
        } else if (column == 2) {
            // With two columns the bar is forced visible and opaque, resized to the left pane,
            // then given its final visibility from needShowBottomView. Any other column count
            // leaves the bar as it was.
            bottomNavigationView.setVisibility(LinearLayout.VISIBLE);
            bottomNavigationView.setAlpha(1.0f);
            setBottomNavigationLayoutParams();
            bottomNavigationView.setVisibility(this.needShowBottomView ? LinearLayout.VISIBLE
                    : LinearLayout.GONE);
        }
        // The separator ends hidden after every refresh that gets this far.
        separateView.setVisibility(LinearLayout.GONE);
    }

    public void setBottomNavigationViewListener(
            com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView.BottomNavListener listener) {
        if (bottomNavigationView == null || listener == null) {
            return;
        }
        bottomNavigationView.setBottomNavListener(listener);
    }

    @Override
    public void setDisplayRate(float rate) {
        super.setDisplayRate(rate);
        setBottomNavigationLayoutParams();
    }

    /**
     * In tablet landscape the start padding follows the new flag. Elsewhere the list pane's bottom
     * inset follows it, since updateBottomInsetForBottomView returns at once in tablet landscape.
     */
    public void setNeedShowBottomView(boolean needShowBottomView) {
        this.needShowBottomView = needShowBottomView;
        if (DeviceUtil.isTabletLandscape(context)) {
            updatePaddingForBottomView(this.needShowBottomView);
        }
        updateBottomInsetForBottomView();
    }
}
