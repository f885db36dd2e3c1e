/*
 * Gson-mapped holder for one cloud directive: a payload with the recognized text, an optional
 * translation, sid, bg and ed strings, and isLast/isFinish flags. JsonFormatHandler turns each
 * payload into one RecognizeResult.Result, reading text, translation, bg and ed, and uses only
 * isLast for the finished flag.
 */
package com.huawei.hiai.asr.bean;

import com.google.gson.annotations.SerializedName;

public class Directives {
    @SerializedName("payload")
    private Directives.Payload payload;

    public Directives.Payload getPayload() {
        return payload;
    }

    public static class Payload {
        private String sid;

        @SerializedName("isLast")
        private boolean isLast;

        @SerializedName("isFinish")
        private boolean isFinish;

        @SerializedName("text")
        private String text;

        @SerializedName("translation")
        private String translation;

        /**
         * Kept as strings; JsonFormatHandler parses bg and ed as integers only for engine type 1.
         */
        private String bg;

        private String ed;

        public String getBg() {
            return bg;
        }

        public String getEd() {
            return ed;
        }

        public String getSid() {
            return sid;
        }

        public String getText() {
            return text;
        }

        public String getTranslation() {
            return translation;
        }

        public boolean isFinish() {
            return isFinish;
        }

        public boolean isLast() {
            return isLast;
        }
    }
}
