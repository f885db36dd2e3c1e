/*
 * Output model that Gson serializes into the Bundle strings built by JsonFormatHandler. The
 * @Expose marks choose what survives when that handler filters on them (engine type 0): result,
 * result_type, and per item ori_word, pinyin, word and confidence. start_time, end_time,
 * translation and isFinished appear only when a Gson that ignores @Expose is used.
 */
package com.huawei.hiai.asr.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecognizeResult {
    @Expose
    @SerializedName("result")
    private List<Result> result;

    @Expose
    @SerializedName("result_type")
    private String resultType;

    @SerializedName("isFinished")
    private boolean isFinished;

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public static class Result {
        @Expose
        @SerializedName("ori_word")
        private String oriWord = "";

        @Expose
        @SerializedName("pinyin")
        private String pinyin = "";

        /**
         * start_time and end_time stay 0 unless JsonFormatHandler sets them for engine type 1.
         */
        @SerializedName("start_time")
        private int startTime;

        @SerializedName("end_time")
        private int endTime;

        @Expose
        @SerializedName("word")
        private String word = "";

        @Expose
        @SerializedName("confidence")
        private double confidence;

        @SerializedName("translation")
        private String translation = "";

        public String getTranslation() {
            return translation;
        }

        public void setConfidence(double confidence) {
            this.confidence = confidence;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public void setOriWord(String oriWord) {
            this.oriWord = oriWord;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
