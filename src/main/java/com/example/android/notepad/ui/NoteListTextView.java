/*
 * A note-list text view that shows a search hit as a one-line snippet. buildHighlightedText cuts
 * the stored text around the first match so the keyword fits the view's maximum width, then
 * colours the match, and the cache interface's create simply calls it. The text and search string
 * are fields set beforehand through setCustomTextNoGenerate and setRegex. getAnimators hands out
 * cached show and hide animators whose listeners blend text and accent paint colours, shrink the
 * stroke and move fraction. When setFlag has enabled it, onDraw reads fraction to switch
 * strike-through on or off.
 */
package com.example.android.notepad.ui;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.example.android.notepad.cache.CacheGenerator;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * notes text view
 */
public class NoteListTextView extends AppCompatTextView implements CacheGenerator {
    private String customText;

    private String regex;

    /**
     * Separate from the TextView's own text paint; the animator listeners set its colour and
     * stroke width.
     */
    private Paint paint;

    /**
     * Progress between 0 and 1 shared by the animator listeners and onDraw; 0 means no
     * strike-through.
     */
    private float fraction;

    private int spanColor;

    private int accentColor;

    private int primaryTextColor;

    private int tertiaryTextColor;

    private ArrayList<Animator> showAnimators;

    private ArrayList<Animator> hideAnimators;

    private float maxStrokeWidth;

    private float minStrokeWidth;

    private Interpolator interpolator;

    private boolean strikeThroughEnabled;

    /**
     * Linear per-channel blend from color1 at ratio 0 to color2 at ratio 1, truncating each
     * channel toward zero. For example, alpha 0xFF blending to 0x00 at 0.5 gives 255 - 127.5 =
     * 127.5, stored as 127.
     */
    private int blendColor(float ratio, int color1, int color2) {
        int a1 = 0xFF & (color1 >> 24);
        int r1 = 0xFF & (color1 >> 16);
        int g1 = 0xFF & (color1 >> 8);
        int b1 = 0xFF & color1;
        int ad = (0xFF & (color2 >> 24)) - a1;
        int rd = (0xFF & (color2 >> 16)) - r1;
        int gd = (0xFF & (color2 >> 8)) - g1;
        int bd = (0xFF & color2) - b1;
        return Color.argb((int) (a1 + ad * ratio), (int) (r1 + rd * ratio),
            (int) (g1 + gd * ratio), (int) (b1 + bd * ratio));
    }

    /**
     * The animators run from 0 to 100, but every listener reads getAnimatedFraction, so the values
     * used stay between 0 and 1.
     */
    private void updateAccentFraction(ValueAnimator animator) {
        fraction = animator.getAnimatedFraction();
        paint.setColor(accentColor);
        invalidate();
    }

    private void onShowAnimationUpdate(ValueAnimator animator) {
        float value = animator.getAnimatedFraction();
        setTextColor(blendColor(value, primaryTextColor, tertiaryTextColor));
        paint.setColor(blendColor(value, accentColor, tertiaryTextColor));
        // Stroke shrinks from maxStrokeWidth to minStrokeWidth: 2 dp at 0, 1.5 dp at 0.5, 1 dp at
        // 1.
        paint.setStrokeWidth((maxStrokeWidth - minStrokeWidth) * (1 - value) + minStrokeWidth);
        invalidate();
    }

    /**
     * Lowercases with a fixed English locale and turns final sigma into ordinary sigma.
     * buildHighlightedText normalises the note text the same way, so the match ignores case and
     * sigma form.
     */
    private String getRegexString() {
        return regex.toLowerCase(Locale.ENGLISH).replace("\u03c2", "\u03c3");
    }

    private void onHideAnimationUpdate(ValueAnimator animator) {
        float ratio = animator.getAnimatedFraction();
        // Runs the show change backward: fraction falls from 1 to 0 while text and accent paint
        // both move from the tertiary to the primary colour.
        fraction = 1 - ratio;
        int blendColor = blendColor(ratio, tertiaryTextColor, primaryTextColor);
        setTextColor(blendColor);
        paint.setColor(blendColor);
        invalidate();
    }

    private void setRangeInThai(Context context) {
        if (Locale.getDefault().getCountry().equals("TH")) {
            // Density is truncated to an int before multiplying, so a density of 2.75 gives 2 * 4
            // = 8 pixels of top and bottom padding. Other countries get zero vertical padding.
            int topBottomPadding = (int) context.getResources().getDisplayMetrics().density * 4;
            setPaddingRelative(getPaddingStart(), topBottomPadding, getPaddingRight(),
                topBottomPadding);
        } else {
            setPadding(getPaddingStart(), 0, getPaddingRight(), 0);
        }
    }

