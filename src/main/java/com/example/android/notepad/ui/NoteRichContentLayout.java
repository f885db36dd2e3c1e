/*
 * A RelativeLayout that hosts the rich-text formatting menu of the note editor: bold, italic and
 * underline, text colour, font size, paragraph alignment, indents, list markers and the note
 * background. loadResource inflates the menu into mPopLayout, binds every button and the size
 * SeekBar, and restores their state from TextStyleManager's global style. User actions go either
 * to the EditorFragment callback, which edits the selected text, or to the global style when no
 * span is in force. updateFontState pushes the selection's attributes back into the buttons.
 * Layout passes compare the window's visible frame with the root height so the menu appears only
 * while the soft keyboard is hidden. The expected order is onFinishInflate, then setActivity and
 * setCallback, then loadResource before any other menu method.
 */
package com.example.android.notepad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.EditorFragment;
import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.bullet.FontStyleHost;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.background.BackgroundAdapter;
import com.huawei.android.notepad.background.BackgroundItem;
import com.huawei.android.notepad.richedit.AlignmentHelper;
import com.huawei.android.notepad.richedit.span.AlphabeticNumberingSpan;
import com.huawei.android.notepad.richedit.span.ArabicNumberingSpan;
import com.huawei.android.notepad.richedit.span.ChineseNumberingSpan;
import com.huawei.android.notepad.richedit.span.CircleBulletSpan;
import com.huawei.android.notepad.richedit.span.NumberedListSpan;
import com.huawei.android.notepad.richedit.span.SquareBulletSpan;
import com.huawei.android.notepad.richedit.toolbar.ToolbarViewPresenter;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import app.common.util2.CommonUtils;
import app.config.NotePadUtils;


import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import com.huawei.android.notepad.richedit.span.IndentSpan;

import app.log.HwNotePadLog;
/**
 * 封装了富文本所需的布局，以及如何与Activity的进行交互的逻辑
 */
