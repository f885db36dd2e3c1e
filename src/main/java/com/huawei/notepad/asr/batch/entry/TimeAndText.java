/*
 * One timed text segment with begin and end values and two text fields, of which getContent
 * exposes one.
 */
package com.huawei.notepad.asr.batch.entry;

import android.text.TextUtils;

/**
 * TimeAndText
 *
 */
public class TimeAndText {
    String dst;

    String txt;

    long bg;

    long ed;

    public long getBg() {
        return this.bg;
    }

    /**
     * Prefers dst and falls back to txt when dst is null or empty. For example, dst "" and txt
     * "hi" returns "hi".
     */
    public String getContent() {
        return TextUtils.isEmpty(dst) ? txt : dst;
    }

    public long getEd() {
        return this.ed;
    }

    public void setBg(long tmpBg) {
        this.bg = tmpBg;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public void setEd(long tmpEd) {
        this.ed = tmpEd;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

}
