/*
 * Builds and lays out the bottom formatting toolbar of a rich-text note editor, switching between
 * a phone layout and a wider-screen layout. On phones the row shows either a few text tools or a
 * pen-tool row, in which RecordToolBarView and CommonToolBarView are inserted into
 * GraffitiToolBarView. Button clicks arrive at onClick, are looked up in a map keyed by the button
 * objects, and are forwarded to an optional EditToolBarListenerImpl. Incoming style state reaches
 * onStyleChanged, which stores it and updates the button states, the font-size index and the
 * colour that the two popups later read. The typing style for a collapsed caret is kept in
 * TextStyleManager's global style, while a real selection is changed through the listener. The
 * buttons must be created before bindClickHandlers runs, and refreshBottomToolBarView rebuilds the
 * row whenever the size or configuration changes.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.common.util2.CommonUtils;

import app.config.NotePadUtils;
import com.example.android.notepad.bullet.FontStyleHost;
import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.richedit.AlignmentHelper;
import com.huawei.android.notepad.richedit.span.AlphabeticNumberingSpan;
import com.huawei.android.notepad.richedit.span.ArabicNumberingSpan;
import com.huawei.android.notepad.richedit.span.ChineseNumberingSpan;
import com.huawei.android.notepad.richedit.span.CircleBulletSpan;
import com.huawei.android.notepad.richedit.span.NumberedListSpan;
import com.huawei.android.notepad.richedit.span.SquareBulletSpan;
import com.huawei.android.notepad.utils.DisplayUtil;
import com.huawei.android.notepad.utils.PaletteUtils;
import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.haf.common.utils.ResourceUtils;
import com.huawei.haf.common.utils.StringUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import app.log.HwNotePadLog;
/**
 * 底栏界面
 */
public class BottomToolBarView extends LinearLayout implements View.OnClickListener, FontStyleHost {


    public static final int DEFAULT_VALUE = 0;

    /**
     * Log tag shared by every log call in this class and its inner listeners.
     */
    private static final String TAG = "BottomToolBarView";

    /**
     * View ids of the colour swatches in the colour popup; index i here matches colour resource
     * colorResIds[i], so a swatch id maps to a colour through indexOfColor.
     */
    private final int[] colorValues = TextStyleManager.getFontMenuColorIds();
    /**
     * Colour resources in the same order as colorValues; index 6 is the fallback used when no
     * colour is known or a selection reports -1.
     */
    final int[] colorResIds = TextStyleManager.getEmuiColorIds();

    /**
     * Null only when the constructor was given a null context, in which case nothing else is
     * built.
     */
    private Context context;
    /**
     * When true, the next refreshBottomToolBarView disables the whole bar after rebuilding it.
     */
    private boolean recording;
    /**
     * Together with beforeGraffitiRecording, selects the pen-tool layout on phones and the larger
     * item count; this class only stores it, and the caller sets it through setIsGraffitiEditMode.
     */
    private boolean graffitiEditMode;
    private boolean beforeGraffitiRecording;

    // 字体大小PopupWindow的默认值
    private int fontSizeIndex;
    // 字体颜色PopupWindow的默认值
    private int fontColor;
    /**
     * Raised while progress or size is changed from code, so that FontSizeSeekBarListener records
     * the progress without applying a new size or reporting an event.
     */
    private boolean suppressSeekCallback;


    /**
     * Empty until setToolBarListener runs; every forward goes through ifPresent, so clicks before
     * then change only local state.
     */
    private Optional<EditToolBarListenerImpl> toolBarListener = Optional.empty();
    /**
     * Latest style state from onStyleChanged, which isSameAs compares against to drop repeated
     * updates; the click handlers and the seek bar read the selection range from it.
     */
    private TextStyleManager.SpanAttributes styleInfo = new TextStyleManager.SpanAttributes();

    /**
     * The inflated bottom-toolbar layout attached to this view; its measured width drives the gap
     * calculations.
     */
    private View rootView;
    private HorizontalScrollView scrollView;
    /**
     * Row that holds the visible items; it is emptied and refilled on every refresh.
     */
    private LinearLayout container;
    /**
     * Each popup field is null while no popup of that kind exists; a second tap on the same button
     * dismisses the popup and clears the field.
     */
    private PopupWindow fontSizePopup;
    private SeekBar fontSizeSeekBar;
    private PopupWindow fontColorPopup;
    /**
     * Inflated anew each time the colour popup opens; updateFontColorSelection looks up swatches
     * in it, so it must be set first.
     */
    private View colorPopupView;
    /**
     * Shared template of size and margins for toolbar items; each refresh resets it before the
     * phone or pad layout adjusts it.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    /**
     * A single instance, so its lastProgress carries over from one size popup to the next and to
     * keyboard steps.
     */
    private FontSizeSeekBarListener fontSizeListener = new FontSizeSeekBarListener();

    /**
     * The three sub-toolbars are created once; the phone layout moves commonToolBar and
     * recordToolBar between container and graffitiToolBar depending on the mode.
     */
    private CommonToolBarView commonToolBar;
    private GraffitiToolBarView graffitiToolBar;
    private RecordToolBarView recordToolBar;
    private View graffitiLayout;

    /**
     * Set only when the context is an Activity; the phone layout, the colour-item tint and the
     * popup positioning depend on it.
     */
    private Activity activity;

    private ImageView bulletButton;
    private ImageView fontStyleButton;
    /**
     * Colour button drawn as a BrushToolItem, whose overlay setFontColorItemColor tints with the
     * current font colour.
     */
    private BrushToolItem fontColorItem;
    private ImageView fontSizeButton;

    private ImageView numberBulletButton;
    private ImageView letterBulletButton;
    private ImageView circleBulletButton;
    private ImageView squareBulletButton;

    private ImageView boldButton;
    private ImageView italicButton;
    private ImageView underlineButton;
    private ImageView alignLeftButton;
    private ImageView alignCenterButton;
    private ImageView alignRightButton;

    private ImageView leftIndentButton;
    private ImageView rightIndentButton;
    /**
     * Taken from the inflated layout rather than built in code; it toggles between pen and
     * keyboard modes and is hidden with its layout on larger screens.
     */
    private ImageView graffitiButton;
    private TextView graffitiWord;

    /**
     * Maps each button instance to its click action; onClick looks up the clicked view here, so an
     * entry exists only for buttons that were present when bindClickHandlers ran.
     */
    private final Map<ImageView, Consumer<ImageView>> clickHandlers = new HashMap<>();

    /**
     * 构造方法
     */
    public BottomToolBarView(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     */
    public BottomToolBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     */
    public BottomToolBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The three-argument constructor does all the work; the other two delegate to it with null
        // attributes and style 0.
        super(context, attrs, defStyleAttr);
        HwNotePadLog.info(TAG, "init BottomToolBarView");
        // With a null context the view stays empty: no buttons, sub-toolbars or handlers are
        // created, and context stays null.
        if (context == null) {
            HwNotePadLog.info(TAG, "BottomToolBarView context == null");
            return;
        }
        this.context = context;
        // isMultiWindowDensityValid returns the state that held before this call. It is restored at
        // the end only when that state was false, so nested callers that already set it keep it.
        boolean previousState = DisplayUtil.isMultiWindowDensityValid(this.context, true);
        if (this.context instanceof Activity) {
            this.activity = (Activity) this.context;
        }
        // The sub-toolbars receive the same attributes and style as this view; the common and pen
        // bars are told they sit in the bottom bar.
        commonToolBar = new CommonToolBarView(context, attrs, defStyleAttr);
        commonToolBar.setIsBottomToolBar(true);
        graffitiToolBar = new GraffitiToolBarView(context, attrs, defStyleAttr);
        graffitiToolBar.setIsBottomToolBar(true);
        recordToolBar = new RecordToolBarView(context, attrs, defStyleAttr);
        // Without a microphone the record bar is hidden here, and again on every refresh.
        if (!isRecordSupported(this.context)) {
            if (recordToolBar != null) {
                recordToolBar.setVisibility(View.GONE);
            }
        }
        // Passing this as the root attaches the inflated layout to this LinearLayout, so rootView
        // is this view and the lookups below search its children.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_bottom_toolbar, this);
        scrollView = (HorizontalScrollView) ActivityUtils.findViewSafely(rootView, R.id.bottom_toolbar_scroll);
        container = (LinearLayout) ActivityUtils.findViewSafely(rootView, R.id.bottom_toolbar_container);

        // Width and height are placeholders; refreshBottomToolBarView overwrites the size and
        // margins before any item is placed.
        itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Order matters: the buttons must exist before bindClickHandlers uses them as map keys,
        // and both must exist before the refresh adds them to the row.
        initToolBarViews();
        bindClickHandlers();
        refreshBottomToolBarView();
        HwNotePadLog.info(TAG, "initTextStyleUiState");
        // The initial B/I/U state comes from the global typing-style bits 1, 2 and 4, the same
        // bits onStyleChanged and handleBiuClick use for bold, italic and underline.
        if (boldButton != null) {
            boldButton.setSelected((TextStyleManager.getGlobalStyle().getStyleBits() & 1) != 0);
        }
        if (italicButton != null) {
            italicButton.setSelected((TextStyleManager.getGlobalStyle().getStyleBits() & 2) != 0);
        }
        if (underlineButton != null) {
            underlineButton.setSelected((TextStyleManager.getGlobalStyle().getStyleBits() & 4) != 0);
        }
        if (!previousState) {
            DisplayUtil.isMultiWindowDensityValid(this.context, false);
        }
    }

