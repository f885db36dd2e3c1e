/*
 * An EditText that can shrink its text to fit on one line, between a larger and a smaller size,
 * and that strips most character styling whenever the text changes. setText, onTextChanged and
 * onSizeChanged all run autoFitText, which does nothing until setIsSizeAudioAdjust(true) has been
 * called. Copy and cut from the context menu go through copySelectedText and getSelectedText,
 * which put a plain-text clip on the clipboard with color and link spans removed. Directional
 * focus search is disabled, and drags are accepted only when they carry plain text.
 */
package com.example.android.notepad.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.config.NotePadUtils;
import app.log.HwNotePadLog;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.html.HtmlTextExtractor;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.richedit.ForegroudColorSearchSpan;

/**
 * 自定义控件编辑框
 *
 */
public class AudioAdjustSizeEditText extends EditText {

    private static final String TAG = "AudioAdjustSizeEditText";

    /**
     * Upper bound for fitting, in sp, set in init to the sp equivalent of 30 dp.
     */
    private float m_maxTextSize;

    /**
     * Lower bound for fitting, in sp, set in init to the sp equivalent of 20 dp; it is also the
     * size used whenever fitting gives up.
     */
    private float m_minTextSize;

    /**
     * Off by default. While it is false, autoFitText returns at once, and that includes any calls
     * made by the superclass constructor before init runs.
     */
    private boolean m_resize = false;

    /**
     * A private copy of the view's paint, made on the first fit, so that measuring at trial sizes
     * never changes the size the view draws with.
     */
    private Paint m_paint;

    private Context context;

    /**
     * 是否进行自适应
     * @param isAdjust false 不自适应  true 自适应
     */
    public void setIsSizeAudioAdjust(boolean isAdjust) {
        // Turning fitting off drops the text back to the minimum size. Turning it on changes
        // nothing until the next text or size change.
        m_resize = isAdjust;
        if (!m_resize) {
            setTextSize(m_minTextSize);
        }
    }

    /**
     * 设置Text
     * @param src 内容
     * @param type 类型
     */
    @Override
    public void setText(CharSequence src, TextView.BufferType type) {
        // A null src is treated as empty text for sizing; the superclass handles null itself.
        String text = src == null ? "" : src.toString();
        // The size is fitted before the superclass stores and lays out the new text.
        autoFitText(text);
        super.setText(src, type);
    }

