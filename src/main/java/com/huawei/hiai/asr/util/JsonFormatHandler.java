/*
 * Turns a cloud recognition JSON string into the Bundle handed back to callers. The call order is
 * parseCloudResult (string to CloudJsonResult), then convertToRecognizeResult (directives to
 * result items), then buildBundle (Gson serialization under a key chosen by result type).
 * convertToBundle chains the last two steps. The single shared instance keeps no per-call state.
 */
package com.huawei.hiai.asr.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.asr.bean.CloudJsonResult;
import com.huawei.hiai.asr.bean.Directives;
import com.huawei.hiai.asr.bean.RecognizeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class JsonFormatHandler {
    private static final Object lock = new Object();

    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile JsonFormatHandler instance;

    private JsonFormatHandler() {
    }

    public static JsonFormatHandler getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new JsonFormatHandler();
                }
            }
        }
        return instance;
    }

    public Bundle convertToBundle(final CloudJsonResult cloudJsonResult, String resultTypeValue,
                                  int engineTypeValue) {
        RecognizeResult recognizeResult = convertToRecognizeResult(cloudJsonResult, engineTypeValue);
        return buildBundle(recognizeResult, resultTypeValue, engineTypeValue);
    }

    public Bundle buildBundle(RecognizeResult recognizeResult, String resultTypeValue, int engineTypeValue) {
        Bundle bundle = new Bundle();
        // A null result yields an empty Bundle, never null.
        if (recognizeResult == null) {
            AsrLog.w("JsonFormatHandler", "cloudJsonResult params is null");
            return bundle;
        }
        Gson gson;
        // Engine type 0 serializes only @Expose fields, which drops times, translation and
        // isFinished; any other value uses the shared Gson from GsonUtil.
        if (engineTypeValue == 0) {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        } else {
            gson = GsonUtil.getGson();
        }
        // Only "final" and "partial" produce a key; any other type, including null, returns an
        // empty Bundle, so callers must check for the key.
        if ("final".equals(resultTypeValue)) {
            bundle.putString("results_recognition", gson.toJson(recognizeResult));
        } else if ("partial".equals(resultTypeValue)) {
            bundle.putString("results_partial", gson.toJson(recognizeResult));
        } else {
            AsrLog.d("JsonFormatHandler", "the json data does not contain the result type");
        }
        return bundle;
    }

    public RecognizeResult convertToRecognizeResult(final CloudJsonResult cloudJsonResult, int engineTypeValue) {
        RecognizeResult recognizeResult = new RecognizeResult();
        // Missing input or directives still returns a non-null RecognizeResult, with a null result
        // list, null type and isFinished false.
        if (cloudJsonResult == null || cloudJsonResult.getAsrResult() == null) {
            AsrLog.w("JsonFormatHandler", "cloudJsonResult params is null");
            return recognizeResult;
        }
        List<Directives> directives = cloudJsonResult.getAsrResult().getDirectives();
        if (directives == null || directives.size() == 0) {
            AsrLog.w("JsonFormatHandler", "cloud json directives is empty");
            return recognizeResult;
        }
        List<RecognizeResult.Result> resultList = new ArrayList<>();
        boolean isFinished = false;
        // Null directives and null payloads are skipped, so the list can be shorter than the
        // directives, or empty, while result_type is still set to "cloud".
        for (Directives directive : directives) {
            if (directive == null) {
                continue;
            }
            Directives.Payload payload = directive.getPayload();
            if (payload == null) {
                continue;
            }
            RecognizeResult.Result result = new RecognizeResult.Result();
            String payLoadText = payload.getText();
            // Empty text or translation leaves the field at its "" default.
            if (!TextUtils.isEmpty(payLoadText)) {
                result.setWord(payLoadText);
            }
            String textTranslation = payload.getTranslation();
            if (!TextUtils.isEmpty(textTranslation)) {
                result.setTranslation(payload.getTranslation());
            }
            // Times are parsed only for engine type 1. If bg parses but ed fails, the start is
            // kept and the end stays 0: bg "120" with ed "x" gives start 120 and end 0. A null bg
            // also throws NumberFormatException and leaves both times at 0.
            if (engineTypeValue == 1) {
                try {
                    result.setStartTime(Integer.parseInt(payload.getBg()));
                    result.setEndTime(Integer.parseInt(payload.getEd()));
                } catch (NumberFormatException e) {
                    AsrLog.e("JsonFormatHandler", "cloud json payload.bg or payload.ed throws NumberFormatException");
                }
            }
            resultList.add(result);
            // The flag latches: once any payload has isLast set it stays true, so flags [false,
            // true, false] give true. The payload's isFinish is not read.
            if (isFinished || payload.isLast()) {
                isFinished = true;
            }
        }
        recognizeResult.setResult(resultList);
        recognizeResult.setResultType("cloud");
        recognizeResult.setFinished(isFinished);
        return recognizeResult;
    }

    public Optional<CloudJsonResult> parseCloudResult(String cloudResultData) {
        // Null or empty input returns empty without parsing.
        if (TextUtils.isEmpty(cloudResultData)) {
            AsrLog.d("JsonFormatHandler", "cloud json data is empty");
            return Optional.empty();
        }
        // Gson returns null for a JSON null literal, handled below; malformed JSON is not caught
        // here, so Gson's exception reaches the caller.
        final CloudJsonResult cloudJsonResult = GsonUtil.getGson().fromJson(cloudResultData, CloudJsonResult.class);
        if (cloudJsonResult == null) {
            return Optional.empty();
        } else {
            return Optional.of(cloudJsonResult);
        }
    }

}
