package com.huawei.android.notepad.richedit;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.ui.NoteTextView;
import com.huawei.android.notepad.note.RichTextNote;

import java.util.Optional;

/**
 * Bullet点的点击事件处理
 */
public interface BulletClickable {
    /**
     * 可点击的区域
     *
     * @return 图标所在区域，未绘制时为空
     */
    Optional<Rect> getBounds();


    /**
     * 点击响应事件
     *
     * @param view 被点击的组件视图
     * @return true 表示该事件已被处理
     */
    boolean onClickIcon(View view);

    /**
     * 获取Bullet点的描述文本
     *
     * @return 描述文本
     */
    String getDescription();

    /**
     * Empty unless the view is a NoteTextView whose element is a RichTextNote.
     */
    default Optional<RichTextNote> getBulletElement(View view) {
        RichTextNote ret;
        if (view instanceof NoteTextView) {
            NoteElement element = ((NoteTextView) view).getElement();
            ret = element instanceof RichTextNote ? (RichTextNote) element : null;
        } else {
            ret = null;
        }
        return Optional.ofNullable(ret);
    }

    /**
     * 获取BulletSpan在数据模型中点起始位置
     *
     * @param note 所在的Element
     * @return 起始位置数组
     */
    default int[] getSpanRange(RichTextNote note) {
        // A missing note gives {0, 0}, not the -1 that Spanned returns for a span it does not
        // hold.
        if (note == null) {
            return new int[]{0, 0};
        }
        SpannableStringBuilder builder = note.getSpannableText();
        return new int[]{builder.getSpanStart(this), builder.getSpanEnd(this)};
    }

    /**
     * Ends the drag state this span keeps once it was moved within the note; the span stays in the
     * moved text. Does nothing by default.
     *
     * @param text the moved text that holds this span
     */
    default void removeFrom(Spannable text) {
    }

    /**
     * Does nothing by default; implementers may override it.
     */
    default void drawOverlay(Canvas canvas, boolean includeLastRow) {
    }

    /**
     * 长按触发后，继续按住或滑动超过阈值时触发该事件
     *
     * @param widget 当前所在视图
     * @return true 表示已处理，不再重复触发
     */
    default boolean onLongPressStart(TextView widget) {
        return false;
    }

    /**
     * 当点击target，且无滑动超过阈值时，
     * 触发该事件
     *
     * @param widget 当前所在视图
     * @param event  事件
     * @return true 表示已被处理
     */
    default boolean onTap(View widget, MotionEvent event) {
        return false;
    }

    /**
     * 当在点击target，且在不滑动时，长按超过阈值时，
     * 触发该事件
     * 长按优先级高于点击事件，即长按被触发后，点击不再响应
     *
     * @param widget 当前所在视图
     * @param event  所在的事件
     * @return true 已处理该事件
     */
    default boolean onLongPress(View widget, MotionEvent event) {
        return false;
    }
}
