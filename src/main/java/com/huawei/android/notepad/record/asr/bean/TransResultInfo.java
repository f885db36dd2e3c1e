package com.huawei.android.notepad.record.asr.bean;

import java.util.List;

/**
 * Getter/setter holder with a start value and a list of DataBean segments. No method checks or
 * converts values, and data stays null until setData is called.
 */
public class TransResultInfo {
    private List<DataBean> data;
    private long start;

    /**
     * Each segment holds longs bg and ed, an int endIndex, and the strings txt and dst. Setters
     * store values as given, with no check that ed is at or after bg.
     */
    public static class DataBean {
        private long bg;
        private String dst;
        private long ed;
        private int endIndex;
        private String txt;

        public long getBg() {
            return this.bg;
        }

        public String getDst() {
            return this.dst;
        }

        public long getEd() {
            return this.ed;
        }

        public int getEndIndex() {
            return this.endIndex;
        }

        public String getTxt() {
            return this.txt;
        }

        public void setBg(long beginTime2) {
            this.bg = beginTime2;
        }

        public void setDst(String dst2) {
            this.dst = dst2;
        }

        public void setEd(long endTime2) {
            this.ed = endTime2;
        }

        public void setEndIndex(int endIndex2) {
            this.endIndex = endIndex2;
        }

        public void setTxt(String txt2) {
            this.txt = txt2;
        }
    }

    public List<DataBean> getData() {
        return this.data;
    }

    public long getStart() {
        return this.start;
    }

    public void setData(List<DataBean> data2) {
        this.data = data2;
    }

    public void setStart(long start2) {
        this.start = start2;
    }
}
