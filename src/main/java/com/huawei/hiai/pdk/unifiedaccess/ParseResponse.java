/*
 * Splits a multipart HTTP response body into its parts and routes each part by its own content
 * type. JSON parts are decoded as UTF-8 and read for a result code, and audio/mp3 parts are handed
 * to the callback as a stream. parseResponse takes the boundary from the response content-type
 * header, then loops over the parts through handlePart, which reads each part's headers into a
 * lowercase-keyed map before reading its body. Without a callback, the JSON text may be returned
 * instead, and parseAuthTokenFromResponse reads it to build a token with an absolute expiry. A
 * single shared instance is served through a holder class.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.LineIterator;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseResponse {
    /**
     * Buffer size handed to MultipartStream: 160 * 1024 = 163840 bytes.
     */
    private static final int BUFFER_SIZE = 160*1024;
    private static final String TAG = "ParseResponse";
    private static final int SECONDS_TO_MILLISECONDS = 1000;

    private boolean contains(CharSequence str, CharSequence searchChar) {
        if (str == null || searchChar == null) {
            return false;
        }
        return indexOf(str, searchChar, 0) >= 0;
    }

    private String getBoundary(Response response) {
        String boundaryHeader = response.header("content-type");
        return getHeaderParameter(boundaryHeader, "boundary");
    }

    /**
     * Returns what follows the name in the first semicolon-separated segment that starts with
     * paraName, skipping the one character right after the name and stripping surrounding quotes.
     * For example, multipart/mixed; boundary="abc" gives abc. A null header or no matching segment
     * gives "".
     */
    private String getHeaderParameter(String header, String paraName) {
        if (header == null || paraName == null) {
            return "";
        }
        String[] lines = header.split(";");
        for (String line : lines) {
            String trimmedLine = line.trim();
            if (trimmedLine.startsWith(paraName)) {
                return trimmedLine.substring(paraName.length() + 1).replaceAll("(^\")|(\"$)", "").trim();
            }
        }
        return "";
    }

    /**
     * Hands out the one instance built by InstanceHolder.
     */
    public static ParseResponse getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Lowercases the key because getPartHeaders stores every key lowercased, so lookups match
     * whatever case the part sent.
     */
    private String getMultipartHeaderValue(Map<String, String> headers, String key) {
        return headers.get(key.toLowerCase(Locale.ENGLISH));
    }

    private byte[] getPartBytes(MultipartStream multipartStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        multipartStream.readBodyData(output);
        return output.toByteArray();
    }

    /**
     * Must run before getPartBytes for the same part, since MultipartStream yields the header
     * block first and the body after it. Each line is split at its first colon into a lowercased
     * key and a trimmed value, and a later line with the same key overwrites the earlier one.
     */
    private Map<String, String> getPartHeaders(MultipartStream multipartStream, String filePath) throws IOException {
        String headersString = multipartStream.readHeaders();
        String lineTag = ":";
        LineIterator iterator = new LineIterator(new StringReader(headersString));
        Map<String, String> headersMap = new HashMap<>(1);
        try {
            while (iterator.hasNext()) {
                String line = iterator.next().trim();
                // Blank lines and lines with no colon carry no header and are skipped.
                if (isBlank(line) || !line.contains(lineTag)) {
                    continue;
                }
                int index = line.indexOf(lineTag);
                String key = line.substring(0, index).trim();
                String value = line.substring(index + 1).trim();
                headersMap.put(key.toLowerCase(Locale.ENGLISH), value);
            }
        } finally {
            try {
                iterator.close();
            } catch (IOException e) {
                HiAILog.e(TAG, "lineIterator close Exception");
            }
        }
        return headersMap;
    }

    /**
     * Wraps the raw part bytes in a stream for the callback; with no callback the bytes are
     * dropped and only an error is logged. Always returns "".
     */
    private String handleAudioData(byte[] buffer, String filePath, IAccessCallback callBack) {
        if (callBack != null) {
            callBack.onResult(new ByteArrayInputStream(buffer));
        } else {
            HiAILog.e(TAG, "call back is null");
        }
        return "";
    }

    /**
     * Reads the result code from one of two field pairs: retCode and description on the first
     * branch, otherwise errorCode and errorMsg, where a missing field makes getInt or getString
     * throw JSONException. With a callback, the code, message and raw text go to it and "" is
     * returned. Without one, the re-serialized JSON is returned, except on the errorCode branch
     * with a non-zero code, which returns "".
     */
    private String handleJsonData(String data, String filePath, IAccessCallback callBack) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String filesPathFlag = "ids";
        String errorFlag = "retCode";
        String errorMsgFlag = "description";
        // optString yields "" when errorCode is absent, so an absent and an empty errorCode both
        // select the retCode branch when the path contains "ids".
        if (filePath.contains(filesPathFlag) && TextUtils.isEmpty(jsonObject.optString("errorCode"))) {
            int errorCode = jsonObject.getInt(errorFlag);
            if (callBack != null) {
                callBack.onResultCode(jsonObject.getInt(errorFlag), jsonObject.getString(errorMsgFlag));
                callBack.onResult(data);
            } else if (callBack != null || errorCode != 0) {
                HiAILog.e(TAG, "json result error");
                return jsonObject.toString();
            } else {
                return jsonObject.toString();
            }
        } else {
            int errorCode = jsonObject.getInt("errorCode");
            HiAILog.d(TAG, "error code : " + errorCode);
            if (callBack != null) {
                callBack.onResultCode(jsonObject.getInt("errorCode"), jsonObject.getString("errorMsg"));
                callBack.onResult(data);
            } else if (callBack != null || errorCode != 0) {
                return "";
            } else {
                return jsonObject.toString();
            }
        }
        return "";
    }

    /**
     * Returns "" for an audio or unknown part, so in parseResponse a later such part replaces an
     * earlier JSON result. A part with no headers returns before its body is read.
     */
    private String handlePart(MultipartStream multipartStream, String path, IAccessCallback callBack)
        throws IOException, JSONException {
        HiAILog.d(TAG, "handlePart");
        Map<String, String> headers = getPartHeaders(multipartStream, path);
        HiAILog.d(TAG, "headers: " + headers.toString());
        String result = "";
        if (headers.isEmpty()) {
            HiAILog.w(TAG, "headers is null or empty");
            return result;
        }
        long utteranceId = System.currentTimeMillis();
        byte[] partBytes = new byte[0];
        try {
            // A read failure leaves the body empty; for a JSON part the empty string then fails in
            // new JSONObject, and that JSONException ends the loop in parseResponse.
            partBytes = getPartBytes(multipartStream);
        } catch (IOException exception) {
            HiAILog.d(TAG, "handlePart io error");
        }

        // JSON is checked before audio, so a content type naming both is handled as JSON.
        if (isPartJson(headers)) {
            String data = null;
            try {
                data = new String(partBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                HiAILog.d(TAG, "handlePart error");
            }
            return handleJsonData(data, path, callBack);
        } else if (isPartAudio(headers)) {
            handleAudioData(partBytes, path, callBack);
        } else {
            HiAILog.e(TAG, "unknown part.");
        }
        return result;
    }

    /**
     * Null-safe wrapper over String.indexOf; a null on either side gives -1, which contains reads
     * as no match.
     */
    private int indexOf(CharSequence cs, CharSequence searchChar, int start) {
        if (cs == null || searchChar == null) {
            return -1;
        }
        return cs.toString().indexOf(searchChar.toString(), start);
    }

    /**
     * True for null, for an empty sequence, or for one made only of Character.isWhitespace
     * characters, such as a space followed by a tab.
     */
    private boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        int length = str.length();
        if (str.length() == 0) {
            return true;
        }
        for (int index = 0; index < length; index++) {
            if (!Character.isWhitespace(str.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Substring match, so audio/mp3 followed by parameters also counts as audio.
     */
    private boolean isPartAudio(Map<String, String> headers) {
        String type = getMultipartHeaderValue(headers, "content-type");
        String audio = "audio/mp3";
        return contains(type, audio);
    }

    private boolean isPartJson(Map<String, String> headers) {
        String type = getMultipartHeaderValue(headers, "content-type");
        HiAILog.d(TAG, "contentType=" + type);
        String json = "application/json";
        return contains(type, json);
    }

    /**
     * Parses with no callback so that handleJsonData returns the JSON text instead of passing it
     * to a listener. An empty result, a non-zero errorCode or a missing field all lead to an empty
     * Optional.
     */
    Optional<AuthTokenInfo> parseAuthTokenFromResponse(Response response, String path) {
        HiAILog.i(TAG, "parseAuthTokenFromResponse");
        String authJsonResponse = parseResponse(response, path, null);

        try {
            JSONObject jsonObject = new JSONObject(authJsonResponse);
            String resolveDataErrCode = "errorCode";
            String expireTimeFlag = "expireTime";
            String tokenFlag = "accessToken";
            if (jsonObject.getInt(resolveDataErrCode) == 0) {
                HiAILog.i(TAG, "get token success");
                AuthTokenInfo tokenInfo = new AuthTokenInfo();
                // expireTime is in seconds and made absolute: 3600 becomes 3,600,000 ms plus the
                // current time. The long cast applies before the multiply so large values do not
                // overflow int; for example, 3,000,000 s times 1000 is above 2,147,483,647.
                tokenInfo.setExpiredTime(jsonObject.getInt(expireTimeFlag) * (long) SECONDS_TO_MILLISECONDS
                    + System.currentTimeMillis());
                tokenInfo.setToken(jsonObject.getString(tokenFlag));
                return Optional.of(tokenInfo);
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "JSONException while parsing token response");
        }

        return Optional.empty();
    }

    // Walks every part of the multipart body; the result of the last handled part is returned.
    public String parseResponse(Response response, String path, IAccessCallback callBack) {
        HiAILog.d(TAG, "futureAccessThread parseResponse");
        if (response == null) {
            return "";
        }
        String result = "";
        String boundary = getBoundary(response);
        if (boundary == null) {
            HiAILog.d(TAG, "return empty string");
            return "";
        }
        InputStream inputStream = response.body().byteStream();
        MultipartStream multipartStream = new MultipartStream(inputStream,
            boundary.getBytes(StandardCharsets.UTF_8), BUFFER_SIZE, null);
        try {
            // skipPreamble returns false when no first boundary is found, so the loop is skipped
            // and "" is returned.
            boolean isNext = multipartStream.skipPreamble();
            while (isNext) {
                result = handlePart(multipartStream, path, callBack);
                // readBoundary returns true while another part follows and false at the closing
                // boundary.
                isNext = multipartStream.readBoundary();
            }
        } catch (StreamResetException | JSONException streamResetException) {
            HiAILog.e(TAG, "streamResetException or json exception");
        } catch (IOException IOException) {
            HiAILog.e(TAG, "IOException");
        }
        return result;
    }

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE once, when getInstance first
     * touches this class.
     */
    private static final class InstanceHolder {
        private static final ParseResponse INSTANCE = new ParseResponse();
    }
}