    /**
     * Sets one B/I/U button from the current style state and keeps the global typing bit `from` in
     * step with it; v may be null before the buttons exist.
     */
    private void updateToolSelected(String text, View v, int caretBit, int rangeBit, int from) {
        if (v == null) {
            return;
        }
        // A collapsed caret at offset 0 with empty text means an empty note, so the button shows
        // the stored typing style instead of any span state.
        if (selectionEnd(styleInfo) == selectionStart(styleInfo) && selectionStart(styleInfo) == 0 && text.isEmpty()) {
            v.setSelected((TextStyleManager.getGlobalStyle().getStyleBits() & from) != 0);
            return;
        }
        // A collapsed caret (start equals end) is judged by `caretBit`, the caret bit. A real
        // selection is judged by `rangeBit`, the range bit. Callers pass the pairs (1,2), (4,8) and
        // (16,32) for bold, italic and underline.
        v.setSelected(selectionEnd(styleInfo)
                - selectionStart(styleInfo) == 0
                ? ((styleInfo.getStyleBits() & caretBit) != 0)
                : ((styleInfo.getStyleBits() & rangeBit) != 0));
        // The global bit `from` is then updated from the caret bit: 1 is passed when that bit is
        // clear and 0 when it is set. Example: italic with styleBits 4 gives caretBit 4 set, so
        // the button is selected and updateStyleBits(2, 0) runs.
        boolean isCaretBitClear = (styleInfo.getStyleBits() & caretBit) == 0;
        TextStyleManager.getGlobalStyle().updateStyleBits(from, isCaretBitClear ? 1 : 0);
    }

    /**
     * Selection start of the style state: SpanAttributes keeps it in its typeface field (see
     * NoteTextView.updateSelectionStyle).
     */
    private static int selectionStart(TextStyleManager.SpanAttributes attributes) {
        return attributes.getTypeface();
    }

    /**
     * Selection end of the style state: SpanAttributes keeps it in its colorRes field.
     */
    private static int selectionEnd(TextStyleManager.SpanAttributes attributes) {
        return attributes.getColorRes();
    }

