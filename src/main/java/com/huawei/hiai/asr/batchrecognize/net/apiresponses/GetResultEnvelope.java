/*
 * Result payload: a list of Result entries, each holding the int values bg and ed and the strings
 * dst and txt, with no getters. getResult returns that list itself, which is null when it was
 * never filled.
 */
package com.huawei.hiai.asr.batchrecognize.net.apiresponses;

import java.util.List;

public class GetResultEnvelope {
    private List<Result> result;

    public GetResultEnvelope() {
    }

    public List<Result> getResult() {
        return this.result;
    }

    public static class Result {

        private int bg;

        private int ed;

        private String dst;

        private String txt;

        public Result(int bg, int ed, String dst, String txt) {
            this.bg = bg;
            this.ed = ed;
            this.dst = dst;
            this.txt = txt;
        }
    }
}
