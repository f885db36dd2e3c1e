/*
 * Palette color swatch button that shows one of two drawables according to its selected state. The
 * unselected drawable is a tinted swatch under a shadow layer, and the selected one is a separate
 * icon tinted with the same palette color. updateColor rebuilds or retints both, and setSelected
 * switches between them. The content description joins the given label and the color's display
 * name with a comma.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.common.util2.CommonUtils;

import com.huawei.android.notepad.utils.PaletteUtils;
import com.huawei.notepad.R;

/**
 * 所有颜色
 */
public class CommonColorItem extends ToolBarItem {
    /**
     * Kept so updateColor can rebuild the content description for a new color.
     */
    private String description = "";
    private int colorIndex;
    private LayerDrawable unselectedDrawable;
    private Drawable selectedDrawable;

    public CommonColorItem(Context context, int colorIndex,
                           String description, View.OnClickListener listener, int viewId) {
        super(context);
        this.colorIndex = colorIndex;
        int color = PaletteUtils.getPaletteColor(context, colorIndex);
        unselectedDrawable = buildUnselectedDrawable(color, context);

        selectedDrawable = ContextCompat.getDrawable(
                context, R.drawable.ic_gallery_edit_color_selected_2);
        // mutate gives this drawable its own state, so the tint does not leak to other drawables
        // loaded from the same resource.
        selectedDrawable = selectedDrawable.mutate();
        selectedDrawable.setTint(PaletteUtils.getPaletteColor(context, colorIndex));

        setImageDrawable(unselectedDrawable);
        this.description = description;
        setContentDescription(CommonUtils.newBuilderConcat(description, ",")
                .append(PaletteUtils.getColorDisplayName(context, colorIndex))
                .toString());
        setScaleType(ImageView.ScaleType.CENTER);
        setClickable(true);
        setOnClickListener(listener);
        setId(viewId);
    }

    private LayerDrawable buildUnselectedDrawable(int color, Context context) {
        Drawable[] drawes = new Drawable[2];
        drawes[0] = ContextCompat.getDrawable(
                context, R.drawable.ic_gallery_edit_color_unselect);
        // Same reason as above; only the swatch layer is tinted, and the shadow layer keeps its
        // own colors.
        drawes[0].mutate();
        drawes[0].setTint(color);
        drawes[1] = ContextCompat.getDrawable(
                context, R.drawable.ic_gallery_edit_color_unselect_shadow);

        LayerDrawable layerDrawable = new LayerDrawable(drawes);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        return layerDrawable;
    }

    /**
     * 更新颜色
     */
    public void updateColor(int colorIndex, Context context) {
        if (unselectedDrawable == null || selectedDrawable == null) {
            return;
        }
        this.colorIndex = colorIndex;
        int color = PaletteUtils.getPaletteColor(context, this.colorIndex);
        // The unselected drawable is rebuilt for the new color while the selected one is retinted
        // in place. The drawable for the current state is then shown again.
        unselectedDrawable = buildUnselectedDrawable(color, context);
        selectedDrawable = selectedDrawable.mutate();
        selectedDrawable.setTint(color);
        setContentDescription(description
                + "," + PaletteUtils.getColorDisplayName(context, this.colorIndex));
        if (this.isSelected()) {
            setImageDrawable(selectedDrawable);
        } else {
            setImageDrawable(unselectedDrawable);
        }
    }

    public int getColorIndex() {
        return colorIndex;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Each state change shows the drawable built by the constructor or by the latest
        // updateColor.
        if (selected) {
            setImageDrawable(selectedDrawable);
        } else {
            setImageDrawable(unselectedDrawable);
        }
    }
}