    public NoteListTextView(Context context) {
        this(context, null);
    }

    public NoteListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        customText = "";
        regex = "";
        paint = new Paint();
        fraction = 0;
        spanColor = NotepadUtils.
                getThemeColor(getContext(), 33620227);
        accentColor = NotepadUtils
            .getThemeColor(getContext(), android.R.attr.colorAccent);
        primaryTextColor = NotepadUtils.
                getThemeColor(getContext(), android.R.attr.textColorPrimary);
        tertiaryTextColor = NotepadUtils.
                getThemeColor(getContext(), android.R.attr.textColorTertiary);
        maxStrokeWidth = AppUtils.dpToPx(getContext(), 2.0f);
        minStrokeWidth = AppUtils.dpToPx(getContext(), 1.0f);
        strikeThroughEnabled = false;
        showAnimators = new ArrayList<>();
        hideAnimators = new ArrayList<>();
        // The vendor framework's interpolator id (0x020800ad) is absent on a plain device; the
        // platform's fast_out_slow_in curve takes its place.
        interpolator = AnimationUtils.
                loadInterpolator(getContext(), android.R.interpolator.fast_out_slow_in);
        // A non-zero highlight colour from NotepadUtils replaces the theme colour read above; 0
        // keeps the theme colour.
        int color = NotepadUtils.getHighlightColor(context);
        setRangeInThai(context);
        if (color != 0) {
            spanColor = color;
        }
        paint.setAntiAlias(true);
        paint.setStrokeWidth(maxStrokeWidth);
    }

    /**
     * Get length of keys
     *
     * @return Length of keys
     */

    @Override
    public int getKeysLength() {
        return 3;
    }

    /**
     * Create cache value
     *
     * @param keys key stirng
     * @return cache value
     */
    @Override
    public Object create(Object[] keys) {
        // Ignores the keys: the result comes from the current customText and regex, so both must
        // be set before the cache asks for a value.
        return buildHighlightedText();
    }

    /**
     * Create highlighted text
     *
     * @return highlighted result
     */
    public SpannableString buildHighlightedText() {
        // Stays true only when the keyword alone fills the maximum width; that path colours the
        // whole result with one span instead of calling NotesUtils.highlightText.
        boolean needAutoWarp = true;
        String resultText = customText;
        // setRegex ignores empty values, so regex is empty only until a search string is first
        // set; an empty search string matches at index 0.
        String searchString = getRegexString();
        String searchAbleText = resultText.toLowerCase(Locale.ENGLISH).replace("\u03c2",
            "\u03c3");
        // locate target string
        int startIndex = searchAbleText.indexOf(searchString);
        // if not exist return the origin string.
        if (startIndex < 0) {
            return new SpannableString(resultText);
        }
        try {
            Paint paint = getPaint();
            String startStr = resultText.substring(0, startIndex);

            String endStr = resultText.substring(startIndex + searchString.length());
            // Each side is cut to the 150 characters nearest the match, so at most 150 characters
            // per side are measured and ellipsized.
            if (startStr.length() > 150) {
                startStr = startStr.substring(startStr.length() - 150);
            }
            if (endStr.length() > 150) {
                endStr = endStr.substring(0, 150);
            }
            float searchStringWidth = paint.measureText(searchString);
            // Width left for both sides once the keyword's width is taken from the view's maximum
            // width. Example: a 300 px maximum and a 60 px keyword leave 240 px, so a side
            // overflows when wider than 120 px. A 200 px start with a 50 px end overflows only at
            // the start, which is then ellipsized at its beginning to 240 - 50 = 190 px.
            float maxWidth = ((float) getMaxWidth()) - searchStringWidth;
            float startStrWidth = paint.measureText(startStr);
            float endStrWidth = paint.measureText(endStr);
            boolean startOverFlower = startStrWidth > maxWidth / 2.0f;
            boolean endOverFlower = endStrWidth > maxWidth / 2.0f;

            if (maxWidth <= 0) {
                //  if keyword over the textview range, keep only the keyword.
                setEllipsize(null);
                // Ellipsizing is turned off and only the keyword, in its original casing, is kept.
                resultText = resultText.substring(startIndex, startIndex + searchString.length());

            } else {
                // startStr,endStr over the textview normally range.

                if (startOverFlower && endOverFlower) {
                    // both start and end str length over the half of textview range.
                    startStr = TextUtils.ellipsize(startStr, getPaint(), maxWidth / 2.0f,
                        TextUtils.TruncateAt.START).toString();
                    endStr = TextUtils.ellipsize(endStr, getPaint(), maxWidth / 2.0f,
                        TextUtils.TruncateAt.END).toString();
                } else if (startOverFlower) {
                    // only start str length over the half of textview range.
                    startStr =
                        TextUtils.ellipsize(startStr, getPaint(), maxWidth - endStrWidth,
                            TextUtils.TruncateAt.START).toString();
                } else if (endOverFlower) {
                    // only end str length over the half of textview range.
                    endStr =
                        TextUtils.ellipsize(endStr, getPaint(), maxWidth - startStrWidth,
                            TextUtils.TruncateAt.END).toString();
                } else {
                    // No need handle with others.
                    HwNotePadLog.info("NoteListTextView",
                            "No need handle with others ");
                }
                // The keyword is re-cut from the original text so it keeps its casing, then joined
                // to the possibly shortened sides.
                resultText = startStr +
                    resultText.substring(startIndex, startIndex + searchString.length()) +
                    endStr;
                needAutoWarp = false;
            }
        } catch (StringIndexOutOfBoundsException e) {
            HwNotePadLog.error("NoteListTextView", "genarateText out of Bounds");
            // If the index arithmetic fails, resultText keeps whatever value it had reached and is
            // still passed to highlightText.
            needAutoWarp = false;
        }
        SpannableString spannable;
        // Both branches colour with spanColor; the normal path passes the raw regex to
        // NotesUtils.highlightText rather than the normalised search string.
        if (!needAutoWarp) {
            // get highlighted new string
            spannable = NotesUtils.highlightText(resultText, regex, spanColor);
        } else {
            spannable =
                new SpannableString(resultText);
            spannable.setSpan(new ForegroundColorSpan(spanColor), 0, resultText.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Get animator of textview.
     *
     * @param isShow show or hide animator of textview
     * @return animator of textview.
     */
    public ArrayList<Animator> getAnimators(boolean isShow) {
        // Each list is built on first request and then reused, so every caller gets the same
        // animator objects.
        if (isShow) {
            if (showAnimators.size() <= 0) { // avoid creating a new object repeatedly
                ArrayList<Animator> animators = showAnimators;
                // When both show animators are started together they run in two steps. First,
                // fraction and accent colour change over 250 ms with the shared interpolator. Then
                // a 100 ms colour and stroke change starts after a 250 ms delay, as the first
                // ends; it has no interpolator set.
                ValueAnimator tempAnimator = ValueAnimator.ofFloat(0, 100);
                tempAnimator.addUpdateListener(this::updateAccentFraction);
                tempAnimator.setDuration(250);
                tempAnimator.setInterpolator(interpolator);
                animators.add(tempAnimator);
                tempAnimator = ValueAnimator.ofFloat(0, 100);
                tempAnimator.addUpdateListener(this::onShowAnimationUpdate);
                tempAnimator.setDuration(100);
                tempAnimator.setStartDelay(250);
                animators.add(tempAnimator);
            }
            return showAnimators;
        } else { // hide
            if (hideAnimators.size() <= 0) { // avoid creating a new object repeatedly
                ArrayList<Animator> animators = hideAnimators;
                // Hide is a single 100 ms step using the shared interpolator.
                ValueAnimator tempAnimator = ValueAnimator.ofFloat(0, 100);
                tempAnimator.addUpdateListener(this::onHideAnimationUpdate);
                tempAnimator.setDuration(100);
                tempAnimator.setInterpolator(interpolator);
                animators.add(tempAnimator);
            }
            return hideAnimators;
        }
    }

    /**
     * Get search string value
     *
     * @return get search string value
     */
    public String getRegex() {
        return regex;
    }

    /**
     * Update accent color of title
     */
    public void updateAccentColor() {
        // Re-reads the theme accent colour, replacing any value given to setColor.
        accentColor = NotepadUtils
            .getThemeColor(getContext(), android.R.attr.colorAccent);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // The flags are set after the text has been drawn, so the change shows on the next draw. A
        // non-zero fraction replaces the flags with strike-through alone; 0 replaces them with
        // anti-aliasing alone.
        if (!strikeThroughEnabled) {
            return;
        }
        if (fraction == 0) {
            setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        } else {
            setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setColor(int color) {
        accentColor = color;
    }

    public void setCustomTextNoGenerate(String text) {
        // Null becomes an empty string; nothing is rebuilt here, and the new text takes effect on
        // the next buildHighlightedText.
        customText = TextUtils.isEmpty(text) ? "" : text;
    }

    public void setFlag(boolean enable) {
        // Only enables onDraw's strike-through switching; without it the paint flags are left as
        // they are.
        strikeThroughEnabled = enable;
    }

    public void setRegex(String regex) {
        // Null and empty values are ignored, keeping the previous search string.
        if (regex != null && !"".equals(regex)) {
            this.regex = regex;
        }
    }
}
