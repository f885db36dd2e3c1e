/*
 * EditText for note content that, while linking is on, rebuilds its text in setText with clickable
 * spans. These cover dates and times found by TMRManagerProxy, phone numbers, email addresses, and
 * web URLs produced by auto-link. setLinkeable turns this on or off and installs a
 * RichTextMovementMethod. onTouchEvent uses that movement method to send a gesture that starts on
 * a span to the span instead of the editor. A NoteElement set from outside decides read-only
 * long-press handling and whether ordinary long-press editing is allowed, and it is disabled while
 * spans are stripped.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.richedit.RichTextMovementMethod;
import com.huawei.notepad.settings.CalendarIntentHelper;
import com.huawei.tmr.util.TMRManagerProxy;
import com.huawei.haf.common.utils.DeviceUtils;
import app.common.util2.CommonUtils;


import huawei.android.widget.EditText;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.HwNotePadLog;
public class SpandTextView extends EditText implements NoteActionCallback {
    /**
     * Chinese numeral characters that count like ASCII digits when setText measures runs of
     * numeric text.
     */
    private static final HashMap<Character, Boolean> CHINESE_NUMERALS = new HashMap<>(11);

    /**
     * Separator characters that may sit inside a numeric run without breaking it.
     */
    private static final HashMap<Character, Boolean> TIME_CHARS = new HashMap<>(11);

    private NoteElement element;

    /**
     * When false, setText keeps the text as given and adds no spans.
     */
    private boolean linkable = false;

    /**
     * Remembers whether the last down event hit a span, so the rest of that gesture goes to the
     * movement method too.
     */
    private boolean spanTouched = false;

    /**
     * Consumes the long press, blocking default handling, only when the editor is in mode 2 and
     * the element is read-only; any NotePadActivity counts as mode 2. Otherwise it returns false
     * and lets the view handle the press.
     */
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            Context context = getContext();
            int mode = -1;
            if (context instanceof NoteEditor) {
                mode = ((NoteEditor) context).getEditorMode();
            } else if (context instanceof NotePadActivity) {
                mode = 2;
            } else {
                HwNotePadLog.info("SpanedTextView", "invalid branch");
            }
            boolean isReadOnly = element != null && element.isReadOnly();
            if (mode == 2) {
                if (isReadOnly) {
                    return true;
                }
                if (element != null) {
                    element.isDraggable();
                }
            }
            return false;
        }
    };

    public SpandTextView(Context context) {
        this(context, null);
    }

    public void setSpandTouchMonitor(NoteActionCallback monitor) {

    }

    /**
     * A non-empty selection or a missing movement method yields false, so the event falls to
     * normal editing; otherwise the movement method decides from the event position whether a span
     * takes it.
     */
    private boolean handleSpanTouch(MotionEvent event) {
        if (getSelectionStart() != getSelectionEnd()) {
            return false;
        }
        MovementMethod template = getMovementMethod();
        if (template == null) {
            HwNotePadLog.warn("SpanedTextView", "onMethodInterceptTouchEvent -> the movementMethod is not registered. ");
            return false;
        }
        return template.onTouchEvent(this, getText(), event);
    }

    /**
     * Removes only DateClickableSpan spans, leaving phone, email and URL spans in place, and does
     * not rebuild the text; the element is disabled around the removal, as in setLinkeable.
     */
    public void disableLinks() {
        linkable = false;
        if (element != null) {
            element.disable();
        }
        setAutoLinkMask(0);
        TabSpanHelper.removeSpansOfType(getText(), DateClickableSpan.class);
        if (element != null) {
            element.enable();
        }
    }

    void refreshElement() {
        if (element == null) {
            return;
        }
        element.isDraggable();
        element.onNoteCleared();
        NotesUtils.showSoftInput(element.getDisplayView());
    }

    public NoteElement getElement() {
        return element;
    }

    public NoteElement getNoteElement() {
        return element;
    }

    /**
     * A down event picks the route for the whole gesture. On a span it turns long-click off and
     * consumes the event; otherwise long-click follows isSupportEdit and the editor handles it.
     * Later events follow spanTouched, and an IllegalStateException is logged with the event
     * reported as unhandled.
     */
    @Override // android.widget.TextView, android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            HwNotePadLog.error("SpanedTextView", "onTouchEvent -> get null event");
            return false;
        }
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                boolean touchedSpan = handleSpanTouch(event);
                this.spanTouched = touchedSpan;
                if (touchedSpan) {
                    HwNotePadLog.info("SpanedTextView", "onTouchEvent -> down point at spans");
                    setLongClickable(false);
                    return this.spanTouched;
                }
                HwNotePadLog.info("SpanedTextView", "onTouchEvent -> down point at texts");
                setLongClickable(isSupportEdit());
                return super.onTouchEvent(event);
            }
            return this.spanTouched ? handleSpanTouch(event) : super.onTouchEvent(event);
        } catch (IllegalStateException e) {
            HwNotePadLog.error("SpanedTextView", "onTouchEvent -> illegal state exception");
            return false;
        }
    }

    /**
     * Long-press editing needs an element whose text watcher listener exists, is not dragging and
     * reports itself modified; a missing element also yields false.
     */
    private boolean isSupportEdit() {
        NoteElement mElement = this.element;
        if (mElement == null) {
            HwNotePadLog.error("SpanedTextView", "isSupportEdit -> mElement is null");
            return false;
        }
        NoteElement.NoteElementCallback callback = mElement.getTextWatcher().getListener();
        return callback != null && !callback.isDragging() && callback.isModified();
    }

    public interface SelectionDoneListener {
    }

    public void setOnSelectionDone(SelectionDoneListener listener) {
    }

    @Override // android.widget.TextView, android.view.View
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    static {
        CHINESE_NUMERALS.put('零', true);
        CHINESE_NUMERALS.put('一', true);
        CHINESE_NUMERALS.put('二', true);
        CHINESE_NUMERALS.put('三', true);
        CHINESE_NUMERALS.put('四', true);
        CHINESE_NUMERALS.put('五', true);
        CHINESE_NUMERALS.put('六', true);
        CHINESE_NUMERALS.put('七', true);
        CHINESE_NUMERALS.put('八', true);
        CHINESE_NUMERALS.put('九', true);
        CHINESE_NUMERALS.put('十', true);
        TIME_CHARS.put(':', true);
        TIME_CHARS.put('.', true);
        TIME_CHARS.put('/', true);
        TIME_CHARS.put('-', true);
        TIME_CHARS.put('：', true);
        TIME_CHARS.put('年', true);
        TIME_CHARS.put('\u6705', true);
        TIME_CHARS.put('日', true);
        TIME_CHARS.put('时', true);
        TIME_CHARS.put('分', true);
        TIME_CHARS.put('秒', true);
    }

    public void setLinkeable(boolean ableFlag) {
        this.linkable = ableFlag;
        if (element != null) {
            element.disable();
        }
        // handleSpanTouch delegates to the movement method, so span clicks need
        // RichTextMovementMethod installed.
        if (!(getMovementMethod() instanceof RichTextMovementMethod)) {
            setMovementMethod(new RichTextMovementMethod());
        }
        // Setting the current text again runs this class's setText, which rebuilds every span
        // under the new auto-link mask.
        if (ableFlag) {
            setAutoLinkMask(1);
            setText(getText());
        } else {
            // Turning links off strips ClickableSpan and URLSpan spans directly instead of
            // rebuilding the text.
            setAutoLinkMask(0);
            Editable text = getText();
            TabSpanHelper.removeSpansOfType(text, ClickableSpan.class);
            TabSpanHelper.removeSpansOfType(text, URLSpan.class);
        }
        if (element != null) {
            element.enable();
        }
    }

    public void setNoteElement(NoteElement element) {
        this.element = element;
    }

    @Override // android.widget.TextView
    public void setText(CharSequence sourceText, TextView.BufferType type) {
        // Calling super first lets auto-link add its URLSpans to the editable; these are collected
        // below before any new span is added.
        super.setText(sourceText, type);
        if (!linkable) {
            return;
        }
        Editable text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SpannableStringBuilder mutableText = new SpannableStringBuilder(text);
        int length = mutableText.length();
        URLSpan[] openUrlSpans = mutableText.getSpans(0, length, URLSpan.class);
        boolean isChineseMore = false;
        // Counts the current run of numeric characters: digits and Chinese numerals add one,
        // TIME_CHARS keep the count, and anything else resets it. For "12:30" the count goes 1, 2,
        // 2, 3, 4. Reaching 1000 in one run sets isChineseMore and skips date and phone detection,
        // though emails and URLs are still handled.
        int chineseCount = 0;
        if (sourceText != null) {
            String sourceString = sourceText.toString();
            int strLength = sourceString.length();
            int i = 0;
            while (true) {
                if (i >= strLength) {
                    break;
                }
                char decimalValue = sourceString.charAt(i);
                if ((decimalValue >= '0' && decimalValue <= '9') || CHINESE_NUMERALS.getOrDefault(Character.valueOf(decimalValue), false).booleanValue()) {
                    chineseCount++;
                    if (chineseCount >= 1000) {
                        isChineseMore = true;
                        break;
                    }
                } else {
                    if (TIME_CHARS.getOrDefault(Character.valueOf(decimalValue), false).booleanValue()) {
                        HwNotePadLog.debug("SpanedTextView", "char is time character ");
                    } else {
                        chineseCount = 0;
                    }
                }
                i++;
            }
            if (!isChineseMore) {
                int[] timeArray;
                // Time detection runs only on non-empty text; a NoSuchMethodError from getTime is
                // caught and treated as finding no dates.
                if (!TextUtils.isEmpty(sourceString) && sourceString.length() >= 1) {
                    try {
                        timeArray = TMRManagerProxy.getTime(sourceString);
                    } catch (NoSuchMethodError e) {
                        HwNotePadLog.error("Utils", "getTimePosition has an NoSuchMethodError.");
                        timeArray = null;
                    }
                } else {
                    timeArray = null;
                }
                int[] matchedPhoneNumbers = TMRManagerProxy.getMatchedPhoneNumber(sourceString, Locale.getDefault().getCountry());
                if (timeArray != null) {
                    // timeArray is read in triples with the start at index pos with pos % 3 == 2,
                    // the inclusive end at pos + 1 and an id at pos - 1. For example 7, 4, 9 gives
                    // id 7 and the span [4, 10).
                    for (int pos = 0; pos < timeArray.length; pos++) {
                        if (pos != 0 && pos % 3 == 2) {
                            int startIndex = timeArray[pos];
                            int endPos = pos + 1;
                            int endIndex = timeArray[endPos] + 1;
                            // Indices come from sourceString but are cut from mutableText, which
                            // holds the text after super.setText, so the two must line up.
                            String subString = mutableText.toString().substring(startIndex, endIndex);
                            Date[] convertDate;
                            try {
                                // Dates are resolved relative to the current time; a
                                // NoSuchMethodError or NullPointerException leaves no date and
                                // therefore no span.
                                convertDate = TMRManagerProxy.convertDate(subString, System.currentTimeMillis());
                            } catch (NoSuchMethodError e) {
                                HwNotePadLog.error("Utils", "Convert Date NoSuchMethodError.");
                                convertDate = null;
                            } catch (NullPointerException e) {
                                HwNotePadLog.error("Utils", "Convert Date NullPointerException.");
                                convertDate = null;
                            }
                            long[] timeInMillis = new long[0];
                            // Copies the epoch milliseconds of the first one or two dates; a null
                            // or empty result leaves the array empty and the span is skipped.
                            if (convertDate != null && convertDate.length != 0) {
                                timeInMillis = new long[convertDate.length];
                                if (convertDate.length == 1) {
                                    timeInMillis[0] = convertDate[0].getTime();
                                } else if (convertDate.length == 2) {
                                    timeInMillis[0] = convertDate[0].getTime();
                                    timeInMillis[1] = convertDate[1].getTime();
                                }
                            }
                            if (timeInMillis.length > 0) {
                                // timeId is the id from the triple; afterDate is a title that
                                // CalendarIntentHelper derives from the trimmed text after the
                                // date, or empty when the date ends the text.
                                int timeId = timeArray[pos - 1];
                                String afterDate = "";
                                if (!TextUtils.isEmpty(sourceString) && endIndex < sourceString.length()) {
                                    String textAfterDate = NotesUtils.safeSubstring(sourceString, endIndex, sourceString.length()).trim();
                                    afterDate = CalendarIntentHelper.getTitleFromContent(textAfterDate).trim();
                                    if (afterDate.length() == 0) {
                                        afterDate = "";
                                    }
                                }
                                mutableText.setSpan(new DateClickableSpan(subString, getContext(), timeInMillis, afterDate, timeId), startIndex, endIndex, 33);
                            }
                        }
                    }
                }
                if (matchedPhoneNumbers != null) {
                    // matchedPhoneNumbers holds the match count at index 0, then start and end
                    // pairs: {2, 0, 11, 20, 31} yields spans [0, 11) and [20, 31).
                    for (int match = 0; match < matchedPhoneNumbers[0]; match++) {
                        int phoneStart = matchedPhoneNumbers[(match * 2) + 1];
                        int phoneEnd = matchedPhoneNumbers[(match * 2) + 2];
                        String phoneNumber = mutableText.toString().substring(phoneStart, phoneEnd);
                        // Outside the Chinese region every match gets a tel: span. Inside it, a
                        // number must match one of four forms: an 11-digit mobile number with a
                        // listed three-digit start and an optional 0, 86, +86 or 0086 prefix; a
                        // 0-led number of 10 to 12 digits; 0086 followed by 9 to 11 digits not
                        // starting with 0; or 400 plus seven digits.
                        if (!DeviceUtils.isChineseRegion() || Pattern.matches("^(0|\\+86|86|0086)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57]|19[18])[0-9]{8}$", phoneNumber) || Pattern.matches("^(0[1-9]\\d{8})|(0[1-9]\\d{9})|(0[1-9]\\d{10})$", phoneNumber) || Pattern.matches("^(0086)(([1-9]\\d{8})|([1-9]\\d{9})|([1-9]\\d{10}))$", phoneNumber) || Pattern.matches("^400\\d{7}$", phoneNumber)) {
                            mutableText.setSpan(new KeywordClickableSpan(getContext(), CommonUtils.concatTwo("tel:", phoneNumber)), phoneStart, phoneEnd, 33);
                        }
                    }
                }
            }
        }
        // Email detection runs whenever linking is on, even for long numeric runs; each match is
        // wrapped with a mailto: target and the original text.
        if (sourceText != null) {
            String sourceString2 = sourceText.toString();
            Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(sourceString2);
            while (matcher.find()) {
                HwNotePadLog.info("SpanedTextView", "text find email type.");
                int start = matcher.start();
                int end = matcher.end();
                mutableText.setSpan(new EmailClickableSpan(getContext(), CommonUtils.concatTwo("mailto:", mutableText.toString().substring(start, end)), sourceText), start, end, 33);
            }
        }
        // The URLSpans collected earlier are sorted by scheme: tel: or a null URL, mailto:, web
        // (http, https, rtsp), or other. Only web links get a UrlClickableSpan laid over the
        // auto-link span; tel and mailto ones are only logged and keep their plain auto-link span.
        if (openUrlSpans != null && openUrlSpans.length != 0) {
            for (URLSpan urlSpan : openUrlSpans) {
                int start2 = mutableText.getSpanStart(urlSpan);
                int end2 = mutableText.getSpanEnd(urlSpan);
                String spanUrl = urlSpan.getURL();
                int spanType = 3;
                if (spanUrl == null || spanUrl.startsWith("tel:")) {
                    spanType = 0;
                } else if (spanUrl.startsWith("mailto:")) {
                    spanType = 1;
                } else if (spanUrl.startsWith("http://") || spanUrl.startsWith("https://") || spanUrl.startsWith("rtsp://")) {
                    spanType = 2;
                }
                UrlClickableSpan returnSpan = null;
                if (spanType == 0) {
                    HwNotePadLog.info("SpanedTextView", "span type is tele.");
                } else if (spanType == 1) {
                    HwNotePadLog.info("SpanedTextView", "span type is email.");
                } else if (spanType == 2) {
                    returnSpan = new UrlClickableSpan(getContext(), urlSpan.getURL(), text);
                } else {
                    HwNotePadLog.error("SpanedTextView", "span type is error.");
                }
                if (returnSpan != null) {
                    mutableText.setSpan(returnSpan, start2, end2, 33);
                }
            }
        }
        // Calling the superclass directly applies the finished copy without re-entering this
        // override.
        super.setText(mutableText, type);
    }

    public SpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(longClickListener);
        // The theme color is the default link color, replaced by getLinkColor's result unless that
        // result is 0.
        int color = NotepadUtils.getThemeColor(context, 33620227);
        int themeColor = NotepadUtils.getLinkColor(context);
        if (themeColor != 0) {
            color = themeColor;
        }
        setLinkTextColor(color);
    }
}
