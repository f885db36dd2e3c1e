/*
 * Extracts a JSON result from a multipart HTTP response. parseResponse reads the boundary
 * parameter from the response's content-type header and passes it, with the body, to getBody,
 * which walks the parts with MultipartStream. Each part's headers become a map with lower-cased
 * keys. A part whose content-type contains application/json is read as UTF-8 and re-serialized
 * through JSONObject; any other part has its body skipped. The value from the last handled part is
 * returned, and "" stands for no boundary, no body or no JSON part.
 */
package com.huawei.hiai.asr.authentication.bean;

import android.text.TextUtils;

import com.huawei.hiai.asr.authentication.util.AuthenticationLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http2.StreamResetException;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.LineIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析http返回体
 *
 */
public class HttpResponseBodyParser {
    private static final String TAG = "HttpResponseBodyParser";
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MSG = "errorMsg";
    private static final String SEMICOLON_PUNCTUATION = ";";
    private static final int INVALID_INDEX = -1;
    private static final String SPLIT = ":";
    private static final int BUFFER_SIZE = 160 * 1024;

    /**
     * Returns false when either argument is null, so a part with no content-type header is never
     * treated as JSON.
     */
    private boolean contains(CharSequence text, CharSequence searchText) {
        return text != null && searchText != null && this.indexOf(text, searchText, 0) >= 0;
    }

    private String getBoundary(Response response) {
        String contentTypeValue = response.header("content-type");
        return this.getHeaderParameter(contentTypeValue, "boundary");
    }

    /**
     * Splits on ";" and returns the first trimmed piece that starts with paramKey, dropping the
     * key, the following character and any surrounding double quotes. For example,
     * "multipart/mixed; boundary=\"abc\"" yields "abc". If nothing matches, it returns "".
     */
    private String getHeaderParameter(String header, String paramKey) {
        if (header != null && paramKey != null) {
            String[] params = header.split(";");
            String[] paramArray = params;
            int count = params.length;

            for (int i = 0; i < count; ++i) {
                String temp = paramArray[i];
                String leyValate = temp.trim();
                if (leyValate.startsWith(paramKey)) {
                    return leyValate.substring(paramKey.length() + 1).replaceAll("(^\")|(\"$)", "").trim();
                }
            }
        }
        return "";
    }


    public static HttpResponseBodyParser getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * getPartHeaders stores its keys lower-cased, so the lookup key is lower-cased too; this lets
     * "Content-Type" find the stored entry.
     */
    private String getMultipartHeaderValue(Map<String, String> headers, String headerKey) {
        return headers.get(headerKey.toLowerCase(Locale.ENGLISH));
    }

    private byte[] getPartBytes(MultipartStream multipartStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        multipartStream.readBodyData(outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Each non-blank header line is split at its first colon, so a value that itself holds colons
     * stays whole. For example, "Content-Type: application/json; charset=UTF-8" maps
     * "content-type" to "application/json; charset=UTF-8". A repeated key keeps the last value.
     */
    private Map<String, String> getPartHeaders(MultipartStream multipartStream) throws IOException {
        String headerString = multipartStream.readHeaders();
        LineIterator iterator = new LineIterator(new StringReader(headerString));
        Map<String, String> headers = new HashMap<>(16);

        try {
            while (iterator.hasNext()) {
                String headerStringKV = iterator.next().trim();
                if (!this.isBlank(headerStringKV) && headerStringKV.contains(SPLIT)) {
                    int index = headerStringKV.indexOf(SPLIT);
                    String key = headerStringKV.substring(0, index).trim();
                    String value = headerStringKV.substring(index + 1).trim();
                    headers.put(key.toLowerCase(Locale.ENGLISH), value);
                }
            }
        } finally {
            iterator.close();
        }

        return headers;
    }

    /**
     * An empty or null input gives "". Otherwise the text must parse as a JSON object, or
     * JSONException reaches getBody. A non-zero errorCode is only logged, and the object is still
     * returned.
     */
    private String handleJsonData(String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            return "";
        } else {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has(ERROR_CODE)) {
                int error = jsonObject.getInt(ERROR_CODE);
                AuthenticationLog.d(TAG, "error code : " + error);
                if (error != 0) {
                    AuthenticationLog.d(TAG, "has error：" + jsonObject);
                }
            } else {
                AuthenticationLog.e(TAG, "handleJsonData ,no errorCode");
            }
            // The result is the object re-serialized by JSONObject, not the raw bytes of the part.
            return jsonObject.toString();
        }
    }

