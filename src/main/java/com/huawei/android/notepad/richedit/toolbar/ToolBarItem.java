/*
 * Image toolbar item, plus a helper that places an item in a cell with a short caption. The
 * five-argument constructor builds a centered, clickable icon with the selector background,
 * description, listener and id. withWord later reads that id to choose the caption.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.huawei.notepad.R;

public class ToolBarItem extends AppCompatImageView {
    public ToolBarItem(@NonNull Context context) {
        super(context);
    }

    public ToolBarItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolBarItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ToolBarItem(Context context, @DrawableRes int drawableId, String describe,
                       OnClickListener onClickListener, int id) {
        super(context);
        setBackground(ContextCompat.getDrawable(context, R.drawable.toolbar_item_selector));
        setImageDrawable(ContextCompat.getDrawable(context, drawableId));
        setContentDescription(describe);
        setScaleType(ScaleType.CENTER);
        setClickable(true);
        setOnClickListener(onClickListener);
        setId(id);
    }

    /**
     * The item in a cell with its short word under it, the cell taking the item's layout params;
     * the word takes no taps, so they reach the item. The item leaves the cell it had before.
     */
    static View withWord(ImageView item) {
        // The item is detached from its current parent first, because a view can have only one
        // parent and addView below would otherwise throw.
        if (item.getParent() instanceof ViewGroup) {
            ((ViewGroup) item.getParent()).removeView(item);
        }
        Context context = item.getContext();
        FrameLayout cell = new FrameLayout(context);
        // The cell takes the item's own layout params object, so it fills the slot the item had;
        // the item then fills the cell.
        cell.setLayoutParams(item.getLayoutParams());
        FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The 12dp bottom margin keeps the icon clear of the caption drawn at the cell's bottom
        // center.
        itemParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        cell.addView(item, itemParams);
        TextView word = new TextView(context, null, 0, R.style.EditorWord);
        int id = item.getId();
        // Six ids get fixed short captions. Any other item falls back to its content description,
        // which for an item built by the five-argument constructor is its describe string.
        if (id == R.id.show_line) {
            word.setText(R.string.editorwords_lines);
        } else if (id == R.id.toolbar_insert_image) {
            word.setText(R.string.editorwords_photo);
        } else if (id == R.id.toolbar_insert_attachment) {
            word.setText(R.string.editorwords_file);
        } else if (id == R.id.toolbar_note_background) {
            word.setText(R.string.editorwords_paper);
        } else if (id == R.id.toolbar_bullet) {
            word.setText(R.string.editorwords_todo);
        } else if (id == R.id.toolbar_font_style) {
            word.setText(R.string.editorwords_style);
        } else {
            word.setText(item.getContentDescription());
        }
        cell.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return cell;
    }
}