    /**
     * Recording needs a microphone; without one the record tool is left out.
     */
    private static boolean isRecordSupported(Context context) {
        // A null context counts as no microphone.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * Null-safe setSelected, used for the alignment buttons.
     */
    private void setViewSelected(View v, boolean group) {
        if (v == null) {
            return;
        }
        v.setSelected(group);
    }

    /**
     * Repaints the colour button's overlay with color, and enables or disables the button with it;
     * without an Activity or the button it only logs.
     */
    private void setFontColorItemColor(int color, boolean enable) {
        if (fontColorItem == null || activity == null) {
            HwNotePadLog.info(TAG, "setFontColorItemColor error!");
            return;
        }
        int appColor = color;
        // -1 and 0 both mean no explicit colour, so the overlay falls back to the gray resource.
        if (color == -1 || color == 0) {
            appColor = activity.getColor(R.color.font_emui_color_gray_10);
        }
        Drawable drawable = activity.getDrawable(R.drawable.ic_font_color_rect);
        // mutate gives this drawable its own state, so the tint below does not change other users
        // of the same drawable resource.
        drawable.mutate();
        int tintColor = appColor;
        if (!enable) {
            // A disabled button shows the colour at 30% alpha, and setViewEnabledAlpha dims the
            // button itself.
            tintColor = PaletteUtils.withAlpha(0.3f, tintColor);
        }
        drawable.setTint(tintColor);
        fontColorItem.setEnabled(enable);
        ActivityUtils.setViewEnabledAlpha(fontColorItem, enable);
        fontColorItem.addBrushOverlay(drawable, activity);
    }

    /**
     * Marks each view selected or not and tints image views with the theme accent colour when
     * selected and the primary colour otherwise; used for the four list-style buttons.
     */
    private void tintViews(boolean selected, View... views) {
        if (getContext() == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                return;
            }
            view.setSelected(selected);
            if (view instanceof ImageView) {
                if (selected) {
                    ImageView image = (ImageView) view;
                    Drawable drawable = image.getDrawable();
                    // Mutated before tinting so the tint stays on this button's drawable only.
                    drawable.mutate();
                    drawable.setTint(NotepadUtils.getThemeColor(getContext(), android.R.attr.colorAccent));
                    image.setImageDrawable(drawable);
                } else {
                    ImageView image = (ImageView) view;
                    Drawable drawable = image.getDrawable();
                    drawable.mutate();
                    drawable.setTint(NotepadUtils.getThemeColor(getContext(), android.R.attr.colorPrimary));
                    image.setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * Gives each item its own copy of layoutParams and adjusts only the first and last items. On
     * phones the first item gets a leading margin from computeToolbarGap. On larger screens the
     * first item gets a negative 8dp leading margin and the last a negative 8dp trailing margin,
     * which pull the row out to the edges. RTL swaps left and right. With a single item, only the
     * first-item rule applies.
     */
    private void applyItemMargins(List<ImageView> views, LinearLayout.LayoutParams layoutParams) {
        if (views == null || views.isEmpty()) {
            return;
        }
        for (ImageView item : views) {
            // Items are compared by identity with the list ends, so a button listed twice would be
            // treated as first or last everywhere it appears.
            boolean isFirst = item == views.get(0);
            boolean isLast = item == views.get(views.size() - 1);
            if (DeviceUtil.isPhoneSized(context) && isFirst) {
                // A copy is needed because the template is shared; changing it would move every
                // item that uses it.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(layoutParams);
                if (NotepadUtils.isRtl()) {
                    param.rightMargin = CommonUtils.computeToolbarGap(this, R.dimen.dimen_8dp, param.leftMargin);
                } else {
                    param.leftMargin = CommonUtils.computeToolbarGap(this, R.dimen.dimen_8dp, param.rightMargin);
                }
                item.setLayoutParams(param);
            } else if (!DeviceUtil.isPhoneSized(context) && isFirst) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(layoutParams);
                if (NotepadUtils.isRtl()) {
                    param.rightMargin = -getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
                } else {
                    param.leftMargin = -getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
                }
                item.setLayoutParams(param);
            } else if (!DeviceUtil.isPhoneSized(context) && isLast) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(layoutParams);
                if (NotepadUtils.isRtl()) {
                    param.leftMargin = -getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
                } else {
                    param.rightMargin = -getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
                }
                item.setLayoutParams(param);
            } else {
                item.setLayoutParams(new LinearLayout.LayoutParams(layoutParams));
            }
        }
    }

    /**
     * Each handler is keyed by the button object that exists when this runs, so it must follow
     * initTextEditTools. The list-style handlers report indices 0 to 3, the alignment handlers
     * report a usage event, and the indent handlers report 0 for left and 1 for right.
     */
    private void bindClickHandlers() {
        clickHandlers.put(bulletButton, (Consumer<ImageView>) view -> toolBarListener.ifPresent(EditToolBarListenerImpl::onTodoClick));
        clickHandlers.put(numberBulletButton, (Consumer<ImageView>) view -> {
            toolBarListener.ifPresent(EditToolBarListenerImpl::onNumberBulletClick);
            EventReporter.reportClickFontStyle(context, 0);
        });
        clickHandlers.put(letterBulletButton, (Consumer<ImageView>) view -> {
            toolBarListener.ifPresent(EditToolBarListenerImpl::onLetterBulletClick);
            EventReporter.reportClickFontStyle(getContext(), 1);
        });
        clickHandlers.put(circleBulletButton, (Consumer<ImageView>) view -> {
            toolBarListener.ifPresent(EditToolBarListenerImpl::onCircleBulletClick);
            EventReporter.reportClickFontStyle(getContext(), 2);
        });
        clickHandlers.put(squareBulletButton, (Consumer<ImageView>) view -> {
            toolBarListener.ifPresent(EditToolBarListenerImpl::onSquareBulletClick);
            EventReporter.reportClickFontStyle(getContext(), 3);
        });
        // B/I/U pass their global typing bit (1, 2, 4) and their span range bit (2, 8, 32) to
        // handleBiuClick.
        clickHandlers.put(boldButton, (Consumer<ImageView>) view -> this.handleBiuClick(boldButton, 1, 2));
        clickHandlers.put(italicButton, (Consumer<ImageView>) view -> handleBiuClick(italicButton, 2, 8));
        clickHandlers.put(underlineButton, (Consumer<ImageView>) view -> handleBiuClick(underlineButton, 4, 32));
        clickHandlers.put(alignLeftButton, (Consumer<ImageView>) view -> {
            toolBarListener.ifPresent(EditToolBarListenerImpl::onAlignLeftClick);
            NotePadUtils.reportOnceEventCount(this.getContext(), 400);
        });
        clickHandlers.put(alignRightButton, (Consumer<ImageView>) view -> {
            toolBarListener.ifPresent(EditToolBarListenerImpl::onAlignRightClick);
            NotePadUtils.reportOnceEventCount(this.getContext(), 401);
        });
        clickHandlers.put(alignCenterButton, (Consumer<ImageView>) view -> {
            toolBarListener.ifPresent(EditToolBarListenerImpl::onAlignCenterClick);
            NotePadUtils.reportOnceEventCount(this.getContext(), 402);
        });
        clickHandlers.put(leftIndentButton, (Consumer<ImageView>) view -> {
            toolBarListener.ifPresent(EditToolBarListenerImpl::onLeftIndentClick);
            EventReporter.reportClickTabSpan(this.getContext(), 0);
        });
        clickHandlers.put(rightIndentButton, (Consumer<ImageView>) view -> {
            toolBarListener.ifPresent(EditToolBarListenerImpl::onRightIndentClick);
            EventReporter.reportClickTabSpan(this.getContext(), 1);
        });
        clickHandlers.put(fontStyleButton, (Consumer<ImageView>) view -> toolBarListener.ifPresent(EditToolBarListenerImpl::onFontStyleClick));
        // The colour, size and pen buttons ignore the clicked view argument and act on their own
        // fields.
        clickHandlers.put(fontColorItem, (Consumer<ImageView>) this::showFontColorPop);
        clickHandlers.put(fontSizeButton, (Consumer<ImageView>) this::showFontSizePop);
        clickHandlers.put(graffitiButton, (Consumer<ImageView>) this::switchBottomToolBarView);
    }

    /**
     * Maps a swatch view id to its index in colorValues by linear scan, keeping the last match; an
     * id not in the array gives 6, the fallback colour slot.
     */
    private int indexOfColor(int value) {
        int selectedIndex = 6;
        for (int i = 0; i < colorValues.length; i++) {
            if (colorValues[i] == value) {
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

    /**
     * Indices outside colorValues are ignored; otherwise every swatch in colorPopupView is cleared
     * before the chosen one is selected, so exactly one shows as selected.
     */
    private void updateFontColorSelection(int index) {
        if (index < 0 || index >= colorValues.length) {
            return;
        }
        for (int colorValue : colorValues) {
            ActivityUtils.findViewSafely(colorPopupView, colorValue).setSelected(false);
        }
        ActivityUtils.findViewSafely(colorPopupView, colorValues[index]).setSelected(true);
    }

    /**
     * Reuses the container's own FrameLayout params so that onLayout changes only their gravity;
     * missing or other params are replaced by MATCH_PARENT FrameLayout params.
     */
    private FrameLayout.LayoutParams getBottomToolBarContainerLayoutParams() {
        ViewGroup.LayoutParams currentContainerParams = container.getLayoutParams();
        if (currentContainerParams == null) {
            currentContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (currentContainerParams instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) currentContainerParams;
        } else {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Number of items the phone gap formula spreads across the bar. Example: pen mode with the
     * stylus disabled and no microphone gives 11 - 2 - 1 = 8; text mode without a microphone gives
     * 6 - 1 = 5.
     */
    private int getBottomToolBarItemCount() {
        // Either flag selects the pen-tool count, matching the condition
        // initPhoneBottomToolBarView uses to choose its layout.
        boolean isGraffitiMode = graffitiEditMode || beforeGraffitiRecording ? true : false;
        int count = isGraffitiMode ? 11 : 6;
        if (isGraffitiMode && graffitiToolBar != null && !graffitiToolBar.isStylusEnabled()) {
            count = count - 2;
        }
        if (!isRecordSupported(context)) {
            count = count - 1;
        }
        return count;
    }

    /**
     * Creates new item views on every call, each with its icon, accessibility text, this as click
     * listener, and a fixed view id.
     */
    private void initTextEditTools(Context context) {
        bulletButton = new ToolBarItem(context,
                R.drawable.ic_public_todo,
                ResourceUtils.getString3(context, R.string.todo_list), this,
                R.id.toolbar_bullet);
        fontStyleButton = new ToolBarItem(context,
                R.drawable.ic_style,
                ResourceUtils.getString3(context, R.string.Toolbar_Font_Style), this,
                R.id.toolbar_font_style);
        fontColorItem =
                new BrushToolItem(context, R.drawable.ic_font_color,
                        ResourceUtils.getString3(context, R.string.adjust_font_color), this,
                        R.id.toolbar_font_color);
        // The colour button starts with no explicit colour, so it shows the gray fallback until a
        // style update arrives.
        setFontColorItemColor(-1, true);
        fontSizeButton = new ToolBarItem(context,
                R.drawable.ic_font_size,
                ResourceUtils.getString3(context, R.string.adjust_font_size), this,
                R.id.toolbar_font_size);

        numberBulletButton =
                new ToolBarItem(context,
                        R.drawable.ic_notepad_notes_paragraph_1,
                        ResourceUtils.getString3(context, R.string.ContentDescription_123_Bullets),
                        this, R.id.toolbar_text_123_style);
        letterBulletButton =
                new ToolBarItem(context,
                        R.drawable.ic_notepad_notes_paragraph_2,
                        ResourceUtils.getString3(context, R.string.ContentDescription_abc_Bullets),
                        this, R.id.toolbar_text_abc_style);
        circleBulletButton =
                new ToolBarItem(context,
                        R.drawable.ic_notepad_notes_paragraph_3,
                        ResourceUtils.getString3(context, R.string.ContentDescription_circle_Bullets),
                        this, R.id.toolbar_text_circle_style);
        squareBulletButton =
                new ToolBarItem(context,
                        R.drawable.ic_notepad_notes_paragraph_4,
                        ResourceUtils.getString3(context, R.string.ContentDescription_square_Bullets),
                        this, R.id.toolbar_text_square_style);

        boldButton = new ToolBarItem(context, R.drawable.ic_bold,
                ResourceUtils.getString3(context, R.string.notepad_talkback_boldest), this,
                R.id.toolbar_text_bold_style);
        italicButton = new ToolBarItem(context, R.drawable.ic_italic,
                ResourceUtils.getString3(context, R.string.notepad_talkback_italics), this,
                R.id.toolbar_text_italic_style);
        underlineButton = new ToolBarItem(context, R.drawable.ic_underline,
                ResourceUtils.getString3(context, R.string.notepad_talkback_underline),
                this, R.id.toolbar_under_line);

        alignLeftButton = new ToolBarItem(context,
                R.drawable.ic_align_left_normal,
                ResourceUtils.getString3(context, R.string.notepad_talkback_Align_Left), this,
                R.id.toolbar_left_gravity);
        alignCenterButton = new ToolBarItem(context,
                R.drawable.ic_center_aligned,
                ResourceUtils.getString3(context, R.string.notepad_talkback_centered), this,
                R.id.toolbar_center_gravity);
        alignRightButton = new ToolBarItem(context,
                R.drawable.ic_align_right_normal,
                ResourceUtils.getString3(context, R.string.notepad_talkback_Align_Right), this,
                R.id.toolbar_right_gravity);

        rightIndentButton = new ToolBarItem(context, R.drawable.ic_notepad_notes_paragraph_forward,
                ResourceUtils.getString3(context, R.string.ContentDescription_Font_Right_Indent),
                this, R.id.toolbar_right_indent);
        leftIndentButton = new ToolBarItem(context, R.drawable.ic_notepad_notes_paragraph_back,
                ResourceUtils.getString3(context, R.string.ContentDescription_Font_Left_Indent),
                this, R.id.toolbar_left_indent);

        // Thirteen plain buttons lose their background, while the font-style, font-colour and
        // font-size items keep whatever ToolBarItem or BrushToolItem gives them.
        bulletButton.setBackgroundResource(0);
        numberBulletButton.setBackgroundResource(0);
        circleBulletButton.setBackgroundResource(0);
        letterBulletButton.setBackgroundResource(0);
        squareBulletButton.setBackgroundResource(0);
        boldButton.setBackgroundResource(0);
        italicButton.setBackgroundResource(0);
        underlineButton.setBackgroundResource(0);
        alignCenterButton.setBackgroundResource(0);
        alignLeftButton.setBackgroundResource(0);
        alignRightButton.setBackgroundResource(0);
        leftIndentButton.setBackgroundResource(0);
        rightIndentButton.setBackgroundResource(0);
    }

    /**
     * The pen button is wired to this view's onClick, so its click goes through clickHandlers like
     * the buttons built in code.
     */
    private void initToolBarViews() {
        graffitiLayout = ActivityUtils.findViewSafely(rootView, R.id.bottom_toolbar_graffiti_layout);
        graffitiButton = (ImageView) ActivityUtils.findViewSafely(rootView, R.id.bottom_toolbar_graffiti);
        graffitiButton.setOnClickListener(this);
        graffitiWord = (TextView) ActivityUtils.findViewSafely(rootView, R.id.bottom_toolbar_graffiti_word);
        initTextEditTools(context);
    }

    /**
     * 处理样式变化
     * @param bytes 属性
     * @param info 字符
     */
    public void onStyleChanged(TextStyleManager.SpanAttributes bytes, String info) {
        // Takes a new style state and updates the B/I/U buttons, the size index and the colour,
        // then notifies the listener; the state is stored first because updateToolSelected reads
        // styleInfo.
        HwNotePadLog.info(TAG, "onStyleChanged -> ", "info: " + bytes);
        // A null state or one equal to the stored one is dropped, so repeated caret events cause
        // no redraw or listener call.
        if (bytes == null || bytes.isSameAs(styleInfo)) {
            return;
        }
        styleInfo = bytes;
        updateToolSelected(info, boldButton, 1, 2, 1);
        updateToolSelected(info, italicButton, 4, 8, 2);
        updateToolSelected(info, underlineButton, 16, 32, 4);

        suppressSeekCallback = true;
        // Empty note: the size index comes from the global typing scale. Caret: from the span's
        // size change. Selection: from its size base. In the last two cases the global scale is
        // then set to the span's size change.
        if (selectionEnd(bytes) == selectionStart(bytes) && selectionStart(bytes) == 0 && info.isEmpty()) {
            float cachedSize = TextStyleManager.getGlobalStyle().getSizeScale();
            fontSizeIndex = TextStyleManager.getSizeIndex(cachedSize);
            suppressSeekCallback = false;
        } else {
            if (selectionEnd(bytes) - selectionStart(bytes) == 0) {
                fontSizeIndex = TextStyleManager.getSizeIndex(bytes.getSizeChange());
            } else {
                float changedSize = bytes.getSizeBase();
                fontSizeIndex = TextStyleManager.getSizeIndex(changedSize);
            }
            TextStyleManager.getGlobalStyle().setSizeScale(bytes.getSizeChange());
            suppressSeekCallback = false;
        }

        // Same three-way split for colour: an empty note keeps the global colour and leaves the
        // button untouched; a caret uses the span colour; a selection uses getBgColor. The chosen
        // value is kept in fontColor for the colour popup.
        if (selectionEnd(bytes) == selectionStart(bytes) && selectionStart(bytes) == 0 && StringUtils.isEmpty(info)) {
            fontColor = TextStyleManager.getGlobalStyle().getColor();
        } else {
            if (selectionEnd(bytes) - selectionStart(bytes) == 0) {
                fontColor = bytes.getColor();
            } else {
                fontColor = bytes.getBgColor();
            }
            setFontColorItemColor(fontColor, true);
            // -1 here means the span has no colour, so the global typing colour becomes the
            // resolved fallback resource at index 6.
            if (bytes.getColor() == -1) {
                int defaultColor = getContext().getColor(colorResIds[6]);
                TextStyleManager.getGlobalStyle().setColor(defaultColor);
            } else {
                TextStyleManager.getGlobalStyle().setColor(bytes.getColor());
            }
        }
        toolBarListener.ifPresent(EditToolBarListenerImpl::onToolBarStateChanged);
    }

    /**
     * 设置字体大小索引（空实现）
     */
    public void setFontSizeIndex(int size) {
    }

    /**
     * 刷新底部工具栏
     */
    public void refreshBottomToolBarView() {
        // Rebuilds the visible row from scratch; it runs from the constructor, on size changes and
        // on configuration changes, because the layout depends on screen class and measured width.
        HwNotePadLog.info(TAG, "refreshBottomToolBarView");
        if (scrollView != null) {
            scrollView.setVisibility(View.VISIBLE);
        }
        // Bracketed by the same save-and-restore pair as the constructor, so every dimension read
        // below happens inside it.
        boolean previousState = DisplayUtil.isMultiWindowDensityValid(context, true);
        // Items get 4dp side margins on phone-sized screens and 8dp elsewhere, with 12dp above and
        // below; the phone layout may then replace these margins.
        int padding8dp = DeviceUtil.isPhoneSized(context) ? getResources().getDimensionPixelOffset(R.dimen.dimen_4dp)
                : getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        int padding12dp = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        itemLayoutParams.setMargins(padding8dp, padding12dp, padding8dp, padding12dp);
        itemLayoutParams.width = getResources().getDimensionPixelOffset(R.dimen.common_toolbar_item_width);
        itemLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.common_toolbar_item_height);
        // Emptying the row first lets the phone and pad layouts add items without duplicating any
        // from the previous layout.
        container.removeAllViews();
        if (DeviceUtil.isPhoneSized(context)) {
            // The phone layout needs an Activity for its gap and window-mode checks; without one
            // the row stays empty.
            if (activity == null) {
                HwNotePadLog.info(TAG, "initPhoneBottomToolBarView mActivity is null!");
            } else {
                initPhoneBottomToolBarView();
            }
        } else {
            initPadBottomToolBarView();
        }
        toolBarListener.ifPresent(EditToolBarListenerImpl::onToolBarStateChanged);
        // A rebuild re-enables new items, so an ongoing recording has to disable them again.
        if (recording) {
            setBottomToolBarEnabled(false);
        }
        if (!isRecordSupported(context)) {
            recordToolBar.setVisibility(View.GONE);
        }
        if (!previousState) {
            DisplayUtil.isMultiWindowDensityValid(context, false);
        }
    }

    /**
     * Fills the row for phones, in pen mode or in text mode, and sets the scroll view's margins;
     * the gap between items is worked out from rootView's measured width.
     */
    private void initPhoneBottomToolBarView() {
        HwNotePadLog.info(TAG, "initPhoneBottomToolBarView");
        if (graffitiLayout != null) {
            graffitiLayout.setVisibility(VISIBLE);
        }
        this.rootView.setPadding(0, 0, 0, 0);
        // A copy of the scroll view's params, so margins can be changed and applied with
        // setLayoutParams.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(scrollView.getLayoutParams());
        if (graffitiEditMode || beforeGraffitiRecording) {
            HwNotePadLog.info(TAG, "initPhoneGraffitiToolBarView");
            // Removing all views here also detaches commonToolBar and recordToolBar if the text
            // layout had put them in container, so they can be added to graffitiToolBar below
            // without a second parent.
            container.removeAllViews();
            graffitiButton.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.key_board_new));
            graffitiWord.setText(R.string.editorwords_keys);
            if (activity != null) {
                int padding16dp = getResources().getDimensionPixelOffset(R.dimen.dimen_16dp);
                int realScrollWidth = rootView.getMeasuredWidth();
                int itemWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_40dp);
                int count = getBottomToolBarItemCount();
                // Gap spread across count - 1 spaces after 16dp on each side. Example at 3 px per
                // dp: width 1080 and 11 items gives (1080 - 96 - 1320) / 10 - 1 = -34, so the
                // fallback below runs; an unmeasured width of 0 also ends up there.
                int itemMargin = (realScrollWidth - padding16dp - padding16dp - itemWidth * count) / (count - 1) - 1;
                boolean isMarginValid = true;
                // The pen tools take the 40dp the gap is worked out for, so all of them fit the
                // window; only a bar too narrow for them falls back to a scrolling row.
                itemLayoutParams.width = itemWidth;
                // 间距过小时按可见图标数量重新计算
                if (itemMargin < 0) {
                    int iconViewsWidth = CommonUtils.computeToolbarGap(this, R.dimen.dimen_88dp, realScrollWidth);
                    int padding12dp = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
                    int iconWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
                    int iconGap = getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
                    // Fallback: estimates how many 24dp icons with 24dp gaps fit in the width from
                    // computeToolbarGap, rounds that count, and spreads the width across it,
                    // subtracting the 40dp item width from each gap.
                    int visibleCount = Math.round(((float) iconViewsWidth - padding16dp + iconGap)
                            / (iconWidth + iconGap));
                    // With one visible icon or fewer, dividing by visibleCount - 1 would fail, so
                    // the margins from the refresh are kept.
                    if (visibleCount <= 1) {
                        HwNotePadLog.info(TAG, "visibleCount error!");
                        isMarginValid = false;
                    } else {
                        itemMargin = (iconViewsWidth - padding16dp - padding12dp) / (visibleCount - 1) - itemWidth;
                    }
                }
                if (isMarginValid) {
                    int padding12dp = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
                    if (NotepadUtils.isRtl()) {
                        // The gap goes on the trailing side only: left in RTL, right otherwise.
                        itemLayoutParams.setMargins(itemMargin, padding12dp, 0, padding12dp);
                    } else {
                        itemLayoutParams.setMargins(0, padding12dp, itemMargin, padding12dp);
                    }
                }
            }
            commonToolBar.layoutItems(itemLayoutParams, true);
            if (graffitiToolBar != null) {
                boolean isRecordSupported = isRecordSupported(context);
                graffitiToolBar.setGraffitiToolBarLayoutParams(itemLayoutParams);
                // The insert position depends on the stylus feature: with it, the record bar goes
                // at 4 and the common bar after it; without it, each goes one slot earlier.
                // Without a microphone only the common bar is inserted.
                if (HwEngineFactory.isHwStylusFeatureExist() && isRecordSupported) {
                    graffitiToolBar.addView(recordToolBar, 4);
                    graffitiToolBar.addView(commonToolBar, 5);
                } else if (HwEngineFactory.isHwStylusFeatureExist() && !isRecordSupported) {
                    graffitiToolBar.addView(commonToolBar, 4);
                } else if (isRecordSupported) {
                    graffitiToolBar.addView(recordToolBar, 3);
                    graffitiToolBar.addView(commonToolBar, 4);
                } else {
                    graffitiToolBar.addView(commonToolBar, 3);
                }
                container.addView(graffitiToolBar);
                // measure(0, 0) measures with unspecified specs so the new children have sizes
                // before the next layout pass.
                measure(0, 0);
            }
            // In free-form or multi-window mode the scroll view keeps 16dp on the trailing side;
            // otherwise it spans the full width.
            if (DeviceUtil.isInFreeFormMode(activity) || activity.isInMultiWindowMode()) {
                if (NotepadUtils.isRtl()) {
                    param.setMargins(getResources().getDimensionPixelOffset(R.dimen.dimen_16dp), 0, 0, 0);
                } else {
                    param.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.dimen_16dp), 0);
                }
                scrollView.setLayoutParams(param);
            } else {
                param.setMargins(0, 0, 0, 0);
                scrollView.setLayoutParams(param);
            }
        } else {
            container.removeAllViews();
            graffitiButton.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.ic_handwriting_linear));
            graffitiWord.setText(R.string.editorwords_pen);
            if (activity != null) {
                int padding16dp = getResources().getDimensionPixelOffset(R.dimen.dimen_16dp);
                int padding12dp = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
                int realScrollWidth = rootView.getMeasuredWidth();
                int itemWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_40dp);
                int count = getBottomToolBarItemCount();
                // Text-mode gap, applied only when it is wider than 8dp. Example at 3 px per dp:
                // width 1080 and 6 items gives (1080 - 96 - 720) / 5 - 1 = 51 px, which is above
                // 24 so it is used.
                int leftMargin = (realScrollWidth - padding16dp - padding16dp - itemWidth * count) / (count - 1) - 1;
                if (getResources().getDimensionPixelOffset(R.dimen.dimen_8dp) < leftMargin) {
                    if (NotepadUtils.isRtl()) {
                        itemLayoutParams.setMargins(leftMargin, padding12dp, 0, padding12dp);
                    } else {
                        itemLayoutParams.setMargins(0, padding12dp, leftMargin, padding12dp);
                    }
                }
            }
            // The phone text row holds the to-do and font-style buttons, each wrapped by
            // ToolBarItem.withWord, followed by the common bar and the record bar.
            List<ImageView> views = Arrays.asList(bulletButton, fontStyleButton);
            applyItemMargins(views, itemLayoutParams);
            for (ImageView item : views) {
                container.addView(ToolBarItem.withWord(item));
            }
            // commonToolBar and recordToolBar are taken out of graffitiToolBar first, because a
            // view with a parent cannot be added to another.
            graffitiToolBar.removeView(commonToolBar);
            commonToolBar.layoutItems(itemLayoutParams, false);
            container.addView(commonToolBar);
            graffitiToolBar.removeView(recordToolBar);
            container.addView(recordToolBar);
            measure(0, 0);
            param.setMargins(0, 0, 0, 0);
            scrollView.setLayoutParams(param);
        }
    }

    /**
     * Fills the row for screens larger than a phone with all fifteen buttons, adding no pen button
     * and no sub-toolbars, and hides the pen layout.
     */
    private void initPadBottomToolBarView() {
        if (graffitiLayout != null) {
            graffitiLayout.setVisibility(GONE);
        }
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(scrollView.getLayoutParams());
        // The scroll view gets 8dp on the leading side and 16dp on the trailing side in both
        // directions.
        if (NotepadUtils.isRtl()) {
            param.setMargins(getResources().getDimensionPixelOffset(R.dimen.dimen_16dp), 0,
                    getResources().getDimensionPixelOffset(R.dimen.dimen_8dp), 0);
        } else {
            int padding8dp = getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            param.setMargins(padding8dp, 0, (getResources().getDimensionPixelOffset(R.dimen.dimen_16dp)), 0);
        }
        scrollView.setLayoutParams(param);
        List<ImageView> list = Arrays.asList(bulletButton, numberBulletButton,
                letterBulletButton, circleBulletButton, squareBulletButton,
                boldButton, italicButton, underlineButton,
                fontColorItem, fontSizeButton,
                alignLeftButton, alignCenterButton, alignRightButton,
                leftIndentButton, rightIndentButton);
        int realScrollWidth = rootView.getMeasuredWidth();
        int count = list.size();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemLayoutParams);
        int itemWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
        int toolbarRightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_48dp);
        int toolbarLeftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_32dp);
        realScrollWidth -= toolbarRightMargin;
        // Width of 24dp icons with 32dp gaps. Example at 3 px per dp: 15 × 72 + 14 × 96 = 2424 px,
        // against a usable width of 2560 - 144 = 2416, so this example takes the scrolling branch.
        int allItemWidth = itemWidth * count + toolbarLeftMargin * (count - 1);
        // Before the first measure the width is 0, so the usable width goes negative and the row
        // is left empty until a later refresh.
        if (realScrollWidth <= 0) {
            HwNotePadLog.info(TAG, "realScrollWidth error! ");
            return;
        }
        if (allItemWidth <= realScrollWidth) {
            int padding16dp = getResources().getDimensionPixelOffset(R.dimen.dimen_16dp);
            layoutParams.setMargins(0, itemLayoutParams.topMargin, padding16dp, itemLayoutParams.bottomMargin);
            applyItemMargins(list, itemLayoutParams);
        } else {
            int padding40dp = getResources().getDimensionPixelOffset(R.dimen.dimen_40dp);
            int padding12dp = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
            // Counts the icon-plus-gap slots that fit, rounding up. In the example, ceil(2416 /
            // 168) = 15, which equals count, so rightMargin = (2416 - 72) / 14 - 120 = 47 px.
            int visibleCount = (int) Math.ceil((float) realScrollWidth / (toolbarLeftMargin + itemWidth));
            // One slot or fewer would make visibleCount - 1 zero, so the row is left empty.
            if (visibleCount <= 1) {
                HwNotePadLog.info(TAG, "visibleCount error!");
                return;
            }
            int rightMargin;
            if (visibleCount == count) {
                rightMargin = (realScrollWidth - itemWidth) / (visibleCount - 1) - padding40dp;
            } else {
                rightMargin = (realScrollWidth - padding12dp) / (visibleCount - 1) - padding40dp;
            }
            layoutParams.setMargins(0, itemLayoutParams.topMargin, rightMargin, itemLayoutParams.bottomMargin);
            applyItemMargins(list, layoutParams);
        }
        for (ImageView item : list) {
            container.addView(item);
        }
    }

    /**
     * 初始化控件,listener等
     */
    public void initToolBars() {
        // Recreates the text buttons and their click map, and on phones reinitialises the common
        // and pen bars; it does not add anything to the row, so the new buttons appear only after
        // refreshBottomToolBarView.
        if (context == null) {
            return;
        }
        boolean previousState = DisplayUtil.isMultiWindowDensityValid(context, true);
        initToolBarViews();
        bindClickHandlers();
        if (DeviceUtil.isPhoneSized(context)) {
            commonToolBar.initToolBar();
            graffitiToolBar.initViews();
        }
        if (!previousState) {
            DisplayUtil.isMultiWindowDensityValid(context, false);
        }
    }

    /**
     * 设置字体选中
     */
    @Override
    public <T> void setFontStyleSelected(Class<T> clazz, boolean enable) {
        // Maps a list span class to its button; the alphabetic and Arabic numbering spans share
        // the letter button, and unknown classes change nothing.
        HwNotePadLog.info(TAG, "setFontStyleSelected clazz = " + clazz + " select = " + enable);
        ImageView button = null;
        if (NumberedListSpan.class == clazz) {
            button = numberBulletButton;
        } else if (AlphabeticNumberingSpan.class == clazz) {
            button = letterBulletButton;
        } else if (ArabicNumberingSpan.class == clazz) {
            button = letterBulletButton;
        } else if (CircleBulletSpan.class == clazz) {
            button = circleBulletButton;
        } else if (SquareBulletSpan.class == clazz) {
            button = squareBulletButton;
        } else if (ChineseNumberingSpan.class == clazz) {
            // A Chinese numbering span has no button of its own, so all four list buttons are
            // cleared.
            tintViews(false,
                    numberBulletButton, letterBulletButton, circleBulletButton, squareBulletButton);
            return;
        } else {
            return;
        }

        // Turning one style on clears the other three first, so at most one list button shows as
        // selected after this call.
        if (enable) {
            tintViews(false,
                    numberBulletButton, letterBulletButton, circleBulletButton, squareBulletButton);
            tintViews(true, button);
        } else {
            tintViews(false, button);
        }
    }

    /**
     * 设置字体选中全部
     */
    @Override
    public void setFontStyleSelectAll(boolean select) {
        HwNotePadLog.info(TAG, "setFontStyleSelectAll select = ", select);
        tintViews(select,
                numberBulletButton, letterBulletButton, circleBulletButton, squareBulletButton);
    }

    /**
     * 设置可用性 制表
     */
    @Override
    public void setTabEnable(boolean left, boolean enable) {
        // left selects the left-indent button; false selects the right one.
        HwNotePadLog.info(TAG, "setTabEnable isLeft = ", left, "   enabled = " + enable);
        if (left) {
            leftIndentButton.setEnabled(enable);
        } else {
            rightIndentButton.setEnabled(enable);
        }
    }

    /**
     * 设置可用性 制表
     */
    @Override
    public void setTabEnableAll(boolean enable) {
        HwNotePadLog.info(TAG, "setTabEnableAll enabled = ", enable);
        leftIndentButton.setEnabled(enable);
        rightIndentButton.setEnabled(enable);
    }

    /**
     * 设置字体样式可用性
     */
    public void setFontStyleEnabled(boolean enable) {
        // Covers all sixteen text-formatting buttons, but not the pen button or the sub-toolbars;
        // setBottomToolBarEnabled handles those.
        bulletButton.setEnabled(enable);
        fontStyleButton.setEnabled(enable);

        numberBulletButton.setEnabled(enable);
        letterBulletButton.setEnabled(enable);
        circleBulletButton.setEnabled(enable);
        squareBulletButton.setEnabled(enable);

        boldButton.setEnabled(enable);
        italicButton.setEnabled(enable);
        underlineButton.setEnabled(enable);
        fontColorItem.setEnabled(enable);
        fontSizeButton.setEnabled(enable);

        alignLeftButton.setEnabled(enable);
        alignRightButton.setEnabled(enable);
        alignCenterButton.setEnabled(enable);
        leftIndentButton.setEnabled(enable);
        rightIndentButton.setEnabled(enable);
    }

    /**
     * 设置Gravity可用性
     */
    @Override
    public void setGravityEnable(boolean enable) {
        alignCenterButton.setEnabled(enable);
        alignLeftButton.setEnabled(enable);
        alignRightButton.setEnabled(enable);
    }

    /**
     * 刷新对齐方式选中状态
     */
    @Override
    public void refreshGravitySelected() {
        // AlignmentHelper style codes used here: 0 for left, 1 for centre, 2 for right.
        setViewSelected(alignCenterButton, AlignmentHelper.helper.isStyleOn(1));
        setViewSelected(alignLeftButton, AlignmentHelper.helper.isStyleOn(0));
        setViewSelected(alignRightButton, AlignmentHelper.helper.isStyleOn(2));
    }

    /**
     * 获取图形工具
     *
     * @return 图形工具
     */
    public GraffitiToolBarView getGraffitiToolBar() {
        return this.graffitiToolBar;
    }

    /**
     * 获取录音工具栏
     *
     * @return 录音工具栏
     */
    public RecordToolBarView getRecordToolBar() {
        return this.recordToolBar;
    }

    /**
     * 设置笔记背景
     */
    public void setNoteBackgroundId(int id) {
        if (commonToolBar != null) {
            commonToolBar.setBackgroundId(id);
        }
    }

    /**
     * 键盘事件快捷键
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (event == null) {
            HwNotePadLog.error(TAG, "handleKeyDown event is null");
            return false;
        }
        int metaState = event.getMetaState();
        if (keyCode == KeyEvent.KEYCODE_B) {
            if ((metaState & KeyEvent.META_SHIFT_MASK) != 0) {
                return false;
            }
            handleBiuClick(boldButton, 1, 2);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_I) {
            handleBiuClick(italicButton, 2, 8);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_U) {
            handleBiuClick(underlineButton, 4, 32);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
            // Without Shift, period and comma are not consumed.
            if (fontSizeListener != null && (metaState & KeyEvent.META_SHIFT_MASK) != 0) {
                fontSizeListener.stepFontSize(true);
                return true;
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
            if (fontSizeListener != null && (metaState & KeyEvent.META_SHIFT_MASK) != 0) {
                fontSizeListener.stepFontSize(false);
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        HwNotePadLog.info(TAG, "click : ", view.getContentDescription());
        if (view instanceof ImageView) {
            this.clickHandlers.getOrDefault(view, NoOpImageConsumer.INSTANCE).accept((ImageView) view);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        HwNotePadLog.info(TAG, "onConfigurationChanged");
        // The popups are dropped on a configuration change, since their size and place depend on
        // the window. They are rebuilt the next time they are shown.
        if (fontSizePopup != null && activity != null) {
            fontSizePopup.dismiss();
            fontSizePopup = null;
        }
        if (fontColorPopup != null && activity != null) {
            fontColorPopup.dismiss();
            fontColorPopup = null;
        }
        refreshBottomToolBarView();
        toolBarListener.ifPresent(EditToolBarListenerImpl::onToolBarConfigurationChanged);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 显示字体颜色弹出框
     */
    public void showFontColorPop(ImageView imageView) {
        // The clicked view is ignored; the popup is always anchored to the colour button.
        ImageView btn = this.fontColorItem;
        HwNotePadLog.info(TAG, "showFontColorPop");
        // A second tap while the popup is showing closes it and returns without opening a new one.
        if (fontColorPopup != null && fontColorPopup.isShowing()) {
            fontColorPopup.dismiss();
            fontColorPopup = null;
            return;
        }
        btn.setSelected(true);
        if (context == null) {
            HwNotePadLog.error(TAG, "showFontColorPop -> mContext is null");
            return;
        }
        // The swatch view must be inflated before updateFontColorSelection runs, because that
        // method looks up swatches in colorPopupView.
        colorPopupView = LayoutInflater.from(context).inflate(R.layout.layout_adjust_font_color, this, false);
        int selectedIndex = 6;
        // Each resolved colour is compared with fontColor. A match keeps that swatch's id and a
        // miss falls back to swatch 6's id, and indexOfColor turns the id back into an index.
        // Example: a match at i = 2 gives colorValues[2], which maps back to index 2; no match
        // gives index 6.
        if (fontColor != -1) {
            for (int i = 0; i < colorResIds.length; i++) {
                if (fontColor == getContext().getColor(colorResIds[i])) {
                    selectedIndex = colorValues[i];
                    break;
                } else {
                    selectedIndex = colorValues[6];
                }
            }
            updateFontColorSelection(indexOfColor(selectedIndex));
        } else {
            updateFontColorSelection(6);
        }
        View.OnClickListener listener = new FontColorClickListener();
        for (int id : colorValues) {
            ActivityUtils.findViewSafely(colorPopupView, id).setOnClickListener(listener);
        }
        // Not focusable but closes on outside touches; the dismiss listener receives the button so
        // it can clear the button's selected state.
        fontColorPopup = new PopupWindow(colorPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        fontColorPopup.setOutsideTouchable(true);
        fontColorPopup.setAnimationStyle(R.style.popup_animation);
        fontColorPopup.setOnDismissListener(new ResetSelectedOnDismissListener(btn));
        int[] itemLocation = new int[2];
        btn.getLocationInWindow(itemLocation);
        ActivityUtils.setPopupTouchInterceptor(fontColorPopup, btn, activity);
        // Default position from computeToolbarGap on the button's window x and y; the branches
        // below may replace the x value.
        int horizontalOffset = CommonUtils.computeToolbarGap(this, R.dimen.dimen_48dp, itemLocation[0]);
        int verticalOffset = CommonUtils.computeToolbarGap(this, R.dimen.dimen_80dp, itemLocation[1]);
        if (activity != null) {
            if (DeviceUtil.isTablet(activity) && DeviceUtil.isLandscape(activity)) {
                horizontalOffset = getResources().getDimensionPixelOffset(R.dimen.dimen_48dp);
            }
            // Landscape outside large-screen mode pins the popup 12dp from the left, overriding
            // the tablet-landscape value above.
            if (DeviceUtil.isLandscape(activity) && !NotepadUtils.isLargeScreenMode(activity)) {
                horizontalOffset = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
            }
            int screenWidth = 0;
            if (activity.getWindow() != null && activity.getWindow().getWindowManager() != null) {
                screenWidth = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
            }
            int buttonWidth = btn.getWidth();
            if (!NotepadUtils.isLargeScreenMode(activity) && !DeviceUtil.isPhoneSized(activity)
                    && DeviceUtil.isTablet(activity)) {
                // On tablets outside large-screen mode, a button whose centre lies past two thirds
                // of the width opens the popup 320dp to its left, and otherwise 156dp to its left.
                // Example: width 1600, x 1200, button width 60 gives 1230 > 1066, so the 320dp
                // shift is used.
                if (((buttonWidth / 2) + itemLocation[0]) > (2 * screenWidth / 3)) {
                    horizontalOffset = itemLocation[0] - getResources().getDimensionPixelOffset(R.dimen.dimen_320dp);
                } else {
                    horizontalOffset = itemLocation[0] - getResources().getDimensionPixelOffset(R.dimen.dimen_156dp);
                }
                // Clipping is disabled so the shifted popup can be placed where the window would
                // otherwise clip it.
                fontColorPopup.setClippingEnabled(false);
            }
        }
        // With NO_GRAVITY the offsets are the popup's position in window coordinates.
        fontColorPopup.showAtLocation(btn, Gravity.NO_GRAVITY, horizontalOffset, verticalOffset);
    }

    /**
     * 显示字体大小弹出框
     */
    public void showFontSizePop(ImageView imageView) {
        // Same toggle, lifecycle and positioning pattern as the colour popup, built around a seek
        // bar whose progress is the size index.
        ImageView btn = fontSizeButton;
        HwNotePadLog.info(TAG, "showFontSizePop");
        if (fontSizePopup != null && fontSizePopup.isShowing()) {
            fontSizePopup.dismiss();
            fontSizePopup = null;
            return;
        }
        btn.setSelected(true);
        if (context == null) {
            HwNotePadLog.error(TAG, "showFontSizePop -> mContext is null");
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_adjust_font_size, this, false);
        fontSizeSeekBar = (SeekBar) contentView.findViewById(R.id.fontstyle_seekbar);
        // The listener is attached before setProgress, so setting the stored index can reach
        // onProgressChanged.
        fontSizeSeekBar.setOnSeekBarChangeListener(fontSizeListener);
        fontSizeSeekBar.setProgress(fontSizeIndex);
        fontSizePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        fontSizePopup.setOutsideTouchable(true);
        fontSizePopup.setAnimationStyle(R.style.popup_animation);
        fontSizePopup.setOnDismissListener(new ImageDeselectOnDismissListener(btn));
        ActivityUtils.setPopupTouchInterceptor(fontSizePopup, btn, activity);
        int[] itemLocation = new int[2];
        btn.getLocationInWindow(itemLocation);
        int horizontalOffset = CommonUtils.computeToolbarGap(this, R.dimen.dimen_48dp, itemLocation[0]);
        int verticalOffset = CommonUtils.computeToolbarGap(this, R.dimen.dimen_80dp, itemLocation[1]);
        if (activity != null) {
            if (DeviceUtil.isTablet(activity) && DeviceUtil.isLandscape(activity)) {
                horizontalOffset = getResources().getDimensionPixelOffset(R.dimen.dimen_48dp);
            }
            if (DeviceUtil.isLandscape(activity) && !NotepadUtils.isLargeScreenMode(activity)) {
                // In landscape outside large-screen mode the 12dp position applies only on a
                // folded foldable device or in a multi-window or free-form window.
                if ((DeviceUtil.isFoldableDevice() && !DeviceUtil.isFoldScreenExpanded())
                        || (activity.isInMultiWindowMode() || DeviceUtil.isInFreeFormMode(activity))) {
                    horizontalOffset = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
                }
            }
            int screenWidth = 0;
            if (activity.getWindow() != null && activity.getWindow().getWindowManager() != null) {
                screenWidth = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
            }
            int buttonWidth = btn.getWidth();
            if (!NotepadUtils.isLargeScreenMode(activity) && !DeviceUtil.isPhoneSized(activity)
                    && DeviceUtil.isTablet(activity)) {
                // On such tablets, a button whose centre lies past half the width gets an offset
                // from computeToolbarGap with 262dp, with clipping disabled.
                if ((buttonWidth / 2 + itemLocation[0]) > (screenWidth / 2)) {
                    horizontalOffset = CommonUtils.computeToolbarGap(this, R.dimen.dimen_262dp, itemLocation[0]);
                    fontSizePopup.setClippingEnabled(false);
                }
            }
        }
        fontSizePopup.showAtLocation(btn, Gravity.NO_GRAVITY, horizontalOffset, verticalOffset);
    }

    /**
     * 切换编辑图片模式
     */
    public void switchBottomToolBarView(ImageView imageView) {
        // Only asks the listener to switch and swaps the icon and description; graffitiEditMode
        // itself changes only through setIsGraffitiEditMode.
        ImageView btn = graffitiButton;
        HwNotePadLog.info(TAG, "switchBottomToolBarView mIsGraffitiEditMode: ", graffitiEditMode);
        if (graffitiEditMode) {
            toolBarListener.ifPresent(EditToolBarListenerImpl::switchToTextEdit);
            btn.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.ic_handwriting_linear));
            btn.setContentDescription(ResourceUtils.getString3(context,
                    R.string.toolbar_notepad_note_handwriting));
        } else {
            toolBarListener.ifPresent(EditToolBarListenerImpl::switchToGraffitiEdit);
            btn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.key_board_new));
            btn.setContentDescription(ResourceUtils.getString3(context, R.string.notepad_hand_write_keyboard));
        }
    }

    /**
     * Toggles bold, italic or underline. With a collapsed caret it flips the global typing bit and
     * the button. With a selection it sends a request to the listener and leaves the button for
     * onStyleChanged to update.
     */
    private void handleBiuClick(View v, int typingBit, int rangeBit) {
        if (styleInfo != null && v != null) {
            HwNotePadLog.info(TAG, "handleBIUClick -> start: ", selectionStart(styleInfo),
                    ", end: " + selectionEnd(styleInfo));
            // Example for a caret: global bits 1 with bold clicked gives isSelect true, so the
            // button is deselected and updateStyleBits(1, 1) runs.
            if (selectionEnd(styleInfo) - selectionStart(styleInfo) == 0) {
                boolean isSelect = (TextStyleManager.getGlobalStyle().getStyleBits() & typingBit) != 0;
                v.setSelected(!isSelect);
                TextStyleManager.getGlobalStyle().updateStyleBits(typingBit, isSelect ? 1 : 0);
                return;
            }
            // For a selection, the style is applied when the range bit is currently clear and
            // removed when it is set. `rangeBit` picks which consumer gets the request.
            boolean isSelect = (styleInfo.getStyleBits() & rangeBit) == 0;
            // A rangeBit other than 2, 8 or 32 sends nothing.
            if (rangeBit == 2) {
                toolBarListener.ifPresent(new BoldStyleConsumer(isSelect));
            } else if (rangeBit == 8) {
                toolBarListener.ifPresent(new ItalicStyleConsumer(isSelect));
            } else if (rangeBit == 32) {
                toolBarListener.ifPresent(new UnderlineConsumer(isSelect));
            }
        }
    }

    /**
     * 设置底部栏按钮
     */
    public void setBottomToolBarEnabled(boolean enabled) {
        // Disables or enables the pen button, every child of the row and of the common bar, the
        // pen tools and the voice item.
        HwNotePadLog.info(TAG, "setBottomToolBarEnabled: ", enabled);
        if (graffitiButton != null) {
            graffitiButton.setEnabled(enabled);
        }
        ActivityUtils.setChildrenEnabled(container, enabled);
        ActivityUtils.setChildrenEnabled(commonToolBar, enabled);
        if (graffitiToolBar != null) {
            graffitiToolBar.setAllItemEnable(enabled);
        }
        if (recordToolBar != null) {
            recordToolBar.setVoiceItemEnabled(enabled);
        }
        // Only on larger screens is the colour item repainted, so that its overlay shows the 30%
        // alpha when disabled.
        if (!DeviceUtil.isPhoneSized(context)) {
            setFontColorItemColor(fontColor, enabled);
        }
    }

    /**
     * 设置录音状态
     */
    public void setIsRecording(boolean recording) {
        // Takes effect at the next refresh, which disables the bar while this is true.
        this.recording = recording;
    }

    /**
     * 设置状态
     */
    public void setIsGraffitiEditMode(boolean mode) {
        this.graffitiEditMode = mode;
    }

    /**
     * 设置录音前记录状态
     */
    public void setIsBeforeGraffitiNowRecording(boolean beforeGraffitiNowRecording) {
        // Also forwarded to the record bar; the phone layout and getBottomToolBarItemCount read it
        // at the next refresh.
        this.beforeGraffitiRecording = beforeGraffitiNowRecording;
        if (recordToolBar != null) {
            recordToolBar.setIsBeforeGraffitiNowRecording(beforeGraffitiNowRecording);
        }
    }

    /**
     * 设置监听器
     * @param toolBarListener 监听器
     */
    public void setToolBarListener(EditToolBarListenerImpl toolBarListener) {
        // A null listener leaves this view with an empty Optional, while the sub-toolbars receive
        // the value unchanged.
        this.toolBarListener = Optional.ofNullable(toolBarListener);
        commonToolBar.setCommonListenerOp(toolBarListener);
        graffitiToolBar.setGraffitiListener(toolBarListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        HwNotePadLog.info(TAG, "onLayout");
        // Measured widths from the pass just finished decide the container's gravity before the
        // children are placed.
        int realScrollWidth = scrollView.getMeasuredWidth();
        int realContainerWidth = container.getMeasuredWidth();
        HwNotePadLog.info(TAG, "onLayout measured -> scrollViewWidth: ", scrollView.getMeasuredWidth(),
                ", containerWidth: ", container.getMeasuredWidth());
        // On tablets, when both widths are known, a row narrower than the scroll view is centred,
        // and a wider one starts at the leading edge so it can scroll.
        if (DeviceUtil.isTablet(context) && realScrollWidth != 0 && realContainerWidth != 0) {
            FrameLayout.LayoutParams containerLayoutParams = getBottomToolBarContainerLayoutParams();
            if (realContainerWidth < realScrollWidth) {
                HwNotePadLog.info(TAG, "set containerLayoutParams gravity CENTER_HORIZONTAL");
                containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                HwNotePadLog.info(TAG, "set containerLayoutParams gravity START");
                containerLayoutParams.gravity = Gravity.START;
            }
            container.setLayoutParams(containerLayoutParams);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gap formulas use measured widths, so every size change rebuilds the row.
        refreshBottomToolBarView();
    }

    /**
     * 字体弹框颜色监听器
     */
    class FontColorClickListener implements OnClickListener {
        /**
         * The tool bar this listener belongs to, for consumers that run outside it.
         */
        final BottomToolBarView outer = BottomToolBarView.this;

        /**
         * Maps the tapped swatch to its index and marks it. With a caret, the colour becomes the
         * button tint and the global typing colour; with a selection, a BottomItemConsumer is sent
         * to the listener with that index.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            int selectedIndex = indexOfColor(id);
            updateFontColorSelection(selectedIndex);
            if (styleInfo != null && selectionEnd(styleInfo) - selectionStart(styleInfo) == 0) {
                int colorForState = getContext().getColor(colorResIds[selectedIndex]);
                setFontColorItemColor(colorForState, true);
                TextStyleManager.getGlobalStyle().setColor(colorForState);
            } else {
                toolBarListener.ifPresent(new BottomItemConsumer(this, selectedIndex));
            }
        }
    }


    /**
     * SeekBar监听器
     */
    class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        // seek bar 上一次停顿的进度的索引
        int lastProgress = -1;

        /**
         * Moves the size index one step up or down, as the keyboard shortcuts do; with no progress
         * recorded yet it starts from the global typing scale.
         */
        public void stepFontSize(boolean inc) {
            if (lastProgress < 0) {
                // 读取缓存的字体大小
                float cachedSize = TextStyleManager.getGlobalStyle().getSizeScale();
                lastProgress = TextStyleManager.getSizeIndex(cachedSize);
            }
            // Out-of-range steps are rejected in onProgressChanged before lastProgress changes.
            // Example: with five scales and lastProgress 4, stepping up to 5 applies nothing and
            // lastProgress stays 4.
            int newProgress = inc ? (lastProgress + 1) : (lastProgress - 1);
            // 让新的进度生效
            onProgressChanged(null, newProgress, true);
            // The open seek bar is moved to the recorded index with the apply step suppressed, so
            // the change is not applied a second time.
            if (fontSizeSeekBar != null) {
                suppressSeekCallback = true;
                fontSizeSeekBar.setProgress(lastProgress);
                suppressSeekCallback = false;
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // seekBar may be null when called from stepFontSize, so the body uses only the
            // progress value and the fontSizeSeekBar field.
            HwNotePadLog.info(TAG, "FontSizeSeekBarChangeListener -> onProgressChanged: ", progress);
            // 只有当进度发生变化才更新字体大小
            // suppressSeekCallback状态用于屏蔽主动控制进度时的回调
            if (lastProgress != progress && !suppressSeekCallback) {
                // 检查进度范围
                if (styleInfo == null || progress < 0 || progress >= TextStyleManager.getSizeScales().length) {
                    return;
                }
                // With a caret the new scale is stored as the global typing size; with a selection
                // a ToolBarIntConsumer carrying the index is sent to the listener.
                if (selectionEnd(styleInfo) - selectionStart(styleInfo) == 0) {
                    // 缓存改动后的字体大小
                    TextStyleManager.getGlobalStyle().setSizeScale(TextStyleManager.getSizeScales()[progress]);
                } else {
                    // 改动文本的字体大小
                    toolBarListener.ifPresent(new ToolBarIntConsumer(progress));
                }
                EventReporter.reportSelectFontSize(getContext(), progress);
            }
            // 记录当前的进度索引
            lastProgress = progress;

            // The accessibility description is rebuilt on every call, including suppressed ones,
            // so it matches the visible index.
            if (fontSizeSeekBar != null) {
                String description = String.format(Locale.ROOT,
                        getContext().getString(R.string.notepad_talkback_Font_size), progress + "");
                fontSizeSeekBar.setContentDescription(description);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //没用
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //没用
        }
    }
}
