/*
 * Turns a Retrofit response body into T. It first extracts the JSON text through
 * HttpResponseBodyParser using the boundary name "hivoice-boundary", then parses that text with
 * the Gson adapter that AsConverterFactory chose.
 */
package com.huawei.hiai.asr.batchrecognize.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.huawei.hiai.asr.authentication.bean.HttpResponseBodyParser;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class AsResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;

    private final TypeAdapter<T> adapter;

    AsResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String json = HttpResponseBodyParser.getInstance().getBody("hivoice-boundary", value);
        try {
            return adapter.fromJson(json);
        } finally {
            value.close();
        }
    }
}
