/*
 * Shows which pen color is active, using seven base color swatches plus a palette entry button,
 * and restores that state from stored settings. On inflation and each time the view becomes
 * visible, it reads the stored tool type and that tool's color index. It then enables or dims the
 * controls and routes the index either to a base swatch or to the palette entry. Indexes that
 * PaletteUtils reports as extended go to the palette entry, which is enlarged and tinted with the
 * palette color; other indexes select one swatch. The field currentBaseColorView tracks the
 * selected swatch so the previous one can be deselected.
 */
package com.huawei.android.notepad.handwriting.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.handwriting.GuideLinearLayout;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.utils.PaletteUtils;
import com.huawei.android.notepad.utils.PenColorUtils;
import com.huawei.notepad.R;

import java.util.Arrays;
import java.util.List;

/**
 * Color picker layout with base color views and a palette entry button.
 *
 */

public class HwColorPickerLayout extends GuideLinearLayout {
    private static final String TAG = HwColorPickerLayout.class.getSimpleName();

    /**
     * Maps base color indexes to swatch view ids by list position, so index 3 selects menu_color_4
     * and valid indexes run from 0 to 6.
     */
    private static final List<Integer> PALETTE_COLOR_IDS = Arrays.asList(
            R.id.menu_color_1,
            R.id.menu_color_2,
            R.id.menu_color_3,
            R.id.menu_color_4,
            R.id.menu_color_5,
            R.id.menu_color_6,
            R.id.menu_color_7);

    private RelativeLayout paletteEntryLayout;
    private View defaultColorView;
    private View paletteColorsBg;
    private View paletteCenterColor;
    /**
     * After an extended index is chosen, this view is only deselected, not cleared, so a later
     * base selection still turns it off.
     */
    private View currentBaseColorView; // current binded base color view

    public HwColorPickerLayout(@NonNull Context context) {
        this(context, null);
    }

    public HwColorPickerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwColorPickerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.paletteEntryLayout = findViewById(R.id.rl_menu_palette);
        // menu_color_7 is also the fallback swatch for indexes that are out of range.
        this.defaultColorView = findViewById(R.id.menu_color_7);
        this.paletteColorsBg = findViewById(R.id.iv_palette_colors_bg);
        this.paletteCenterColor = findViewById(R.id.menu_palette_center_color);