    /**
     * 自适应方法
     * @param text 内容
     */
    private void autoFitText(String text) {
        if (!m_resize) {
            return;
        }

        // Text that spans more than one line is always shown at the minimum size.
        if (text.contains(System.lineSeparator())) {
            setTextSize(m_minTextSize);
            return;
        }

        // Before layout the width is 0, so the size is left alone; onSizeChanged runs the fit
        // again once a width exists.
        int tw = getWidth();

        // 设置初始参照的paint对象
        if (m_paint == null) {
            m_paint = new Paint();
            m_paint.set(getPaint());
        }

        if (tw > 0 && context != null) {
            tw -= getPaddingLeft() + getPaddingRight();

            // 获取实际文本的宽高
            float tpw = tw;

            m_paint.setTextSize(AppUtils.spToPx(context, m_minTextSize));
            float pw = m_paint.measureText(text);

            // If the text overflows even at the minimum size, the minimum is used and no smaller
            // size is tried.
            if (pw > tpw) {
                setTextSize(m_minTextSize);
                return;
            }

            // 缩放
            float textSize = m_maxTextSize;
            m_paint.setTextSize(AppUtils.spToPx(context, textSize));
            // The size steps down from the maximum by 2 sp until the text fits the width inside
            // the padding. With bounds of 30 and 20, the trials are 30, 28, 26, 24 and 22; the
            // next step reaches 20 and stops at the minimum, which the check above has already
            // shown to fit.
            while (textSize > m_minTextSize && m_paint.measureText(text) > tpw) {
                textSize -= 2;
                if (textSize <= m_minTextSize) {
                    textSize = m_minTextSize;
                    break;
                }
                m_paint.setTextSize(AppUtils.spToPx(context, textSize));
            }
            setTextSize(textSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        autoFitText(getText().toString());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // On every change this removes style, underline and relative-size spans, and every
        // foreground color span that is not a ForegroudColorSearchSpan. Styling from pasted or set
        // text is therefore dropped, while search highlights stay.
        if (getEditableText() != null) {
            Editable edit = getEditableText();
            TabSpanHelper.removeSpansOfType(getEditableText(), StyleSpan.class);
            TabSpanHelper.removeSpansOfType(getEditableText(), UnderlineSpan.class);
            TabSpanHelper.removeSpansOfType(getEditableText(), RelativeSizeSpan.class);

            // 删除默认的字体颜色，保留搜索时的字体颜色
            final Object[] spans = edit.getSpans(0, edit.length(), ForegroundColorSpan.class);
            for (int i = 0, count = spans.length; i < count; i++) {
                final Object s = spans[i];
                if (!(s instanceof ForegroudColorSearchSpan)) {
                    getEditableText().removeSpan(spans[i]);
                }
            }

        }
        // The fit runs on the text as changed, after the spans have been removed.
        autoFitText(text.toString());
    }

    /**
     * 设置Text
     * @param text 内容
     * @param keyword 关键字，为空时直接显示原文
     */
    public void setFormattedText(String text, String keyword) {
        // Empty or null text leaves the current content untouched; an empty keyword sets the text
        // unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            setText(text);
            return;
        }
        String htmlContent = text;
        // The keyword and a theme color are passed to NotesUtils.highlightText, and its result
        // replaces the whole text.
        final int color = NotepadUtils.getThemeColor(getContext(), 33620227);
        CharSequence htmlSpan = NotesUtils.highlightText(htmlContent, keyword, color);
        setText(htmlSpan);
    }

    /**
     * 粘贴时需要判断内容
     * @param e 拖动事件
     * @return true 可以粘贴
     */
    @Override
    public boolean onDragEvent(DragEvent e) {
        // Any drag whose description lacks the plain-text MIME type is refused, so the view never
        // takes part in drags of other data.
        if (e.getClipDescription() == null || !e.getClipDescription()
                .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return false;
        }
        // For accepted drags the superclass handles the event, but true is returned whatever its
        // result.
        super.onDragEvent(e);
        if (e.getAction() == DragEvent.ACTION_DRAG_LOCATION
                && !e.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return false;
        }
        return true;
    }

    /**
     * 禁止焦点组件
     */
    @Override
    public View focusSearch(int direction) {
        HwNotePadLog.info(TAG, "Disabling cursor movement across components for title.");
        // Returning null stops directional navigation from moving focus out of this field.
        return null;
    }

    public AudioAdjustSizeEditText(Context context) {
        super(context);
        init(context);
    }

    public AudioAdjustSizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioAdjustSizeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Both bounds go from dp to px to sp, so the maximum stays above the minimum at any
        // density.
        m_maxTextSize = AppUtils.pxToSp(context, AppUtils.dpToPx(context, 30));
        m_minTextSize = AppUtils.pxToSp(this.context, AppUtils.dpToPx(this.context, 20));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        int min = getSelectionStart();
        int max = getSelectionEnd();
        boolean isCopy;
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt(" selStart = ", min));
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt(" selEnd = ", max));
        CharSequence text = getText() == null ? "" : getText();
        // Without focus the selection is ignored and both ends move to the end of the text. The
        // range is then empty, so copy and cut return false.
        if (!isFocused()) {
            HwNotePadLog.info(TAG, " isFocused() is false ");
            min = text.length();
            max = text.length();
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt(" selStart = ", min));
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt(" selEnd = ", max));
        }
        int start = min;
        // The two ends are put in order and then clamped at 0. For example, a backwards selection
        // from 8 to 3 becomes min 3 and max 8.
        min = (min < max) ? min : max;
        max = (start > max) ? start : max;
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt(" min = ", min));
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt(" max = ", max));

        min = (min < 0) ? 0 : min;
        max = (max < 0) ? 0 : max;
        HwNotePadLog.info(TAG, CommonUtils.concatFourMixed("CharSequence sel min", min, " max ", max));
        // Only copy and cut are handled here; every other menu item goes to the superclass.
        if (id == android.R.id.copy) {
            isCopy = copySelectedText(min, max);
            return isCopy;
        } else if (id == android.R.id.cut) {
            // Text is deleted only after the clip has been written, so a failed copy never loses
            // text.
            if (copySelectedText(min, max)) {
                getText().delete(min, max);
                return true;
            } else {
                HwNotePadLog.error(TAG, "set ClipData fail");
                return false;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Writes the cleaned selection as a plain-text clip. It returns false for negative bounds, a
     * missing context, an empty selection, no clipboard service or a SecurityException. On success
     * it collapses the selection to its end and reports a usage event.
     */
    private boolean copySelectedText(int min, int max) {
        if ((min < 0) || (max < 0)) {
            HwNotePadLog.info(TAG, "copyText: min or max param error");
            return false;
        }
        Context context = getContext();
        if (context == null) {
            return false;
        }
        CharSequence selectedText = getSelectedText(min, max);
        if (TextUtils.isEmpty(selectedText)) {
            return false;
        }

        boolean isCopy = false;

        try {
            Object cpMgr = context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cpMgr != null && cpMgr instanceof ClipboardManager) {
                ClipboardManager clipboardManager = (ClipboardManager) cpMgr;
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, selectedText));
                isCopy = true;
            }
        } catch (SecurityException e) {
            HwNotePadLog.error(TAG, "security exception, permission denied");
        }

        if (!isCopy) {
            HwNotePadLog.error(TAG, "set ClipData fail");
            return false;
        } else {
            // Collapsing the selection does not affect a cut that follows, because the cut deletes
            // by the min and max it already holds.
            setSelection(max, max);
        }
        NotePadUtils.reportOnceEventWithIntValue(getContext(), 543, "type", 1);
        return isCopy;
    }

    /**
     * Builds the text to copy and returns null when the view has no text. The end is clamped to
     * the text length and the start is clamped at 0.
     */
    private CharSequence getSelectedText(int min, int max) {
        CharSequence text = getText();
        String selectedText = null;
        if (text != null) {
            int start = min < 0 ? 0 : min;
            int end = max > text.length() ? text.length() : max;
            CharSequence subCharSequence = text.subSequence(start, end);
            String removeCheckboxSpanStr = "";
            // 选区起点不在行首时，首行按原文保留，只对其后的内容去除样式
            if (start > 0 && !text.subSequence(start - 1, start).toString().equals(System.lineSeparator())) {
                int removeLineSeparatorIndex = subCharSequence.toString().indexOf(System.lineSeparator());
                if (removeLineSeparatorIndex > 0 && subCharSequence.length() >= removeLineSeparatorIndex + 1) {
                    removeCheckboxSpanStr = subCharSequence.subSequence(0, removeLineSeparatorIndex).toString()
                            + System.lineSeparator();
                    subCharSequence = subCharSequence.subSequence(removeLineSeparatorIndex + 1, subCharSequence.length());
                } else {
                    // When the selection has no line separator after its first character, the
                    // whole selection is kept as plain text and nothing is extracted.
                    removeCheckboxSpanStr = subCharSequence.toString();
                    subCharSequence = "";
                }
            }
            // Color and link spans are removed before HtmlTextExtractor turns the rest into the
            // text that is copied.
            if (!TextUtils.isEmpty(subCharSequence)) {
                SpannableStringBuilder copyText = new SpannableStringBuilder(subCharSequence);
                TabSpanHelper.removeSpansOfType(copyText, ForegroundColorSpan.class);
                TabSpanHelper.removeSpansOfType(copyText, URLSpan.class);
                subCharSequence = HtmlTextExtractor.extractText(copyText);
            }
            // Both parts end up as plain strings, so no spans reach the clipboard.
            selectedText = removeCheckboxSpanStr + subCharSequence.toString();
        }
        return selectedText;
    }
}