public class NoteRichContentLayout extends RelativeLayout implements FontStyleHost,
        BackgroundAdapter.OnBackgroundSelectedListener {

    private static final String TAG = "NoteRichContentLayout";

    /**
     * Owning activity. It tints the navigation bar, feeds the split-screen check in loadResource
     * and is passed to the BackgroundAdapter, so it must be set before loadResource.
     */
    private Activity mActivity;
    /**
     * Threshold for "keyboard hidden". It starts as the raw value 65 and is replaced in the
     * constructor by IndentSpan.dp(65). getInVisibleHeight results below it count as no keyboard.
     */
    private int mMinVisibleHeight = 65;
    /**
     * Button ids of the colour palette, indexed in parallel with mColorResIds. Index 6 is used
     * throughout as the default colour button and as the fallback when no colour matches.
     */
    private final int[] mColorIds = TextStyleManager.getFontMenuColorIds();
    /**
     * Colour resources in the same order as mColorIds. mapColorToId resolves entry i and returns
     * button mColorIds[i] on a match.
     */
    final int[] mColorResIds = TextStyleManager.getEmuiColorIds();
    private EditorFragment mCallback;
    private ToolbarViewPresenter mToolbarPresenter;
    /**
     * Attributes of the current selection as last accepted by updateFontState. It starts as an
     * empty SpanAttributes, so it is never null after construction. When getColorRes() equals
     * getTypeface(), actions edit the global style instead of the selected text.
     */
    TextStyleManager.SpanAttributes mFontState;
    private FontSizeListener mSeekBarListener;
    View mFooterView;// 操作栏分割线
    /**
     * True once the user has asked for the menu and until it is closed. refreshLayoutForKeyboard
     * only shows the menu while this is set, so a request made with the keyboard up is honoured
     * after the keyboard goes away.
     */
    boolean mFontStyleSelect; // 是否点击了字体调节栏
    /**
     * Set around programmatic setProgress calls so FontSizeListener records the new position but
     * does not apply it as a user size change or report it.
     */
    boolean mIsUpdatingProgress;
    /**
     * Orientation recorded by the last loadResource. It only appears in the log.
     */
    int mOrientation = -1;

    /**
     * When true, onLayout and onMeasure skip the keyboard check. onSizeChanged clears it and runs
     * the check once, so the refresh waits for the real size change.
     */
    private boolean mIsOnSizeChanged = false;
    View mCancelView;// 取消控件
    View mLeftIndentView;// 左缩进栏
    View mRightIndentView;// 右缩进栏
    View mNumberStyleView;// 数字列表项符号
    View mAbcStyleView;// 文本列表项符号
    View mCircleStyleView;// 圆形列表项符号
    View mSquareStyleView;// 方形列表项符号
    private View mBoldView;// 加粗
    private View mItalicView;// 斜体
    private View mUnderLineView;// 下划线
    SeekBar mFontSizeSeekBar; // 字号调节条
    ViewGroup mPopLayout;// 富文本菜单栏
    private View mFontStyleView;// 富文本菜单栏
    private View mCenterGravityView; // 居中排版方式
    private View mLeftGravityView;//左对齐排版方式
    private View mRightGravityView;//右对齐排版方式
    private BackgroundAdapter mBackgroundAdapter;

    /**
     * Only the style state and the pixel threshold are set up here. The menu views stay null until
     * onFinishInflate finds mPopLayout and loadResource fills it.
     */
    public NoteRichContentLayout(Context context, AttributeSet attris) {
        super(context, attris);
        mFontState = new TextStyleManager.SpanAttributes();
        mMinVisibleHeight = IndentSpan.dp(mMinVisibleHeight);
    }


    /**
     * 紧接着调用了同步操作
     * <p>
     * 该操作用于,更新编辑器
     */
    private void notifyCallbackChanged() {
        // With no callback there is no editor to flush, so the refresh is silently skipped.
        if (mCallback == null) {
            return;
        }
        mCallback.flushNote();
    }

    /**
     * 用于刷新 屏幕尺寸 变化时，  富文本菜单 layout自适应
     *
     */
    private void refreshLayoutForKeyboard() {
        // The invisible height is roughly the keyboard height. Example: root height 2340, visible
        // frame bottom 2340 and padding 0 give 0, which is below the threshold, so the keyboard
        // counts as hidden and the requested menu is shown. On an expanded foldable it is closed
        // instead.
        if ((getInVisibleHeight() < mMinVisibleHeight) &&
                mFontStyleSelect) {
            if (DeviceUtil.isFoldScreenExpanded()) {
                closeFontStyleLayout();
            } else {
                showFontStyleLayout();
            }
        } else {
            // The keyboard is up, or the menu was never requested. An open menu is hidden so it
            // cannot sit under the keyboard, and the editor activity gets a transparent navigation
            // bar.
            if (mPopLayout != null && mPopLayout.getVisibility() == View.VISIBLE) {
                closeFontStyleLayout();
            }
            if (getContext() instanceof NoteEditor) {
                setActivityNavigationBarColor(R.color.transparent);
            }
        }
    }

    /**
     * Sets one style button from mFontState and writes the result back to the global style. flag
     * is the bit read when the selection carries its own span, checkFlag the bit read otherwise,
     * and update the global style bit. For bold the caller passes 2, 1 and 1.
     */
    private void updateStyleSelect(final String selectedText, final View view, int flag, int checkFlag, int update) {
        if (view == null) {
            return;
        }
        // When colour resource and typeface are both zero and nothing is selected, the selection
        // carries no style, so the button mirrors the global bits and nothing is written back.
        if ((mFontState.getColorRes() == mFontState.getTypeface()) && (mFontState.getTypeface() == 0 && selectedText.isEmpty())) {
            view.setSelected((TextStyleManager.getGlobalStyle().getStyleBits() & update) != 0);
            return;
        }
        if (mFontState.getColorRes() - mFontState.getTypeface() == 0) {
            view.setSelected((mFontState.getStyleBits() & checkFlag) != 0);
        } else {
            view.setSelected((mFontState.getStyleBits() & flag) != 0);
        }
        // 将当前样式同步到全局样式
        int result = (mFontState.getStyleBits() & checkFlag) != 0 ? 0 : 1;
        TextStyleManager.getGlobalStyle().updateStyleBits(update, result);
    }

    /**
     * Null-tolerant setSelected, so refreshGravitySelected can run before loadResource has found
     * the gravity views.
     */
    private void setViewSelected(final View view, final boolean isSelected) {
        if (view == null) {
            return;
        }
        view.setSelected(isSelected);
    }

    /**
     *  实际显示富文本菜单
     */
    private void showFontStyleLayout() {
        // On a landscape phone the navigation bar stays transparent; in other layouts it takes the
        // fragment background colour so the menu blends into it. The note is flushed once the menu
        // is visible.
        if (DeviceUtil.isLandscapePhone(mActivity)) {
            setActivityNavigationBarColor(R.color.transparent);
        } else {
            setActivityNavigationBarColor(R.color.notepad_fragment_background_color);
        }
        mPopLayout.setVisibility(VISIBLE);
        notifyCallbackChanged();
    }

    /**
     * 设置背景底部导航栏的作用,
     * <p>
     * 设置过程仅需传递该实例
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setCallback(EditorFragment callback) {
        mCallback = callback;
    }


    /**
     * Gives the default colour button (index 6) a spoken label that matches the theme: white in
     * dark mode, black otherwise. It does nothing if the context is null or the palette is not
     * inflated yet.
     */
    public void setDefaultColorContentDescription(Context context) {
        View defaultColorView = findViewById(mColorIds[6]);
        if (context == null || defaultColorView == null) {
            return;
        }
        String resultTalkBack = NotepadUtils.isDarkMode(context) ?
                context.getString(R.string.notepad_talkback_color_White) :
                context.getString(R.string.notepad_talkback_color_Black);
        defaultColorView.setContentDescription(resultTalkBack);
    }

    /**
     * Indices outside 0..max are ignored. The guard flag keeps FontSizeListener from treating this
     * programmatic move as a user change.
     */
    public  void setFontSizeIndex(int index) {
        if (mFontSizeSeekBar != null && index >= 0 && index <= mFontSizeSeekBar.getMax()) {
            mIsUpdatingProgress = true;
            mFontSizeSeekBar.setProgress(index);
            mIsUpdatingProgress = false;
        }
    }

    @Override
    public void setGravityEnable(boolean enable) {
        setGravityViewEnable(enable);
    }

    /**
     * 用于设置居中排版、左对齐排版 、 右对齐视图图标的可用性
     *
     * @param enable 可用标识，true 为可用 false 不可用
     */
    private void setGravityViewEnable(boolean enable) {
        mCenterGravityView.setEnabled(enable);
        mLeftGravityView.setEnabled(enable);
        mRightGravityView.setEnabled(enable);
    }

    /**
     * 仅用于设置列表符号时富文本菜单的选中效果修改
     *
     * @param fontStyleSpanType  字体样式跨度类型
     * @param isFontStyleSViewId 是否选中
     */
    @Override
    public <T> void setFontStyleSelected(Class<T> fontStyleSpanType, boolean isFontStyleSViewId) {
        // Marks the list-marker button that matches the span class. Alphabetic and Arabic
        // numbering share the abc button, because that button applies the Arabic class when the UI
        // language is "ar". A Chinese numbering span has no button, so all four are cleared. Any
        // other class is ignored.
        HwNotePadLog.info(TAG, "setFontStyleSelect  T = " + fontStyleSpanType + "   select = " + isFontStyleSViewId);
        View styleView = null;
        if (NumberedListSpan.class == fontStyleSpanType) {
            styleView = mNumberStyleView;
        } else if (AlphabeticNumberingSpan.class == fontStyleSpanType) {
            styleView = mAbcStyleView;
        } else if (ArabicNumberingSpan.class == fontStyleSpanType) {
            styleView = mAbcStyleView;
        } else if (CircleBulletSpan.class == fontStyleSpanType) {
            styleView = mCircleStyleView;
        } else if (SquareBulletSpan.class == fontStyleSpanType) {
            styleView = mSquareStyleView;
        } else if (ChineseNumberingSpan.class == fontStyleSpanType) {
            setTintSelected(false, mNumberStyleView, mAbcStyleView, mCircleStyleView, mSquareStyleView);
            return;
        } else {
            return;
        }

        // Selecting first clears all four markers so at most one stays highlighted. Deselecting
        // touches only the matched button.
        if (isFontStyleSViewId) {
            setTintSelected(false, mNumberStyleView, mAbcStyleView, mCircleStyleView, mSquareStyleView);
            setTintSelected(true, styleView);
        } else {
            setTintSelected(false, styleView);
        }
    }

    /**
     * 设置缩进选项可用性
     *
     * @param isLinkLeftOrRight 缩进左侧或者右侧的字段标识, true 为 左侧 false 右侧
     * @param enable 可用标识
     */
    @Override
    public void setTabEnable(boolean isLinkLeftOrRight, boolean enable) {
        HwNotePadLog.info(TAG, "setTabEnable  isLeft = " + isLinkLeftOrRight + "   enabled = " + enable);
        HwNotePadLog.debug(TAG, "FontStyleOnClickListener onclick");
        // The left indent view requires loadResource to have run; the same holds for the right
        // one.
        if (isLinkLeftOrRight) {
            mLeftIndentView.setEnabled(enable);
        } else {
            mRightIndentView.setEnabled(enable);
        }
    }

    @Override
    public void onStyleSelected(String text) {
        if (mCallback != null) {
            mCallback.applyStyle(text);
        }
    }

    /**
     * 用于设置段落排版方式选择
     */
    @Override
    public void refreshGravitySelected() {
        HwNotePadLog.info(TAG, "refreshGravitySelected");
        // Codes 1, 0 and 2 are the ones callGravity sends for centre, left and right, so the
        // highlighted button follows the alignment the editor reports for that code.
        setViewSelected(mCenterGravityView, AlignmentHelper.helper.isStyleOn(1));
        setViewSelected(mLeftGravityView, AlignmentHelper.helper.isStyleOn(0));
        setViewSelected(mRightGravityView, AlignmentHelper.helper.isStyleOn(2));
    }

    /**
     * Null until loadResource has built the background list.
     */
    public BackgroundAdapter getBackgroundAdapter() {
        return mBackgroundAdapter;
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The menu is rebuilt so the portrait or landscape variant matches the new configuration,
        // and then the editor redraws the note.
        super.onConfigurationChanged(newConfig);
        loadResource();
        if (mCallback != null) {
            mCallback.refreshNoteView();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Starts TextStyleManager on attach. onDetachedFromWindow stops it with the same context,
        // so each attach is paired with one detach.
        super.onAttachedToWindow();
        // Each editor starts from the plain style (no bold, italic or underline, the default size
        // and text colour), not from the style the last note left behind.
        TextStyleManager.startTextStyleManager(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        // The manager is stopped before the view hierarchy detaches.
        TextStyleManager.stopTextStyleManager(getContext());
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        HwNotePadLog.info(TAG, "onFinishInflate");
        // Only the container is looked up here. Its children are inflated later by loadResource,
        // which returns early while this is null.
        mPopLayout = (ViewGroup) findViewById(R.id.pop_layout);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout pass rechecks the keyboard unless a size change is pending, in which case
        // onSizeChanged does the check.
        super.onLayout(changed, l, t, r, b);
        if (mIsOnSizeChanged) {
            return;
        }
        refreshLayoutForKeyboard();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Context context = getContext();
        // On a landscape tablet the keyboard check runs during measure as well, which allows an
        // earlier reaction than the following layout pass.
        if (context instanceof NoteEditor) {
            if (DeviceUtil.isTabletLandscape(context) && !mIsOnSizeChanged) {
                refreshLayoutForKeyboard();
            }
        }
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        HwNotePadLog.info(TAG, "onSizeChanged --> w = " + w + ", h = " + h + ", oldw = " + oldw + ", oldh = "
            + oldh);

        // Consumes the pending flag set by setIsOnSizeChanged and runs the deferred keyboard check
        // once, now that the new size is known.
        if (mIsOnSizeChanged) {
            mIsOnSizeChanged = false;
            refreshLayoutForKeyboard();
        }
    }

    public void setIsOnSizeChanged(boolean isOnSizeChanged) {
        this.mIsOnSizeChanged = isOnSizeChanged;
    }

    /**
     * Shows or hides the footer divider. The flag is stored even while the footer is still null.
     */
    public void setShowDetail(boolean showDetail) {
        mShowDetail = showDetail;
        if (showDetail) {
            if (mFooterView != null) {
                mFooterView.setVisibility(VISIBLE);
            }
        } else {
            if (mFooterView != null) {
                mFooterView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setFontStyleSelectAll(boolean select) {
        HwNotePadLog.info(TAG, "setFontStyleSelectAll  select = " + select);
        setTintSelected(select, mNumberStyleView, mAbcStyleView, mCircleStyleView, mSquareStyleView);
    }

    /**
     * 用于设置缩进
     *
     * @param enable 可用描述
     */
    @Override
    public void setTabEnableAll(boolean enable) {
        HwNotePadLog.info(TAG, "setTabEnableAll  enabled = " + enable);
        mLeftIndentView.setEnabled(enable);
        mRightIndentView.setEnabled(enable);
    }

    /**
     * Applies selection and tint together. Selected image buttons take the theme's colorAccent and
     * others colorPrimary. mutate() gives each view its own drawable state, so a tint does not
     * spread to other users of the same drawable. A null entry ends the loop, and views after it
     * are left unchanged.
     */
    private void setTintSelected(boolean select, View... view) {
        if (getContext() == null) {
            return;
        }
        for (View item : view) {
            if (item == null) {
                return;
            }
            item.setSelected(select);
            if (item instanceof ImageView) {
                int color = android.R.attr.colorPrimary;
                if (select) {
                    color = android.R.attr.colorAccent;
                    ImageView imageView = (ImageView) item;
                    Drawable drawable = imageView.getDrawable();
                    drawable.mutate();
                    drawable.setTint(NotepadUtils.getThemeColor(getContext(), color));
                    imageView.setImageDrawable(drawable);
                } else {
                    ImageView imageView = (ImageView) item;
                    Drawable drawable = imageView.getDrawable();
                    drawable.mutate();
                    drawable.setTint(NotepadUtils.getThemeColor(getContext(), color));
                    imageView.setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * Out-of-range indices are ignored. Otherwise every palette button is cleared and only button
     * i is selected, so exactly one colour is highlighted.
     */
    final void selectColorIndex(int i) {
        if (0 <= i && i < mColorIds.length) {
            for (int j : mColorIds) {
                findViewById(j).setSelected(false);
            }
            findViewById(mColorIds[i]).setSelected(true);
        }
    }

    private static String getCurrentLauguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Height of the root view below the visible display frame, less this layout's bottom padding.
     * A tall result means something, normally the soft keyboard, covers the bottom of the window.
     */
    private int getInVisibleHeight() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        return getRootView().getHeight() - r.bottom - getPaddingBottom();
    }

    /**
     * Without an activity only a warning is logged. Colour is a resource id that is resolved
     * through the activity.
     */
    private void setActivityNavigationBarColor(int color) {
        if (mActivity == null) {
            HwNotePadLog.warn(TAG, "setActivityNavigationBarColor error");
            return;
        }
        Window window = mActivity.getWindow();
        if (window != null) {
            window.setNavigationBarColor(mActivity.getColor(color));
        }
    }

    boolean mShowDetail = true;

    /**
     * Hands the list span class to the editor, then flushes so the note reflects the new marker.
     */
    private <T> void setBulletSpan(Class<T> spanType) {
        if (mCallback == null) {
            return;
        }
        mCallback.applyBulletSpan(spanType);
        notifyCallbackChanged();
    }

    /**
     * The same listener instance serves every palette button.
     */
    private void setEvent(View.OnClickListener listener) {
        for (int id : mColorIds) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * The SeekBar index is passed on unchanged. It is used only when the selection has its own
     * size span.
     */
    private void setRTTextSize(int size) {
        if (mCallback == null) {
            return;
        }
        mCallback.setFontSize(size);
    }

    final void setTextColor(int color) {
        if (mCallback == null) {
            return;
        }
        mCallback.applyNoteStyle(color);
    }


    /**
     * 根据颜色值获取对应颜色按钮的 id
     *
     * @param colorValue 颜色值
     * @return 颜色按钮 id，找不到时返回默认颜色按钮 id
     */
    private int mapColorToId(int colorValue) {
        for (int i = 0; i < mColorResIds.length; i += 1) {
            if (colorValue == getContext().getColor(mColorResIds[i])) {
                return mColorIds[i];
            }
        }
        return mColorIds[6];
    }


    /**
     * Reverse lookup of a palette button id to its index. The loop does not stop early, so the
     * last match wins, and an unknown id yields the default index 6.
     */
    final int indexOfColorId(int id) {
        int ret = 6;
        for (int i = 0; i < mColorIds.length; i += 1) {
            if (mColorIds[i] == id) {
                ret = i;
            }
        }
        return ret;
    }

    /**
     * 切换加粗、斜体、下划线样式
     *
     * @param view 点击的字体样式视图
     * @param virtualCheckFlag 全局样式中的样式位
     * @param updateFlag 选中文本的样式标识
     */
    private void toggleStyle(View view, int virtualCheckFlag, int updateFlag) {
        if (mFontState == null || view == null) {
            return;
        }
        if (mFontState.getColorRes() - mFontState.getTypeface() == 0) {
            // True when the global bit is currently clear, which means this press turns the style
            // on.
            final boolean isSelect =
                    (TextStyleManager.getGlobalStyle().getStyleBits() & virtualCheckFlag) == 0;
            view.setSelected(isSelect);
            TextStyleManager.getGlobalStyle().updateStyleBits(virtualCheckFlag, isSelect ? 0 : 1);
        } else {
            boolean isChecked = (mFontState.getStyleBits() & updateFlag) == 0;
            switch (updateFlag) {
                case 2:
                    if (mCallback != null) {
                        mCallback.setBoldEnabled(isChecked);
                    }
                    break;
                case 32:
                    if (mCallback != null) {
                        mCallback.setNoteFlag(isChecked);
                    }
                    break;
                case 8:
                    if (mCallback != null) {
                        mCallback.setAutoSaveEnabled(isChecked);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 用于加载富文本菜单布局
     */
    public void loadResource() {
        if (mPopLayout == null) {
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        HwNotePadLog.info(TAG, "loadResource   mOrientation = " + mOrientation + "   orientation = "
            + orientation);
        // 删除所有的view
        mPopLayout.removeAllViews();
        // The portrait layout is used in split screen, outside landscape, or on an expanded
        // foldable, so only a full-screen landscape window gets the landscape variant.
        boolean isPortLayout = DeviceUtil.isInSplitScreenMode(mActivity)
            || !DeviceUtil.isLandscape(getContext()) || DeviceUtil.isFoldScreenExpanded();
        boolean isShowPortLayout = isPortLayout;
        if (isShowPortLayout) {
            HwNotePadLog.info(TAG, "show port layout");
            mFontStyleView = inflate(getContext(), R.layout.font_style_pop, mPopLayout);
        } else {
            HwNotePadLog.info(TAG, "show land layout");
            mFontStyleView = inflate(getContext(), R.layout.font_style_pop_land, mPopLayout);
        }
        if (mFontStyleView == null) {
            HwNotePadLog.error(TAG, "loadResource mFontStyleView is null");
            return;
        }
        HwNotePadLog.info(TAG, "initLayout");
        // These and the palette ids are looked up through this layout rather than through
        // mFontStyleView. The rest come from the inflated menu.
        mBoldView = findViewById(R.id.bold);
        mItalicView = findViewById(R.id.italic);
        mUnderLineView = findViewById(R.id.under_line);

        setEvent(new NoteColorClickListener(
                this));
        // Marks the default colour first; the global colour restored below overrides it.
        findViewById(mColorIds[6]).setSelected(true);

        mCancelView = mFontStyleView.findViewById(R.id.btn_cancel);
        mLeftIndentView = mFontStyleView.findViewById(R.id.text_left_indent);
        mRightIndentView = mFontStyleView.findViewById(R.id.text_right_indent);
        mNumberStyleView = mFontStyleView.findViewById(R.id.text_123_style);
        mAbcStyleView = mFontStyleView.findViewById(R.id.text_abc_style);
        mCircleStyleView = mFontStyleView.findViewById(R.id.text_circle_style);
        mSquareStyleView = mFontStyleView.findViewById(R.id.text_square_style);
        mFontSizeSeekBar = (SeekBar) mFontStyleView.findViewById(R.id.fontstyle_seekbar);

        mFooterView = findViewById(R.id.footer_view);

        mCenterGravityView = mFontStyleView.findViewById(R.id.center_gravity);
        mLeftGravityView = mFontStyleView.findViewById(R.id.left_gravity);
        mLeftGravityView.setContentDescription(
                getContext().getResources().getText(R.string.notepad_talkback_Align_Left));
        mRightGravityView = mFontStyleView.findViewById(R.id.right_gravity);
        mRightGravityView.setContentDescription(
                getContext().getResources().getText(R.string.notepad_talkback_Align_Right));
        // The argument 1 sends background clicks to the default reporting branch of
        // initBackgroundList.
        initBackgroundList(mFontStyleView.findViewById(R.id.background_src_recycler), 1);
        HwNotePadLog.debug(TAG, "initListener");
        FontStyleClickListener listener = new FontStyleClickListener();
        mCancelView.setOnClickListener(listener);
        mLeftIndentView.setOnClickListener(listener);
        mBoldView.setOnClickListener(listener);
        mItalicView.setOnClickListener(listener);
        mUnderLineView.setOnClickListener(listener);
        mRightIndentView.setOnClickListener(listener);
        mCenterGravityView.setOnClickListener(listener);
        mRightGravityView.setOnClickListener(listener);
        mLeftGravityView.setOnClickListener(listener);
        mNumberStyleView.setOnClickListener(listener);
        mAbcStyleView.setOnClickListener(listener);
        mCircleStyleView.setOnClickListener(listener);
        mSquareStyleView.setOnClickListener(listener);
        mSeekBarListener = new FontSizeListener();
        mFontSizeSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
        mOrientation = orientation;

        // Restores the buttons from global bits 1, 2 and 4 for bold, italic and underline, so a
        // rebuilt menu keeps the state in effect before the rebuild.
        if (mBoldView != null) {
            mBoldView.setSelected((TextStyleManager.getGlobalStyle().getStyleBits() & 1) != 0);
        }
        if (mItalicView != null) {
            mItalicView.setSelected((TextStyleManager.getGlobalStyle().getStyleBits() & 2) != 0);
        }
        if (mUnderLineView != null) {
            mUnderLineView.setSelected((TextStyleManager.getGlobalStyle().getStyleBits() & 4) != 0);
        }

        // An unmatched global colour resolves to index 6 through mapColorToId and indexOfColorId.
        selectColorIndex(indexOfColorId(
                mapColorToId(TextStyleManager.getGlobalStyle().getColor())));
        if (mFontSizeSeekBar != null) {
            int index = TextStyleManager.getSizeIndex(TextStyleManager.getGlobalStyle().getSizeScale());
            // The flag stops the listener from reapplying the restored size, and the content
            // description carries the index for screen readers.
            mIsUpdatingProgress = true;
            mFontSizeSeekBar.setProgress(index);
            mIsUpdatingProgress = false;
            String talkBackResult = String.format(Locale.ROOT,
                    getContext().getString(R.string.notepad_talkback_Font_size), index + "");
            mFontSizeSeekBar.setContentDescription(talkBackResult);
        }
    }



    /**
     * Runs only when the new attributes differ from the stored ones. It stores them, updates the
     * three style buttons, moves the size bar, selects a colour and then flushes the note. Three
     * cases: no style and no selected text uses the global style; equal colour resource and
     * typeface use the selection's size change and text colour; otherwise its base size and
     * background colour. selectedText must not be null, and loadResource must have run because
     * mFontSizeSeekBar is used without a null check.
     */
    public void updateFontState(TextStyleManager.SpanAttributes fontState, String selectedText) {
        if (!fontState.isSameAs(mFontState)) {
            mFontState = fontState;
            // 更新字体选择 boldView:
            updateStyleSelect(selectedText, mBoldView, 2, 1, 1);
            // 更新字体选择 italicView:
            updateStyleSelect(selectedText, mItalicView, 8, 4, 2);
            // 更新字体选择 underLineView:
            updateStyleSelect(selectedText, mUnderLineView, 32, 16, 4);
            // The guard stays set while the bar moves, so FontSizeListener does not send the size
            // back to the editor as a user change.
            mIsUpdatingProgress = true;
            if ((mFontState.getColorRes() == mFontState.getTypeface()) && (mFontState.getTypeface() == 0 && selectedText.isEmpty())) {
                // 使用全局字号
                int sizeIndex = TextStyleManager.getSizeIndex(TextStyleManager.getGlobalStyle().getSizeScale());
                mFontSizeSeekBar.setProgress(sizeIndex);
                mIsUpdatingProgress = false;
            } else {
                if (mFontState.getColorRes() - mFontState.getTypeface() == 0) {
                    mFontSizeSeekBar.setProgress(TextStyleManager.getSizeIndex(mFontState.getSizeChange()));
                } else {
                    mFontSizeSeekBar.setProgress(TextStyleManager.getSizeIndex(mFontState.getSizeBase()));
                }
                // Global size is taken from the size change of the new state in both branches.
                TextStyleManager.getGlobalStyle().setSizeScale(mFontState.getSizeChange());
                mIsUpdatingProgress = false;
            }
            if ((mFontState.getColorRes() == mFontState.getTypeface()) && (mFontState.getTypeface() == 0 && selectedText.isEmpty())) {
                int index = TextStyleManager.getGlobalStyle().getColor();
                // -1 means no global colour yet, so the default button index 6 is highlighted.
                if (index == -1) {
                    selectColorIndex(6);
                } else {
                    selectColorIndex(indexOfColorId(mapColorToId(index)));
                }
            } else {
                int index = mFontState.getColorRes() - mFontState.getTypeface() == 0 ? mapColorToId(mFontState.getColor()) : mapColorToId(
                    mFontState.getBgColor());
                selectColorIndex(indexOfColorId(index));
                // A colour of -1 means no explicit colour on the selection, so the global style
                // gets the resolved default resource; otherwise it takes the selection's colour.
                if (mFontState.getColor() == -1) {
                    int defaultColor = getContext().getColor(mColorResIds[6]);
                    TextStyleManager.getGlobalStyle().setColor(defaultColor);
                } else {
                    TextStyleManager.getGlobalStyle().setColor(mFontState.getColor());
                }
            }
            notifyCallbackChanged();
        }
    }

    /**
     * 键盘未弹出时直接显示富文本菜单，否则先收起键盘
     */
    public void openFontStyleLayout() {
        HwNotePadLog.info(TAG, "openFontStyleLayout");
        mFontStyleSelect = true;
        if (getInVisibleHeight() < mMinVisibleHeight) {
            showFontStyleLayout();
            if (mCallback != null) {
                mCallback.onFontStyleLayoutShown();
            }
            return;
        }
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The bottom toolbar is restored before hiding, and the request flag is cleared so later
     * layout passes do not reopen the menu. mPopLayout must already be found.
     */
    public void closeFontStyleLayout() {
        HwNotePadLog.debug(TAG, "closeFontStyleLayout");
        if (mToolbarPresenter != null) {
            mToolbarPresenter.showBottomToolBarForEditMode();
        }
        mPopLayout.setVisibility(GONE);
        mFontStyleSelect = false;
    }

    /**
     * Returns the user's request, not the actual visibility: right after openFontStyleLayout with
     * the keyboard up this is true while the menu is still hidden.
     */
    public boolean isFontStyleVisible() {
        return mFontStyleSelect;
    }

    /**
     * 处理字体样式相关的快捷键
     */
    public boolean handleKeyShortcut(int keyCode, KeyEvent event) {
        final int metaState = event.getMetaState();
        boolean eventFlag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_B:
                if ((metaState & KeyEvent.META_SHIFT_MASK) == 0) {
                    toggleStyle(mBoldView, 1, 2);
                    break;
                }
              eventFlag = false;
              break;
            case KeyEvent.KEYCODE_I:
                toggleStyle(mItalicView, 2, 8);
                break;
            case KeyEvent.KEYCODE_U:
                toggleStyle(mUnderLineView, 4, 32);
                break;
            case KeyEvent.KEYCODE_PERIOD:
                if (mSeekBarListener != null
                        && (metaState & KeyEvent.META_SHIFT_MASK) != 0) {
                    mSeekBarListener.onAction(true);
                    break;
                }
                eventFlag = false;
                break;
            case KeyEvent.KEYCODE_COMMA:
                if (mSeekBarListener != null
                        && (metaState & KeyEvent.META_SHIFT_MASK) != 0) {
                    mSeekBarListener.onAction(false);
                    break;
                }
                eventFlag = false;
                break;
            default:
                eventFlag = false;
                break;
        }
        return eventFlag;
    }

    /**
     * 创建背景列表
     *
     * @param rootView 根视图
     * @param configuration 配置
     */
    public void initBackgroundList(View rootView, int configuration) {
        if (rootView == null) {
            return;
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.background_src);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayout);

        List<BackgroundItem> backgroundList = Arrays.asList(
                new BackgroundItem(1, "background_default_style"),
                new BackgroundItem(2, "background_sketch_style"),
                new BackgroundItem(3, "background_retro_style"),
                new BackgroundItem(4, "background_point_style"));
        mBackgroundAdapter = new BackgroundAdapter(mActivity, backgroundList);
        recyclerView.setAdapter(mBackgroundAdapter);
        mBackgroundAdapter.setSelectionListener(this);
        mBackgroundAdapter.setOnRecyclerViewItemClickListener(new BackgroundAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mBackgroundAdapter.setSelectedPosition(position);
                mBackgroundAdapter.notifyDataSetChanged();
                // Only positions 0 to 3 exist in the list, so other positions are highlighted but
                // not reported.
                if (position < 0 || position > 3) {
                    return;
                }
                switch (configuration) {
                    case 2:
                        CommonUtils.showMessageFromText("{EVENT_CLICK_BACKGROUND_TYPE:", position, "}",
                                getContext(), 474);
                        break;
                    default:
                        CommonUtils.showMessageFromText("{EVENT_CLICK_BACKGROUND_TYPE:", position, "}",
                                getContext(), 461);
                        break;
                }
            }
        });
    }

    /**
     * 用于针对字号调节栏的事件
     */
    class FontSizeListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Last index seen by the bar, or -1 before the first change. onAction starts from it, so
         * it must track programmatic moves too, which is why it is updated even while
         * mIsUpdatingProgress is set.
         */
        int lastProgress = -1;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Unused
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Unused
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A user change of index is applied when it is within the size table: to the global
            // size when colour resource and typeface are equal, otherwise to the selected text
            // through setRTTextSize. An out-of-range index returns before lastProgress is updated,
            // so the old index is kept.
            if (lastProgress != progress && !mIsUpdatingProgress) {
                if (mFontState == null || progress < 0 || progress >= TextStyleManager.getSizeScales().length) {
                    return;
                }
                if (mFontState.getColorRes() - mFontState.getTypeface() == 0) {
                    TextStyleManager.getGlobalStyle().setSizeScale(TextStyleManager.getSizeScales()[progress]);
                } else {
                    setRTTextSize(progress);
                }
                EventReporter.reportSelectFontSize(getContext(), progress);
            }
            lastProgress = progress;
            if (mFontSizeSeekBar != null) {
                String talkBackResult = String.format(Locale.ROOT,
                        getContext().getString(R.string.notepad_talkback_Font_size), lastProgress + "");
                mFontSizeSeekBar.setContentDescription(talkBackResult);
            }
        }

        /**
         * Steps the size by one index from lastProgress, which is first seeded from the global
         * size if it is still -1. The bar is then moved to whatever lastProgress ended up as.
         * Example: at index 0, a step down asks for -1, which is rejected, so lastProgress stays 0
         * and the bar stays at 0.
         */
        public void onAction(boolean action) {
            if (lastProgress < 0) {
                lastProgress = TextStyleManager.getSizeIndex(
                        TextStyleManager.getGlobalStyle().getSizeScale());
            }
            onProgressChanged(null, action ? lastProgress + 1 : lastProgress - 1, true);
            if (mFontSizeSeekBar != null) {
                mIsUpdatingProgress = true;
                mFontSizeSeekBar.setProgress(lastProgress);
                mIsUpdatingProgress = false;
            }
        }
    }

    /**
     * 用于设置富文本菜单中的点击事件
     */
    class FontStyleClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // The gravity buttons send codes 1, 0 and 2 for centre, left and right, the same codes
            // refreshGravitySelected checks. The list buttons report indices 0 to 3 in the order
            // numbers, letters, circle and square.
            switch (view.getId()) {
                case R.id.btn_cancel:
                    // Closing hides the menu and clears the request before the editor resumes, so
                    // the next layout pass does not reopen it.
                    closeFontStyleLayout();
                    // 取消 事件上报
                    EventReporter.reportClickCloseFontStyleLayout(getContext());
                    if (mCallback != null) {
                        mCallback.resumeEditing();
                    }
                    break;
                case R.id.text_left_indent:
                    if (mCallback != null) {
                        mCallback.stopNote();
                        notifyCallbackChanged();
                    }
                    EventReporter.reportClickTabSpan(getContext(), 0);
                    break;
                case R.id.center_gravity: // 修改居中排版方式
                    NotePadUtils.reportOnceEventCount(getContext(), 402);
                    callGravity(1);
                    break;
                case R.id.left_gravity: // 修改左对齐方式
                    NotePadUtils.reportOnceEventCount(getContext(), 400);
                    callGravity(0);
                    break;
                case R.id.right_gravity: // 修改右对齐方式
                    NotePadUtils.reportOnceEventCount(getContext(), 401);
                    callGravity(2);
                    break;
                case R.id.text_123_style: // 添加数字表头
                    setBulletSpan(NumberedListSpan.class);
                    EventReporter.reportClickFontStyle(getContext(), 0);
                     break;
                case R.id.text_abc_style: // 添加字母表头
                    // In an Arabic UI the letters button applies Arabic numbering;
                    // setFontStyleSelected maps both classes back to this button.
                    if ("ar".equals(getCurrentLauguage())) {
                        setBulletSpan(ArabicNumberingSpan.class);
                    } else {
                        setBulletSpan(AlphabeticNumberingSpan.class);
                    }
                    EventReporter.reportClickFontStyle(getContext(), 1);
                    break;
                case R.id.text_circle_style: // 添加圆形表头
                    setBulletSpan(CircleBulletSpan.class);
                    EventReporter.reportClickFontStyle(getContext(), 2);
                    break;
                case R.id.text_right_indent:
                    if (mCallback != null) {
                        mCallback.updateNoteContent();
                        notifyCallbackChanged();
                    }
                    EventReporter.reportClickTabSpan(getContext(), 1);
                    break;
                case R.id.text_square_style: // 添加方形表头
                    setBulletSpan(SquareBulletSpan.class);
                    EventReporter.reportClickFontStyle(getContext(), 3);
                    break;
                case R.id.bold:  // 粗体
                    toggleStyle(mBoldView, 1, 2);
                    break;
                case R.id.italic: // 斜体
                    toggleStyle(mItalicView, 2, 8);
                    break;
                case R.id.under_line: // 下划线
                    toggleStyle(mUnderLineView, 4, 32);
                    break;
                default:
                    break;
            }
        }

        /**
         * Passes the alignment code to the editor and flushes the note. Without a callback it does
         * nothing.
         */
        private void callGravity(int gravity) {
            if (mCallback != null) {
                mCallback.setNoteFontSize(gravity);
                notifyCallbackChanged();
            }
        }
    }

    public void setToolbarViewPresenter(ToolbarViewPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
    }

    /**
     *背景更新
     */
    public void dispatchEditorUpdate() {
        if (mCallback != null) {
            mCallback.updateBackgroundAdapter();
        }
    }

}
