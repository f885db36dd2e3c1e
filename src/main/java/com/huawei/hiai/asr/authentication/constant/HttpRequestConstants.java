/*
 * Shared constant keys, header values, content types and result codes for the authentication HTTP
 * code. UnifiedAccessManager reads the errorCode, errorMsg, expireTime and accessToken keys out of
 * the server's JSON reply, and TokenRequestCallable tags its post with AUTH_NAME. The class holds
 * only static constants, and its private constructor keeps it from being instantiated.
 */
package com.huawei.hiai.asr.authentication.constant;

/**
 * Text Voice Interaction Authentication Constants
 */
public class HttpRequestConstants {
    public static final String MESSAGE_NAME = "messageName";

    public static final String SENDER = "sender";

    public static final String RECEIVER = "receiver";

    public static final String SESSION_ID = "sessionId";

    public static final String INTERACTION_ID = "interactionId";

    public static final String APP_VERSION = "appVersion";

    public static final String JSON = "application/json";

    /**
     * UnifiedAccessManager stores this under errorCode when the input or the reply is empty, so
     * callers see -1 instead of a server code.
     */
    public static final int RESULT_CODE_FAIL = -1;

    public static final int HASH_MAP_DEFAULT_SIZE = 16;

    /**
     * The trailing space lets a token be appended directly after the scheme word.
     */
    public static final String BEARER = "Bearer ";

    /**
     * Passing this to UnifiedAccessManager.generateAuthResultBundle selects the failure bundle
     * instead of JSON parsing.
     */
    public static final String EMPTY_STRING = "";

    public static final String APPLICATION_JSON = "application/json; charset=UTF-8";

    public static final String CONTENT_TYPE = "content-type";

    public static final String CONTENT_DISPOSITION = "Content-Disposition";

    /**
     * Opens a quoted part name, and MULTIPART_HEADER_MESSAGE closes it: wrapped around "json" they
     * give form-data; name="json".
     */
    public static final String MULTIPART_HEADER = "form-data; name=\"";

    public static final String MULTIPART_HEADER_MESSAGE = "\"";

    public static final String TOKEN = "token";

    public static final String AUTHORIZATION = "authorization";

    // BOUNDARY Text Voice Interaction Separation
    public static final String BOUNDARY = "hivoice-boundary";

    public static final String PACKAGE_NAME = "packageName";

    public static final String DEVICE_CATEGORY = "deviceCategory";

    public static final String APP_NAME = "appName";

    public static final String DEVICE_ID = "deviceId";

    /**
     * UnifiedAccessManager.releaseAll returns this text once its handler thread is quit.
     */
    public static final String RELEASE_ALL_THREAD = "release finish";

    public static final String ACCESS_TOKEN = "accessToken";

    /**
     * TokenRequestCallable passes this as the last argument of every token post.
     */
    public static final String AUTH_NAME = "auth";

    // auth service MAX REQUEST HEAD NUMBER
    public static final int REQUEST_HEAD_DEFAULT_SIZE = 12;

    public static final String BOUNDARY_NAME = "boundary";

    public static final String ERROR_CODE_NAME = "errorCode";

    public static final int SERVER_ERROR_CODE_BALANCE_NOT_ENOUGH = 20010;

    public static final int SERVER_ERROR_CODE_OTHER = 20011;

    public static final String ERROR_MESSAGE_NAME = "errorMsg";

    /**
     * This is the errorMsg value in the failure bundle, paired with RESULT_CODE_FAIL.
     */
    public static final String ERROR_MESSAGE_INVALID = "invalid";

    public static final String EXPIRE_TIME = "expireTime";

    public static final String DEFAULT_DEVICE_CATEGORY = "phone";

    // auth service MIN REQUEST HEAD NUMBER
    public static final int REQUEST_HEAD_AS_DEFAULT_SIZE = 11;

    public static final String JSON_NAME = "json";

    public static final String LOCATE = "locate";

    /**
     * The private constructor makes the class a constant holder that is never instantiated.
     */
    private HttpRequestConstants() {
    }

}
