/*
 * Builds and drives the handwriting toolbar: a RelativeLayout that inflates one of several toolbar
 * layouts chosen from screen size, rotation and device type, then wires the brush, eraser, lasso,
 * color, palette, keyboard and more buttons. The current paint type and color live in mPaintType
 * and mPaintColor, are saved to preferences, and are pushed both to the drawing view set through
 * setMyView and to the DeformationLayoutEx, whose left, right and bottom tool groups repeat the
 * toolbar buttons and receive each selection change. Taps open at most one popup at a time (stroke
 * level, palette or more menu), placed from the anchor's window position plus offsets that depend
 * on the group area the deformation layout reports. A content observer on two global stylus
 * settings refreshes the only-pen state on the main thread. The constructor and the onLayout
 * reinflation run the same setup in a fixed order: views and the brush index map first, then
 * colors, then listeners.
 */
package com.huawei.android.notepad.handwriting.views;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.feature.FeatureConfig;
import com.example.android.notepad.handwriting.GuideLinearLayout;
import com.example.android.notepad.handwriting.views.HandWritingBackgroud;
import com.example.android.notepad.ui.NoteRichContentLayout;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.handwriting.DeformationLayoutEx;
import com.huawei.android.notepad.handwriting.GraffitiViewListener;
import com.huawei.android.notepad.handwriting.ToolBoxDisplayListener;
import com.huawei.android.notepad.handwriting.ToolBoxMenuListener;
import com.huawei.android.notepad.handwriting.ToolBoxStateListener;
import com.huawei.android.notepad.utils.PaletteUtils;
import com.huawei.android.notepad.utils.PenColorUtils;
import com.huawei.android.notepad.utils.ToolBoxPaletteHandler;
import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

/**
 * Paint type values, as changeBrushType maps them to buttons: 0 eraser, 1 pen, 2 ballpoint, 3
 * pencil, 4 marker, 5 lasso. mPaintColor holds a color index, where 0 to 6 are the seven fixed
 * color buttons and other indices go through PaletteUtils.
 */
public class HwToolBoxView extends RelativeLayout implements ToolBoxMenuListener, ToolBoxPaletteHandler, View.OnClickListener, GuideLinearLayout.GuideLayoutColorListener, ToolBoxDisplayListener, GraffitiViewListener, ToolBoxStateListener {
    static final String TAG = "HwToolBoxView";
    /**
     * Computed by the field initializer, after super has set the context and before the
     * constructor body runs; getStrokeLevel uses it as the fallback for every stroke key, not only
     * the ballpoint one.
     */
    private int ballPointStrokeValue = DeviceUtils.getDefaultStrokeLevel(getContext(), "ballPointStroke");
    private GuideLinearLayout brushGuideLayout;
    // Maps a paint type to the index of its brush in the guide layout.
    private Map<Integer, Integer> brushIndexMap = new ArrayMap<>(10);
    /**
     * Null until setToolBoxCall is called; every use in this class checks for null first, so the
     * toolbar works without a callback.
     */
    ToolBoxCallback callback;
    private GuideLinearLayout colorAllButtonLayout;
    /**
     * The palette grid item currently drawn as selected; showPopup resets it to null before
     * rebuilding the grid, and createPaletteColorItem sets it for the item matching mPaintColor.
     */
    ImageView currentClickPaletteView = null;
    /**
     * Holds the left, right and bottom tool groups that mirror the toolbar; most methods check it
     * for null, so the toolbar still runs on layouts where it is absent.
     */
    DeformationLayoutEx deformationLayout;
    private View keyboardButton;
    private ContentObserver mContentObserver;
    Context mContext;
    HandWritingLayout mGraffitiView;
    private HandWritingBackgroud mHandWritingBackground;
    int mPaintColor;
    private int mPaintType;
    private int mScreenRotation;
    /**
     * The layout resource inflated into this view; any value other than layout_tool_bar makes
     * initViews set a zero margin and the narrow flag on the deformation layout, and onLayout
     * reinflates when a new value is picked outside landscape rotation.
     */
    private int mToolBarLayoutId;
    View menuPaletteCenterColor;
    /**
     * Nothing in this class assigns it; when it is false, showPopup raises the more menu by
     * dimen_48dp.
     */
    private boolean moreMenuFullHeight = true;
    /**
     * True only until the first onMeasure or onConfigurationChanged; the first measure derives
     * resourceStatus from the measured width, after that only configuration and layout changes
     * update it.
     */
    private boolean needPopComponentLocation = true;
    /**
     * Makes initClickListeners move the deformation group to the front once, even though
     * initClickListeners itself runs more than once.
     */
    private boolean needSetDeformationViewFirst = true;
    private boolean newDeformation;
    private View.OnClickListener onItemClickListener = new ToolBoxItemClickListener(this);
    /**
     * When true, refreshPenSettings turns finger drawing off on the drawing view.
     */
    boolean onlyPenMode = false;
    private View paletteColorsBg;
    private RelativeLayout paletteMenuLayout;
    PopupWindow popupWindow;
    /**
     * Whether the system stylus setting is on, as read in refreshPenSettings; it decides whether
     * the only-pen switch in the more popup is enabled.
     */
    boolean resource = false;
    /**
     * Narrow-screen flag: set when width or height is below 512dp, and it makes showPopup keep
     * popups inside the view through adjustOffsetForNarrowScreen.
     */
    private boolean resourceStatus = false;
    /**
     * When set through setIsSketchFragment, the more button hands the tap to the callback instead
     * of opening the more popup.
     */
    private boolean sketch = false;
    private boolean supportPen = true;

    public HwToolBoxView(Context context) {
        this(context, null, 0);
    }

