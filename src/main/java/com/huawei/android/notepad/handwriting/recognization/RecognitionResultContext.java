package com.huawei.android.notepad.handwriting.recognization;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The top level of a handwriting recognition result as read from its JSON: the block id (a
 * "MainBlock" id marks the word-based format), its type ("Text" for recognized text) and its
 * words.
 */
public class RecognitionResultContext {
    /**
     * Gson leaves a field null when its key is missing, so words may be null, not just empty;
     * check it before iterating.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("words")
    private List<Word> words;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public List<Word> getWords() {
        return words;
    }
}
