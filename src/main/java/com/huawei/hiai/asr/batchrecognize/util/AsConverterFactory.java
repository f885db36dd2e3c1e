package com.huawei.hiai.asr.batchrecognize.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import app.log.HwNotePadLog;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.BatchBaseResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory that handles only response types whose name contains BatchBaseResponse;
 * returning null lets Retrofit try the next factory.
 */
public class AsConverterFactory extends Converter.Factory {
    private static final String TAG = "AsConverterFactory";

    private final Gson gson;

    private AsConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * Create an instance using {@code gson} for conversion.
     *
     * @param gson input parameter
     * @return instance of AsConverterFactory
     */
    public static AsConverterFactory create(Gson gson) {
        // Fails early, because a null Gson would otherwise fail only at the first response.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new AsConverterFactory(gson);
    }

    /**
     * Retrofit uses this method to get the response body converter;
     * only BatchBaseResponse types are handled.
     *
     * @param type        response class type
     * @param annotations annotations
     * @param retrofit    retrofit
     * @return converter, or null if the type is not handled
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == null) {
            HwNotePadLog.info(TAG, "responseBodyConverter,type is null");
            return null;
        }
        if (TextUtils.isEmpty(type.getTypeName())) {
            HwNotePadLog.info(TAG, "responseBodyConverter,type getTypeName is null");
            return null;
        }
        // Name check by substring, so generic forms such as BatchBaseResponse<TaskIdEnvelope>
        // match as well.
        if (!type.getTypeName().contains(BatchBaseResponse.class.getTypeName())) {
            HwNotePadLog.info(TAG, "responseBodyConverter,type is not BatchBaseResponse");
            return null;
        }
        // Adapter is built for the full generic type so the nested envelope is parsed correctly.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new AsResponseBodyConverter<>(gson, adapter);
    }

}
