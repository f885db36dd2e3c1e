/*
 * Builds and drives a handwriting toolbar made of brush buttons, two common-color buttons, a
 * palette selector, and toggles for ruled lines and pen-only input. Clicks go through a
 * view-to-action map into the attached HandWritingLayout. Brush type, per-brush color, color
 * source and stroke level are saved as integers through NotepadUtils and read back to restore
 * state. setGraffitiToolBarLayoutParams picks and lays out the items, and restoreBrushState
 * re-tints every brush and reapplies the saved one. Popups for stroke width, palette and clear-all
 * are built on demand and dismissed on configuration change or detach. A ContentObserver refreshes
 * the pen-only icon when the global pen settings change.
 */
package com.huawei.android.notepad.richedit.toolbar;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.config.NotePadUtils;


import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.note.HostCallbackListener;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.util.ClickForwarder;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.ForwardTouchListener;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.handwriting.views.HandWritingLayout;
import com.huawei.android.notepad.utils.DisplayUtil;
import com.huawei.android.notepad.utils.PaletteUtils;
import com.huawei.android.notepad.utils.PenColorUtils;
import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.haf.common.utils.ResourceUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import app.log.HwNotePadLog;
/**
 * Brush types use one scheme throughout, as getBrushItem shows: 0 eraser, 1 pen, 2 ballpoint, 3
 * pencil, 4 marker, 5 lasso. The view registers itself as the click listener of colorSelectorView
 * and passes itself to every item it constructs. onClick then finds the clicked view in
 * clickActions.
 */
public class GraffitiToolBarView extends LinearLayout implements View.OnClickListener {
    /**
     * The default mode.
     */
    public static final int DEFAULT_MODE = 0;
    private static final String TAG = "GraffitiToolBarView";

    /**
     * Maps brush types 1 to 4 to their stroke-width popup layouts. createStrokeLayout falls back
     * to the pen layout for eraser, lasso or any other value, because getOrDefault is used.
     */
    private static final Map<Integer, Integer> strokeLayouts = new HashMap<Integer, Integer>() {
        {
            put(1, R.layout.pen_stroke_container);
            put(2, R.layout.ball_stroke_container);
            put(3, R.layout.pencil_stroke_container);
            put(4, R.layout.mark_stroke_container);
        }
    };

    private final Context context;
    /**
     * The "New" items are never added to the toolbar here. Their drawables are copied onto
     * penClickItem by updateBrushToolIcon, and setBrushBackground tints them together with the
     * matching plain item so both icons stay in the current color.
     */
    private BrushToolItem ballPointNewItem;
    private BrushToolItem penNewItem;
    private BrushToolItem pencilNewItem;
    private BrushToolItem markerNewItem;
    private BrushToolItem ballPointItem;
    private BrushToolItem penItem;
    private BrushToolItem pencilItem;
    private BrushToolItem markerItem;
    private BrushToolItem eraserItem;
    private BrushToolItem lassoItem;
    /**
     * The single pen button used when stylusEnabled is set. Its brush type and icon change to
     * whichever of types 1 to 4 was applied last, and onPenItemClick either switches to that type
     * or opens the brush chooser.
     */
    private BrushToolItem penClickItem;
    private View colorSelectorView;
    private ToolBarItem onlyPenItem;
    private View paletteBgView;
    private View paletteCenterView;
    private CommonColorItem firstCommonColorItem;
    private CommonColorItem secondCommonColorItem;
    private ImageView selectedPaletteView;
    private List<ToolBarItem> toolItems;
    private PopupWindow brushTypePopup;
    /**
     * Palette index currently highlighted in the palette popup. It is reloaded from PenColorUtils
     * when the popup is filled, updated on each pick, and read by savePaletteCommonColors when the
     * popup closes.
     */
    private int currentColorIndex;
    /**
     * Mirrors the "paintBrush" preference. createStrokeLayout, showPopupWindow and setPaintColor
     * read it, so it must be updated before any of those run for a new brush.
     */
    private int brushType;
    /**
     * Color source that the next palette pick is written to: 0 the palette button, 1 the first
     * common color, 2 the second. onPaletteClick and onCommonColorClick set it, and
     * setPaletteButtonSelected and recordPaletteColor read it.
     */
    private int clickCommonColorPos = 0;
    private HandWritingLayout graffitiView;
    private PopupWindow colorPalettePopup;
    private ToolBarItem showLinesItem;
    /**
     * Time of the last clear-all click, used for the one-second debounce in onClearAllClick.
     */
    private long lastClickTime = 0; // 上次时间
    private Activity activity;

    /**
     * 标记上一次使用的是什么画笔
     */
    private int lastPaint = 2;
    private Dialog deleteDialog;
    private NoteManager.Listener cursorUpdater;
    /**
     * 恢复画笔状态时是否把橡皮擦或套索替换为上一支画笔(默认需要)
     */
    private boolean needRefreshBrushState = true;

    private ToolBoxListener toolBoxListener;
    /**
     * Read once at construction from the ballpoint stroke key. It is the fallback stroke level in
     * every stroke lookup, and showPopupWindow also uses it as the brush type when the anchor is
     * not a BrushToolItem.
     */
    private int defaultStrokeLevel = NotepadUtils
            .getInt(getContext(), "ballPointStroke");
    private boolean isRecording = false;
    private ContentObserver settingsObserver;
    private boolean toolBarRefreshStatus = false;
    /**
     * Keyed by the item instances themselves, so bindClickActions must run after the items exist.
     * A view with no entry falls through to the no-op consumer in onClick.
     */
    private final Map<View, Consumer<View>> clickActions = new HashMap<>();
    /**
     * When no listener is set, note type 2 is assumed in every check, so the items behave as in a
     * regular note.
     */
    private Optional<EditToolBarListenerImpl> graffitiListener = Optional.empty();
    // 颜色来源: 0 调色板, 1 第一常用色, 2 第二常用色
    private Map<Integer, Integer> colorFromByBrush = new HashMap<Integer, Integer>() {
        {
            put(1, 0);
            put(2, 0);
            put(3, 0);
            put(4, 0);
        }
    };
    /**
     * Whether the canvas accepts pen input only. refreshPenConnection derives it and
     * onOnlyPenClick toggles it, and it is passed to graffitiView.setSupportFinger.
     */
    private boolean onlyPenMode = false;
    private boolean supportPen = true;
    private boolean penConnected = false;
    private boolean stylusEnabled;
    /**
     * Review-mode layout. setIsSketchToolBar may also force bottomToolBar on.
     */
    private boolean sketchToolBar;
    /**
     * Toolbar is docked at the bottom. Margins, popup offsets and item wrapping all branch on this
     * flag.
     */
    private boolean bottomToolBar;

    /**
     * Instantiates a new Graffiti tool bar view.
     *
     * @param context the context
     */
    public GraffitiToolBarView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Graffiti tool bar view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public GraffitiToolBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Graffiti tool bar view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public GraffitiToolBarView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        // Items are created before bindClickActions because the map is keyed by those instances.
        // The saved brush type and color are read only after both have run.
        super(context, attrs, defStyle);
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // 当前是否支持手写笔
        stylusEnabled = HwEngineFactory.isHwStylusFeatureExist();
        initGraffitiTools(context);
        bindClickActions();

        // 当前选择的画笔类型
        brushType = NotepadUtils
                .getInt(getContext(), "paintBrush", 1);
        currentColorIndex = PenColorUtils.getCurrentToolColor(context);
        // Reloads each brush's saved color source, with 0 as the fallback, which replaces the
        // all-zero defaults set in the field initializer.
        colorFromByBrush.put(1, getBrushColorFrom(1, 0));
        colorFromByBrush
                .put(3, getBrushColorFrom(3, 0));
        colorFromByBrush
                .put(2, getBrushColorFrom(2, 0));
        colorFromByBrush
                .put(4, getBrushColorFrom(4, 0));

        // 是否支持手写笔
        setIsSupportPen(context.getPackageManager().hasSystemFeature("huawei.android.hardware.stylus"));

