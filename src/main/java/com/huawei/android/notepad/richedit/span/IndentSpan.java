/*
 * Gives a paragraph a leading margin that grows with an indent level, which the level setters keep
 * between 1 and 5. Pixel sizes come from dp, which scales by a density cached in static state
 * shared by every instance and refreshed from the context stored by initDensity. getLeadingMargin
 * combines the level with the hooks getExtraMargin and getMarginScale. Subclasses override those
 * hooks, clampNumber and drawLeadingMargin, while this class draws nothing itself.
 */
package com.huawei.android.notepad.richedit.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

/**
 * 缩进span
 */
public class IndentSpan extends CharacterStyle implements LeadingMarginSpan {
    private static Context appContext;
    /**
     * 缩进级别
     */
    protected int level = 1; // should start from 1
    /**
     * 列表项数字
     */
    protected int number;
    /**
     * 列表项数字位置
     */
    protected int position = 0;
    /**
     * 缩进宽度
     */
    protected int indentWidth = dp(32); // default indent width
    /**
     * Static, so one density serves every span; at density 2.75, dp(32) yields 88 px.
     */
    private static float density = 1;

    /**
     * 初始化密度
     */
    public static void initDensity(Context context) {
        if (context == null) {
            return;
        }
        IndentSpan.appContext = context;
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Example: a level of 0 becomes 1 and a level of 7 becomes 5.
     */
    private void clampLevel() {
        if (level < 1) {
            level = 1;
        } else {
            level = level;
        }
        int maxLevel = 5;
        if (level <= maxLevel) {
            // nothing
        } else {
            level = maxLevel;
        }
    }

    /**
     * dp 换 px
     */
    public static int dp(int value) {
        if (null != appContext) {
            DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
            if (Math.abs(density - displayMetrics.density) > 1E-7f) {
                density = appContext.getResources().getDisplayMetrics().density;
            }
        }
        // The cast truncates, so dp(4) at density 1.3 gives 5 rather than 5.2.
        return (int) (value * density);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Recomputed on each call, which also refreshes the indentWidth that NumberedListSpan
        // reads when drawing. At density 1, a level-3 span with no extra margin and scale 1 gets 3
        // * 32 = 96 px.
        indentWidth = dp(32);
        return getMarginScale() * (indentWidth * level + getExtraMargin());
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first,
                                  Layout layout) {
    }

    @Override
    public void updateDrawState(@NonNull TextPaint tp) {

    }

    /**
     * 获取下一个级别
     */
    public void nextLevel() {
        // A deeper level restarts position at 0; at level 5 the level stays 5.
        level++;
        position = 0;
        position = 0;
        clampLevel();
    }

    /**
     * 获取下一个数
     */
    public void nextNumber() {
        number++;
        clampNumber();
    }

    public int getLevel() {
        return level;
    }

    public int getNumber() {
        return number;
    }

    public int getPosition() {
        return position;
    }

    public int getExtraMargin() {
        return 0;
    }

    public int getMarginScale() {
        return 1;
    }

    /**
     * 返回上一个级别
     */
    public void prevLevel() {
        level--;
        clampLevel();
    }

    public void setLevel(int lvl) {
        level = lvl;
        clampLevel();
    }

    public void setNumber(int number) {
        this.number = number;
        clampNumber();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected void clampNumber() {
        // do nothing
    }
}