    public HwToolBoxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwToolBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a null context the constructor stops before inflating, so the view stays empty and
        // the fields keep their initial values.
        if (context == null) {
            HwNotePadLog.info(TAG, "HwToolBoxView():context == null");
            return;
        }
        this.mContext = context;
        this.resourceStatus = DeviceUtils.isNarrowScreen(this.mContext);
        this.mScreenRotation = DeviceUtils.getScreenRotation(this.mContext);
        // Landscape rotation alone is not enough: the device must also not report portrait
        // orientation and must be narrow, e.g. a narrow landscape window qualifies while a wide
        // one does not.
        boolean supportSplitScreen = DeviceUtils.isLandscapeRotation(this.mScreenRotation) && !DeviceUtils.isScreenOrientationPortrait(context) && this.resourceStatus;
        // Precedence: split screen picks its own layout; otherwise portrait, narrow or phone picks
        // the phone layout, and the narrow-landscape case replaces that with the phone landscape
        // layout; a tablet overrides all of these with the full layout.
        if (DeviceUtils.isSplitScreen(this.mContext)) {
            this.mToolBarLayoutId = R.layout.layout_tool_bar_phone_split_screen;
        } else {
            this.mToolBarLayoutId = (DeviceUtils.isPortraitRotation(this.mScreenRotation) || this.resourceStatus || DeviceUtils.isPhone()) ? R.layout.layout_tool_bar_phone : R.layout.layout_tool_bar;
            this.mToolBarLayoutId = supportSplitScreen ? R.layout.layout_tool_bar_phone_landscape : this.mToolBarLayoutId;
        }
        if (DeviceUtils.isTablet()) {
            this.mToolBarLayoutId = R.layout.layout_tool_bar;
        }
        // Inflating with this view as root attaches the layout's children directly, so
        // findViewById in initViews finds them.
        LayoutInflater.from(this.mContext).inflate(this.mToolBarLayoutId, this);
        // Read before the color setup because setPaintColor looks up the brush by mPaintType; 1
        // (pen) is used when nothing was saved.
        this.mPaintType = DeviceUtils.getIntPreference(getContext(), "paintBrush", 1);
        // initViews must run first: it fills brushIndexMap and finds the views that
        // initColorPreferences and setPaintColor use.
        initViews();
        initColorPreferences();
        this.mPaintColor = PenColorUtils.getCurrentToolColor(this.mContext);
        // Draws the palette button's center with the last saved palette color; -1 means none was
        // saved.
        updatePaletteCenterColor(this.menuPaletteCenterColor, DeviceUtils.getIntPreference(this.mContext, "palette_btn_center_color", -1));
        setColorButtonState(this.mPaintColor);
        // closeSubMenus clears the selection set just above, and setPaintColor sets it again
        // through setColorButtonState; for the lasso (5), which has no entry in brushIndexMap,
        // setPaintColor skips that step and the color buttons stay unselected.
        closeSubMenus();
        setPaintColor(this.mPaintColor);
        setScale(this.mToolBarLayoutId);
        // setColorMenuListeners already calls initClickListeners; the second call below binds the
        // same listeners again, and the flag keeps the move-to-front from repeating.
        setColorMenuListeners();
        initClickListeners();
        setIsSupportPen(this.mContext.getPackageManager().hasSystemFeature("huawei.android.hardware.stylus"));
        // getHandler() is null while the view is not attached, in which case the observer runs
        // onChange on whatever thread delivers the change, which is why the observer goes through
        // runOnMainThread.
        if (this.mContentObserver == null) {
            this.mContentObserver = new StylusSettingsObserver(getHandler(), this);
            this.mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("huawei_bt_pencil_connection_state"), true, this.mContentObserver);
            this.mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("stylus_enable"), true, this.mContentObserver);
        }
    }

    /**
     * Runs from the constructor and again after onLayout reinflates a new layout; re-putting the
     * same brushIndexMap entries is harmless because the keys repeat.
     */
    private void initViews() {
        this.keyboardButton = findViewById(R.id.key_board);
        Context context = this.mContext;
        if (!(context == null || context.getResources() == null)) {
            this.keyboardButton.setContentDescription(this.mContext.getResources().getString(R.string.notepad_hand_write_keyboard));
        }
        this.keyboardButton.setOnClickListener(this.onItemClickListener);
        this.mHandWritingBackground = (HandWritingBackgroud) findViewById(R.id.hw_background);
        this.brushGuideLayout = (GuideLinearLayout) findViewById(R.id.guide_container);
        this.colorAllButtonLayout = (GuideLinearLayout) findViewById(R.id.ll_color_all_button);
        // Brush slots in the guide layout: ballpoint 2 to slot 0, pen 1 to 1, pencil 3 to 2,
        // marker 4 to 3, eraser 0 to 4; the lasso 5 has no slot, so color calls for it find no
        // index.
        this.brushIndexMap.put(2, 0);
        this.brushIndexMap.put(1, 1);
        this.brushIndexMap.put(3, 2);
        this.brushIndexMap.put(4, 3);
        this.brushIndexMap.put(0, 4);
        this.paletteMenuLayout = (RelativeLayout) findViewById(R.id.rl_menu_palette);
        this.paletteColorsBg = findViewById(R.id.iv_palette_colors_bg);
        this.menuPaletteCenterColor = findViewById(R.id.menu_palette_center_color);
        this.deformationLayout = (DeformationLayoutEx) findViewById(R.id.deformation);
        // Only the full layout_tool_bar gets a 24 toolbar margin and counts as not narrow; every
        // phone and split layout gets 0 and the narrow flag.
        this.deformationLayout.setToolBarMargin(this.mToolBarLayoutId != R.layout.layout_tool_bar ? 0 : 24);
        this.deformationLayout.setIsNarrowScreen(this.mToolBarLayoutId != R.layout.layout_tool_bar);
        // The lambda reads mPaintType when the deformation layout asks, so later brush switches
        // are seen without rebinding.
        this.deformationLayout.setDeformationLayoutExListener(() -> this.mPaintType);
        updateDeformationVisibility();
    }

    /**
     * Passes newDeformation to the layout and keeps the layout visible whether or not the new
     * deformation mode is on.
     */
    private void updateDeformationVisibility() {
        boolean isShow = this.newDeformation && this.deformationLayout != null;
        DeformationLayoutEx deformationLayoutEx = this.deformationLayout;
        if (deformationLayoutEx != null) {
            deformationLayoutEx.setNewDeformation(isShow);
        }
        View deformationLayout2 = this.deformationLayout;
        if (deformationLayout2 != null) {
            deformationLayout2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks every child of the deformation layout and binds its buttons through
     * bindChildrenClicks.
     */
    private void initClickListeners() {
        DeformationLayoutEx deformationLayoutEx = this.deformationLayout;
        if (deformationLayoutEx != null) {
            bindChildrenClicks(deformationLayoutEx);
            if (this.needSetDeformationViewFirst) {
                this.deformationLayout.setAndMoveToFront(2);
                this.needSetDeformationViewFirst = false;
                invalidate();
                requestLayout();
            }
        }
    }

    /**
     * An extended palette index enlarges the palette button, saves the index under
     * palette_btn_center_color so later setup redraws it, and fills the palette center; a base
     * index shrinks the palette button instead. Both color rows then mark the index as selected.
     */
    private void setColorButtonState(int paintColorIndex) {
        if (PaletteUtils.isExtendedIndex(paintColorIndex)) {
            setPaletteSelectedState(true);
            DeviceUtils.putIntPreference(getContext(), "palette_btn_center_color", paintColorIndex);
            setPaletteSelected(paintColorIndex);
        } else {
            setPaletteSelectedState(false);
        }
        GuideLinearLayout guideLinearLayout = this.colorAllButtonLayout;
        if (guideLinearLayout != null) {
            guideLinearLayout.setPaintColorSelect(paintColorIndex);
        }
        DeformationLayoutEx deformationLayoutEx = this.deformationLayout;
        if (deformationLayoutEx != null) {
            deformationLayoutEx.setColorButtonState(paintColorIndex);
        }
    }

    private void setColorEnable(boolean isEnable) {
        GuideLinearLayout guideLinearLayout = this.colorAllButtonLayout;
        if (guideLinearLayout != null) {
            guideLinearLayout.setColorEnable(isEnable);
        }
        DeformationLayoutEx deformationLayoutEx = this.deformationLayout;
        if (deformationLayoutEx != null) {
            deformationLayoutEx.setColorEnable(isEnable);
        }
    }

    /**
     * Only the full layout is scaled; DeviceUtils.getToolBarScale decides the factor.
     */
    private void setScale(int layoutId) {
        if (layoutId == R.layout.layout_tool_bar && this.mContext != null && this.mContext.getResources() != null && this.deformationLayout != null) {
            this.deformationLayout.setScale(DeviceUtils.getToolBarScale(this.mContext, layoutId));
        }
    }

    /**
     * Applies the same size to the toolbar's own palette button and to the copies in each of the
     * three tool groups.
     */
    private void setPaletteSelectedState(boolean isSelect) {
        setPaletteButtonSize(isSelect, this.paletteColorsBg, this.menuPaletteCenterColor);
        DeformationLayoutEx deformationLayoutEx = this.deformationLayout;
        if (deformationLayoutEx != null) {
            setPaletteButtonSize(isSelect, deformationLayoutEx.findLeftView(R.id.iv_palette_colors_bg), this.deformationLayout.findLeftView(R.id.menu_palette_center_color));
            setPaletteButtonSize(isSelect, this.deformationLayout.findRightView(R.id.iv_palette_colors_bg), this.deformationLayout.findRightView(R.id.menu_palette_center_color));
            setPaletteButtonSize(isSelect, this.deformationLayout.findBottomView(R.id.iv_palette_colors_bg), this.deformationLayout.findBottomView(R.id.menu_palette_center_color));
        }
    }

    /**
     * Selected: 23dp ring and 15dp center that is shown; unselected: 21dp ring and 12dp center
     * that is hidden. If either view is missing the method only logs.
     */
    private void setPaletteButtonSize(boolean isSelected, View paletteColorsBg2, View menuPaletteCenterColor2) {
        if (paletteColorsBg2 == null || menuPaletteCenterColor2 == null) {
            HwNotePadLog.warn(TAG, "setPaletteBtnSelect(): mPaletteColorsBg or mMenuPaletteCenterColor is null");
            return;
        }
        int centerColorSize = dpToPx(isSelected ? 15.0f : 12.0f);
        int bgColorSize = dpToPx(isSelected ? 23.0f : 21.0f);
        ViewGroup.LayoutParams bgParams = paletteColorsBg2.getLayoutParams();
        bgParams.height = bgColorSize;
        bgParams.width = bgColorSize;
        paletteColorsBg2.setLayoutParams(bgParams);
        ViewGroup.LayoutParams centerParams = menuPaletteCenterColor2.getLayoutParams();
        centerParams.height = centerColorSize;
        centerParams.width = centerColorSize;
        menuPaletteCenterColor2.setLayoutParams(centerParams);
        // 0 and 4 are the View constants VISIBLE and INVISIBLE; INVISIBLE keeps the center's space
        // in the layout.
        menuPaletteCenterColor2.setVisibility(isSelected ? 0 : 4);
        paletteColorsBg2.setSelected(isSelected);
    }

    private int dpToPx(float dp) {
        return AppUtils.dpToPx(getContext(), dp);
    }

    /**
     * The seven fixed color buttons share this view's onClick, which finds the color by its
     * position in the id array; ids missing from the inflated layout are skipped.
     */
    private void setColorMenuListeners() {
        for (int id : new int[]{R.id.menu_color_1, R.id.menu_color_2, R.id.menu_color_3, R.id.menu_color_4, R.id.menu_color_5, R.id.menu_color_6, R.id.menu_color_7}) {
            View colorMenu = findViewById(id);
            if (colorMenu != null) {
                colorMenu.setOnClickListener(this);
            }
        }
        // paletteMenuLayout is used without a null check, so every toolbar layout is expected to
        // contain rl_menu_palette.
        this.paletteMenuLayout.setOnClickListener(new PaletteMenuClickListener(this));
        initClickListeners();
    }

    /**
     * Restores each brush's saved color onto its icon: pen, ballpoint and pencil default to 6 and
     * the marker to 2, the same defaults showBrushPopup and showPopup use. The eraser has no color
     * preference.
     */
    private void initColorPreferences() {
        applyColorPreference("ballPointColor", 6, 2);
        applyColorPreference("penColor", 6, 1);
        applyColorPreference("pencilColor", 6, 3);
        applyColorPreference("markerColor", 2, 4);
    }

    /**
     * Looks up the brush slot through brushIndexMap and paints that slot in both the deformation
     * layout and the guide layout, passing false where setPaintColor passes true.
     */
    private void applyColorPreference(String key, int defaultColor, int paintType) {
        int color = DeviceUtils.getIntPreference(getContext(), key, defaultColor);
        if (this.brushIndexMap != null && this.brushIndexMap.get(paintType) != null) {
            int index = this.brushIndexMap.get(paintType).intValue();
            DeformationLayoutEx deformationLayoutEx = this.deformationLayout;
            if (deformationLayoutEx != null) {
                deformationLayoutEx.setBrushColor(index, color, false);
            }
            this.brushGuideLayout.applyToolColor(getContext(), index, color, false);
        }
    }

    /**
     * Holds the view weakly so the registered observer does not keep a discarded toolbar in
     * memory; a collected view only produces a debug log.
     */
    private static class StylusSettingsObserver extends ContentObserver {
        private final WeakReference<HwToolBoxView> wrReference;

        StylusSettingsObserver(Handler handler, HwToolBoxView hwToolBoxView) {
            super(handler);
            this.wrReference = new WeakReference<>(hwToolBoxView);
        }

        @Override
        public void onChange(boolean selfChange) {
            HwToolBoxView hwToolBoxView = this.wrReference.get();
            if (hwToolBoxView == null) {
                HwNotePadLog.debug(HwToolBoxView.TAG, "hwToolBoxView is null.");
            } else {
                hwToolBoxView.runOnMainThread();
            }
        }
    }

    /**
     * Posts a PenStateUpdateTask to the main looper when called from another thread; when already
     * on the main thread nothing is posted.
     */
    private void runOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new PenStateUpdateTask(this));
        }
    }

    /**
     * Re-reads the pen settings, then, if a popup is open and contains the style title and
     * only-pen switch, enables both and shows onlyPenMode when the stylus is on, or dims the title
     * to 0.62 alpha and unchecks then disables the switch when it is off.
     */
    static void refreshStylusSwitchState(HwToolBoxView toolBoxView) {
        toolBoxView.refreshPenSettings();
        PopupWindow window = toolBoxView.popupWindow;
        if (window != null && window.getContentView() != null) {
            View contentView = toolBoxView.popupWindow.getContentView();
            TextView styleTitle = (TextView) contentView.findViewById(R.id.style_title);
            Switch onlyPenSwitch = (Switch) contentView.findViewById(R.id.only_pen);
            if (toolBoxView.resource) {
                if (styleTitle != null) {
                    styleTitle.setEnabled(true);
                    styleTitle.setAlpha(1.0f);
                }
                if (onlyPenSwitch != null) {
                    onlyPenSwitch.setEnabled(true);
                    onlyPenSwitch.setChecked(toolBoxView.onlyPenMode);
                }
            } else {
                if (styleTitle != null) {
                    styleTitle.setEnabled(false);
                    styleTitle.setAlpha(0.62f);
                }
                if (onlyPenSwitch != null) {
                    onlyPenSwitch.setChecked(false);
                    onlyPenSwitch.setEnabled(false);
                }
            }
        }
    }

    /**
     * Clears the field only when the window is showing; a window that is not showing keeps its
     * reference.
     */
    static void dismissPopupWindow(HwToolBoxView toolBoxView) {
        PopupWindow window = toolBoxView.popupWindow;
        if (window != null && window.isShowing()) {
            toolBoxView.popupWindow.dismiss();
            toolBoxView.popupWindow = null;
        }
    }

    /**
     * Without pen support both flags become false and finger drawing is enabled. With pen support
     * resource follows the stylus setting; when it is on, the onlyPen preference decides: -1
     * (never set) gives true, 1 gives true, any other value false. Example: stylus on and onlyPen
     * 0 give onlyPenMode false, so fingers can draw.
     */
    final void refreshPenSettings() {
        if (!supportsPen()) {
            this.onlyPenMode = supportsPen();
            this.resource = supportsPen();
            if (this.mGraffitiView != null) {
                this.mGraffitiView.setSupportFinger(!this.onlyPenMode);
                return;
            }
            return;
        }
        this.resource = DeviceUtils.isStylusEnabled(getContext());
        if (this.resource) {
            int onlyPenFlag = DeviceUtils.getIntPreference(getContext(), "onlyPen", -1);
            if (onlyPenFlag == -1) {
                this.onlyPenMode = this.resource;
            } else {
                this.onlyPenMode = onlyPenFlag == 1;
            }
        } else {
            this.onlyPenMode = this.resource;
        }
        if (this.mGraffitiView != null) {
            this.mGraffitiView.setSupportFinger(!this.onlyPenMode);
        }
    }

    public boolean supportsPen() {
        return this.supportPen;
    }

    /**
     * Returns the value it was given, after forwarding it to the deformation layout.
     */
    public boolean setSketchEnabled(boolean isNewDeformation) {
        this.newDeformation = isNewDeformation;
        updateDeformationVisibility();
        return this.newDeformation;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one; the refresh task runs 100 ms later.
     */
    public void delayedRefresh() {
        if (this.deformationLayout != null) {
            new Handler().postDelayed(new DelayedRefreshTask(this), 100L);
        }
    }

    /**
     * Anchors the palette popup on the center view of the group in use: area 0 uses the left
     * group, 4 the right, and any other value the bottom group.
     */
    public void selectCurrentPaletteColor() {
        if (this.deformationLayout != null) {
            int currentArea = this.deformationLayout.getCurrentArea();
            showPaletteMenu(currentArea != 0 ? currentArea != 4 ? this.deformationLayout.findBottomView(R.id.menu_palette_center_color) : this.deformationLayout.findRightView(R.id.menu_palette_center_color) : this.deformationLayout.findLeftView(R.id.menu_palette_center_color));
        }
    }

    /**
     * penType is not used. The paint comes from PenColorUtils.
     */
    public void applyPaintSettings(int penType) {
        // Whatever brush PenColorUtils reports is applied to the drawing view, and the color
        // buttons are enabled again.
        int paint = PenColorUtils.getPaintBrush(getContext());
        if (this.mGraffitiView != null) {
            this.mGraffitiView.setPaint(paint);
        }
        setColorEnable(true);
    }

    /**
     * Clears all color selections first, then marks one: 0 to 6 select the matching fixed button
     * in both rows, while an extended palette index also selects the palette button. An index such
     * as -1 leaves everything cleared.
     */
    private void updateColorSelection(int colorIndex) {
        closeSubMenus();
        int[] colorIds = {R.id.menu_color_1, R.id.menu_color_2, R.id.menu_color_3, R.id.menu_color_4, R.id.menu_color_5, R.id.menu_color_6, R.id.menu_color_7};
        if (colorIndex >= 0 && colorIndex < colorIds.length) {
            if (this.deformationLayout != null) {
                this.deformationLayout.setColorButtonState(colorIndex);
            }
            View colorView = findViewById(colorIds[colorIndex]);
            if (colorView != null) {
                colorView.setSelected(true);
            }
        }
        if (PaletteUtils.isExtendedIndex(colorIndex)) {
            this.paletteMenuLayout.setSelected(true);
            if (this.deformationLayout != null) {
                this.deformationLayout.setPlatteSelected(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // isNeedClosePopupWindow stays false unless a stroke level or color was chosen; with
        // false, updateSelectedChild changes nothing.
        if (view != null) {
            boolean isNeedClosePopupWindow = false;
            String columeName = PenColorUtils.getStrokeKey(this.mPaintType);
            int id = view.getId();
            // clear_all skips the switch and goes straight to the selection update with the flag
            // false.
            if (id != R.id.clear_all) {
                switch (id) {
                    case R.id.storke_level_1:
                    case R.id.storke_level_2:
                    case R.id.storke_level_3:
                    case R.id.storke_level_4:
                    case R.id.storke_level_5:
                        // Buttons map to levels 0 to 4, with level_2 as the fallback 1.
                        // STROKE_LEVEL_CHANGE is stored as 3 when the level differs from the saved
                        // one and 2 when it is the same. Example: saved level 2 and a tap on
                        // level_4 give index 3 and store 3.
                        int currentStrokeLevel = getStrokeLevel(columeName);
                        int originalIndex = 1;
                        int id2 = view.getId();
                        if (id2 == R.id.storke_level_1) {
                            originalIndex = 0;
                        } else if (id2 == R.id.storke_level_3) {
                            originalIndex = 2;
                        } else if (id2 == R.id.storke_level_4) {
                            originalIndex = 3;
                        } else if (id2 == R.id.storke_level_5) {
                            originalIndex = 4;
                        }
                        boolean isStrokeLevelChange = currentStrokeLevel != originalIndex;
                        DeviceUtils.putIntPreference(getContext(), "STROKE_LEVEL_CHANGE", isStrokeLevelChange ? 3 : 2);
                        if (this.callback != null) {
                            this.callback.onStrokeLevelChanged(originalIndex);
                        }
                        isNeedClosePopupWindow = true;
                        break;
                    default:
                        // During a deformation animation any other tap returns at once; otherwise
                        // only the seven color ids do work, and other ids fall through with the
                        // flag false.
                        if (!getIsAnimatorRunning()) {
                            int[] colorIds = {R.id.menu_color_1, R.id.menu_color_2, R.id.menu_color_3, R.id.menu_color_4, R.id.menu_color_5, R.id.menu_color_6, R.id.menu_color_7};
                            for (int i = 0; i < colorIds.length; i++) {
                                if (view.getId() == colorIds[i]) {
                                    // Order: record the color change, recolor the brush and
                                    // buttons, update selection, re-apply the paint, then notify
                                    // the callback with the index 0 to 6.
                                    PenColorUtils.updateColorChangeFlag(this.mContext, i);
                                    setPaintColor(i);
                                    updateColorSelection(i);
                                    applyPaintSettings(this.mPaintType);
                                    if (this.callback != null) {
                                        this.callback.setPenColor(i);
                                    }
                                    isNeedClosePopupWindow = true;
                                }
                            }
                            break;
                        }
                        return;
                }
            }
            // The same id is looked up in each tool group so their copies show the same selection
            // as the tapped view.
            updateSelectedChild(view, isNeedClosePopupWindow);
            if (this.deformationLayout != null) {
                updateSelectedChild(this.deformationLayout.findLeftView(view.getId()), isNeedClosePopupWindow);
                updateSelectedChild(this.deformationLayout.findRightView(view.getId()), isNeedClosePopupWindow);
                updateSelectedChild(this.deformationLayout.findBottomView(view.getId()), isNeedClosePopupWindow);
            }
        }
    }

    /**
     * Within the LinearLayout parent, marks the tapped child selected and all siblings unselected,
     * e.g. a view at index 2 of 5 leaves only child 2 selected; a null child stops the loop with a
     * log.
     */
    private void updateSelectedChild(View view, boolean isNeedClosePopupWindow) {
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (isNeedClosePopupWindow && (viewParent instanceof LinearLayout)) {
                LinearLayout linearLayout2 = (LinearLayout) viewParent;
                int childCount = linearLayout2.getChildCount();
                int index = linearLayout2.indexOfChild(view);
                int i = 0;
                while (i < childCount) {
                    if (linearLayout2.getChildAt(i) == null) {
                        HwNotePadLog.info(TAG, "linearLayout getChildAt error");
                        return;
                    } else {
                        linearLayout2.getChildAt(i).setSelected(i == index);
                        i++;
                    }
                }
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (this.mGraffitiView != null) {
            // When the window hides, ballpoint (2) and pencil (3) map to 0, marker (4) to 5, and
            // every other type to 1, which returns without change; applyPaintSettings ignores the
            // value, so only updatePenType receives it. Example: marker gives 5.
            if (visibility == View.INVISIBLE || visibility == View.GONE) {
                int beforeDrawPenType = this.mGraffitiView.getPaintType();
                int penType = 0;
                if (beforeDrawPenType != 2 && beforeDrawPenType != 3) {
                    penType = beforeDrawPenType != 4 ? 1 : 5;
                }
                if (penType == 1) {
                    return;
                }
                applyPaintSettings(penType);
                this.deformationLayout.updatePenType(penType);
                return;
            }
            // When the window is visible the ruled background is shown only if showLine is 1; -1
            // or any other value hides it with GONE (8).
            int visible = DeviceUtils.getIntPreference(getContext(), "showLine", -1);
            if (this.mHandWritingBackground != null) {
                this.mHandWritingBackground.setVisibility(visible == 1 ? 0 : 8);
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int previousWidth, int previousHeight) {
        super.onSizeChanged(width, height, previousWidth, previousHeight);
        updateDeformationSize(width, height);
    }

    @Override
    protected void onLayout(boolean view, int left, int top, int right, int bottom) {
        super.onLayout(view, left, top, right, bottom);
        if (view) {
            float scale = 1.0f;
            boolean supportSplitScreen = false;
            boolean narrow = true;
            // The full-toolbar scale is only used when new deformation is off; otherwise the
            // height test uses a factor of 1.
            if (!this.newDeformation) {
                scale = DeviceUtils.getToolBarScale(this.mContext, R.layout.layout_tool_bar);
            }
            // A width under 512dp counts as split screen, and a height under 512dp times the scale
            // counts as short. Example: at scale 1, a 400dp wide, 700dp tall view is split but not
            // short.
            int screenWidthPx = dpToPx(512.0f);
            if (Math.abs(right - left) < screenWidthPx) {
                supportSplitScreen = true;
            }
            boolean splitScreenHeight = ((float) getHeight()) < ((float) screenWidthPx) * scale;
            int layoutIdOld = this.mToolBarLayoutId;
            // Phones pick split or phone layout by multi-window mode, switch to split when narrow
            // in landscape, and foldables override both by orientation.
            if (DeviceUtils.isPhone()) {
                this.mToolBarLayoutId = DeviceUtils.isMultiWindowMode(this.mContext) ? R.layout.layout_tool_bar_phone_split_screen : R.layout.layout_tool_bar_phone;
                if (supportSplitScreen && DeviceUtils.isLandscape(this.mContext)) {
                    this.mToolBarLayoutId = R.layout.layout_tool_bar_phone_split_screen;
                }
                if (DeviceUtils.isFoldable()) {
                    this.mToolBarLayoutId = DeviceUtils.isLandscape(this.mContext) ? R.layout.layout_tool_bar : R.layout.layout_tool_bar_phone;
                }
            } else {
                // On other devices resourceStatus becomes true when the view is narrow and, once
                // true, stays true here; only onConfigurationChanged and the first measure can
                // clear it.
                if (!supportSplitScreen && !this.resourceStatus) {
                    narrow = false;
                }
                this.resourceStatus = narrow;
                this.mToolBarLayoutId = supportSplitScreen ? R.layout.layout_tool_bar_phone_split_screen : R.layout.layout_tool_bar;
            }
            // In landscape rotation a short, not narrow view gets the phone landscape layout.
            if (DeviceUtils.isLandscapeRotation(DeviceUtils.getScreenRotation(this.mContext))) {
                this.mToolBarLayoutId = (!splitScreenHeight || supportSplitScreen) ? this.mToolBarLayoutId : R.layout.layout_tool_bar_phone_landscape;
            }
            // Reinflation happens only outside landscape rotation, so in landscape the new id is
            // stored but the old views stay until a later layout pass.
            if (!DeviceUtils.isLandscapeRotation(DeviceUtils.getScreenRotation(this.mContext)) && layoutIdOld != this.mToolBarLayoutId) {
                // Repeats the constructor's setup on the new views in the same order; the eraser
                // (0) and lasso (5) keep the color buttons disabled.
                removeAllViewsInLayout();
                LayoutInflater.from(this.mContext).inflate(this.mToolBarLayoutId, this);
                initViews();
                setScale(this.mToolBarLayoutId);
                initColorPreferences();
                updatePaletteCenterColor(this.menuPaletteCenterColor, DeviceUtils.getIntPreference(this.mContext, "palette_btn_center_color", -1));
                this.mPaintColor = PenColorUtils.getCurrentToolColor(this.mContext);
                setColorButtonState(this.mPaintColor);
                setColorMenuListeners();
                setColorEnable((this.mPaintType == 0 || this.mPaintType == 5) ? false : true);
                this.mHandWritingBackground = (HandWritingBackgroud) findViewById(R.id.hw_background);
            }
            // Passes the width and the bottom coordinate to the deformation layout.
            updateDeformationSize(Math.abs(right - left), Math.abs(bottom));
        }
        if (this.deformationLayout != null) {
            this.deformationLayout.setLayoutChanged(view);
        }
    }

    /**
     * The flag passed is true when this view's top sits at the very top of the screen.
     */
    private void updateDeformationSize(int width, int height) {
        if (this.deformationLayout != null) {
            int[] loc = {0, 0};
            getLocationOnScreen(loc);
            this.deformationLayout.updateSize(width, height, loc[1] == 0, false);
        }
    }

    public void setLassoClick() {
        // Ignored during an animation or when the lasso is already active; switchBrushTo sets
        // mPaintType to 5 first, so lastToolStyle stores 5.
        if (!getIsAnimatorRunning() && this.mPaintType != 5) {
            switchBrushTo(this.mPaintType, 5, findViewById(R.id.lasso));
            DeviceUtils.putIntPreference(getContext(), "lastToolStyle", this.mPaintType);
        }
    }

    /**
     * Modes read by the area offset methods: 8 for the more menu, 1 for the palette, 2 for any
     * stroke popup, -1 for others, which leaves the x and y offsets computed in showPopup.
     */
    public int getPopupAnchorMode(int layoutId) {
        if (layoutId == R.layout.graffiti_more) {
            return 8;
        }
        if (layoutId == R.layout.pop_color_palette) {
            return 1;
        }
        if (layoutId == R.layout.pen_stroke_container || layoutId == R.layout.pencil_stroke_container || layoutId == R.layout.ball_stroke_container || layoutId == R.layout.mark_stroke_container) {
            return 2;
        }
        return -1;
    }

    public int getStrokeLevel(String colume) {
        return DeviceUtils.getIntPreference(getContext(), colume, this.ballPointStrokeValue);
    }

    /**
     * Tapping the active brush opens its stroke popup unless in one-page mode; tapping another
     * brush switches to it without a popup. brush_change is stored as 1 after a switch and 0
     * otherwise.
     */
    private void showBrushPopup(int paintType, View paintView, int layoutId, boolean isONePageMode) {
        if (getIsAnimatorRunning()) {
            return;
        }
        int brushChanged = 0;
        if (this.mPaintType == paintType) {
            if (!isONePageMode) {
                showPopup(paintView, layoutId);
            }
        } else {
            String columeName = "penColor";
            // Picks the color key for the new brush; pen and any unknown type use penColor.
            if (paintType != 1) {
                if (paintType == 2) {
                    columeName = "ballPointColor";
                } else if (paintType == 3) {
                    columeName = "pencilColor";
                } else if (paintType == 4) {
                    columeName = "markerColor";
                }
            }
            // mPaintType must change before setPaintColor, which finds the brush slot from
            // mPaintType; the old type is kept so changeBrushType can animate from the old button.
            int beforeChangePaintType = this.mPaintType;
            DeviceUtils.putIntPreference(getContext(), "paintBrush", paintType);
            this.mPaintType = paintType;
            int defaultColorIndex = 6;
            if (columeName.equals("markerColor")) {
                defaultColorIndex = 2;
            }
            int changedColorIndex = DeviceUtils.getIntPreference(getContext(), columeName, defaultColorIndex);
            setPaintColor(changedColorIndex);
            changeBrushType(beforeChangePaintType, paintView, false);
            updateColorSelection(changedColorIndex);
            setColorEnable(true);
            DeviceUtils.putIntPreference(getContext(), "lastToolStyle", this.mPaintType);
            brushChanged = 1;
        }
        DeviceUtils.putIntPreference(getContext(), "brush_change", brushChanged);
    }

    /**
     * Closes any popup, finds the button of the previous brush, then either lets the expanded
     * deformation layout handle the tool click or plays a 200 ms press animation between the
     * tapped and the previous buttons.
     */
    public void changeBrushType(int beforeChangePenType, View openView, boolean popChange) {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
        int newPenId = 0;
        if (beforeChangePenType == 0) {
            newPenId = R.id.erase;
        } else if (beforeChangePenType == 1) {
            newPenId = R.id.pen;
        } else if (beforeChangePenType == 2) {
            newPenId = R.id.ball;
        } else if (beforeChangePenType == 3) {
            newPenId = R.id.pencil;
        } else if (beforeChangePenType == 4) {
            newPenId = R.id.mark;
        } else if (beforeChangePenType != 5) {
            HwNotePadLog.info(TAG, "not matched paint type");
        } else {
            newPenId = R.id.lasso;
        }
        boolean needPopLocation = this.deformationLayout != null && this.deformationLayout.isExpanded();
        if (needPopLocation) {
            // Skipped when the tapped view is the previous brush's own button or when no view was
            // given.
            if (!(openView == null || openView.getId() == newPenId || this.deformationLayout == null)) {
                this.deformationLayout.setLayoutChanged(true);
                this.deformationLayout.onToolClick(findViewById(newPenId));
            }
        } else if (!(openView == null || openView.getId() == newPenId)) {
            int popType = dpToPx(16.0f);
            ValueAnimator pressAnimator = ValueAnimator.ofFloat(0.0f, 16.0f);
            pressAnimator.setDuration(200L);
            int pressedPenId = newPenId;
            // Only the animated fraction is used: the tapped button moves fraction times 16dp
            // while the previous one moves the rest. Example: halfway, each gets 8dp.
            pressAnimator.addUpdateListener(animation -> {
                float fraction = animation.getAnimatedFraction();
                DeformationLayoutEx deformationLayoutEx = this.deformationLayout;
                if (deformationLayoutEx != null) {
                    float distance = popType;
                    deformationLayoutEx.updatePressAnimation(openView.getId(), pressedPenId, distance * fraction, (1.0f - fraction) * distance);
                }
            });
            AnimatorSet overScrollSet = new AnimatorSet();
            overScrollSet.play(pressAnimator);
            overScrollSet.start();
        }
        // When popChange is set, the brush is taken from the tapped button: ball 2, mark 4, pen 1,
        // pencil 3, any other id 0, and a null view keeps the current type; the type is then saved
        // and its color reloaded.
        if (popChange) {
            int beforeDrawPenType = 4;
            if (openView == null) {
                HwNotePadLog.warn(TAG, "getIdByView openView is null");
                beforeDrawPenType = this.mPaintType;
            } else {
                int id = openView.getId();
                if (id == R.id.ball) {
                    beforeDrawPenType = 2;
                } else if (id != R.id.mark) {
                    if (id != R.id.pen) {
                        if (id != R.id.pencil) {
                            HwNotePadLog.warn(TAG, "getIdByView default");
                            beforeDrawPenType = 0;
                        } else {
                            beforeDrawPenType = 3;
                        }
                    } else {
                        beforeDrawPenType = 1;
                    }
                }
            }
            this.mPaintType = beforeDrawPenType;
            DeviceUtils.putIntPreference(getContext(), "paintBrush", this.mPaintType);
            setColorEnable(true);
            this.mPaintColor = PenColorUtils.getCurrentToolColor(this.mContext);
            setColorButtonState(this.mPaintColor);
        }
    }

    /**
     * Three switches run in order and a later setOnClickListener replaces an earlier one, so
     * buttons such as ball or more first get this view's onClick and then their own action.
     * Palette parts are skipped here because the palette group is bound as a whole.
     */
    private void bindClickListener(View menuView) {
        if (menuView == null) {
            return;
        }
        int id = menuView.getId();
        int penId = this.mPaintType;
        switch (id) {
            case R.id.color_select:
            case R.id.iv_palette_colors_bg:
            case R.id.menu_palette_center_color:
                break;
            case R.id.erase:
                // The button of the active brush starts raised by 16dp, the same distance the
                // press animation uses.
                if (penId == 0) {
                    menuView.setTranslationY(-AppUtils.dpToPx(this.mContext, 16.0f));
                }
                // Switches to the eraser only when not animating and not already on it; the
                // callback is told about every tap either way.
                menuView.setOnClickListener(v -> {
                    if (!getIsAnimatorRunning()) {
                        int paintType = this.mPaintType;
                        if (paintType != 0) {
                            switchBrushTo(paintType, 0, menuView);
                            DeviceUtils.putIntPreference(getContext(), "lastToolStyle", this.mPaintType);
                        }
                    }
                    if (this.callback != null) {
                        this.callback.onEraseClick(menuView);
                    }
                });
                break;
            case R.id.lasso:
                if (penId == 5) {
                    menuView.setTranslationY(-AppUtils.dpToPx(this.mContext, 16.0f));
                }
                menuView.setOnClickListener(v -> {
                    setLassoClick();
                    if (this.callback != null) {
                        this.callback.setLassoClick();
                    }
                });
                break;
            case R.id.rl_menu_palette:
                // Opens the palette popup anchored on the group's center view.
                menuView.setOnClickListener(v -> {
                    ViewGroup viewGroup = (ViewGroup) v;
                    int groupItemCount = viewGroup.getChildCount();
                    for (int j = 0; j < groupItemCount; j++) {
                        View groupItem = viewGroup.getChildAt(j);
                        if (groupItem.getId() == R.id.menu_palette_center_color) {
                            showPaletteMenu(groupItem);
                        }
                    }
                });
                break;
            default:
                menuView.setOnClickListener(this);
                break;
        }
        // Buttons with their own actions replace the default listener set above.
        switch (id) {
            case R.id.guide_close:
                menuView.setOnClickListener(v -> {
                    // isNotFastClick returning false means the tap came too soon after the
                    // previous one, so it is ignored.
                    if (!NotepadUtils.isNotFastClick()) {
                        return;
                    }
                    this.deformationLayout.closeToolGroup();
                });
                break;
            case R.id.key_board:
                menuView.setOnClickListener(v -> {
                    if (this.callback != null) {
                        this.callback.onKeyboardClick();
                    }
                });
                break;
            case R.id.more:
                menuView.setOnClickListener(v -> {
                    // In sketch mode the callback handles the more button; otherwise the more
                    // popup opens, and only when no callback is set does sketch mode still open
                    // it.
                    if (this.sketch && this.callback != null) {
                        this.callback.onMoreClick(menuView);
                        return;
                    }
                    showPopup(v, R.layout.graffiti_more);
                });
                break;
            case R.id.open:
                menuView.setOnClickListener(v -> this.deformationLayout.openToolGroup());
                break;
            default:
                break;
        }
        switch (id) {
            case R.id.ball:
                if (penId == 2) {
                    menuView.setTranslationY(-AppUtils.dpToPx(this.mContext, 16.0f));
                }
                menuView.setOnClickListener(v -> {
                    showBrushPopup(2, menuView, R.layout.ball_stroke_container, false);
                    if (this.callback != null) {
                        this.callback.onBallPointSelected();
                    }
                });
                break;
            case R.id.mark:
                if (penId == 4) {
                    menuView.setTranslationY(-AppUtils.dpToPx(this.mContext, 16.0f));
                }
                menuView.setOnClickListener(v -> {
                    showBrushPopup(4, menuView, R.layout.mark_stroke_container, false);
                    if (this.callback != null) {
                        this.callback.onMarkSelected();
                    }
                });
                break;
            case R.id.pen:
                if (penId == 1) {
                    menuView.setTranslationY(-AppUtils.dpToPx(this.mContext, 16.0f));
                }
                menuView.setOnClickListener(v -> {
                    showBrushPopup(1, menuView, R.layout.pen_stroke_container, false);
                    if (this.callback != null) {
                        this.callback.onPenSelected();
                    }
                });
                break;
            case R.id.pencil:
                if (penId == 3) {
                    menuView.setTranslationY(-AppUtils.dpToPx(this.mContext, 16.0f));
                }
                menuView.setOnClickListener(v -> {
                    showBrushPopup(3, menuView, R.layout.pencil_stroke_container, false);
                    if (this.callback != null) {
                        this.callback.onPencilSelected();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Recurses through nested groups and binds only leaf views; rl_menu_palette is the one group
     * that is bound itself, before its children are walked.
     */
    private void bindChildrenClicks(ViewGroup menuPalette) {
        if (menuPalette != null) {
            if (menuPalette.getId() == R.id.rl_menu_palette) {
                bindClickListener(menuPalette);
            }
            int itemCount = menuPalette.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View child = menuPalette.getChildAt(i);
                if (child instanceof ViewGroup) {
                    bindChildrenClicks((ViewGroup) child);
                } else {
                    bindClickListener(child);
                }
            }
        }
    }

    /**
     * Selection comes from the saved palette_btn_center_color preference, while the fill color
     * comes from paletteCenterIndex. A saved extended index selects the toolbar's palette ring and
     * shows the center; the fill is applied only when the center's background is a
     * GradientDrawable.
     */
    private void updatePaletteCenterColor(View menuPaletteCenterColor, int paletteCenterIndex) {
        if (menuPaletteCenterColor == null) {
            HwNotePadLog.warn(TAG, "setMenuPaletteCenterColor():view == null");
            return;
        }
        int paletteColorIndex = DeviceUtils.getIntPreference(this.mContext, "palette_btn_center_color", -1);
        if (!(paletteColorIndex == -1 || !PaletteUtils.isExtendedIndex(paletteColorIndex))) {
            this.paletteColorsBg.setSelected(true);
            if (this.deformationLayout != null) {
                this.deformationLayout.setPlatteBgSelected(true);
            }
            menuPaletteCenterColor.setVisibility(View.VISIBLE);
        }
        GradientDrawable gradientDrawable = null;
        if (menuPaletteCenterColor.getBackground() instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) menuPaletteCenterColor.getBackground();
        }
        if (gradientDrawable == null) {
            HwNotePadLog.warn(TAG, "setMenuPaletteCenterColor():gradientDrawable == null");
            return;
        }
        gradientDrawable.setColor(PaletteUtils.getPaletteColor(this.mContext, paletteCenterIndex));
    }

    /**
     * itemType 1 is a grid item and 2 a common-color item; only a grid item matching mPaintColor
     * starts selected and becomes currentClickPaletteView.
     */
    private View createPaletteColorItem(int colorIndex, int itemType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_palette_color_item, null);
        ImageView colorView = (ImageView) itemView.findViewById(R.id.iv_palette_item_color);
        PaletteUtils.setUnselectedBackground(this.mContext, colorView, colorIndex);
        if (this.mPaintColor == colorIndex && itemType == 1) {
            setPaletteSelected(colorIndex);
            PaletteUtils.setSelectedBackground(this.mContext, colorView, colorIndex);
            this.currentClickPaletteView = colorView;
        }
        colorView.setOnClickListener(new PaletteColorClickListener(this, colorIndex, itemType, colorView));
        return itemView;
    }

    public void setMyView(HandWritingLayout myGraffitiView) {
        this.mGraffitiView = myGraffitiView;
    }

    public void setIsSketchFragment(boolean isSketchFragment) {
        this.sketch = isSketchFragment;
    }

    public final void setIsSupportPen(boolean isIsSupportPen) {
        this.supportPen = isIsSupportPen;
    }

    /**
     * Closes any popup because its position no longer matches, and sets the narrow flag when
     * either dimension is under 512dp; onMeasure will no longer override it.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            if (this.popupWindow != null && this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
                this.popupWindow = null;
            }
            boolean res = newConfig.screenHeightDp < 512;
            this.resourceStatus = newConfig.screenWidthDp < 512 || res;
            this.needPopComponentLocation = false;
            this.mScreenRotation = DeviceUtils.getScreenRotation(this.mContext);
            // The new id is only used to decide whether to close a small bottom group and is not
            // stored; non-phone devices keep the current id, which closes it whenever that id is
            // not the full layout.
            int newLayoutId = this.mToolBarLayoutId;
            if (DeviceUtils.isPhone()) {
                newLayoutId = (!DeviceUtils.isLandscape(this.mContext) || DeviceUtils.isPortraitRotation(this.mScreenRotation) || DeviceUtils.isMultiWindowMode(this.mContext)) ? R.layout.layout_tool_bar_phone_split_screen : R.layout.layout_tool_bar_phone_landscape;
            }
            boolean isBottomToolOpen = this.deformationLayout != null && this.deformationLayout.getBottomToolGroup() != null && this.deformationLayout.getBottomToolGroup().getIsSmall();
            if (isBottomToolOpen && newLayoutId != R.layout.layout_tool_bar && this.deformationLayout != null) {
                this.deformationLayout.closeToolGroup();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure derives the narrow flag from the measured width, e.g. 480dp wide
        // gives true.
        if (this.needPopComponentLocation) {
            this.resourceStatus = getMeasuredWidth() < dpToPx(512.0f);
        }
        this.needPopComponentLocation = false;
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.deformationLayout != null) {
            this.deformationLayout.release();
        }
    }

    /**
     * Same pen does nothing. Eraser and lasso switch from oldPenId; 2, 3 and 4 go through
     * showBrushPopup, and every other value, including 1, selects the pen. showBrushPopup compares
     * with mPaintType, not oldPenId.
     */
    public void restoreBrushState(int currentPenId, int oldPenId, boolean onePageMode) {
        if (currentPenId == oldPenId) {
            HwNotePadLog.debug(TAG, "the same brush, nothing todo");
            return;
        }
        switch (currentPenId) {
            case 0:
                switchBrushTo(oldPenId, 0, findViewById(R.id.erase));
                HwNotePadLog.info(TAG, "the current brush is eraser");
                return;
            default:
                showBrushPopup(1, findViewById(R.id.pen), R.layout.pen_stroke_container, onePageMode);
                HwNotePadLog.info(TAG, "the current brush is pen");
                return;
            case 2:
                showBrushPopup(2, findViewById(R.id.ball), R.layout.ball_stroke_container, onePageMode);
                HwNotePadLog.info(TAG, "the current brush is ballpoint");
                return;
            case 3:
                showBrushPopup(3, findViewById(R.id.pencil), R.layout.pencil_stroke_container, onePageMode);
                HwNotePadLog.info(TAG, "the current brush is pencil");
                return;
            case 4:
                showBrushPopup(4, findViewById(R.id.mark), R.layout.mark_stroke_container, onePageMode);
                HwNotePadLog.info(TAG, "the current brush is marker");
                return;
            case 5:
                switchBrushTo(oldPenId, 5, findViewById(R.id.lasso));
                HwNotePadLog.info(TAG, "the current brush is lasso");
                return;
        }
    }

    /**
     * Type is saved and set before changeBrushType so the color and state reloads use the new
     * brush; colors are disabled for lasso and eraser, and a null view leaves them as they were.
     */
    public void switchBrushTo(int beforePenId, int afterPenId, View view) {
        DeviceUtils.putIntPreference(getContext(), "paintBrush", afterPenId);
        this.mPaintType = afterPenId;
        changeBrushType(beforePenId, view, false);
        if (view != null) {
            boolean colorDisabled = true;
            if (!(view.getId() == R.id.lasso || view.getId() == R.id.erase)) {
                colorDisabled = false;
            }
            setColorEnable(!colorDisabled);
        }
    }

    public boolean getIsAnimatorRunning() {
        return this.deformationLayout != null && this.deformationLayout.getIsAnimatorRunning();
    }

    /**
     * Only the palette popup's common-colors title is capped: above a font scale of 1.75 it is set
     * to 1.75 times 10sp. Example: at scale 2.0 the title uses 17.5sp instead of 20sp.
     */
    public void adjustPopupTextSize(int layoutId, View popWindowContentView) {
        Context context;
        if (popWindowContentView != null && layoutId == R.layout.pop_color_palette && (context = this.mContext) != null) {
            TextView commonColorsText = (TextView) popWindowContentView.findViewById(R.id.common_colors_title);
            if (commonColorsText != null) {
                float fontScale = Settings.System.getFloat(context.getContentResolver(), "font_scale", 1.0f);
                if (fontScale > 1.75f) {
                    commonColorsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.spToPx(context, 10.0f) * 1.75f);
                }
            }
        }
    }

    /**
     * With a drawing view set and a saved extended palette index, that color becomes the paint
     * color before the popup opens.
     */
    public void showPaletteMenu(View view) {
        int paletteColor = DeviceUtils.getIntPreference(this.mContext, "palette_btn_center_color", -1);
        if (!(this.mGraffitiView == null || paletteColor == -1 || !PaletteUtils.isExtendedIndex(paletteColor))) {
            closeSubMenus();
            setPaletteSelected(paletteColor);
            setPaintColor(paletteColor);
        }
        showPopup(view, R.layout.pop_color_palette);
    }

    /**
     * Acts as a toggle: if any popup is showing, this tap only closes it, even when it asks for a
     * different layout.
     */
    private void showPopup(View anchorView, int layoutId) {
        if (anchorView == null) {
            return;
        }
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
            return;
        }
        this.popupWindow = null;
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, (ViewGroup) null, false);
        // -2 is WRAP_CONTENT for both sizes; false keeps the window from taking focus.
        this.popupWindow = new PopupWindow(contentView, -2, -2, false);
        this.popupWindow.setOnDismissListener(new PopupDismissListener(this));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.popup_animation);
        adjustPopupTextSize(layoutId, contentView);
        this.popupWindow.setTouchInterceptor(new PopupTouchInterceptor(this, anchorView));
        // Ballpoint keys are the fallback, so eraser, lasso and ballpoint all read ballPointColor
        // and ballPointStroke.
        String colorName = "ballPointColor";
        String strokelevelName = "ballPointStroke";
        if (this.mPaintType == 1) {
            colorName = "penColor";
            strokelevelName = "penStroke";
        } else if (this.mPaintType == 3) {
            colorName = "pencilColor";
            strokelevelName = "pencilStroke";
        } else if (this.mPaintType == 4) {
            colorName = "markerColor";
            strokelevelName = "markerStroke";
        }
        // Measuring with unspecified specs gives the content's natural size, which the offsets
        // below need before the window is shown.
        contentView.measure(0, 0);
        int xOff = 0;
        int yOff = 0;
        // Stroke popups use a fixed x offset per brush button and an 84dp y offset; an unmatched
        // anchor keeps x at 0.
        if (layoutId == R.layout.ball_stroke_container || layoutId == R.layout.mark_stroke_container || layoutId == R.layout.pen_stroke_container || layoutId == R.layout.pencil_stroke_container) {
            int id = anchorView.getId();
            if (id == R.id.ball) {
                xOff = dpToPx(131.6f);
            } else if (id == R.id.mark) {
                xOff = dpToPx(129.7f);
            } else if (id == R.id.pen) {
                xOff = dpToPx(131.125f);
            } else if (id == R.id.pencil) {
                xOff = dpToPx(133.2625f);
            }
            yOff = dpToPx(84.0f);
            setStrokeLevelSelectListeners(contentView, strokelevelName, new int[]{R.id.storke_level_1, R.id.storke_level_2, R.id.storke_level_3, R.id.storke_level_4, R.id.storke_level_5});
        } else if (layoutId == R.layout.clear_all) {
            // Centers 13dp left of the popup's middle over the anchor and lifts it by its height
            // less 10dp.
            xOff = (contentView.getMeasuredWidth() / 2) - dpToPx(13.0f);
            yOff = contentView.getMeasuredHeight() - dpToPx(10.0f);
            View clearView = contentView.findViewById(R.id.clear);
            DeviceUtils.adjustClearAllLayout(clearView, contentView.findViewById(R.id.clear_all), this.mContext);
            clearView.setOnClickListener(this);
        } else if (layoutId == R.layout.graffiti_more) {
            View popupContent = this.popupWindow.getContentView();
            popupContent.measure(0, 0);
            // Centers the more popup over the anchor, e.g. a 300px popup over a 48px button gives
            // 126.
            xOff = (popupContent.getMeasuredWidth() - anchorView.getMeasuredWidth()) / 2;
            // Without the stylus feature yOff is 48dp smaller, so the popup is placed 48dp lower
            // over the anchor.
            if (HwEngineFactory.isHwStylusFeatureExist()) {
                yOff = contentView.getMeasuredHeight() - dpToPx(10.0f);
            } else {
                yOff = (contentView.getMeasuredHeight() - dpToPx(10.0f)) - dpToPx(48.0f);
            }
            setLineOnCheckedChangeListener(contentView);
            View backgroundList = contentView.findViewById(R.id.background_src_recycler);
            // The background picker list is bound to the note's rich content layout when the root
            // view holds one.
            ViewGroup richContent = (ViewGroup) getRootView().findViewById(R.id.richContent);
            if (richContent != null && richContent instanceof NoteRichContentLayout) {
                NoteRichContentLayout richContentLayout = (NoteRichContentLayout) richContent;
                richContentLayout.bindBackgroundList(backgroundList, 2);
                richContentLayout.refreshBackgroundList();
            }
            // Camera based entries are hidden in a freeform window that is not maximized.
            boolean isCameraHidden = this.mContext instanceof Activity && DeviceUtils.isFreeformMode(this.mContext) && !DeviceUtils.isMaximized((Activity) this.mContext);
            View.OnClickListener listener = this.onItemClickListener;
            LinearLayout photo = (LinearLayout) contentView.findViewById(R.id.photo);
            if (!isCameraHidden) {
                photo.setVisibility(View.VISIBLE);
                photo.setOnClickListener(listener);
            } else {
                photo.setVisibility(View.GONE);
            }
            LinearLayout scanDocument = (LinearLayout) contentView.findViewById(R.id.scanDocument);
            if (!isCameraHidden && FeatureConfig.IS_SCAN_DOCUMENT_SUPPORTED && !HwNotePadApplication.isGuestMode(this.mContext)) {
                scanDocument.setVisibility(View.VISIBLE);
                scanDocument.setOnClickListener(listener);
            } else {
                scanDocument.setVisibility(View.GONE);
            }
            LinearLayout gallery = (LinearLayout) contentView.findViewById(R.id.gallery);
            gallery.setOnClickListener(listener);
            LinearLayout scanCard = (LinearLayout) contentView.findViewById(R.id.scanCard);
            if (!isCameraHidden) {
                scanCard.setVisibility(View.VISIBLE);
                scanCard.setOnClickListener(listener);
            } else {
                scanCard.setVisibility(View.GONE);
            }
            // Without pen support the only_stylus row is removed from the menu.
            if (getIsSupportPen()) {
                setStylusSettingsListeners(contentView);
            } else {
                ((LinearLayout) contentView.findViewById(R.id.only_stylus)).setVisibility(View.GONE);
            }
        } else if (layoutId == R.layout.pop_color_palette) {
            // Marks the current brush's saved color, using the same 6 and 2 defaults, before the
            // grid is built.
            int defaultColor = 6;
            if ("markerColor".equals(colorName)) {
                defaultColor = 2;
            }
            updateColorSelection(DeviceUtils.getIntPreference(getContext(), colorName, defaultColor));
            xOff = (contentView.getMeasuredWidth() / 2) - (anchorView.getMeasuredWidth() / 2);
            // Subtracting -10dp raises the popup 10dp more than its own height above the anchor.
            yOff = contentView.getMeasuredHeight() - dpToPx(-10.0f);
            LinearLayout llPopColors = (LinearLayout) ActivityUtils.findViewSafely(contentView, R.id.ll_pop_color_palette);
            FrameLayout flBgPalette = (FrameLayout) ActivityUtils.findViewSafely(contentView, R.id.fl_bg_palette);
            if (flBgPalette == null || llPopColors == null) {
                HwNotePadLog.warn(TAG, "llPopColorPalette or flBgPalette is error");
            } else {
                llPopColors.removeAllViews();
                this.currentClickPaletteView = null;
                this.mPaintColor = PenColorUtils.getCurrentToolColor(this.mContext);
                int paletteSize = PaletteUtils.getPaletteSize();
                // Rows = paletteSize / 13 with the remainder dropped, each with 13 consecutive
                // indices starting at 7, so row r covers 7 + 13r to 19 + 13r.
                int index = 7;
                for (int line = 0; line < paletteSize / 13; line++) {
                    LinearLayout lineLLView = new LinearLayout(getContext());
                    lineLLView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                    for (int listSize = 0; listSize < 13; listSize++) {
                        int colorIndex = index;
                        // In dark mode the slots for indices 7 and 124 swap colors.
                        if (index == 124 && DeviceUtils.isDarkMode(this.mContext)) {
                            colorIndex = 7;
                        } else if (index == 7 && DeviceUtils.isDarkMode(this.mContext)) {
                            colorIndex = 124;
                        }
                        lineLLView.addView(createPaletteColorItem(colorIndex, 1));
                        index++;
                    }
                    llPopColors.addView(lineLLView);
                }
                LinearLayout llCommonColor = (LinearLayout) ActivityUtils.findViewSafely(contentView, R.id.ll_common_colors);
                if (llCommonColor == null) {
                    HwNotePadLog.warn(TAG, "llCommonColor is error");
                } else {
                    llCommonColor.removeAllViews();
                    int size = PaletteUtils.getCommonPaletteCount(this.mContext);
                    for (int listSize2 = 0; listSize2 < size; listSize2++) {
                        llCommonColor.addView(createPaletteColorItem(PaletteUtils.getCommonPaletteColor(this.mContext, listSize2), 2));
                    }
                }
            }
        } else if (layoutId == R.id.key_board) {
            if (this.callback != null) {
                this.callback.onKeyboardClick();
            }
        }
        // Area 0 uses the left offsets, 2 the bottom and 4 the right; any other area keeps the
        // offsets computed above.
        int[] offset = {xOff, yOff};
        int popupAnchorMode = getPopupAnchorMode(layoutId);
        if (this.deformationLayout != null) {
            int deformationCurrentArea = this.deformationLayout.getCurrentArea();
            if (deformationCurrentArea == 0) {
                applyLeftAreaOffset(getContext(), offset, popupAnchorMode, contentView, anchorView);
            } else if (deformationCurrentArea == 2) {
                applyBottomAreaOffset(getContext(), offset, popupAnchorMode, contentView, anchorView);
            } else if (deformationCurrentArea == 4) {
                applyRightAreaOffset(getContext(), offset, popupAnchorMode, contentView, anchorView);
            }
        }
        if (layoutId == R.layout.graffiti_more && !this.moreMenuFullHeight) {
            offset[1] = offset[1] - Objects.requireNonNull(this.mContext.getResources()).getDimensionPixelSize(R.dimen.dimen_48dp);
        }
        int xOffset = offset[0];
        int yOffset = offset[1];
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // The popup's left edge is the anchor's window x minus the x offset, and its top is the
        // anchor's y minus the y offset plus the window's own offset.
        int x = location[0] - xOffset;
        if (this.resourceStatus) {
            x = adjustOffsetForNarrowScreen(x, location[0], this.popupWindow.getContentView());
        }
        int windowOffsetY = DeviceUtils.getWindowOffsetY(this.mContext, anchorView);
        this.popupWindow.showAtLocation(anchorView, 8388659, x, location[1] - yOffset + windowOffsetY);
    }

    /**
     * The line switch shows the showLine preference, checked only for 1.
     */
    private void setLineOnCheckedChangeListener(View popupWindowContainer) {
        Switch line;
        if (popupWindowContainer != null) {
            if (popupWindowContainer.findViewById(R.id.line_switch) instanceof Switch) {
                line = (Switch) popupWindowContainer.findViewById(R.id.line_switch);
            } else {
                line = null;
            }
            if (line == null) {
                HwNotePadLog.warn(TAG, "setLineOnCheckedChangeListener line is null. ");
                return;
            }
            line.setChecked(DeviceUtils.getIntPreference(getContext(), "showLine", -1) == 1);
            line.setOnCheckedChangeListener(new LineSwitchChangeListener(this));
        }
    }

    /**
     * Changes only y: mode 1 uses -3dp, modes 2 and 6 use 30dp, mode 8 uses 19dp, each minus the
     * anchor height. Example: at 1px per dp, a 48px anchor and mode 2 give -18, placing the popup
     * top 18px below the anchor top.
     */
    private void applyBottomAreaOffset(Context context, int[] offset, int popupMode, View popupContainer, View anchorView) {
        if (offset.length < 2) {
            HwNotePadLog.warn(TAG, "offset must be an array of two integers");
            return;
        }
        if (popupMode != 1) {
            if (!(popupMode == 2 || popupMode == 6)) {
                if (popupMode == 8) {
                    offset[1] = AppUtils.dpToPx(context, 19.0f) + (-anchorView.getMeasuredHeight());
                }
            } else {
                offset[1] = AppUtils.dpToPx(context, 30.0f) + (-anchorView.getMeasuredHeight());
            }
        } else {
            offset[1] = AppUtils.dpToPx(context, -3.0f) + (-anchorView.getMeasuredHeight());
        }
    }

    /**
     * Sets x by mode (-20dp for 1, 12dp for 2, 10dp for 6, -12dp for 8) and y to half the popup
     * plus half the anchor height. Example: a 200px popup and 40px anchor give 120, so the popup
     * top is 120px above the anchor top.
     */
    private void applyLeftAreaOffset(Context context, int[] offset, int popupMode, View popupContainer, View anchorView) {
        if (offset.length < 2) {
            HwNotePadLog.warn(TAG, "offset must be an array of two integers");
            return;
        }
        if (popupMode != 1) {
            if (popupMode == 2) {
                offset[0] = AppUtils.dpToPx(context, 12.0f);
            } else if (popupMode == 6) {
                offset[0] = AppUtils.dpToPx(context, 10.0f);
            } else if (popupMode == 8) {
                offset[0] = AppUtils.dpToPx(context, -12.0f);
            }
        } else {
            offset[0] = AppUtils.dpToPx(context, -20.0f);
        }
        offset[1] = (popupContainer.getMeasuredHeight() / 2) + (anchorView.getMeasuredHeight() / 2);
    }

    /**
     * x puts the popup one popup width plus one anchor width to the left, less a per-mode margin;
     * y aligns centers. Example: a 200px popup and 40px anchor give y 80, so the popup spans 80px
     * above to 120px below the anchor top.
     */
    private void applyRightAreaOffset(Context context, int[] offset, int popupMode, View popupContainer, View anchorView) {
        if (offset.length < 2) {
            HwNotePadLog.warn(TAG, "offset must be an array of two integers");
            return;
        }
        int anchorWidth = anchorView.getMeasuredWidth();
        if (popupMode == 1) {
            offset[0] = (popupContainer.getMeasuredWidth() + anchorWidth) - AppUtils.dpToPx(context, 8.5f);
        } else if (popupMode == 2) {
            offset[0] = (popupContainer.getMeasuredWidth() + anchorWidth) - AppUtils.dpToPx(context, 103.0f);
        } else if (popupMode == 6) {
            offset[0] = (popupContainer.getMeasuredWidth() + anchorWidth) - AppUtils.dpToPx(context, 101.0f);
        } else if (popupMode == 8) {
            offset[0] = (popupContainer.getMeasuredWidth() + anchorWidth) - AppUtils.dpToPx(context, 36.0f);
        }
        offset[1] = (popupContainer.getMeasuredHeight() / 2) - (anchorView.getMeasuredHeight() / 2);
    }

    // Keeps the popup inside this view on narrow screens.
    private int adjustOffsetForNarrowScreen(int offsetX, int anchorX, View popupContainer) {
        // Treats the window width as twice this view's left position plus its width. An x that
        // already fits is kept; otherwise the palette is centered, and other popups go by the
        // anchor's third of the view: left third at 15dp, middle centered, right third 15dp from
        // the right edge. Example: view 900px at 0, anchor 700 is in the right third.
        int resultX;
        popupContainer.measure(0, 0);
        int[] pp = new int[2];
        getLocationInWindow(pp);
        int width = popupContainer.getMeasuredWidth();
        int viewWidth = getMeasuredWidth();
        int formWidth = (pp[0] * 2) + viewWidth;
        if (offsetX <= 0 || offsetX + width >= formWidth) {
            int margin = dpToPx(15.0f);
            if (popupContainer.getId() == R.id.ll_pop_color_palette) {
                resultX = ((viewWidth - width) / 2) + pp[0];
            } else if (anchorX > viewWidth / 3) {
                if (anchorX > viewWidth * 2 / 3) {
                    resultX = formWidth - width - margin;
                } else {
                    resultX = ((viewWidth - width) / 2) + pp[0];
                }
            } else {
                resultX = margin;
            }
        } else {
            resultX = offsetX;
        }
        return resultX;
    }

    /**
     * refreshPenSettings runs before the switch is set so it shows the current stylus state; with
     * the stylus off both the title and the switch are disabled.
     */
    private void setStylusSettingsListeners(View view) {
        Switch keepWrite;
        TextView styleTitle = null;
        if (view != null) {
            if (view.findViewById(R.id.only_pen) instanceof Switch) {
                keepWrite = (Switch) view.findViewById(R.id.only_pen);
            } else {
                keepWrite = null;
            }
            if (keepWrite != null) {
                refreshPenSettings();
                keepWrite.setChecked(this.onlyPenMode);
                keepWrite.setOnCheckedChangeListener(new OnlyPenSwitchChangeListener(this));
            }
            if (view.findViewById(R.id.style_title) instanceof TextView) {
                styleTitle = (TextView) view.findViewById(R.id.style_title);
            }
            if (!this.resource && styleTitle != null && keepWrite != null) {
                styleTitle.setEnabled(false);
                keepWrite.setEnabled(false);
            }
        }
    }

    /**
     * Marks the saved level's button, looked up through DeviceUtils.getArrayValue with 0 as its
     * fallback, and sends all level taps to onClick. Without the stylus feature every brush shares
     * paintStroke.
     */
    private void setStrokeLevelSelectListeners(View view, String columename, int[] levelResourceIds) {
        if (view != null) {
            if (!HwEngineFactory.isHwStylusFeatureExist()) {
                columename = "paintStroke";
            }
            int defaultStrokeIndex = DeviceUtils.getArrayValue(levelResourceIds, getStrokeLevel(columename), 0);
            View levelView = ActivityUtils.findViewSafely(view, defaultStrokeIndex);
            if (levelView != null) {
                levelView.setSelected(true);
            }
            for (int levelId : levelResourceIds) {
                View pop = ActivityUtils.findViewSafely(view, levelId);
                if (pop != null) {
                    pop.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Clears the color selection in the button row and the tool groups; the next selection call
     * sets it again.
     */
    final void closeSubMenus() {
        if (this.colorAllButtonLayout != null) {
            this.colorAllButtonLayout.clearColorSelected();
        }
        if (this.deformationLayout != null) {
            this.deformationLayout.clearColorSelection();
        }
    }

    public boolean getIsSupportPen() {
        return this.supportPen;
    }

    /**
     * Recolors the current brush's slot in both layouts and updates the color buttons; for the
     * lasso, which has no slot, only a warning is logged. The drawing view gets the color in both
     * cases when it is set.
     */
    public void setPaintColor(int whichColor) {
        if (this.brushIndexMap == null || this.brushIndexMap.get(this.mPaintType) == null) {
            HwNotePadLog.warn(TAG, "setPaintColor setBrushBackground failed.");
        } else {
            int index = this.brushIndexMap.get(this.mPaintType).intValue();
            if (this.deformationLayout != null) {
                this.deformationLayout.setBrushColor(index, whichColor, true);
            }
            this.brushGuideLayout.applyToolColor(getContext(), index, whichColor, true);
            setColorButtonState(whichColor);
        }
        if (this.mGraffitiView == null) {
            HwNotePadLog.warn(TAG, "setPaintColor(): mGraffitiView is null.");
        } else {
            this.mGraffitiView.setPaintColor(whichColor);
        }
    }

    /**
     * Each tool group is fetched without a null check, so all three groups must exist whenever the
     * deformation layout does.
     */
    final void setPaletteSelected(int paletteIndex) {
        if (this.paletteColorsBg == null) {
            HwNotePadLog.warn(TAG, "setPaletteSelected():mPaletteColorsBg == null.");
            return;
        }
        updatePaletteCenterColor(this.menuPaletteCenterColor, paletteIndex);
        if (this.deformationLayout != null) {
            updatePaletteCenterColor(this.deformationLayout.getLeftToolGroup().findViewById(R.id.menu_palette_center_color), paletteIndex);
            updatePaletteCenterColor(this.deformationLayout.getRightToolGroup().findViewById(R.id.menu_palette_center_color), paletteIndex);
            updatePaletteCenterColor(this.deformationLayout.getBottomToolGroup().findViewById(R.id.menu_palette_center_color), paletteIndex);
        }
        this.paletteColorsBg.setSelected(true);
        if (this.deformationLayout != null) {
            this.deformationLayout.setPlatteBgSelected(true);
        }
    }

    public DeformationLayoutEx getDeformationLayout() {
        return this.deformationLayout;
    }

    public void setToolBoxCall(ToolBoxCallback callback2) {
        this.callback = callback2;
    }

    /**
     * Toolbar events for the host: a brush choice, eraser or lasso tap, keyboard or more tap, a
     * stroke level 0 to 4 from onClick, and a fixed color 0 to 6 from the color buttons.
     */
    public interface ToolBoxCallback {
        void onBallPointSelected();

        void onEraseClick(View view);

        void onKeyboardClick();

        void onMarkSelected();

        void onMoreClick(View view);

        void onPaletteVisibilityChanged(boolean isOpen);

        void onPencilSelected();

        void onPenSelected();

        void onStrokeLevelChanged(int level);

        void setLassoClick();

        void setPenColor(int color);
    }
}