    private String handlePart(MultipartStream multipartStream) throws IOException, JSONException {
        AuthenticationLog.d(TAG, "handlePart");
        Map<String, String> headers = this.getPartHeaders(multipartStream);
        AuthenticationLog.d(TAG, "headers: ".concat(headers.toString()));
        if (headers.isEmpty()) {
            AuthenticationLog.w(TAG, "headers is null or empty");
            // The body must be consumed even when unused, so that the stream sits at the next
            // boundary before getBody calls readBoundary.
            multipartStream.discardBodyData();
            return "";
        } else {
            // Non-JSON parts have their body data discarded, so the following readBoundary call
            // starts at the next boundary.
            boolean isJsonResponse = this.isPartJson(headers);
            if (isJsonResponse) {
                String result = null;

                try {
                    byte[] bytes = this.getPartBytes(multipartStream);
                    result = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    AuthenticationLog.d(TAG, "handlePart error,UnsupportedEncodingException");
                } catch (IOException e) {
                    AuthenticationLog.d(TAG, "handlePart io error");
                }
                // If reading failed, result is still null here, and handleJsonData turns that into
                // "".
                return this.handleJsonData(result);
            } else {
                AuthenticationLog.e(TAG, "unknown part,not json part");
                multipartStream.discardBodyData();
                return "";
            }
        }
    }

    private int indexOf(CharSequence text, CharSequence searchText, int startIndex) {
        // Gives -1 when either argument is null, the same as "not found".
        return text != null && searchText != null ? text.toString().indexOf(searchText.toString(), startIndex) : -1;
    }

    private boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        } else {
            int strLen = str.length();

            if (str.length() == 0) {
                return true;
            }

            for (int i = 0; i < strLen; ++i) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }

            return true;
        }
    }

    private boolean isPartJson(Map<String, String> headers) {
        String contentType = this.getMultipartHeaderValue(headers, "content-type");
        AuthenticationLog.d(TAG, "contentType=" + contentType);
        return this.contains(contentType, "application/json");
    }

    /**
     * The returned value comes from the last part handled, so a non-JSON final part gives "" even
     * if an earlier part held JSON.
     */
    public String getBody(String boundary, ResponseBody responseBody) throws IOException {
        if (!TextUtils.isEmpty(boundary) && responseBody != null) {
            byte[] boundaryBytes = boundary.getBytes(StandardCharsets.UTF_8);
            // 163840 bytes is a 160 KiB read buffer. The null notifier means no progress callbacks
            // are made.
            MultipartStream multipartStream = new MultipartStream(responseBody.byteStream(), boundaryBytes, 163840, (MultipartStream.ProgressNotifier) null);
            String result = "";
            // skipPreamble is false when no first boundary is found; the loop is then skipped and
            // "" is returned.
            boolean nextPart = multipartStream.skipPreamble();

            try {
                // keeps the result of the last part parsed before a failure
                for (; nextPart; nextPart = multipartStream.readBoundary()) {
                    result = this.handlePart(multipartStream);
                }
            } catch (JSONException | StreamResetException e) {
                AuthenticationLog.e(TAG, "streamResetException or json exception");
            }
            return result;
        } else {
            AuthenticationLog.w(TAG, "boundary or responseBody is null");
            return "";
        }
    }

    public String parseResponse(Response response) throws IOException {
        AuthenticationLog.d(TAG, "futureAccessThread parseResponse");
        if (response == null) {
            return "";
        } else {
            String boundary = this.getBoundary(response);
            if (TextUtils.isEmpty(boundary)) {
                AuthenticationLog.d(TAG, "return empty string");
                return "";
            } else if (response.body() == null) {
                AuthenticationLog.e(TAG, "response body is null");
                return "";
            } else {
                return this.getBody(boundary, response.body());
            }
        }
    }
    /**
     * The holder is initialized only on the first getInstance call, and JVM class initialization
     * makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final HttpResponseBodyParser INSTANCE = new HttpResponseBodyParser();
    }
}