        // Runs only after every view field above is looked up, because restoreColorState reads
        // them.
        restoreColorState();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // The stored settings are read again on each show, so the display follows what they hold
        // at that moment.
        if (visibility == View.VISIBLE) {
            restoreColorState();
        }
    }

    private void restoreColorState() {
        // Reads the active tool type from the settings key paintBrush, with 2 when it is unset.
        int toolType = NotepadUtils.getInt(getContext(), "paintBrush", 2);
        // tool types 0 and 5 have no selectable color
        setColorEnable(toolType != 0 && toolType != 5);

        // The color index is stored per tool type. It drives the palette entry selection, then its
        // center color, then the swatch selection, in that order.
        int toolColor = PenColorUtils.getStoredToolColor(getContext(), toolType);
        setPaletteEntryBtnSelect(PaletteUtils.isExtendedIndex(toolColor));
        setPaletteEntryCenterColor(toolColor);
        setSelectedViewByColorIndex(toolColor);
    }

    @Override
    public void setColorEnable(boolean isEnabled) {
        // Only direct children are enabled or disabled. Of these, only the palette entry and the
        // center color views are dimmed to 0.38 alpha; the swatches keep their alpha.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            child.setEnabled(isEnabled);
            int id = child.getId();
            if (id == R.id.rl_menu_palette) {
                child.setAlpha(isEnabled ? 1.0f : 0.38f);
            } else if (id == R.id.menu_palette_center_color) {
                // 调色盘组件中颜色圆的透明度要与调色盘入口efab透明度一致
                child.setAlpha(isEnabled ? 1.0f : 0.38f);
            }
        }
    }

    public void setCurrentBaseColorViewSelect(boolean selected) {
        if (this.currentBaseColorView == null) {
            HwNotePadLog.error(TAG, "current base color view is null!");
            return;
        }
        this.currentBaseColorView.setSelected(selected);
    }

    public void setPaletteEntryBtnSelect(boolean selected) {
        paletteEntryLayout.setSelected(selected);
    }

    public void setPaletteEntryCenterColor(int paletteIndex) {
        if (paletteCenterColor == null) {
            HwNotePadLog.error(TAG, "palette btn center color view is null!");
            return;
        }

        // A base index hides the center dot and shrinks the entry back to its unselected sizes.
        if (!PaletteUtils.isExtendedIndex(paletteIndex)) {
            paletteCenterColor.setVisibility(View.INVISIBLE);
            setPaletteBtnSelect(false);
            return;
        }

        setPaletteBtnSelect(true);

        paletteCenterColor.setVisibility(View.VISIBLE);

        GradientDrawable gradientDrawable = null;
        // Tinting needs a GradientDrawable background; with any other drawable the center stays
        // visible but untinted.
        if (paletteCenterColor.getBackground() instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) paletteCenterColor.getBackground();
        }

        if (gradientDrawable == null) {
            HwNotePadLog.error(TAG, "setMenuPaletteCenterColor():gradientDrawable == null");
            return;
        }

        int centerColor = PaletteUtils.getPaletteColor(getContext(), paletteIndex);
        gradientDrawable.setColor(centerColor);
    }

    public void setSelectedViewByColorIndex(int colorIndex) {
        View targetColorView;
        // An extended index moves the selection to the palette entry and deselects the swatch
        // without forgetting it. It also saves the index under palette_btn_center_color.
        if (PaletteUtils.isExtendedIndex(colorIndex)) {
            paletteEntryLayout.setSelected(true);
            setCurrentBaseColorViewSelect(false);
            NotepadUtils.putInt(getContext(), "palette_btn_center_color", colorIndex);
            return;
        } else if (colorIndex >= 0 && colorIndex < PALETTE_COLOR_IDS.size()) {
            targetColorView = findViewById(PALETTE_COLOR_IDS.get(colorIndex));
        } else {
            HwNotePadLog.warn(TAG, "invalid color index, return default!");
            targetColorView = defaultColorView;
        }

        if (targetColorView == null) {
            HwNotePadLog.error(TAG, "target base color view is null!");
            return;
        }

        // Deselecting the previous swatch first keeps at most one swatch selected.
        if (this.currentBaseColorView != null) {
            this.currentBaseColorView.setSelected(false);
        }
        this.currentBaseColorView = targetColorView;
        this.currentBaseColorView.setSelected(true);
    }

    private void setPaletteBtnSelect(boolean selected) {
        if (paletteColorsBg == null || paletteCenterColor == null) {
            HwNotePadLog.error(TAG, "setPaletteBtnSelect(): mPaletteColorsBg or mMenuPaletteCenterColor is null");
            return;
        }

        ViewGroup.LayoutParams bgLp = paletteColorsBg.getLayoutParams();
        // The dp sizes are converted to pixels for the display density, so the entry grows from 21
        // to 23 dp and the center from 12 to 15 dp when selected.
        int bgSize = AppUtils.dpToPx(getContext(), selected ? 23.0f : 21.0f);
        bgLp.width = bgSize;
        bgLp.height = bgSize;
        paletteColorsBg.setLayoutParams(bgLp);
        // 调色盘入口efab选中时外边图标变大
        ViewGroup.LayoutParams centerLp = paletteCenterColor.getLayoutParams();
        int centerSize = AppUtils.dpToPx(getContext(), selected ? 15.0f : 12.0f);
        centerLp.width = centerSize;
        centerLp.height = centerSize;
        paletteCenterColor.setLayoutParams(centerLp);
        // 调色盘入口efab选中时中间图标显示，未选中时中间图标隐藏
        paletteCenterColor.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        paletteColorsBg.setSelected(selected);
    }
}
