/*
 * One timed text segment, with begin and end values, source text and optional destination text.
 */
package com.huawei.notepad.asr.base.model;

import android.text.TextUtils;

public class TimeAndText {
    long bg;
    String dst;
    long ed;
    String txt;

    public long getBg() {
        return bg;
    }

    /**
     * Returns dst, unless dst is null or empty. For example, dst "" and txt "hi" gives "hi".
     */
    public String getContent() {
        if(TextUtils.isEmpty(dst)) {
            return txt;
        }
        return dst;
    }

    public void setBg(long beginTime) {
        bg = beginTime;
    }

    public void setDst(String destText) {
        dst = destText;
    }

    public void setEd(long endTime) {
        ed = endTime;
    }

    public void setTxt(String text) {
        txt = text;
    }

    public long getEd() {
        return ed;
    }
}