        // Always true in the constructor. The observer watches the pen-connection-state and
        // stylus-enable global settings, including their descendants, and refreshes the pen-only
        // icon when either changes.
        if (settingsObserver == null) {
            settingsObserver = new GraffitiObserver(getHandler(), this);
            context.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("huawei_bt_pencil_connection_state"),
                    true, settingsObserver);
            context.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("stylus_enable"), true, settingsObserver);
        }
    }

    /**
     * Holds the toolbar through a WeakReference so the registered observer does not keep the view
     * reachable. onChange returns once the view has been collected.
     */
    private static class GraffitiObserver extends ContentObserver {
        private final WeakReference<GraffitiToolBarView> viewRef;

        GraffitiObserver(Handler handler, GraffitiToolBarView view) {
            super(handler);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onChange(boolean selfChange) {
            GraffitiToolBarView view = viewRef.get();
            if (view == null) {
                return;
            }
            // The refresh is posted to the main looper only when the callback arrives on another
            // thread. A callback already on the main thread leaves the icon untouched.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(
                        () -> view.refreshPenIcon());
            }
        }
    }

    /**
     * The interface Tool box listener.
     */
    public interface ToolBoxListener {
        /**
         * On update show lines text.
         *
         * @param show the show
         */
        void onShowLinesChanged(boolean show);
    }

    /**
     * Maps the tapped level view to a level from 0 to 4. storke_level_2 and any unknown id give 1.
     * The level is not written to a stroke key here. Instead, STROKE_LEVEL_CHANGE is set to 3 when
     * the level changed and to 2 otherwise, and the canvas scrolls to the new level's page. For
     * example, old level 1 and a tap on level 4 give new level 3 and a flag of 3.
     */
    private void onStrokeLevelClick(View view) {
        String sStrokeType = PenColorUtils.getStrokeKey(brushType);
        int oldStrokeSize = NotepadUtils.getInt(getContext(),
                sStrokeType, defaultStrokeLevel);
        final int size1 = 0;
        final int size2 = 1;
        final int size3 = 2;
        final int size4 = 3;
        final int size5 = 4;
        int newStrokeSize = size2;
        int id = view.getId();
        if (id == R.id.storke_level_1) {
            newStrokeSize = size1;
        } else if (id == R.id.storke_level_3) {
            newStrokeSize = size3;
        } else if (id == R.id.storke_level_4) {
            newStrokeSize = size4;
        } else if (id == R.id.storke_level_5) {
            newStrokeSize = size5;
        }
        boolean ret = (oldStrokeSize != newStrokeSize);
        NotepadUtils.putInt(getContext(), "STROKE_LEVEL_CHANGE", ret ? 3 : size3);
        // Highlights only the tapped level among its siblings in the popup row.
        setChildViewSelect(view);
        if (graffitiView != null) {
            graffitiView.scrollToPage(newStrokeSize, true);
        }
    }

    /**
     * temp is the previous brush type. Its item is deselected even when view is null, and in that
     * case nothing else happens. An open palette popup is closed first so it never outlives a
     * brush change.
     */
    private void selectBrushItem(int temp, BrushToolItem view, boolean needAnim) {
        if (colorPalettePopup != null && colorPalettePopup.isShowing()) {
            colorPalettePopup.dismiss();
            colorPalettePopup = null;
        }
        BrushToolItem oldView = getBrushItem(temp);
        oldView.setSelected(false);
        if (view == null) {
            return;
        } else {
            view.setSelected(true);
        }
        // 动画效果
        if (brushTypePopup != null && brushTypePopup.isShowing() && view != oldView) {
            int offSetY = AppUtils.dpToPx(context, 16);
            ValueAnimator translation = ValueAnimator.ofFloat(0, 16);
            translation.setDuration(200);
            translation.addUpdateListener(new BrushTranslationListener(oldView, offSetY, view));

            // 动画添加进set
            AnimatorSet translationAnimatorSet = new AnimatorSet();
            translationAnimatorSet.play(translation);
            translationAnimatorSet.start();
        }
        // With needAnim the new item's type is committed to brushType and the preference, and the
        // color controls are refreshed. Otherwise the caller has already set brushType, and only
        // penClickItem is deselected when the stylus layout is active.
        if (needAnim) {
            brushType = view.getBrushType();
            NotepadUtils.putInt(getContext(), "paintBrush", brushType);
            refreshColorState();
        } else {
            if (penClickItem != null && stylusEnabled) {
                penClickItem.setSelected(false);
            }
        }
    }

    /**
     * readStroke is the brush type active before the switch, as passed by every caller. The method
     * makes paint current on the canvas, scrolls to that brush's saved stroke page, persists
     * lastTool and paintBrush, applies the brush's stored color, selects its item and reports the
     * change. It returns false only when no canvas is attached.
     */
    private boolean applyBrush(int paint, BrushToolItem brushToolItem, int readStroke) {
        if (graffitiView == null) {
            HwNotePadLog.error(TAG, "brushClick mGraffitiView is null!");
            return false;
        }
        // Leaving the lasso: onDrawStart is called on the canvas before the paint changes.
        if (readStroke == 5) {
            graffitiView.onDrawStart();
        }
        graffitiView.setPaint(paint);
        // Pen and any unknown type read "penStroke". This switch matches the one in
        // createStrokeLayout.
        String strokeType = "penStroke";
        if (paint == 2) {
            strokeType = "ballPointStroke";
        } else if (paint == 3) {
            strokeType = "pencilStroke";
        } else if (paint == 4) {
            strokeType = "markerStroke";
        }
        int readStrokeType = NotepadUtils.getInt(getContext(), strokeType);
        graffitiView.scrollToPage(readStrokeType, true);
        HwNotePadLog.info(TAG, "brushClick setPaint strokeType = ", paint, " strokeLevel = ",
                readStrokeType);
        String key = getColorKey(paint);
        NotepadUtils.putInt(getContext(), "lastTool", readStroke);
        NotepadUtils.putInt(getContext(), "paintBrush", paint);
        brushType = paint;
        // Marker and the other brushes use the same defaults as restoreBrushState, so an unset
        // color resolves identically everywhere.
        int brushColorDefaultid = key.equals("markerColor") ? 2 : 6;
        int isColorIndex = NotepadUtils.getInt(getContext(), key, brushColorDefaultid);
        setPaintColor(isColorIndex);
        selectBrushItem(readStroke, brushToolItem, false);
        LinkedHashMap<String, Object> eventParam = new LinkedHashMap<>();
        eventParam.put("supportPenKit", NotesUtils.isStylusPaintAvailable());
        eventParam.put("brushType", paint);
        eventParam.put("colorIndex", isColorIndex);
        eventParam.put("brushWidth", readStrokeType);
        NotePadUtils.reportOnceEventWithMap(activity, 608, eventParam);
        // During recording the palette stays disabled even when a color brush is chosen.
        setColorEnable(!isRecording);
        if (stylusEnabled) {
            // 是否是多窗模式标志，在后续执行完切换回去
            boolean multiWindow = DisplayUtil.isMultiWindowDensityValid(context, true);
            if (brushTypePopup != null && brushTypePopup.isShowing()) {
                View contentView = brushTypePopup.getContentView();
                if (contentView instanceof LinearLayout) {
                    LinearLayout brushToolView = (LinearLayout) contentView;
                    // A brush chooser built by onPenItemClick has exactly three children: the
                    // brush row, the divider, and the stroke layout. The stroke layout at index 2
                    // is rebuilt so it matches the new brushType set above.
                    if (brushToolView.getChildCount() == 3) {
                        brushToolView.removeViewAt(2);
                        brushToolView.addView(createStrokeLayout(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)));
                    }
                }
            }
            if (!multiWindow) {
                DisplayUtil.isMultiWindowDensityValid(context, false);
            }
            updateBrushToolIcon(paint);
        }
        return true;
    }

    /**
     * mutate() gives the drawable its own state, so tinting one item does not recolor other users
     * of the same resource. Disabled items get the color at 30% alpha.
     */
    private void applyBrushDrawable(
            int isColorIndex, boolean enable, BrushToolItem brushToolItem, Drawable drawable) {
        if (drawable != null && brushToolItem != null) {
            Drawable tintedDrawable = drawable.mutate();
            int color = PaletteUtils.getPaletteColor(context, isColorIndex);
            tintedDrawable.setTint(enable ? color : PaletteUtils.withAlpha(0.3F, color));
            brushToolItem.addBrushOverlay(tintedDrawable, context);
        }
    }

    /**
     * Stores the source (0 palette, 1 or 2 common) for brushes 1 to 4 in both the map and the
     * matching preference. Other types are only logged, but the usage event is reported in every
     * case.
     */
    private void recordPaletteColor(int readStroke, int clickCommonColorPos, int isColorIndex) {
        HwNotePadLog.info(TAG, " setBrushColorFrom: readStroke = ", readStroke,
                " clickCommonColorPos = ", clickCommonColorPos);
        switch (readStroke) {
            case 1:
                colorFromByBrush.put(1, clickCommonColorPos);
                NotepadUtils.putInt(getContext(), "penColorFrom",
                        clickCommonColorPos);
                break;
            case 3:
                colorFromByBrush.put(3, clickCommonColorPos);
                NotepadUtils.putInt(getContext(), "pencilColorFrom",
                        clickCommonColorPos);
                break;
            case 2:
                colorFromByBrush.put(2, clickCommonColorPos);
                NotepadUtils.putInt(getContext(), "ballPointColorFrom",
                        clickCommonColorPos);
                break;
            case 4:
                colorFromByBrush.put(4, clickCommonColorPos);
                NotepadUtils.putInt(getContext(), "markerColorFrom",
                        clickCommonColorPos);
                break;
            default:
                HwNotePadLog.info(TAG, "setBrushColorFrom brush type error!");
        }
        LinkedHashMap<String, Object> clickLasso = new LinkedHashMap<>();
        clickLasso.put("palettePosition", clickCommonColorPos);
        clickLasso.put("selectedColor", isColorIndex);
        NotePadUtils.reportOnceEventWithMap(activity, 609, clickLasso);
    }

    /**
     * In the classic layout, clicking the brush that is already drawn and selected opens its
     * stroke popup, unless isSetPaint asks for a silent reapply. Any other click applies the brush
     * and then reconciles the color buttons with that brush's saved source. brush_change is
     * written as 1 only when applyBrush succeeded.
     */
    private void handleBrushClick(int readStroke, BrushToolItem brushToolItem,
            int popToolBarPaintType, boolean isSetPaint) {
        int brushChanged = 0;
        boolean isSwitchColor = true;
        if (graffitiView != null && brushToolItem != null) {
            int strokeType = graffitiView.getPaintType();
            if ((readStroke == strokeType) && brushToolItem.isSelected() && !stylusEnabled) {
                if (!isSetPaint) {
                    showPopupWindow(brushToolItem, popToolBarPaintType);
                }
            } else {
                boolean state = applyBrush(readStroke, brushToolItem, strokeType);
                brushChanged = state ? 1 : 0;
                if (state) {
                    int last = PenColorUtils.getCurrentToolColor(context);
                    int findBrushColorFrom = getColorFrom(readStroke);
                    // If the brush's color came from a common slot, that slot's button is
                    // refreshed to the slot's current color. When that color no longer equals the
                    // tool color just applied, both common buttons are deselected instead of
                    // reselecting a stale source. For example, source 1, first common color X and
                    // tool color Y with X not equal to Y leaves nothing selected.
                    if (findBrushColorFrom != 0) {
                        int colorIndex;
                        if (findBrushColorFrom == 1) {
                            colorIndex = PaletteUtils.getFirstCommonColor(context);
                            if (firstCommonColorItem != null
                                    && firstCommonColorItem.getColorIndex() != colorIndex) {
                                firstCommonColorItem.updateColor(colorIndex, context);
                            }
                        } else if (findBrushColorFrom == 2) {
                            colorIndex = PaletteUtils.getSecondCommonColor(context);
                            if (secondCommonColorItem != null
                                    && secondCommonColorItem.getColorIndex() != colorIndex) {
                                secondCommonColorItem.updateColor(colorIndex, context);
                            }
                        } else {
                            colorIndex = getPaletteBtnCenterColor();
                        }
                        if (last != colorIndex) {
                            isSwitchColor = false;
                            HwNotePadLog.info(TAG, "Need Switch Palette State");
                            setCommonColorsUnselected();
                        }
                    }
                    if (isSwitchColor) {
                        switchPaletteState(getColorFrom(readStroke));
                    }
                }
            }
            NotepadUtils.putInt(getContext(), "brush_change", brushChanged);
            return;
        }
        HwNotePadLog.error(TAG, "brushClick mGraffitiView is null!");
    }

    /**
     * Re-tints one item with its brush's stored color at the given enabled state, without touching
     * the palette button. The item's current brush type decides the color key, so penClickItem
     * follows whatever brush it currently shows.
     */
    private void syncBrushColor(BrushToolItem brushToolItem, boolean enable) {
        int paint = brushToolItem.getBrushType();
        String key = getColorKey(paint);
        int brushColorDefaultid = key.equals("markerColor") ? 2 : 6;
        int isColorIndex = NotepadUtils.getInt(getContext(), key, brushColorDefaultid);
        setBrushBackground(isColorIndex, paint, false, enable);
    }

    private void setCommonColorsUnselected() {
        if (firstCommonColorItem == null || secondCommonColorItem == null) {
            HwNotePadLog.info(TAG, "setCommonColorUnselectedState error, commonColor is null");
            return;
        }
        firstCommonColorItem.setSelected(false);
        secondCommonColorItem.setSelected(false);
    }

    /**
     * Sources 1 and 2 mark the matching common button and collapse the palette button. Any other
     * source shows the palette center only for an extended palette index and fills its
     * GradientDrawable with that color. A non-extended index just collapses the button.
     */
    private void setPaletteCenterColor(int isColorIndex, int colorFrom) {
        if (paletteBgView == null) {
            HwNotePadLog.error(TAG, "palette btn center color view is null!");
            return;
        }
        HwNotePadLog.info(TAG, "setPaletteEntryCenterColor: colorFrom = ", colorFrom,
                " colorIndex = ", isColorIndex);
        if (colorFrom == 1) {
            firstCommonColorItem.setSelected(true);
            secondCommonColorItem.setSelected(false);
            colorSelectorView.setSelected(false);
            setPaletteBtnSelect(false);
        } else if (colorFrom == 2) {
            firstCommonColorItem.setSelected(false);
            secondCommonColorItem.setSelected(true);
            colorSelectorView.setSelected(false);
            setPaletteBtnSelect(false);
        } else {
            if (!PaletteUtils.isExtendedIndex(isColorIndex)) {
                setPaletteBtnSelect(false);
                return;
            }
            setPaletteBtnSelect(true);
            GradientDrawable gradientDrawable = null;
            if (paletteCenterView.getBackground() instanceof GradientDrawable) {
                gradientDrawable = (GradientDrawable) paletteCenterView.getBackground();
            }
            if (gradientDrawable == null) {
                HwNotePadLog.error(TAG, "setMenuPaletteCenterColor():gradientDrawable == null");
                return;
            }
            gradientDrawable.setColor(PaletteUtils.getPaletteColor(getContext(), isColorIndex));
        }
    }

    /**
     * Persists color under the brush's color key and tints both icon variants of that brush.
     * Eraser, lasso and unknown types match no case, so nothing is tinted, yet
     * palette_btn_center_color is still overwritten. isShowSafeKeyboard also refreshes the palette
     * button and the pen-click icon; that refresh uses the field brushType, not the parameter.
     */
    private void setBrushBackground(int color, int brushType, boolean isShowSafeKeyboard,
            boolean enable) {
        boolean multiWindow = DisplayUtil.isMultiWindowDensityValid(context, true);
        if (this.context == null) {
            HwNotePadLog.info(TAG, "setBrushBackground : error mContext is null");
            if (!multiWindow) {
                DisplayUtil.isMultiWindowDensityValid(context, false);
            }
            return;
        }
        BrushToolItem oldItem = null;
        BrushToolItem newItem = null;
        Drawable oldDrawable = null;
        Drawable newDrawable = null;
        switch (brushType) {
            case 1:
                oldDrawable = getPenDrawable();
                newDrawable = context.getDrawable(R.drawable.ic_pen_color_new);
                oldItem = penItem;
                newItem = penNewItem;
                NotepadUtils.putInt(context, "penColor", color);
                break;
            case 2:
                oldDrawable = context.getDrawable(R.drawable.ic_ballpoint_color_emulation);
                newDrawable = context.getDrawable(R.drawable.ic_ballpoint_color_new);
                oldItem = ballPointItem;
                newItem = ballPointNewItem;
                NotepadUtils.putInt(context, "ballPointColor", color);
                break;
            case 3:
                oldDrawable = context.getDrawable(R.drawable.ic_pencil_color_emulation);
                newDrawable = context.getDrawable(R.drawable.ic_pencil_color_new);
                oldItem = pencilItem;
                newItem = pencilNewItem;
                NotepadUtils.putInt(context, "pencilColor", color);
                break;
            case 4:
                oldDrawable = context.getDrawable(R.drawable.ic_mark_color_emulation);
                newDrawable = context.getDrawable(R.drawable.ic_marker_color_new);
                oldItem = markerItem;
                newItem = markerNewItem;
                NotepadUtils.putInt(context, "markerColor", color);
                break;
            default:
                break;
        }
        applyBrushDrawable(color, enable, newItem, newDrawable);
        applyBrushDrawable(color, enable, oldItem, oldDrawable);
        if (isShowSafeKeyboard) {
            setPaletteCenterColor(color, getColorFrom(brushType));
            updateBrushToolIcon(this.brushType);
        }
        NotepadUtils.putInt(getContext(), "palette_btn_center_color", color);
        if (!multiWindow) {
            DisplayUtil.isMultiWindowDensityValid(context, false);
        }
    }

    /**
     * Returns -1 when there is no context or no stored palette color.
     */
    private int getPaletteBtnCenterColor() {
        int mPaletteBtnCenterColor = -1;
        if (context != null) {
            mPaletteBtnCenterColor = NotepadUtils.getInt(context,
                    "palette_btn_center_color", -1);
        }
        return mPaletteBtnCenterColor;
    }

    /**
     * Resolves the color for a source and updates the common buttons to match. Source 1 or 2
     * returns that slot's color and collapses the palette button. Any other source deselects both
     * and returns the stored palette center color, or -1 if none is stored.
     */
    private int switchPaletteState(int colorFrom) {
        int isColorIndex = -1;
        if (this.context != null) {
            isColorIndex = NotepadUtils.getInt(context,
                    "palette_btn_center_color", -1);
        }
        if (this.firstCommonColorItem == null || this.secondCommonColorItem == null) {
            HwNotePadLog.info(TAG, "switchPaletteState error, commonColor is null!");
            return isColorIndex;
        }
        HwNotePadLog.info(TAG, "switchPaletteState commonColorType = ", colorFrom, " colorIndex = ",
                isColorIndex);
        if (colorFrom == 1) {
            this.firstCommonColorItem.setSelected(true);
            this.secondCommonColorItem.setSelected(false);
            isColorIndex = PaletteUtils.getFirstCommonColor(context);
            setPaletteBtnSelect(false);
        } else if (colorFrom == 2) {
            this.firstCommonColorItem.setSelected(false);
            this.secondCommonColorItem.setSelected(true);
            isColorIndex = PaletteUtils.getSecondCommonColor(context);
            setPaletteBtnSelect(false);
        } else {
            this.firstCommonColorItem.setSelected(false);
            this.secondCommonColorItem.setSelected(false);
        }
        return isColorIndex;
    }

    /**
     * The first tap on an unselected common button makes it the source and applies its color. A
     * tap on the already selected button opens the palette, and because clickCommonColorPos was
     * set first, a pick there overwrites that common slot.
     */
    private void onCommonColorClick(CommonColorItem commonColor, int popToolBarPaintType) {
        this.clickCommonColorPos = popToolBarPaintType;
        if (!commonColor.isSelected()) {
            int isColorIndex = switchPaletteState(popToolBarPaintType);
            recordPaletteColor(brushType, popToolBarPaintType, isColorIndex);
            setPaintColor(isColorIndex);
        } else {
            showPopupWindow(commonColor, R.layout.pop_color_palette);
        }
    }

    /**
     * Without pen support, pen-only is off and finger input is enabled. With support, pen-only is
     * on only while a pen is connected. A stored "onlyPen" of -1 (never set) defaults to on, 1
     * means on, and any other value means off.
     */
    private void refreshPenConnection() {
        if (!supportPen) {
            onlyPenMode = false;
            penConnected = false;
            if (graffitiView != null) {
                graffitiView.setSupportFinger(true);
            }
            return;
        }
        // 在打开开关状态下才动态检测笔的连接状态
        penConnected = NotepadUtils.isPenConnected(getContext());
        if (penConnected) {
            // Default value is -1
            final int defaultValue = -1;
            int onlyPenModeState =
                    NotepadUtils.getInt(getContext(), "onlyPen",
                            defaultValue);
            if (onlyPenModeState == defaultValue) {
                onlyPenMode = penConnected;
            } else {
                onlyPenMode =
                        onlyPenModeState == 1;
            }
        } else {
            onlyPenMode = false;
        }

        if (graffitiView != null) {
            graffitiView.setSupportFinger(onlyPenMode);
        }
    }

    /**
     * The emulated pen icon is used in the stylus layout, and the plain icon otherwise, matching
     * the choice in initBrushIcon.
     */
    private Drawable getPenDrawable() {
        return stylusEnabled ? context.getDrawable(R.drawable.ic_pen_color_emulation)
                : context.getDrawable(
                        R.drawable.ic_pen_color_new);
    }

    /**
     * Palette picks go to the palette button itself. Common buttons are cleared only when the
     * stored center color is an extended index.
     */
    private void onPaletteClick(View view) {
        clickCommonColorPos = 0;
        int currentColorIndex = switchPaletteState(0);
        if (currentColorIndex != -1 && PaletteUtils.isExtendedIndex(currentColorIndex)) {
            setCommonColorsUnselected();
        }
        showPopupWindow(view, R.layout.pop_color_palette);
    }

    /**
     * Copies the icon of the brush's "New" variant onto penClickItem and sets its type,
     * description and selection. Eraser and lasso return early, so the pen click item keeps
     * showing the last drawing brush. Type 1 and unknown types fall to the pen.
     */
    private void updateBrushToolIcon(int brushType) {
        if (penClickItem != null && stylusEnabled) {
            if (brushType == 0
                    || brushType == 5) { // 橡皮和套索不做设置
                return;
            }
            BrushToolItem newItem;
            switch (brushType) {
                case 2:
                    newItem = ballPointNewItem;
                    break;
                case 3:
                    newItem = pencilNewItem;
                    break;
                case 4:
                    newItem = markerNewItem;
                    break;
                default:
                    newItem = penNewItem;
                    break;
            }
            Drawable defaultIcon = newItem.getDrawable();
            penClickItem.setImageDrawable(defaultIcon);
            penClickItem.setBrushType(brushType);
            penClickItem.setContentDescription(
                    brushType == 0 ? ResourceUtils.getString3(context, R.string.notepad_talkback_pen4)
                            : brushType == 2 ? ResourceUtils.getString3(context, R.string.notepad_talkback_pen1)
                                    : brushType == 3
                                            ? ResourceUtils.getString3(context, R.string.notepad_talkback_pen6)
                                            : brushType == 4 ? ResourceUtils.getString3(context,
                                                    R.string.notepad_talkback_pen3)
                                            : brushType == 5 ? ResourceUtils.getString3(context,
                                                    R.string.notepad_talkback_pen5)
                                                    : ResourceUtils.getString3(context,
                                                            R.string.notepad_talkback_pen2));
            penClickItem.setSelected(true);
        }
    }

    /**
     * colorFrom is 1 for the main grid and 2 for the common-colors row. Only a grid cell can start
     * highlighted, when it equals currentColorIndex, and that also pushes the color into the
     * button named by clickCommonColorPos. Returns null without a context.
     */
    private View createPaletteColorItem(int isColorIndex, int colorFrom) {
        if (this.context == null) {
            HwNotePadLog.error(TAG, "createPaletteColorItem -> mContext is null");
            return null;
        }
        View paletteColorItemLayout = LayoutInflater.from(context)
                .inflate(R.layout.layout_palette_color_item, null);
        ImageView paletteColorPaint = paletteColorItemLayout
                .findViewById(R.id.iv_palette_item_color);
        PaletteUtils.setUnselectedBackground(context, paletteColorPaint, isColorIndex);
        if (currentColorIndex == isColorIndex && colorFrom == 1) {
            setPaletteButtonSelected(isColorIndex);
            PaletteUtils.setSelectedBackground(context, paletteColorPaint, isColorIndex);
            selectedPaletteView = paletteColorPaint;
        }
        // The old highlight is cleared using the previous currentColorIndex before that field is
        // overwritten, because the unselected background is drawn from the index.
        paletteColorPaint.setOnClickListener(view -> {
            PenColorUtils.updateColorChangeFlag(context, isColorIndex);
            recordPaletteColor(brushType, clickCommonColorPos, isColorIndex);
            setPaintColor(isColorIndex);
            setPaletteButtonSelected(isColorIndex);
            if (selectedPaletteView != null) {
                PaletteUtils
                        .setUnselectedBackground(context, selectedPaletteView, currentColorIndex);
            }
            currentColorIndex = isColorIndex;
            PaletteUtils.setSelectedBackground(context, paletteColorPaint, isColorIndex);
            selectedPaletteView = paletteColorPaint;
        });
        return paletteColorItemLayout;
    }

    /**
     * Refreshes the pen connection state first. The item shows as selected only in note type 3 or
     * review mode, and it can be tapped only while a pen is connected.
     */
    private void updatePenOnlyIcon() {
        refreshPenConnection();
        if (onlyPenItem == null) {
            HwNotePadLog.info(TAG, "updatePenOnlyIconState : error, mOnlyUsePen is null! ");
            return;
        }
        int noteType = graffitiListener.map(EditToolBarListenerImpl::getNoteType).orElse(2);
        if (noteType == 3 || sketchToolBar) {
            onlyPenItem.setSelected(onlyPenMode);
        } else {
            onlyPenItem.setSelected(false);
        }
        if (penConnected) {
            onlyPenItem.setEnabled(true);
        } else {
            onlyPenItem.setEnabled(false);
        }
    }

    /**
     * Each drawing brush gets a plain item and a "New" item that share an id and a type. Only the
     * pen's plain icon depends on stylus support; eraser and lasso have a single item each.
     */
    private void initBrushIcon(Context context) {
        ballPointItem = new BrushToolItem(context,
                R.drawable.ballpoint_emulation, ResourceUtils.getString3(context,
                        R.string.notepad_talkback_pen1),
                this, R.id.brush_ballpoint);
        ballPointItem.setBrushType(2);

        ballPointNewItem = new BrushToolItem(context, R.drawable.ic_ballpoint_new,
                ResourceUtils.getString3(context, R.string.notepad_talkback_pen1), this,
                R.id.brush_ballpoint);
        ballPointNewItem.setBrushType(2);

        if (stylusEnabled) {
            penItem = new BrushToolItem(context,
                    R.drawable.pen_emulation, ResourceUtils.getString3(context,
                            R.string.notepad_talkback_pen2),
                    this, R.id.brush_pen);
        } else {
            penItem = new BrushToolItem(context, R.drawable.ic_pen_new,
                    ResourceUtils.getString3(context, R.string.notepad_talkback_pen2), this,
                    R.id.brush_pen);
        }
        penItem.setBrushType(1);

        penNewItem = new BrushToolItem(context, R.drawable.ic_pen_new,
                ResourceUtils.getString3(context, R.string.notepad_talkback_pen2), this,
                R.id.brush_pen);
        penNewItem.setBrushType(1);

        markerItem = new BrushToolItem(context,
                R.drawable.marker_emulation, ResourceUtils.getString3(context,
                        R.string.notepad_talkback_pen3),
                this, R.id.brush_marker);
        markerItem.setBrushType(4);

        markerNewItem = new BrushToolItem(context,
                R.drawable.ic_marker_new, ResourceUtils.getString3(context,
                        R.string.notepad_talkback_pen3),
                this, R.id.brush_marker);
        markerNewItem.setBrushType(4);

        eraserItem = new BrushToolItem(context,
                R.drawable.ic_eraser_new, ResourceUtils.getString3(context,
                        R.string.notepad_talkback_pen4),
                this,
                R.id.brush_erase);
        eraserItem.setBrushType(0);

        lassoItem = new BrushToolItem(context,
                R.drawable.ic_lasso_new, ResourceUtils.getString3(context,
                        R.string.notepad_talkback_pen5),
                this,
                R.id.brush_lasso);
        lassoItem.setBrushType(5);

        pencilItem = new BrushToolItem(context,
                R.drawable.pencil_emulation, ResourceUtils.getString3(context,
                        R.string.notepad_talkback_pen6),
                this, R.id.brush_pencil);
        pencilItem.setBrushType(3);

        pencilNewItem = new BrushToolItem(context,
                R.drawable.ic_pencil_new, ResourceUtils.getString3(context,
                        R.string.notepad_talkback_pen6),
                this, R.id.brush_pencil);
        pencilNewItem.setBrushType(3);
    }

    /**
     * Creates every toolbar item with this view as its listener. A null context returns before
     * anything is created, which leaves the items null for bindClickActions.
     */
    private void initGraffitiTools(Context context) {
        if (context == null) {
            HwNotePadLog.error(TAG, "initGraffitiTools context is null");
            return;
        }
        colorSelectorView = LayoutInflater.from(context).inflate(R.layout.layout_color_selector, null);
        colorSelectorView.setOnClickListener(this);
        paletteBgView = colorSelectorView.findViewById(R.id.iv_palette_colors_bg);
        paletteCenterView = colorSelectorView.findViewById(R.id.menu_palette_center_color);
        colorSelectorView.setId(R.id.brush_palette);

        firstCommonColorItem = new CommonColorItem(context,
                PaletteUtils.getFirstCommonColor(this.context),
                ResourceUtils.getString3(context, R.string.common_colors), this,
                R.id.first_common_color);
        secondCommonColorItem = new CommonColorItem(context,
                PaletteUtils.getSecondCommonColor(this.context),
                ResourceUtils.getString3(context, R.string.common_colors), this,
                R.id.second_common_color);

        initBrushIcon(context);

        onlyPenItem = new ToolBarItem(context, R.drawable.ic_use_pen,
                ResourceUtils.getString3(context, R.string.notepad_handwrite_only_pen), this,
                R.id.only_use_pen);
        showLinesItem = new ToolBarItem(context,
                R.drawable.ic_show_lines, ResourceUtils.getString3(context,
                        R.string.notepad_handwrite_show_line), this,
                R.id.show_line);

        penClickItem = new BrushToolItem(context, R.drawable.ic_pen_new,
                ResourceUtils.getString3(context, R.string.notepad_talkback_pen2), this,
                R.id.brush_pen_click);
        penClickItem.setBrushType(1);

        // 设置画笔背景颜色为透明
        ballPointItem.setBackgroundResource(0);
        if (stylusEnabled) {
            penItem.setBackgroundResource(0);
        }
        markerItem.setBackgroundResource(0);
        pencilItem.setBackgroundResource(0);

        showLinesItem.setBackgroundResource(0);
        onlyPenItem.setBackgroundResource(0);
    }

    /**
     * Used for eraser (0) and lasso (5) switches. temp is the previous type to deselect. Color
     * controls are enabled only for drawing brushes, and the usage event carries -1 for color and
     * width because neither tool has them.
     */
    private void switchBrushType(int temp, int readStroke) {
        final int eraseType = 0;

        if (graffitiView != null) {
            graffitiView.setPaint(readStroke);
        }
        NotepadUtils.putInt(getContext(), "paintBrush", readStroke);
        brushType = readStroke;

        BrushToolItem brushToolItem = getBrushItem(readStroke);
        selectBrushItem(temp, brushToolItem, false);
        if ((brushToolItem.getBrushType() != eraseType) && (brushToolItem.getBrushType()
                != 5)) {
            setColorEnable(true);
        } else {
            setColorEnable(false);
        }

        LinkedHashMap<String, Object> eventParam = new LinkedHashMap<>();
        eventParam.put("supportPenKit", NotesUtils.isStylusPaintAvailable());
        eventParam.put("brushType", brushToolItem.getBrushType());
        eventParam.put("colorIndex", -1);
        eventParam.put("brushWidth", -1);
        NotePadUtils.reportOnceEventWithMap(activity, 608, eventParam);
    }

    /**
     * Selected only when the saved "showLine" is 1, and only in note type 3 or review mode.
     * Elsewhere the item is always shown as not selected.
     */
    private void updateShowLineIcon() {
        if (showLinesItem == null) {
            return;
        }
        int noteType = graffitiListener.map(EditToolBarListenerImpl::getNoteType).orElse(2);
        int state = NotepadUtils.getInt(context, "showLine", -1);
        if (noteType == 3 || sketchToolBar) {
            showLinesItem.setSelected(state
                    == 1);
        } else {
            showLinesItem.setSelected(false);
        }
    }

    /**
     * Popups are closed only while the activity is still active. Clearing the fields lets later
     * isShowing checks treat the popups as gone.
     */
    private void dismissPopups() {
        if (brushTypePopup != null && NotesUtils.isActivityActive(activity)) {
            brushTypePopup.dismiss();
            brushTypePopup = null;
        }
        if (colorPalettePopup != null && NotesUtils.isActivityActive(activity)) {
            colorPalettePopup.dismiss();
            colorPalettePopup = null;
        }
    }

    /**
     * The second argument is the fallback returned when nothing is saved; the constructor passes 0
     * (palette). Unknown types log and return 0.
     */
    private int getBrushColorFrom(int paint, int isColorIndex) {
        int colorFrom = 0;
        switch (paint) {
            case 1:
                colorFrom = NotepadUtils.getInt(getContext(),
                        "penColorFrom",
                        isColorIndex);
                break;
            case 3:
                colorFrom = NotepadUtils.getInt(getContext(),
                        "pencilColorFrom",
                        isColorIndex);
                break;
            case 2:
                colorFrom = NotepadUtils.getInt(getContext(),
                        "ballPointColorFrom",
                        isColorIndex);
                break;
            case 4:
                colorFrom = NotepadUtils.getInt(getContext(),
                        "markerColorFrom",
                        isColorIndex);
                break;
            default:
                HwNotePadLog.info(TAG, "getBrushColorFrom brush type error!");
                break;
        }
        return colorFrom;
    }

    /**
     * Builds a fresh stroke-width row for the current brushType and highlights its saved level.
     * Without the stylus feature every brush shares "paintStroke". A saved level outside 0 to 4
     * maps to id 0 instead of indexing past the array.
     */
    private LinearLayout createStrokeLayout(
            LinearLayout.LayoutParams mIndividualViewLayoutParams) {
        if (this.context == null) {
            HwNotePadLog.error(TAG, "getBrushTypeOfBrushToolPop -> mContext is null");
            return null;
        }
        int defaultID = strokeLayouts.getOrDefault(brushType, R.layout.pen_stroke_container);
        View view = LayoutInflater.from(context).inflate(defaultID, null, false);
        view.setLayoutParams(mIndividualViewLayoutParams);
        if (view instanceof LinearLayout) {
            LinearLayout viewGroup = (LinearLayout) view;
            String striketype;
            switch (brushType) {
                case 1:
                    striketype = "penStroke";
                    break;
                case 2:
                    striketype = "ballPointStroke";
                    break;
                case 3:
                    striketype = "pencilStroke";
                    break;
                case 4:
                    striketype = "markerStroke";
                    break;
                default:
                    striketype = "paintStroke";
                    break;
            }

            int[] strike = new int[]{R.id.storke_level_1, R.id.storke_level_2, R.id.storke_level_3,
                    R.id.storke_level_4, R.id.storke_level_5};
            striketype =
                    HwEngineFactory.isHwStylusFeatureExist() ? striketype : "paintStroke";
            int readStroke = NotepadUtils
                    .getInt(getContext(), striketype, defaultStrokeLevel);
            int isColorIndex = (readStroke >= 0 && readStroke < strike.length) ? strike[readStroke] : 0;
            View readStrokeView = ActivityUtils.findViewSafely(viewGroup, isColorIndex);
            if (readStrokeView != null) {
                readStrokeView.setSelected(true);
            }

            for (int index = 0; index < strike.length; index++) {
                // 设置点击监听
                int id = strike[index];
                if (ActivityUtils.findViewSafely(viewGroup, id) != null) {
                    ActivityUtils.findViewSafely(viewGroup, id).setOnClickListener(
                            view1 -> onStrokeLevelClick(view1));
                }
            }
            // 去掉linearlayout的横向分割线
            viewGroup.setBackgroundResource(0);
            viewGroup.setPadding(0, 0, 0, 0);
            return viewGroup;
        }
        // Reached only if the inflated root is not a LinearLayout; an empty row is returned so
        // callers can still add it.
        return new LinearLayout(context);
    }

    /**
     * Eraser and lasso always report source 0 (palette). Other types read the map, which holds
     * entries only for 1 to 4.
     */
    private int getColorFrom(int paint) {
        // 橡皮和套索没有颜色
        if ((paint == 0) || (paint == 5)) {
            return 0;
        }

        return colorFromByBrush.get(paint);
    }

    /**
     * With a canvas attached, the keyword is looked up in the canvas's own store. Without one,
     * "paintBrush" is read from preferences whatever the keyword. The default is 2 when the stylus
     * feature exists and 1 otherwise.
     */
    private int readPaintSetting(String keyword) {
        int defaultType = HwEngineFactory.isHwStylusFeatureExist() ? 2 : 1;
        if (graffitiView == null) {
            return NotepadUtils.getInt(context, "paintBrush", defaultType);
        }
        return graffitiView.getView().indexOfText(keyword, defaultType);
    }

    private int getStrokeLevel(String tempStrokeType) {
        int strokeLevelPen = NotepadUtils.getInt(getContext(), tempStrokeType,
                defaultStrokeLevel);
        return strokeLevelPen;
    }

    /**
     * Eraser, lasso and unknown types resolve to the pen's key.
     */
    private String getColorKey(int tempType) {
        String key = "penColor";
        switch (tempType) {
            case 1:
                key = "penColor";
                break;
            case 2:
                key = "ballPointColor";
                break;
            case 3:
                key = "pencilColor";
                break;
            case 4:
                key = "markerColor";
                break;
            default:
                break;
        }
        return key;
    }

    /**
     * Unknown types resolve to the eraser item, so callers always get a non-null item as long as
     * the items were created.
     */
    private BrushToolItem getBrushItem(int tempType) {
        switch (tempType) {
            case 1:
                return penItem;
            case 2:
                return ballPointItem;
            case 3:
                return pencilItem;
            case 4:
                return markerItem;
            case 0:
                return eraserItem;
            case 5:
                return lassoItem;
            default:
                return eraserItem;
        }
    }

    /**
     * Re-tints all four drawing brushes from saved colors, then reapplies the saved brush when a
     * canvas is attached, and finally clears the toolbar selection. The order matters:
     * refreshToolBarItems runs last and resets selection and palette state after the brush has
     * been applied.
     */
    private void restoreBrushState() {
        int ballColor = NotepadUtils.getInt(getContext(),
                "ballPointColor", 6);
        setBrushBackground(ballColor, 2, false, true);

        int penColor = NotepadUtils.getInt(getContext(), "penColor",
                6);
        setBrushBackground(penColor, 1, false, true);

        int pencilColor = NotepadUtils.getInt(getContext(), "pencilColor",
                6);
        setBrushBackground(pencilColor, 3, false, true);

        int markerColor = NotepadUtils.getInt(getContext(), "markerColor",
                2);
        setBrushBackground(markerColor, 4, false, true);

        int paintType = readPaintSetting("paintBrush");
        if (graffitiView != null) {
            // When asked, a saved eraser or lasso is replaced by "lastPaintBrush" (default 2), so
            // the toolbar reopens with a drawing brush.
            if (needRefreshBrushState) {
                if ((paintType == 0) || (paintType == 5)) {
                    paintType = graffitiView.getView()
                            .indexOfText("lastPaintBrush", 2);
                }
            }

            // paintBrush is written back only when it equals the platform default, 1 without the
            // stylus feature or 2 with it.
            if (!HwEngineFactory.isHwStylusFeatureExist()) {
                if (paintType == 1) {
                    NotepadUtils.putInt(getContext(), "paintBrush", paintType);
                }
            } else {
                if (paintType == 2) {
                    NotepadUtils.putInt(getContext(), "paintBrush", paintType);
                }
            }

            int colorIndex;
            switch (paintType) {
                // Eraser shares the marker color here, so the canvas keeps a valid color index
                // while erasing.
                case 0:
                case 4:
                    colorIndex = markerColor;
                    break;
                case 2:
                    colorIndex = ballColor;
                    break;
                case 3:
                    colorIndex = pencilColor;
                    break;
                default:
                    colorIndex = penColor;
                    break;
            }
            int tool = NotepadUtils.getInt(getContext(), "lastTool", 1);
            // needAnim true forces the reapply even when the brush did not change, and it keeps
            // handleBrushClick from opening the stroke popup.
            switchToBrush(paintType, tool, true);
            graffitiView.setPaintColor(colorIndex);
            // Uses the same stroke page default as below, but phones fall back to page 2 and other
            // devices to page 1.
            if (DeviceUtil.isPhoneSized(context)) {
                graffitiView.scrollToPage(graffitiView
                        .getView().indexOfText("paintStroke", 2), false);
            } else {
                graffitiView.scrollToPage(graffitiView
                        .getView().indexOfText("paintStroke", 1), false);
            }
        }
        refreshToolBarItems();
    }

    /**
     * Only the item visible in the current layout is toggled: penClickItem with the stylus layout,
     * penItem otherwise. Each is re-tinted so a disabled brush shows its color at reduced alpha.
     */
    private void setAllBrushEnable(boolean enable) {
        if (stylusEnabled) {
            if (penClickItem != null) {
                penClickItem.setEnabled(enable);
            }
            syncBrushColor(penClickItem, enable);
            ActivityUtils.setViewEnabledAlpha(penClickItem, enable);
        } else {
            if (penItem != null) {
                penItem.setEnabled(enable);
            }
            syncBrushColor(penItem, enable);
        }
        if (eraserItem != null) {
            eraserItem.setEnabled(enable);
        }
        if (lassoItem != null) {
            lassoItem.setEnabled(enable);
        }
    }

    /**
     * Single-selects the given view among its LinearLayout siblings. If any child is null the loop
     * stops, leaving the later children unchanged.
     */
    private void setChildViewSelect(View selectedView) {
        if (selectedView == null) {
            return;
        }
        ViewParent viewParent = selectedView.getParent();
        if (viewParent instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) viewParent;
            int count = linearLayout.getChildCount();
            int selectedIndex = linearLayout.indexOfChild(selectedView);
            for (int index = 0; index < count; index++) {
                if (linearLayout.getChildAt(index) == null) {
                    HwNotePadLog.info(TAG, "linearLayout getChildAt error");
                    return;
                }
                linearLayout.getChildAt(index).setSelected(index == selectedIndex);
            }
        }
    }

    /**
     * Covers every color control (selector, palette background and center, both common buttons) so
     * palette colors cannot be changed while eraser, lasso or recording is active.
     */
    private void setColorEnable(boolean enable) {
        if (colorSelectorView != null) {
            colorSelectorView.setEnabled(enable);
        }
        ActivityUtils.setViewEnabledAlpha(colorSelectorView, enable);
        if (paletteBgView != null) {
            paletteBgView.setEnabled(enable);
        }
        if (paletteCenterView != null) {
            paletteCenterView.setEnabled(enable);
        }
        ActivityUtils.setViewEnabledAlpha(paletteCenterView, enable);
        if (firstCommonColorItem != null) {
            firstCommonColorItem.setEnabled(enable);
        }
        ActivityUtils.setViewEnabledAlpha(firstCommonColorItem, enable);
        if (secondCommonColorItem != null) {
            secondCommonColorItem.setEnabled(enable);
        }
        ActivityUtils.setViewEnabledAlpha(secondCommonColorItem, enable);
    }

    /**
     * Three margin cases. In a bottom bar in landscape without multi-window, the start margin is
     * the item end margin minus 8 dp. In a top bar, the start margin is 16 dp. In other bottom
     * bars, the start margin is 8 dp and the end margin is the item margin. In RTL each side is
     * mirrored. The activity must be set for the first check.
     */
    private void setColorSelectorLayout(LinearLayout.LayoutParams mIndividualViewLayoutParams) {
        LinearLayout.LayoutParams mColorSelectorLayoutParams = new LinearLayout.LayoutParams(
                mIndividualViewLayoutParams);
        if (bottomToolBar && DeviceUtil.isLandscape(activity) && !activity.isInMultiWindowMode()) {
            if (NotepadUtils.isRtl()) {
                mColorSelectorLayoutParams.rightMargin =
                        mIndividualViewLayoutParams.leftMargin - getResources()
                                .getDimensionPixelOffset(R.dimen.dimen_8dp);
            } else {
                mColorSelectorLayoutParams.leftMargin =
                        mIndividualViewLayoutParams.rightMargin - getResources()
                                .getDimensionPixelOffset(R.dimen.dimen_8dp);
            }
        } else if (!bottomToolBar) {
            if (NotepadUtils.isRtl()) {
                mColorSelectorLayoutParams.rightMargin =
                        getResources().getDimensionPixelOffset(R.dimen.dimen_16dp);
            } else {
                mColorSelectorLayoutParams.leftMargin =
                        getResources().getDimensionPixelOffset(R.dimen.dimen_16dp);
            }
        } else {
            int colorSelectorMargin = getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_8dp);
            int itemMargin = NotepadUtils.getLayoutMargin(mIndividualViewLayoutParams, false);
            if (NotepadUtils.isRtl()) {
                mColorSelectorLayoutParams.leftMargin = itemMargin;
                mColorSelectorLayoutParams.rightMargin = colorSelectorMargin;
            } else {
                mColorSelectorLayoutParams.leftMargin = colorSelectorMargin;
                mColorSelectorLayoutParams.rightMargin = itemMargin;
            }
        }
        colorSelectorView.setLayoutParams(mColorSelectorLayoutParams);
    }

    /**
     * Adds each item of toolItems after colorSelectorView, in list order. A bottom bar wraps each
     * item through ToolBarItem.withWord, except items added early by the flat-layout branch.
     */
    private void setOtherItemLayoutParams(LinearLayout.LayoutParams mIndividualViewLayoutParams) {
        for (ToolBarItem toolItem : toolItems) {
            ImageView view = toolItem;
            // Common buttons get 4 dp vertical margins and an end margin of 8 dp in a bottom bar,
            // or the item's own right margin otherwise. They are sized like the other items.
            if (toolItem instanceof CommonColorItem) {
                LinearLayout.LayoutParams mCommonColorItemLayoutParams = new LinearLayout.LayoutParams(
                        mIndividualViewLayoutParams);
                int marginItem = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
                int marginLeftRight = bottomToolBar
                        ? getResources().getDimensionPixelOffset(R.dimen.dimen_8dp)
                        : mIndividualViewLayoutParams.rightMargin;
                if (NotepadUtils.isRtl()) {
                    mCommonColorItemLayoutParams.setMargins(
                            bottomToolBar ? getResources().getDimensionPixelOffset(R.dimen.dimen_8dp)
                                    : mIndividualViewLayoutParams.leftMargin,
                            marginItem, 0, marginItem);
                } else {
                    mCommonColorItemLayoutParams.setMargins(0, marginItem, marginLeftRight, marginItem);
                }
                mCommonColorItemLayoutParams.width = mIndividualViewLayoutParams.width;
                mCommonColorItemLayoutParams.height = mIndividualViewLayoutParams.height;
                view.setLayoutParams(mCommonColorItemLayoutParams);
            } else {
                LinearLayout.LayoutParams mGravityCenterLayoutParams = new LinearLayout.LayoutParams(
                        mIndividualViewLayoutParams);
                boolean isThreeDotMenu = (toolItems.size() < 3);
                // Review mode and lists under three items keep the plain params and skip the
                // wrapping below. Because of this, later code can assume at least three items when
                // it reads toolItems.get(2).
                if (sketchToolBar || isThreeDotMenu) { // 审阅模式 和 三个按钮以下保持平铺样式
                    view.setLayoutParams(mGravityCenterLayoutParams);
                    addView(view);
                    continue;
                }
                // Only the last item and the smart-note slot get adjusted end margins. The
                // smart-note slot is index 2 with pen support and index 1 without.
                boolean needChangeMargin = view == toolItems.get(toolItems.size() - 1);
                boolean needChangeMarginForSmartNote =
                        supportPen ? (FeatureSupport.isSmartNoteSupported(context) && (view
                                == toolItems.get(2)))
                                : (FeatureSupport.isSmartNoteSupported(context) && (view
                                        == toolItems.get(1)));
                if (needChangeMargin) {
                    // On phones in portrait or multi-window, the last item's end margin is -8 dp,
                    // pulling it toward the edge. Elsewhere it is +8 dp.
                    if (DeviceUtil.isPhoneSized(activity) && (DeviceUtil.isPortrait(activity)
                            || activity.isInMultiWindowMode())) {
                        NotepadUtils.setLayoutMargins(mGravityCenterLayoutParams,
                                NotepadUtils.getLayoutMargin(mIndividualViewLayoutParams, true),
                                -getResources().getDimensionPixelOffset(R.dimen.dimen_8dp));
                    } else {
                        NotepadUtils.setLayoutMargins(mGravityCenterLayoutParams,
                                NotepadUtils.getLayoutMargin(mIndividualViewLayoutParams, true),
                                getResources().getDimensionPixelOffset(R.dimen.dimen_8dp));
                    }
                } else if (needChangeMarginForSmartNote) {
                    NotepadUtils.setLayoutMargins(mGravityCenterLayoutParams,
                            NotepadUtils.getLayoutMargin(mIndividualViewLayoutParams, true),
                            NotepadUtils.getLayoutMargin(mIndividualViewLayoutParams, false)
                                    - getResources().getDimensionPixelOffset(R.dimen.dimen_4dp));
                } else {
                    HwNotePadLog.verbose(TAG, "normal toolbar item,do nothing special.");
                }
                view.setLayoutParams(mGravityCenterLayoutParams);
            }

            addView(bottomToolBar ? ToolBarItem.withWord(view) : view);
        }
    }

    /**
     * A selected palette button grows from 21 dp to 23 dp and shows its center dot; an unselected
     * one hides it.
     */
    private void setPaletteBtnSelect(boolean isSelected) {
        if (paletteBgView == null || paletteCenterView == null) {
            HwNotePadLog
                    .error(TAG, "setPaletteBtnSelect(): mPaletteColorsBg or mMenuPaletteCenterColor is null");
            return;
        }
        boolean multiWindow = DisplayUtil.isMultiWindowDensityValid(context, true);
        ViewGroup.LayoutParams iconParams = paletteBgView.getLayoutParams();
        final float sizeB = 23F;
        final float sizeS = 21F;
        iconParams.height = iconParams.width = AppUtils
                .dpToPx(context, isSelected ? sizeB : sizeS);
        paletteBgView.setLayoutParams(iconParams);
        paletteBgView.setSelected(isSelected);
        if (isSelected) {
            paletteCenterView.setVisibility(View.VISIBLE);
        } else {
            paletteCenterView.setVisibility(View.GONE);
        }
        if (!multiWindow) {
            DisplayUtil.isMultiWindowDensityValid(context, false);
        }
    }

    /**
     * Writes the chosen color into whichever button clickCommonColorPos names, along with its
     * preference. Source 0 updates the palette button center instead.
     */
    private void setPaletteButtonSelected(int isColorIndex) {
        HwNotePadLog.info(TAG, "setPaletteButtonSelected colorIndex: ", isColorIndex,
                "mClickCommonColorPos: ", clickCommonColorPos);
        if (clickCommonColorPos == 1) {
            if (firstCommonColorItem == null) {
                return;
            }
            firstCommonColorItem.updateColor(isColorIndex, context);
            NotepadUtils.putInt(getContext(), "first_common_palette_color",
                    isColorIndex);
        } else if (clickCommonColorPos == 2) {
            if (secondCommonColorItem == null) {
                return;
            }
            secondCommonColorItem.updateColor(isColorIndex, context);
            NotepadUtils.putInt(getContext(), "second_common_palette_color",
                    isColorIndex);
        } else {
            if (paletteBgView == null) {
                return;
            }
            setPaletteCenterColor(isColorIndex, clickCommonColorPos);
            NotepadUtils
                    .putInt(getContext(), "palette_btn_center_color", isColorIndex);
        }
    }

    /**
     * Rebuilds the palette grid from scratch each time the popup opens. Rows of 13 cells start at
     * palette index 7, and the number of rows is the palette size divided by 13, so any remainder
     * is dropped. For example, a size of 130 gives 10 rows covering indexes 7 to 136.
     */
    private void setPaletteColorClickListener(View showPopupWindowView) {
        if (this.context == null) {
            HwNotePadLog.error(TAG, "setPaletteColorClickListener -> mContext is null");
            return;
        }
        LinearLayout llPopColorPalette = (LinearLayout) ActivityUtils
                .findViewSafely(showPopupWindowView, R.id.ll_pop_color_palette);
        FrameLayout flBgPalette = (FrameLayout) ActivityUtils
                .findViewSafely(showPopupWindowView, R.id.fl_bg_palette);
        if (flBgPalette == null || llPopColorPalette == null) {
            HwNotePadLog.error(TAG, "llPopColorPalette or flBgPalette is error");
            return;
        }
        llPopColorPalette.removeAllViews();
        selectedPaletteView = null;
        currentColorIndex = PenColorUtils.getCurrentToolColor(context);
        int totalPaletteCount = PaletteUtils.getPaletteSize();
        int paletteColorIndex = 7;
        for (int rowIndex = 0; rowIndex < (totalPaletteCount / 13); rowIndex++) {
            LinearLayout paletteLayout = new LinearLayout(context);
            LinearLayout.LayoutParams paletteLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            paletteLayout.setLayoutParams(paletteLayoutParams);

            for (int colIndex = 0; colIndex < 13; colIndex++) {
                // 夜间模式下交换 7 号和 124 号颜色的位置
                int displayColorIndex = paletteColorIndex;
                // In night mode the cells for indexes 7 and 124 swap places.
                if ((paletteColorIndex == 124) && DisplayUtil
                        .isNightMode(context)) {
                    displayColorIndex = 7;
                } else if ((paletteColorIndex == 7) && DisplayUtil
                        .isNightMode(context)) {
                    displayColorIndex = 124;
                }
                View paletteItem = createPaletteColorItem(displayColorIndex, 1);
                paletteLayout.addView(paletteItem);
                paletteColorIndex++;
            }
            llPopColorPalette.addView(paletteLayout);
        }

        setPaletteCommonColor(showPopupWindowView);

    }

    /**
     * Fills the common-colors row with one cell per stored common color, in stored order.
     */
    private void setPaletteCommonColor(View showPopupWindowView) {
        LinearLayout llCommonColors = (LinearLayout) ActivityUtils
                .findViewSafely(showPopupWindowView, R.id.ll_common_colors);
        if (llCommonColors == null) {
            HwNotePadLog.error(TAG, "llCommonColor is error");
            return;
        }
        llCommonColors.removeAllViews();

        int commonPaletteCount = PaletteUtils.getCommonPaletteCount(context);
        for (int indexOffset = 0; indexOffset < commonPaletteCount; indexOffset++) {
            View commonItem = createPaletteColorItem(
                    PaletteUtils.getCommonPaletteColor(context, indexOffset), 2);
            llCommonColors.addView(commonItem);
        }
    }

    /**
     * 功能描述:清除所有垃圾桶气泡弹框
     *
     * @param showPopupWindowView param showPopupWindowView
     */
    private void setPopClearClick(View showPopupWindowView) {
        View mPopClearAll = showPopupWindowView.findViewById(R.id.clear);
        View mPopClearAllBtn = showPopupWindowView.findViewById(R.id.clear_all);
        Context context = this.context;
        boolean cachedFlag = NotepadUtils.cachedFlag;
        if (mPopClearAllBtn != null) {
            // 按住气泡后, 放在在文字上时, 触发文字点击事件;
            mPopClearAllBtn.setOnTouchListener(new ForwardTouchListener(mPopClearAll, context));
            mPopClearAllBtn.setOnClickListener(new ClickForwarder(mPopClearAll));
        }
        mPopClearAll.setOnClickListener(this::onClearAllClick);
    }

    /**
     * Does nothing without a ToolBoxListener, so the item's state never drifts from what the
     * listener was told.
     */
    private void setShowLines(ToolBarItem item) {
        if (item == null || toolBoxListener == null) {
            return;
        }
        boolean oldState = item.isSelected();
        item.setSelected(!oldState);
        toolBoxListener.onShowLinesChanged(!oldState);
    }

    /**
     * Disables the color controls while recording or when the current brush is eraser or lasso,
     * then redraws the palette button from the stored tool color and that brush's source.
     */
    private void refreshColorState() {
        int paintType = readPaintSetting("paintBrush");
        if (isRecording) {
            setColorEnable(false);
        } else {
            setColorEnable(
                    !((paintType == 0) || (paintType == 5)));
        }
        setPaletteCenterColor(
                PenColorUtils.getStoredToolColor(getContext(), paintType),
                getColorFrom(paintType));
    }

    /**
     * Every click that onClick does not filter out is dispatched from here. A common button passes
     * its slot number (1 or 2) as the source.
     */
    private void bindClickActions() {
        clickActions.put(colorSelectorView, v -> onPaletteClick(colorSelectorView));
        clickActions.put(firstCommonColorItem, v -> onCommonColorClick(firstCommonColorItem, 1));
        clickActions.put(secondCommonColorItem, v -> onCommonColorClick(secondCommonColorItem, 2));
        clickActions.put(penItem, this::onPenClick);
        clickActions.put(penClickItem, this::onPenItemClick);
        clickActions.put(pencilItem, this::onPencilClick);
        clickActions.put(ballPointItem, this::onBallPointClick);
        clickActions.put(markerItem, this::onMarkerClick);
        clickActions.put(eraserItem, this::onEraserClick);
        clickActions.put(lassoItem, this::onLassoClick);
        clickActions.put(onlyPenItem, this::onOnlyPenClick);
        clickActions.put(showLinesItem, v -> setShowLines(showLinesItem));
    }

    /**
     * Shows one popup at a time in colorPalettePopup, built from the given layout: clear-all, a
     * stroke container or the color palette. Calling it while that popup is showing only closes
     * it, so a second tap on the anchor toggles it. Closing the palette popup triggers
     * savePaletteCommonColors.
     */
    private void showPopupWindow(View view, int popToolBarPaintType) {
        // 参数为空直接返回
        if ((view == null) || (this.context == null)) {
            HwNotePadLog.error(TAG, "initPopWindow -> view or mContext is null");
            return;
        }
        // 如果已经加载, 会自动销毁
        if ((colorPalettePopup != null) && colorPalettePopup.isShowing()) {
            colorPalettePopup.dismiss();
            colorPalettePopup = null;
            return;
        }
        // 是否是多窗模式标志，在后续执行完切换回去
        boolean multiWindow = DisplayUtil.isMultiWindowDensityValid(context, true);
        colorPalettePopup = null;
        View showPopupWindowView = LayoutInflater.from(context)
                .inflate(popToolBarPaintType, null, false);
        colorPalettePopup = new PopupWindow(showPopupWindowView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, false);
        colorPalettePopup.setOnDismissListener(this::savePaletteCommonColors);
        colorPalettePopup.setOutsideTouchable(true);
        colorPalettePopup.setAnimationStyle(R.style.popup_animation);

        // When the system font scale is above 1.75, the common-colors title is limited to 10 sp
        // times 1.75.
        if (showPopupWindowView != null && popToolBarPaintType == R.layout.pop_color_palette) {
            //适配大字体，修改常用颜色字体大小
            TextView titleTextView = showPopupWindowView.findViewById(R.id.common_colors_title);
            Context context = this.context;
            if (titleTextView != null && context != null && Settings.System.getFloat(
                    context.getContentResolver(), Settings.System.FONT_SCALE, 1.0f) > 1.75f) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.spToPx(context, 10) * 1.75f);
            }
        }

        ActivityUtils.setPopupTouchInterceptor(colorPalettePopup, view, activity);
        // Stroke key for the current brush. Ballpoint and unknown types keep "ballPointStroke".
        // Without the stylus feature it becomes "paintStroke".
        String popVerticalOffsetName = "ballPointStroke";
        switch (brushType) {
            case 1:
                popVerticalOffsetName = "penStroke";
                break;
            case 2:
                break;
            case 3:
                popVerticalOffsetName = "pencilStroke";
                break;
            case 4:
                popVerticalOffsetName = "markerStroke";
                break;
            default:
                break;
        }
        int offsetSize = 0;
        int offsetYInt = 0;
        showPopupWindowView.measure(0, 0);
        switch (popToolBarPaintType) {
            // The clear-all bubble is centered 13 dp left of its own midpoint. A bottom bar places
            // it above the anchor by its measured height minus 10 dp, and a top bar places it 32
            // dp down.
            case R.layout.clear_all:
                offsetSize =
                        (showPopupWindowView.getMeasuredWidth() / 2) - AppUtils
                                .dpToPx(this.context, 13);
                offsetYInt =
                        bottomToolBar ? AppUtils.dpToPx(this.context, 10) - showPopupWindowView
                                .getMeasuredHeight() : AppUtils.dpToPx(this.context, 32);
                setPopClearClick(showPopupWindowView);
                break;
            case R.layout.ball_stroke_container:
            case R.layout.pen_stroke_container:
            case R.layout.pencil_stroke_container:
            case R.layout.mark_stroke_container:
                // The X offset depends on the anchor's brush type, with defaultStrokeLevel as the
                // fallback when the anchor is not a brush. The popup sits 32 dp below, or 96 dp
                // above in a bottom bar.
                int temp = defaultStrokeLevel;
                if (view instanceof BrushToolItem) {
                    temp = ((BrushToolItem) view).getBrushType();
                }
                switch (temp) {
                    case 1:
                        offsetSize = AppUtils.dpToPx(this.context, 131.125f);
                        break;
                    case 2:
                        offsetSize = AppUtils.dpToPx(this.context, 131.6f);
                        break;
                    case 3:
                        offsetSize = AppUtils.dpToPx(this.context, 133.2625f);
                        break;
                    case 4:
                        offsetSize = AppUtils.dpToPx(this.context, 129.7f);
                        break;
                    default:
                        offsetSize = 0;
                        break;
                }
                int offsetY = 32;
                if (bottomToolBar) {
                    offsetY = -96;
                }
                offsetYInt = AppUtils.dpToPx(this.context, offsetY);
                int[] strike = new int[]{R.id.storke_level_1, R.id.storke_level_2, R.id.storke_level_3,
                        R.id.storke_level_4, R.id.storke_level_5};
                popVerticalOffsetName =
                        HwEngineFactory.isHwStylusFeatureExist() ? popVerticalOffsetName
                                : "paintStroke";
                int readStroke = getStrokeLevel(popVerticalOffsetName);
                int strokesView = (readStroke >= 0 && readStroke < strike.length) ? strike[readStroke]
                        : 0;
                View readStrokeView = ActivityUtils.findViewSafely(showPopupWindowView, strokesView);
                if (readStrokeView != null) {
                    readStrokeView.setSelected(true);
                }

                for (int index = 0; index < strike.length; index++) {
                    // 设置点击监听
                    int id = strike[index];
                    if (ActivityUtils.findViewSafely(showPopupWindowView, id) != null) {
                        ActivityUtils.findViewSafely(showPopupWindowView, id).setOnClickListener(
                                view1 -> onStrokeLevelClick(view1));
                    }
                }
                break;
            case R.layout.pop_color_palette:
                // Centers the palette over the anchor. For example, a 600 px popup over a 100 px
                // anchor gives an offset of 300 - 50 = 250.
                offsetSize = (showPopupWindowView.getMeasuredWidth() / 2) - (view
                        .getMeasuredWidth() / 2);
                offsetYInt =
                        bottomToolBar ? -showPopupWindowView.getMeasuredHeight() : AppUtils
                                .dpToPx(this.context, 30);
                setPaletteColorClickListener(showPopupWindowView);
                break;
            default:
                HwNotePadLog.debug(TAG, "prepareShowPopupWindow: default case");
                break;
        }
        int[] offset = new int[]{offsetSize, offsetYInt};
        int offsetX = offset[0];
        int offsetY = offset[1];
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // 求出正常情况下popupWindow的offsetx
        int realOffsetX = location[0] - offsetX;
        if (activity != null && activity.getWindowManager() != null) {
            // 处理横屏情况下popupwindow出现在挖孔中的问题
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int rightNotchW = 0;
            if (!activity.isInMultiWindowMode()
                    && NotchUtils.hasNotch()
                    && rotation == Surface.ROTATION_90) {
                ArrayList<Integer> list = (ArrayList<Integer>) NotchUtils.getNotchSizes();
                if (list.size() >= 2) {
                    rightNotchW = list.get(1);
                }
            }
            if (realOffsetX <= rightNotchW) {
                realOffsetX = rightNotchW;
            }
        } else {
            HwNotePadLog.info(TAG, "checkRealOffsetX mActivity.getWindowManager() is null ");
        }
        int popupYoffset = NotepadUtils.getPopupYOffset(context, view);
        // A bottom bar places the popup at absolute window coordinates. A top bar drops it down
        // from the anchor, so X is converted back to an offset from the anchor. For example, with
        // an anchor at 500 and an offset of 250, the dropdown offset is -250.
        if (bottomToolBar) {
            colorPalettePopup
                    .showAtLocation(view, Gravity.START | Gravity.TOP, realOffsetX, location[1] + offsetY
                            + popupYoffset);
        } else {
            realOffsetX = realOffsetX - location[0];
            colorPalettePopup.showAsDropDown(view, realOffsetX, 0);
        }
        if (!multiWindow) {
            DisplayUtil.isMultiWindowDensityValid(context, false);
        }

    }

    /**
     * Ignored unless a pen is connected, as rechecked just now. The toggled value is applied to
     * the canvas and saved as 1 or 0, which overrides the -1 default handled in
     * refreshPenConnection.
     */
    public void onOnlyPenClick(View view) {
        refreshPenConnection();
        if (!penConnected) {
            HwNotePadLog.info(TAG, "onCheckedChanged pen connected false");
            return;
        }
        onlyPenMode = !onlyPenMode;
        if (onlyPenItem != null) {
            onlyPenItem.setSelected(onlyPenMode);
        }
        if (graffitiView != null) {
            graffitiView.setSupportFinger(onlyPenMode);
        }
        HwNotePadLog
                .info(TAG, "mIsPenConnected :", penConnected, " ,mIsOnlyPenShow :", onlyPenMode);
        NotepadUtils.putInt(getContext(), "onlyPen",
                (onlyPenMode ? 1 : 0));
    }

    public void onPenClick(View view) {
        handleBrushClick(1, penItem, R.layout.pen_stroke_container, false);
    }

    /**
     * If the shown brush type differs from the canvas paint, it is applied. Otherwise the brush
     * chooser is toggled, built as a brush row (four brushes with the stylus feature, the pen only
     * without it), a divider, and the stroke row for brushType. Brushes other than brushType start
     * 16 dp lower, so the selected one stands raised.
     */
    public void onPenItemClick(View view) {
        if (graffitiView == null || penClickItem == null) {
            return;
        }

        int readStroke = penClickItem.getBrushType();
        int strokeType = graffitiView.getPaintType();
        BrushToolItem brushToolItem = getBrushItem(readStroke);
        if (strokeType != readStroke) {
            applyBrush(readStroke, brushToolItem, strokeType);
        } else {
            // 是否是多窗模式标志，在后续执行完切换回去
            boolean multiWindow = DisplayUtil.isMultiWindowDensityValid(context, true);
            if ((brushTypePopup != null) && brushTypePopup.isShowing()) {
                brushTypePopup.dismiss();
                brushTypePopup = null;
            } else {
                // create container view which will hold all the rest views
                LinearLayout.LayoutParams popupViewParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout brushToolView = new LinearLayout(context);
                brushToolView.setOrientation(LinearLayout.HORIZONTAL);
                brushToolView
                        .setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dimen_12dp), 0, 0);
                brushToolView.setLayoutParams(popupViewParams);
                // create brush tool buttons, mm - margin
                List<BrushToolItem> brushItems =
                        stylusEnabled ? Arrays
                                .asList(ballPointItem, penItem, pencilItem, markerItem)
                                : Collections
                                        .singletonList(penItem);
                LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonsParams.gravity = Gravity.CENTER_VERTICAL;
                buttonsParams.width =
                        getResources().getDimensionPixelSize(R.dimen.emulation_brush_width);
                buttonsParams.height =
                        getResources().getDimensionPixelSize(R.dimen.emulation_brush_height);
                final int mm = getResources().getDimensionPixelSize(R.dimen.graffiti_toolbar_brush_margin);
                buttonsParams.setMargins(mm, 0, mm, 0);
                for (BrushToolItem brushItem : brushItems) {
                    brushItem.setLayoutParams(buttonsParams);
                    brushToolView.addView(brushItem);
                    // Unselected brushes start offset by the same 16 dp that the slide in
                    // selectBrushItem animates across.
                    if (brushItem.getBrushType() != brushType) {
                        brushItem.setTranslationY(AppUtils.dpToPx(context, 16));
                        brushItem.setSelected(false);
                    }
                }

                LinearLayout finalView = new LinearLayout(context);
                finalView.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.graffiti_tool_common_bg));
                finalView.setOrientation(LinearLayout.VERTICAL);
                finalView.setGravity(Gravity.CENTER_HORIZONTAL);
                // add tool line & brush view to final view
                finalView.addView(brushToolView);
                // create devide line
                int pixel24dp = getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.dimen_0_25dp));
                ImageView toolLine = new ImageView(context);
                lineParams.setMargins(pixel24dp, 0, pixel24dp, 0);
                toolLine.setLayoutParams(lineParams);
                // The divider uses the theme's horizontal divider, mutated before tinting so the
                // theme drawable is not recolored. The typed array is recycled right after
                // reading.
                final TypedArray divider = context
                        .obtainStyledAttributes(new int[]{android.R.attr.dividerHorizontal});
                Drawable divline = divider.getDrawable(0);
                divline.mutate();
                divline.setTint(ResourceUtils
                        .getColor(context, R.color.tool_horizontal_split));
                divider.recycle();
                toolLine.setBackground(divline);
                finalView.addView(toolLine);
                // create stroke view according to the type
                LinearLayout strokeLayout = createStrokeLayout(popupViewParams);
                finalView.addView(strokeLayout);
                // prepare window
                brushTypePopup = new PopupWindow(finalView, LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, false);
                brushTypePopup.setOutsideTouchable(true);
                brushTypePopup.setAnimationStyle(R.style.popup_animation);
                // when close, clear cached views from container and destroy them
                brushTypePopup.setOnDismissListener(
                        new ClearLayoutsOnDismissListener(brushToolView, strokeLayout, finalView));
                // intercept touch for popup
                ActivityUtils.setPopupTouchInterceptor(brushTypePopup, penClickItem, activity);
                // calculate offset
                int[] location = new int[2];
                penClickItem.getLocationInWindow(location);
                int popupX = location[0], popupY = location[1];
                int offset;
                // The popup is placed at absolute coordinates from penClickItem: up and left by
                // the bottom offsets in a bottom bar, down and left by the top offsets otherwise.
                if (bottomToolBar) {
                    offset = getResources()
                            .getDimensionPixelOffset(R.dimen.brush_type_popwindow_bottom_offset_x);
                    popupX -= offset;
                    offset = getResources()
                            .getDimensionPixelOffset(R.dimen.brush_type_popwindow_bottom_offset_y);
                    popupY -= offset;
                } else {
                    offset = getResources()
                            .getDimensionPixelOffset(R.dimen.brush_type_popwindow_top_offset_x);
                    popupX -= offset;
                    offset = getResources()
                            .getDimensionPixelOffset(R.dimen.brush_type_popwindow_top_offset_y);
                    popupY += offset;
                }
                // show window
                brushTypePopup.showAtLocation(penClickItem, Gravity.NO_GRAVITY, popupX, popupY);
            }
            if (!multiWindow) {
                DisplayUtil.isMultiWindowDensityValid(context, false);
            }
        }
    }

    public void onPencilClick(View view) {
        handleBrushClick(3, pencilItem, R.layout.pencil_stroke_container, false);
    }

    public void onBallPointClick(View view) {
        handleBrushClick(2, ballPointItem,
                R.layout.ball_stroke_container,
                false);
    }

    public void onMarkerClick(View view) {
        handleBrushClick(4, markerItem, R.layout.mark_stroke_container, false);
    }

    /**
     * Refused while the canvas reports content in progress. Tapping the eraser while it is already
     * active opens the clear-all bubble. Otherwise lastTool and lastPaint record the tool being
     * left; when leaving lasso, lastPaint comes from "lastPaintBrush" and onDrawStart is called.
     */
    public void onEraserClick(View view) {
        BrushToolItem brushToolItem = eraserItem;
        if (graffitiView != null && graffitiView.getView() != null && graffitiView.getView().hasContent()) {
            HwNotePadLog.warn(TAG, "can't switch eraser while painting, brushes is busy");
            return;
        }

        int readStroke = NotepadUtils
                .getInt(getContext(), "paintBrush", 1);
        if (graffitiView != null) {
            readStroke = graffitiView.getPaintType();
        }

        if (readStroke == 0) {
            showPopupWindow(brushToolItem, R.layout.clear_all);
        } else {
            NotepadUtils.putInt(getContext(), "lastTool", readStroke);
            if (readStroke == 5 && graffitiView != null) {
                graffitiView.onDrawStart();
                lastPaint = readPaintSetting("lastPaintBrush");
            } else {
                lastPaint = readStroke;
            }
            switchBrushType(readStroke, 0);
        }
    }

    /**
     * Refused while the canvas reports content in progress, and ignored if lasso is already
     * active. Leaving the eraser takes lastPaint from "lastPaintBrush", so lastPaint always names
     * a drawing brush where one was saved.
     */
    public void onLassoClick(View view) {
        if (graffitiView != null && graffitiView.getView() != null && graffitiView.getView()
                .hasContent()) {
            HwNotePadLog.warn(TAG, "can't switch Lasso while painting, brushes is busy");
            return;
        }

        int readStroke = NotepadUtils
                .getInt(getContext(), "paintBrush", 1);
        if (graffitiView != null) {
            readStroke = graffitiView.getPaintType();
        }

        if (readStroke == 5) {
            return;
        }
        NotepadUtils.putInt(getContext(), "lastTool", readStroke);
        if (readStroke == 0) {
            lastPaint = readPaintSetting("lastPaintBrush");
        } else {
            lastPaint = readStroke;
        }
        switchBrushType(readStroke, 5);
    }

    /**
     * 用户选择的(有自定义颜色)的常用选项移至最左边，其余常用颜色依次后移
     */
    public void savePaletteCommonColors() {
        Context context = getContext();
        int mCurrentColor = currentColorIndex;
        if (!PaletteUtils.isExtendedIndex(mCurrentColor)) {
            return;
        }
        int commonPaletteCount = PaletteUtils.getCommonPaletteCount(context);
        final int maxColorCount = 13;
        final int curColorCount = 7;
        int[] changeColors = (commonPaletteCount > 0 && commonPaletteCount < maxColorCount)
                ? new int[commonPaletteCount + 1] : ((commonPaletteCount == maxColorCount)
                ? new int[commonPaletteCount] : new int[curColorCount]);
        for (int index = 0; index < commonPaletteCount; index++) {
            int color = PaletteUtils.getCommonPaletteColor(context, index);
            if (mCurrentColor == color) {
                return;
            }
        }

        changeColors[0] = mCurrentColor;
        for (int index = 0; index < commonPaletteCount; index++) {
            if (changeColors.length > (index + 1)) {
                changeColors[index + 1] = PaletteUtils.getCommonPaletteColor(context, index);
            }
        }
        for (int index = 0; index < changeColors.length; index++) {
            NotepadUtils.putInt(context,
                    CommonUtils.concatStringInt("palette_common_colors", index),
                    changeColors[index]);
        }

    }

    /**
     * Clicks within one second of the previous one are dropped. The time is recorded even when the
     * dialog is not shown because the activity is finishing.
     */
    public void onClearAllClick(View view) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < 1000) {
            return;
        }

        if ((this.context instanceof Activity) && !((Activity) this.context).isFinishing()) {
            Dialog dialog = null;

            if (this.context != null) {
                LayoutInflater dialogInflater = LayoutInflater.from(this.context);
                View dialogView = dialogInflater
                        .inflate(R.layout.dialog_notepad_delete, null, false);
                TextView textView = (TextView) dialogView.findViewById(R.id.confirm_delete);
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        context.getResources().getString(R.string.btn_quick_record_empty));
                // The confirm button text is red.
                ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getColor(R.color.emui_functional_red));
                builder.setSpan(redSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(context.getResources().getString(R.string.dialog_quick_record_empty));
                dialog = new AlertDialog.Builder(this.context).setView(dialogView)
                        .setPositiveButton(builder, this::onClearAllConfirmed)
                        .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null).create();
            }
            deleteDialog = dialog;
            if (deleteDialog != null) {
                deleteDialog.show();
            }
        }

        lastClickTime = currentTime;

    }

    /**
     * 功能描述:刷新仅用笔图标
     */
    public void refreshPenIcon() {
        updatePenOnlyIcon();
    }

    /**
     * 功能描述: 双击选中状态时，进行画笔的切换
     *
     * @param doubleClickMode param doubleClickMode
     */
    public void handleDoubleClick(int doubleClickMode) {
        int isIndexOfText = NotepadUtils
                .getInt(getContext(), "paintBrush", 1);
        if (graffitiView != null) {
            isIndexOfText = graffitiView.getPaintType();
        }
        int readStroke = NotepadUtils
                .getInt(getContext(), "lastTool", 1);
        if (readStroke == isIndexOfText) {
            readStroke = NotepadUtils
                    .getInt(getContext(), "lastPaintBrush", 1);
        }
        HwNotePadLog
                .info(TAG, CommonUtils.concatFourMixed("readStroke:", isIndexOfText, ",lastToolType:",
                        readStroke), ",doubleClickMode:", doubleClickMode);
        switch (doubleClickMode) {
            case 0:    // 在橡皮擦和上一个工具之间切换
                dismissPopups();
                if (isIndexOfText != 0) {
                    switchBrushType(isIndexOfText, 0);
                } else {
                    // From the eraser, a lasso previous tool is re-entered through
                    // switchBrushType, because switchToBrush with type 5 would treat the eraser as
                    // the previous tool in the same way. Any other previous tool is applied as a
                    // brush.
                    if (readStroke == 5) {
                        switchBrushType(isIndexOfText, 5);
                    } else {
                        switchToBrush(readStroke, isIndexOfText, false);
                    }
                }
                break;
            case 1:    // 切换到上一个工具
                switchToBrush(readStroke, isIndexOfText, false);
                break;
            case 2:    // 打开调色板
                if ((colorSelectorView == null)
                        || (isIndexOfText == 0)
                        || (isIndexOfText == 5)) {
                    break;
                }
                onPaletteClick(colorSelectorView);
                break;
            case 3:
                HwNotePadLog.info(TAG, "doubleClickMode:3");
                break;
            default:
                break;
        }
        NotepadUtils.putInt(getContext(), "lastTool", isIndexOfText);
    }

    /**
     * 功能描述: 初始化工具条控件
     */
    public void initViews() {
        initGraffitiTools(context);
        bindClickActions();
    }

    /**
     * 功能描述: 刷新画笔状态
     */
    public void refreshBrushState() {
        if (eraserItem != null) {
            eraserItem.setSelected(false);
        }
        if (lassoItem != null) {
            lassoItem.setSelected(false);
        }
        restoreBrushState();
        graffitiView.setPaint(readPaintSetting("paintBrush"));
    }

    /**
     * 功能描述: 选中某个画笔样式
     *
     * @param temp       param temp
     * @param readStroke param readStroke
     * @param needAnim   param needAnim
     */
    public void selectBrush(int temp, int readStroke, boolean needAnim) {
        selectBrushItem(temp, getBrushItem(readStroke), needAnim);
    }

    /**
     * 功能描述: 更新画笔选项
     *
     * @param strokeType param strokeType
     * @param temp       param temp
     */
    public void updateBrushSelection(int strokeType, int temp) {
        BrushToolItem brushToolItem = null;
        switch (strokeType) {
            case 0:
                brushToolItem = eraserItem;
                break;
            case 2:
                brushToolItem = ballPointItem;
                break;
            case 3:
                brushToolItem = pencilItem;
                break;
            case 4:
                brushToolItem = markerItem;
                break;
            case 5:
                brushToolItem = lassoItem;
                break;
            default:
                brushToolItem = penItem;
                break;
        }
        if (brushToolItem != null) {
            brushToolItem.setSelected(true);
        }
        if (temp == strokeType || temp == -1) {
            HwNotePadLog.debug(TAG, "no need update");
            return;
        }
        selectBrushItem(temp, brushToolItem, false);
    }

    /**
     * 功能描述: 关闭工具条弹出的二级菜单和删除对话框
     */
    public void dismissDialogs() {
        dismissPopups();
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    /**
     * 功能描述: 单击上一次使用的画笔
     */
    public void clickLastBrush() {
        switch (lastPaint) {
            case 1:
                if (penItem != null) {
                    penItem.callOnClick();
                }
                selectBrushItem(0, penItem, true);
                break;
            case 2:
                if (ballPointItem != null) {
                    ballPointItem.callOnClick();
                }
                selectBrushItem(0, ballPointItem, true);
                break;
            case 3:
                if (pencilItem != null) {
                    pencilItem.callOnClick();
                }
                selectBrushItem(0, pencilItem, true);
                break;
            case 4:
                if (markerItem != null) {
                    markerItem.callOnClick();
                }
                selectBrushItem(0, markerItem, true);
                break;
            default:
                HwNotePadLog.error(TAG, "switchClearAll default");
                break;
        }
    }

    /**
     * 功能描述: 刷新画笔选项图标
     */
    public void refreshToolBarItems() {
        if (toolItems == null || sketchToolBar) {
            return;
        }
        int noteType = graffitiListener.map(EditToolBarListenerImpl::getNoteType).orElse(2);
        if (noteType == 3) {
            return;
        }
        for (ToolBarItem item :
                toolItems) {
            if ((item instanceof BrushToolItem) || (item instanceof CommonColorItem)) {
                item.setSelected(false);
            }
        }

        updatePenOnlyIcon();
        updateShowLineIcon();

        setPaletteBtnSelect(false);
    }

    /**
     * 功能描述: 切换画笔
     *
     * @param readStroke param readStroke
     * @param lastBrush  param lastBrush
     * @param needAnim   param needAnim
     */
    public void switchToBrush(int readStroke, int lastBrush, boolean needAnim) {
        if (readStroke == lastBrush && !needAnim) {
            HwNotePadLog.warn(TAG, "the same brush, nothing todo");
            return;
        }
        switch (readStroke) {
            case 0:
                dismissPopups();
                switchBrushType(lastBrush, 0);
                HwNotePadLog.info(TAG, "the current brush is eraser");
                break;
            case 2:
                handleBrushClick(2, ballPointItem,
                        R.layout.ball_stroke_container,
                        needAnim);
                HwNotePadLog.info(TAG, "the current brush is ballpoint");
                break;
            case 3:
                handleBrushClick(3, pencilItem,
                        R.layout.pencil_stroke_container,
                        needAnim);
                HwNotePadLog.info(TAG, "the current brush is pencil");
                break;
            case 4:
                handleBrushClick(4, markerItem, R.layout.mark_stroke_container,
                        needAnim);
                HwNotePadLog.info(TAG, "the current brush is marker");
                break;
            case 5:
                dismissPopups();
                switchBrushType(lastBrush, 5);
                HwNotePadLog.info(TAG, "the current brush is lasso");
                break;

            default:
                handleBrushClick(1, penItem, R.layout.pen_stroke_container,
                        needAnim);
                HwNotePadLog.info(TAG, "the current brush is pen");
                break;
        }
    }

    /**
     * 功能描述: 单击套索
     */
    public void clickLasso() {
        if (lassoItem != null) {
            lassoItem.performClick();
        }
    }

    /**
     * 功能描述: 获取之前选择的画笔类型
     *
     * @return the result
     */
    public int getLastPaint() {
        return lastPaint;
    }

    /**
     * Get ToolBar refresh status.
     *
     * @return ToolBar refresh status. true means need to refresh ToolBar. false means no need to
     * refresh ToolBar.
     */
    public boolean getRefreshToolBarStatus() {
        return toolBarRefreshStatus;
    }

    /**
     * Saves the note through the listener before every click. In regular notes (not type 3, not
     * review mode), tapping show-lines while lines are on, or pen-only while it is on, is ignored,
     * so both can only be turned on from here. Views without an entry fall to the no-op consumer.
     */
    @Override
    public void onClick(View v) {
        HwNotePadLog.info(TAG, "click : ", v.getContentDescription());
        int noteType = graffitiListener.map(EditToolBarListenerImpl::getNoteType).orElse(2);
        graffitiListener.ifPresent(EditToolBarListenerImpl::onNoteSaveClick);
        if (noteType == 3 || sketchToolBar) {
            clickActions.getOrDefault(v, NoOpGraffitiConsumer.INSTANCE).accept(v);
            return;
        }
        boolean isShowLines = NotepadUtils
                .getInt(context, "showLine", -1)
                == 1;
        boolean isShowLinesItem = v == showLinesItem && isShowLines;
        boolean isOnlyPenItem = v == onlyPenItem;
        isOnlyPenItem &= onlyPenMode;
        if (isShowLinesItem || isOnlyPenItem) {
            return;
        }
        clickActions.getOrDefault(v, NoOpGraffitiConsumer.INSTANCE).accept(v);
    }

    /**
     * Popups are positioned in window coordinates, so they are closed before a configuration
     * change makes those positions stale.
     */
    @Override
    protected void onConfigurationChanged(Configuration config) {
        dismissPopups();
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissPopups();
        super.onDetachedFromWindow();
    }

    /**
     * 功能描述: 设置工具条中所有画笔状态
     *
     * @param enabled param enabled
     */
    public void setAllItemEnable(boolean enabled) {
        setColorEnable(enabled);
        setAllBrushEnable(enabled);
        if (enabled) {
            updatePenOnlyIcon();
            updateShowLineIcon();
        } else {
            if (onlyPenItem != null) {
                onlyPenItem.setEnabled(enabled);
            }
        }
        if (showLinesItem != null) {
            showLinesItem.setEnabled(enabled);
        }
    }

    /**
     * null clears the listener, which returns note-type checks to the default of 2.
     */
    public void setGraffitiListener(EditToolBarListenerImpl listener) {
        graffitiListener = Optional.ofNullable(listener);
    }

    /**
     * 功能描述: 设置布局的布局参数
     *
     * @param mIndividualViewLayoutParams 布局的布局参数
     */
    public void setGraffitiToolBarLayoutParams(
            LinearLayout.LayoutParams mIndividualViewLayoutParams) {
        removeAllViews();
        if (stylusEnabled) {
            if (bottomToolBar) {
                toolItems = Arrays.asList(
                        penClickItem, eraserItem, lassoItem, showLinesItem,
                        onlyPenItem);
            } else {
                toolItems =
                        Arrays.asList(firstCommonColorItem, secondCommonColorItem, penClickItem, eraserItem,
                                lassoItem, showLinesItem, onlyPenItem);
            }
        } else {
            if (bottomToolBar) {
                toolItems = Arrays.asList(penItem, eraserItem, showLinesItem);
            } else {
                toolItems =
                        Arrays.asList(firstCommonColorItem, secondCommonColorItem, penItem, eraserItem,
                                showLinesItem);
            }
        }
        if (sketchToolBar) { // 审阅模式
            // Tablets outside multi-window show the full review set including the common colors.
            // Otherwise lasso is included only with the stylus layout.
            if (DeviceUtil.isTablet(context) && !activity.isInMultiWindowMode()) {
                toolItems =
                        Arrays.asList(firstCommonColorItem, secondCommonColorItem, penClickItem, eraserItem,
                                lassoItem, showLinesItem);
            } else if (stylusEnabled) {
                toolItems = Arrays.asList(penClickItem, eraserItem, lassoItem, showLinesItem);
            } else {
                toolItems = Arrays.asList(penClickItem, eraserItem, showLinesItem);
            }
        }
        setColorSelectorLayout(mIndividualViewLayoutParams);
        addView(colorSelectorView);

        setOtherItemLayoutParams(mIndividualViewLayoutParams);
        updatePenOnlyIcon();
        updateShowLineIcon();
        refreshColorState();
        restoreBrushState();
    }

    /**
     * 功能描述: 设置当前手写区域图层对象
     *
     * @param pGrahViewLayout 当前手写区域图层对象
     */
    public void setGraffitiView(HandWritingLayout pGrahViewLayout) {
        boolean setNull = (pGrahViewLayout == null);
        this.graffitiView = pGrahViewLayout;
        if (setNull) {
            // 清空手写区域对象时刷新画笔状态
            restoreBrushState();
        }
    }

    public void setIsBottomToolBar(boolean isBottom) {
        bottomToolBar = isBottom;
    }

    /**
     * 功能描述: 设置恢复画笔状态时是否替换橡皮擦或套索(默认需要)
     *
     * @param isNeedRefresh param isNeedRefresh
     */
    public void setIsNeedRefreshBrushState(boolean isNeedRefresh) {
        this.needRefreshBrushState = isNeedRefresh;
    }

    /**
     * 功能描述: 设置当前是否在录制状态
     *
     * @param isRecording param isRecording
     */
    public void setIsRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    /**
     * 功能描述: 设置是否是审阅状态
     *
     * @param isSketchToolBar param isSketchToolBar
     */
    public void setIsSketchToolBar(boolean isSketchToolBar) {
        this.sketchToolBar = isSketchToolBar;
        if (isSketchToolBar && (activity.isInMultiWindowMode() || DeviceUtil
                .isPhoneSized(context))) {
            bottomToolBar = true;
        }
    }

    public final void setIsSupportPen(boolean supportPen) {
        this.supportPen = supportPen;
    }

    /**
     * 功能描述: 设置画笔颜色
     *
     * @param isColorIndex param isColorIndex
     */
    public void setPaintColor(int isColorIndex) {
        HwNotePadLog.info(TAG, "setPaintColor color: ", isColorIndex, " mClickCommonColorPos: ",
                clickCommonColorPos);
        setBrushBackground(isColorIndex, brushType, true, true);
        if (graffitiView == null) {
            HwNotePadLog.error(TAG, "setPaintColor(): mGraffitiView is null.");
            return;
        }
        graffitiView.setPaintColor(isColorIndex);
    }

    /**
     * Set ToolBar refresh status.
     *
     * @param refreshToolBar ToolBar refresh status (true means need refresh,false means no
     *                       refresh).
     */
    public void setToolBarRefreshStatus(boolean refreshToolBar) {
        this.toolBarRefreshStatus = refreshToolBar;
    }

    /**
     * 功能描述: 设置回执interface.ToolBoxListener的相关操作
     *
     * @param toolBoxListener param toolBoxListener
     */
    public void setToolBoxCall(ToolBoxListener toolBoxListener) {
        this.toolBoxListener = toolBoxListener;
    }

    /**
     * 功能描述: 设置更新游标
     *
     * @param updateCursor param updateCursor
     */
    public void setUpdateCursor(NoteManager.Listener updateCursor) {
        this.cursorUpdater = updateCursor;
    }

    /**
     * 功能描述:更新画笔显示状态
     */
    public void refreshToolBar() {
        updatePenOnlyIcon();
        updateShowLineIcon();
        refreshColorState();
        restoreBrushState();
    }

    /**
     * 功能描述:判断当前是否手写笔
     *
     * @return boolean value
     */
    public boolean isStylusEnabled() {
        return stylusEnabled;
    }

    /**
     * After clearing, the previous drawing brush is reapplied when the stylus feature exists, and
     * the pen otherwise. The cursor updater, if set, must be a HostCallbackListener because it is
     * cast without a check.
     */
    public void onClearAllConfirmed(DialogInterface dialog, int which) {
        if (graffitiView == null) {
            HwNotePadLog.error(TAG, "clear all error, mGraffitiView is null");
            return;
        }

        graffitiView.clearAll();
        graffitiView.invalidate();
        if (HwEngineFactory.isHwStylusFeatureExist()) {
            clickLastBrush();
        } else {
            switchToBrush(1, 0, false);
        }
        EventReporter.reportEraseSelectSubscription(context);
        if (cursorUpdater != null) {
            HostCallbackListener temp = (HostCallbackListener) cursorUpdater;
            temp.owner.trimTrailingNewlines();
        }

        RemindUtils.isEmptyDuringWriting(context, graffitiView.isEmpty());
    }

}
