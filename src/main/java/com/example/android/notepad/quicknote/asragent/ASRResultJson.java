/*
 * Turns a JSON speech-recognition result into plain text. parseResult maps the string onto this
 * class through GsonUtil. toString then joins the content of each ResultElement, in list order. An
 * element's content is its translation when that is non-empty, and otherwise its word. The start
 * and end times are carried on each element but play no part in the text.
 */
package com.example.android.notepad.quicknote.asragent;

import android.text.TextUtils;

import com.huawei.haf.common.utils.GsonUtil;

import java.util.ArrayList;

/**
 * 接收语音的Bean for Json
 */
public class ASRResultJson {
    private static final String TAG = "ASRResultJson";

    private static final int DEFAULT_BUILDER_SIZE = 100;

    /**
     * 用于解析其中的结果
     *
     * @param srcData
     *            待解析数据
     * @return 结果
     */
    public static String parseResult(String srcData) {
        // The result stays empty when GsonUtil yields null, so callers get "" rather than null.
        String resultStr = "";
        ASRResultJson resultJson = GsonUtil.fromJson(srcData, ASRResultJson.class);
        if (resultJson != null) {
            resultStr = resultJson.toString();
        }
        return resultStr;
    }

    ArrayList<ResultElement> result;

    public ArrayList<ResultElement> getResult() {
        return result;
    }

    public void setResult(ArrayList<ResultElement> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // DEFAULT_BUILDER_SIZE is only the starting capacity; the builder grows past it for longer
        // results.
        StringBuilder s = new StringBuilder(DEFAULT_BUILDER_SIZE);
        // A missing result list gives an empty string instead of failing.
        if (result != null) {
            int size = result.size();
            for (int i = 0; i < size; ++i) {
                s.append(result.get(i).getContent());
            }
        }
        return s.toString();
    }

    static class ResultElement {
        int endTime;
        int startTime;
        String translation;
        String word;

        public String getContent() {
            // For example, translation "" with word "hi" gives "hi", while translation "yo" with
            // word "hi" gives "yo".
            return TextUtils.isEmpty(translation) ? word : translation;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getStartTime() {
            return startTime;
        }

        public String getTranslation() {
            return translation;
        }

        public String getWord() {
            return word;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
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
