/*
 * Holds the settings of one cloud speech-recognition request and turns them into a JSON request
 * body and a map of request headers. A caller fills it in two steps: fillByInitParam copies the
 * init-time settings, then fillByStartParam reads optional extras from the start Intent. After
 * that, generateVoiceParam and generateHeaders build their output from the same fields. Long-audio
 * mode (engineType 1 with business type asr_long_v1) requires a uid and a task id from the intent
 * and adds usage-amount contexts. Within that mode, a source and destination language that are
 * both set and different turn the request into a translation request. The nested classes are plain
 * holders that Gson serializes, so their field names become JSON keys and null fields are left
 * out.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.bean.InitParam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class AsrRecognizeParam {

    private static final String TAG = "AsrRecognizeParam";
    /**
     * Default value of the brand, manufacturer and model fields of DeviceInfoPayload.
     */
    private static final String DEVICE_VENDER_INFO = "HUAWEI";
    /**
     * This namespace/name pair is used by both SystemDeviceHeader and buildDeviceInfoEvent, so the
     * device event and the optional device-info event carry the same System/Device header.
     */
    private static final String HEADER_NAMESPACE_SYSTEM = "System";
    private static final String HEADER_DEVICE_PARAM = "Device";
    /**
     * Name of the language event, which the Metadata constructor adds first to the events list.
     */
    private static final String LANGUAGE_HEAD_NAME = "Language";

    private String appId;
    private String appPackageName;
    private String appLabel;
    private String deviceId;
    private String language;
    /**
     * Starts true and changes only when the start intent carries a number_normalized extra; it is
     * sent as the string "true" or "false" in the recognize payload.
     */
    private boolean isNuNum = true;
    private boolean isExperience;
    /**
     * End-of-speech wait read from the vad_end_wait_ms extra. It stays 0 when that extra never
     * arrives and is then sent as the string "0".
     */
    private int eos;

    private String speechAccent;
    /**
     * A random UUID per instance, copied into both the body's session and the sessionId header.
     * Build both after any generateNewSessionId call so they carry the same id.
     */
    private String sessionId = UUID.randomUUID().toString();


    /**
     * The value 1 enables the long-audio checks together with business type asr_long_v1, and it
     * also sets asrType to long in the audio format; any other value gives short.
     */
    private int engineType;
    private String businessType;
    private String huaWeiUid;
    private String huaWeiIdAccessToken;
    private String sourceLanguage;
    private String destLanguage;

    private String taskId;
    private String textDisplay;
    private String deviceCategory;
    private String appVersion;
    /**
     * Used only for the token header, prefixed with "Bearer "; the JSON body's session keeps its
     * own empty token.
     */
    private String token;

    /**
     * True only when engineType is 1 and businessType equals asr_long_v1 exactly; a null business
     * type never matches. The same condition is written inline in addContexts and
     * isSendRequest2Translation, so a change here must be made there too.
     */
    private boolean isParamsMandatoryInStartIntent() {
        return getEngineType() == 1 &&
                "asr_long_v1".equals(getBusinessType());
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String mAppLabel) {
        this.appLabel = mAppLabel;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String mAppPackageName) {
        this.appPackageName = mAppPackageName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }


    public boolean isNuNum() {
        return isNuNum;
    }

    public void setNuNum(boolean nuNum) {
        isNuNum = nuNum;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isExperience() {
        return isExperience;
    }

    public int getEos() {
        return eos;
    }

    public void setEos(int eos) {
        this.eos = eos;
    }

    public void setExperience(boolean experience) {
        isExperience = experience;
    }

    public String getSpeechAccent() {
        return speechAccent;
    }

    public void setSpeechAccent(String speechAccent) {
        this.speechAccent = speechAccent;
    }

    public String getTextDisplay() {
        return textDisplay;
    }

    public void setTextDisplay(String textDisplay) {
        this.textDisplay = textDisplay;
    }

    /**
     * generateHeaders and generateVoiceParam read the field when they are called, so their ids
     * match only if both run after this call.
     */
    public void generateNewSessionId() {
        this.sessionId = UUID.randomUUID().toString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getEngineType() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getHuaWeiUid() {
        return huaWeiUid;
    }

    public void setHuaWeiUid(String huaWeiUid) {
        this.huaWeiUid = huaWeiUid;
    }

    public void setHuaWeiIdAccessToken(String huaWeiIdAccessToken) {
        this.huaWeiIdAccessToken = huaWeiIdAccessToken;
    }

    public String getHuaWeiIdAccessToken() {
        return huaWeiIdAccessToken;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setDestLanguage(String destLanguage) {
        this.destLanguage = destLanguage;
    }

    public String getDestLanguage() {
        return destLanguage;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns true at once outside long-audio mode, without reading the intent. In long-audio
     * mode, a null intent or an empty uid or task id returns false before any field is written, so
     * a failed call keeps the earlier values. Otherwise it copies the uid, access token and task
     * id later used by UsageAmountPayLoad.
     */
    private boolean parseAndCheckPayInfo(Intent recognizerIntent) {
        if (!isParamsMandatoryInStartIntent()) {
            return true;
        }
        if (null == recognizerIntent) {
            AsrLog.e(TAG, "parseAndCheckPayInfo recognizerIntent is null");
            return false;
        }
        String accessToken = recognizerIntent.getStringExtra("huawei_id_accessToken");
        String uid = recognizerIntent.getStringExtra("huawei_uid");
        String taskId = recognizerIntent.getStringExtra("task_id");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(taskId)) {
            AsrLog.e(TAG, "huaweiId or token is empty");
            return false;
        }
        setHuaWeiUid(uid);
        setHuaWeiIdAccessToken(accessToken);
        setTaskId(taskId);

        // Absent extras become "" rather than null. isSendRequest2Translation then sees an empty
        // string and stays with plain recognition; e.g. source zh_CN with no dest extra gives a
        // recognize request.
        String sourceLanguageParam = (recognizerIntent.hasExtra("source_language")
                ? recognizerIntent.getStringExtra("source_language") : "");
        String dstLanguage = (recognizerIntent.hasExtra("dest_language")
                ? recognizerIntent.getStringExtra("dest_language") : "");
        AsrLog.i(TAG, "sourceLanguageParam:" + sourceLanguageParam + ",dstLanguage:" + dstLanguage);
        setSourceLanguage(sourceLanguageParam);
        setDestLanguage(dstLanguage);
        return true;
    }

    /**
     * Returns false and changes nothing while the currently held language is empty, e.g. before
     * fillByInitParam has set one. The new arguments themselves are stored without a check.
     */
    public boolean updateLanguage(String language, String speechAccent) {
        if (TextUtils.isEmpty(this.language)) {
            AsrLog.w(TAG, "mMetadata or language is null");
            return false;
        }
        this.language = language;
        this.speechAccent = speechAccent;
        return true;
    }

    /**
     * A null argument is ignored and every current value is kept. Fields not copied here, such as
     * the package name, token, source language and session id, keep their values and come from
     * setters or fillByStartParam.
     */
    public void fillByInitParam(InitParam initParam) {
        if (initParam == null) {
            return;
        }
        appId = initParam.getAppId();
        deviceId = initParam.getDeviceId();
        language = initParam.getLanguage();
        isExperience = initParam.isExperiencePlan();
        speechAccent = initParam.getSpeechAccent();
        engineType = initParam.getEngineType();
        businessType = initParam.getBusinessType();
        deviceCategory = initParam.getDeviceCategory();
    }

    /**
     * Each optional setting changes only when its extra is present, so values from an earlier call
     * persist. A null intent succeeds unless long-audio mode is on, where the uid and task id are
     * mandatory.
     */
    public boolean fillByStartParam(Intent recognizerIntent) {

        if (recognizerIntent == null) {
            return !isParamsMandatoryInStartIntent();
        }

        String vadEnd = "vad_end_wait_ms";
        if (recognizerIntent.hasExtra(vadEnd)) {
            setEos(recognizerIntent.getIntExtra(vadEnd, 0));
        }

        // The flag is stored only when the key exists, so an absent key keeps the current value.
        boolean nuNum = recognizerIntent.getBooleanExtra("number_normalized", true);
        if (recognizerIntent.hasExtra("number_normalized")) {
            this.setNuNum(nuNum);
        }

        if (recognizerIntent.hasExtra("text_display_mode")) {
            this.setTextDisplay(recognizerIntent.getStringExtra("text_display_mode"));
        }

        // Runs last, so the optional extras above are already applied even when this check fails
        // and the method returns false.
        if (!parseAndCheckPayInfo(recognizerIntent)) {
            return false;
        }

        return true;
    }

    /**
     * Each call builds fresh payloads and a new DateAndTime timestamp from the current field
     * values.
     */
    public String generateVoiceParam() {
        return Metadata.buildRequestBody(this);
    }

    /**
     * Shared by the Session defaults and generateHeaders. The translation branch of
     * generateHeaders replaces only the message name and receiver.
     */
    private static class Headers {
        public static final String MESSAGE_NAME = "getSubtitles";
        public static final String SENDER = "APP";
        public static final String RECEIVER = "ASR";
        public static final long INTERACTION_ID = 1;
        public static final String LOCATE = "CN";
    }

    /**
     * Gson writes name and namespace as JSON keys; the subclasses below only fix the pair of
     * values.
     */
    static class Header {
        String name;
        String namespace;

        Header(String namespace, String name) {
            this.namespace = namespace;
            this.name = name;
        }
    }

    /**
     * Type of the payload field in Event and Context; Gson writes the fields of the concrete
     * payload class.
     */
    interface Payload {
        // empty interface, no need to add methods
    }

    /**
     * Serializes as an object with a header and a payload; it differs from Context only in being
     * kept in Metadata.events.
     */
    static class Event {
        private Header header;
        private Payload payload;

        Event(Header header, Payload payload) {
            this.header = header;
            this.payload = payload;
        }
    }

    /**
     * Same shape as Event, but kept in Metadata.contexts.
     */
    static class Context {
        private Header header;
        private Payload payload;

        Context(Header context, Payload payload) {
            this.header = context;
            this.payload = payload;
        }
    }

    static class TimePayload implements Payload {
        private static final String STR_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

        private String timeZone;
        private String time;

        /**
         * Captures the moment of construction, so the timestamp reflects when the request body is
         * built. The English locale keeps the formatted digits in ASCII whatever the device locale
         * is.
         */
        TimePayload() {
            timeZone = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT);
            SimpleDateFormat format = new SimpleDateFormat(STR_DATE_FORMAT, Locale.ENGLISH);
            Date date = new Date();
            time = format.format(date);
        }
    }

    /**
     * Only sourceLang and asrType are changed by the payload setters; the codec, rate, channel and
     * cycle values stay fixed.
     */
    static class AudioFormat {
        private static final String ASR_TYPE_SHORT_AUDIO = "short";
        private static final String ASR_TYPE_LONG_AUDIO = "long";

        private String compress = "opus";
        private String sampleRate = "16000";
        private String channel = "1";
        private String bitRate = "16";
        private String format = "pcm";
        private String packageCycle = "40";
        private String sourceLang = "zh_CN";
        private String asrType = ASR_TYPE_SHORT_AUDIO;

        public String getAsrType() {
            return asrType;
        }

        /**
         * Accepts only exactly "long" or "short", compared case-sensitively. Null, empty or any
         * other text falls back to "short"; e.g. "LONG" gives "short".
         */
        public void setAsrType(String asrType) {
            this.asrType = (!TextUtils.isEmpty(asrType) && (asrType.equals(ASR_TYPE_LONG_AUDIO)
                    || asrType.equals(ASR_TYPE_SHORT_AUDIO))) ? asrType : ASR_TYPE_SHORT_AUDIO;
        }

        public void setSourceLang(String sourceLang) {
            this.sourceLang = sourceLang;
        }


    }

    static class AsrSettingPayload implements Payload {
        private String vadendtimems;

        AsrSettingPayload(int eos) {
            // Converts to text, e.g. eos 800 becomes "800" under the vadendtimems key.
            vadendtimems = eos + "";
        }
    }

    /**
     * Filled by the Metadata constructor. A null language or accent replaces the "" default, and
     * Gson then leaves that key out.
     */
    static class LanguagePayload implements Payload {
        private String language = "";
        private String speechAccent = "";

        LanguagePayload(String language, String speechAccent) {
            this.language = language;
            this.speechAccent = speechAccent;
        }
    }

    /**
     * Payload of the Recognize context, used for normal requests and for long-audio requests that
     * do not translate.
     */
    static class RecognizePayload implements Payload {
        private AudioFormat audioFormat = new AudioFormat();
        private String textdisplay = "pgs";
        private String nunum = "true";
        private String businessType = "";

        public void setSrcLang(String language) {
            audioFormat.setSourceLang(language);
        }

        public void setEngineType(int engineType) {
            if (engineType == 1) {
                audioFormat.setAsrType(AudioFormat.ASR_TYPE_LONG_AUDIO);
            } else {
                audioFormat.setAsrType(AudioFormat.ASR_TYPE_SHORT_AUDIO);
            }
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        /**
         * Overwrites the defaults with the param's values. An unset textDisplay replaces "pgs"
         * with null, which Gson omits, and nunum becomes "true" or "false".
         */
        public void updateParam(String textdisplay, boolean nunum) {
            this.textdisplay = textdisplay;
            this.nunum = String.valueOf(nunum);
        }

        /**
         * Restores the text display, number flag and business type to their initial values; the
         * audio format is left as it is.
         */
        public void reset() {
            textdisplay = "pgs";
            nunum = "true";
            businessType = "";
        }
    }

    /**
     * Built by buildTranslationRecognizePayload only when isSendRequest2Translation holds, so
     * srcLang and dstLang are non-empty and differ there.
     */
    static class TranslationPayload implements Payload {
        private String recognizeMode = "ASR_NLP";
        private AudioFormat audioFormat = new AudioFormat();
        class RecognizeOptions {
            private String zhMode = "1";
        }
        private RecognizeOptions recognizeOptions = new RecognizeOptions();
        private String businessType = "";

        private String packageName;
        private String srcLang;
        private String dstLang;

        public String getBusinessType() {
            return businessType;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        /**
         * Writes the language both as the top-level srcLang key and into the audio format's
         * sourceLang.
         */
        public void setSrcLang(String srcLang) {
            this.srcLang = srcLang;
            audioFormat.setSourceLang(srcLang);
        }

        public void setDstLang(String dstLang) {
            this.dstLang = dstLang;
        }

        public String getSrcLang() {
            return srcLang;
        }

        public String getDstLang() {
            return dstLang;
        }

        /**
         * As built by buildTranslationRecognizePayload, engineType is 1 on this path, so asrType
         * ends up long.
         */
        public void setEngineType(int engineType) {
            if (engineType == 1) {
                audioFormat.setAsrType(AudioFormat.ASR_TYPE_LONG_AUDIO);
            } else {
                audioFormat.setAsrType(AudioFormat.ASR_TYPE_SHORT_AUDIO);
            }
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * Session block of the JSON body. The Metadata constructor sets appId, deviceId and the
     * experience flag, and buildMetadataWithBasicValues overwrites the random sessionId; the rest
     * keep these defaults, including the empty token.
     */
    static class Session {
        private String appId;
        private String messageName = Headers.MESSAGE_NAME;
        private String sender = Headers.SENDER;
        private String receiver = Headers.RECEIVER;
        private String deviceId = "";
        private String token = "";
        private String sessionId = UUID.randomUUID().toString();
        private long interactionId = Headers.INTERACTION_ID;
        private int dialogId = 1;
        private String locate = Headers.LOCATE;
        private boolean isExperiencePlan = false;
    }

    /**
     * Root object passed to Gson. Its lists are written in insertion order, so the order of the
     * add calls is the order in the JSON arrays.
     */
    static class Metadata {
        Session session = new Session();
        List<Context> contexts = new ArrayList<>();
        List<Event> events = new ArrayList<>();

        /**
         * Adds the Language event here, so it is first among the events, ahead of those that
         * addEvents appends.
         */
        Metadata(String appId, String deviceId, String language, boolean isExperiencePlan, String speechAccent) {

            if (session != null) {
                session.appId = appId;
                session.deviceId = deviceId;
                session.isExperiencePlan = isExperiencePlan;
            }
            events.add(new Event(new SystemHeader(LANGUAGE_HEAD_NAME), new LanguagePayload(language, speechAccent)));
        }

        /**
         * Builds in a fixed order: session and Language event, then contexts, then the remaining
         * events, and serializes with a new Gson instance. A null param yields an empty string
         * instead of JSON.
         */
        public static String buildRequestBody(AsrRecognizeParam asrRecognizeParam) {
            if (asrRecognizeParam == null) {
                return "";
            }

            Metadata metadata = buildMetadataWithBasicValues(asrRecognizeParam);
            addContexts(asrRecognizeParam, metadata);
            addEvents(asrRecognizeParam, metadata);
            Gson gson = new Gson();
            return gson.toJson(metadata);
        }

        /**
         * Resulting context order. Normal mode gives Recognize, ASRSettingsParameter. Long audio
         * without translation gives Recognize, UsageAmountReport/Recognize, ASRSettingsParameter.
         * Long audio with translation gives Translation, UsageAmountReport/Translation,
         * ASRSettingsParameter.
         */
        private static void addContexts(AsrRecognizeParam asrRecognizeParam, Metadata metadata) {
            // long-audio business also reports usage amount next to the recognize or translation context
            if (asrRecognizeParam.getEngineType() == 1
                        && "asr_long_v1".equals(asrRecognizeParam.getBusinessType())) {
                if (isSendRequest2Translation(asrRecognizeParam)) {
                    metadata.contexts.add(new Context(TranslationContextHeader.get(), metadata.buildTranslationRecognizePayload(asrRecognizeParam)));
                    UsageAmountPayLoad payLoad = new UsageAmountPayLoad();
                    payLoad.fill(asrRecognizeParam);
                    metadata.contexts.add(new Context(UsageAmountHeader.getTranslationHeader(), payLoad));
                } else {
                    metadata.contexts.add(new Context(new RecognizerHeader(),
                            metadata.buildRecognizePayload(asrRecognizeParam)));
                    UsageAmountPayLoad payLoad = new UsageAmountPayLoad();
                    payLoad.fill(asrRecognizeParam);
                    metadata.contexts.add(new Context(UsageAmountHeader.getAsrHeader(), payLoad));
                }
            } else {
                metadata.contexts.add(new Context(new RecognizerHeader(),
                        metadata.buildRecognizePayload(asrRecognizeParam)));
            }
            // Appended on every path, so the settings context is last in all three cases.
            metadata.contexts.add(new Context(new SystemHeader("ASRSettingsParameter"), new AsrSettingPayload(asrRecognizeParam.getEos())));
        }

        /**
         * After the Language event this appends DateAndTime, Application and Device, plus a second
         * System/Device event carrying DeviceInfoPayload in translation mode, giving four or five
         * events in total.
         */
        private static void addEvents(AsrRecognizeParam asrRecognizeParam, Metadata metadata) {
            metadata.events.add(new Event(new SystemHeader("DateAndTime"), new TimePayload()));
            metadata.events.add(buildApplicationInfoEvent(asrRecognizeParam));
            String deviceCategory = asrRecognizeParam.getDeviceCategory();
            metadata.events.add(new Event(new SystemDeviceHeader(),
                    new DevicePayload(deviceCategory)));
            if (isSendRequest2Translation(asrRecognizeParam)) {
                metadata.events.add(buildDeviceInfoEvent(asrRecognizeParam));
            }
        }

        /**
         * Wraps one AppInfo built from the label, package name and version into a single-element
         * apps list under System/Application.
         */
        private static Event buildApplicationInfoEvent(AsrRecognizeParam asrRecognizeParam) {
            ApplicationPayload payload = new ApplicationPayload();
            List<ApplicationPayload.AppInfo> appInfos = new ArrayList<>(1);
            appInfos.add(new ApplicationPayload.AppInfo(
                    asrRecognizeParam.getAppLabel(),
                    asrRecognizeParam.getAppPackageName(),
                    asrRecognizeParam.getAppVersion()
            ));
            payload.setApps(appInfos);
            return new Event(new SystemHeader("Application"), payload);
        }

        /**
         * Uses the same System/Device header as the DevicePayload event but a fuller payload.
         * deviceName is replaced by the device category and appVersion is set; the other fields
         * keep their defaults or stay null and are dropped by Gson.
         */
        private static Event buildDeviceInfoEvent(AsrRecognizeParam asrRecognizeParam) {
            Header header = new Header(HEADER_NAMESPACE_SYSTEM, HEADER_DEVICE_PARAM);
            DeviceInfoPayload payload = new DeviceInfoPayload();
            payload.setDeviceName(asrRecognizeParam.getDeviceCategory());
            payload.setAppVersion(asrRecognizeParam.getAppVersion());
            return new Event(header, payload);
        }

        /**
         * Replaces the Session's own random UUID with the param's sessionId, so the body and
         * generateHeaders share one id.
         */
        private static Metadata buildMetadataWithBasicValues(AsrRecognizeParam asrRecognizeParam) {
            String appId = asrRecognizeParam.getAppId();
            String deviceId = asrRecognizeParam.getDeviceId();
            String language = asrRecognizeParam.getLanguage();
            boolean isExperiencePlan = asrRecognizeParam.isExperience();
            String speechAccent = asrRecognizeParam.getSpeechAccent();
            Metadata metadata = new Metadata(appId, deviceId, language, isExperiencePlan, speechAccent);
            metadata.session.sessionId = asrRecognizeParam.getSessionId();
            return metadata;
        }

        /**
         * An empty or null source language falls back to zh_CN, e.g. "" gives zh_CN while en_US is
         * kept. The business type, text display and number flag are copied as they are.
         */
        private RecognizePayload buildRecognizePayload(AsrRecognizeParam asrRecognizeParam) {
            RecognizePayload recognizePayload = new RecognizePayload();
            recognizePayload.setEngineType(asrRecognizeParam.getEngineType());
            String sourceLanguage = asrRecognizeParam.getSourceLanguage();
            if (TextUtils.isEmpty(sourceLanguage)) {
                recognizePayload.setSrcLang("zh_CN");
            } else {
                recognizePayload.setSrcLang(sourceLanguage);
            }
            recognizePayload.setBusinessType(asrRecognizeParam.getBusinessType());
            recognizePayload.updateParam(asrRecognizeParam.getTextDisplay(), asrRecognizeParam.isNuNum());
            return recognizePayload;
        }

        /**
         * Copies every value without a fallback, because the caller reaches this only after
         * isSendRequest2Translation has confirmed both languages.
         */
        private TranslationPayload buildTranslationRecognizePayload(AsrRecognizeParam asrRecognizeParam) {
            TranslationPayload translationPayload = new TranslationPayload();
            translationPayload.setSrcLang(asrRecognizeParam.getSourceLanguage());
            translationPayload.setDstLang(asrRecognizeParam.getDestLanguage());
            translationPayload.setBusinessType(asrRecognizeParam.getBusinessType());
            translationPayload.setPackageName(asrRecognizeParam.getAppPackageName());
            translationPayload.setEngineType(asrRecognizeParam.getEngineType());
            return translationPayload;
        }

        /**
         * Requires long-audio mode plus a source and destination that are both non-empty and
         * different. E.g. engineType 1, asr_long_v1 and zh_CN to en_US gives true, while zh_CN to
         * zh_CN or engineType 0 gives false. addContexts, addEvents and generateHeaders all call
         * this, so all three switch together.
         */
        private static boolean isSendRequest2Translation(AsrRecognizeParam asrRecognizeParam) {
            if(asrRecognizeParam==null){
                AsrLog.w(TAG,"asrRecognizeParam is null");
                return false;
            }
            AsrLog.d(TAG,"engineType:"+asrRecognizeParam.getEngineType()+";BusinessType:"+asrRecognizeParam.getBusinessType());
            if (asrRecognizeParam.getEngineType() == 1
                        && "asr_long_v1".equals(asrRecognizeParam.getBusinessType())) {
                String sourceLanguage = asrRecognizeParam.getSourceLanguage();
                String destLanguage = asrRecognizeParam.getDestLanguage();
                AsrLog.d(TAG,"sourceLanguage:"+sourceLanguage+",destLanguage:"+destLanguage);
                if (!TextUtils.isEmpty(sourceLanguage) && !TextUtils.isEmpty(destLanguage)
                        && !TextUtils.equals(sourceLanguage, destLanguage)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Holds only the device name; with no device category set it is null, and Gson writes an empty
     * object.
     */
    static class DevicePayload implements Payload {
        private String deviceName;

        DevicePayload(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    /**
     * Fixed SpeechRecognizer/Recognize header of the plain recognize context.
     */
    static class RecognizerHeader extends Header {
        RecognizerHeader() {
            super("SpeechRecognizer", "Recognize");
        }
    }

    /**
     * Fixed SpeechRecognizer/Translation header, obtained through get() by addContexts.
     */
    static class TranslationContextHeader extends Header {
        TranslationContextHeader() {
            super("SpeechRecognizer", "Translation");
        }

        private static TranslationContextHeader get() {
            return new TranslationContextHeader();
        }
    }

    /**
     * The namespace is the literal "System", the same text as HEADER_NAMESPACE_SYSTEM; only the
     * name varies, e.g. Language, DateAndTime, Application or ASRSettingsParameter.
     */
    static class SystemHeader extends Header {
        SystemHeader(String method) {
            super("System", method);
        }
    }

    static class SystemDeviceHeader extends Header {
        SystemDeviceHeader() {
            super(HEADER_NAMESPACE_SYSTEM, HEADER_DEVICE_PARAM);
        }
    }

    static class ApplicationPayload implements Payload {
        private List<AppInfo> apps;

        public void setApps(List<AppInfo> apps) {
            this.apps = apps;
        }

        static class AppInfo {
            String name;
            String packageName;
            String version;

            AppInfo(String name, String packageName, String version) {
                this.name = name;
                this.packageName = packageName;
                this.version = version;
            }
        }
    }

    /**
     * Defaults apply until a setter runs. buildDeviceInfoEvent replaces deviceName and appVersion,
     * and deviceType, osVersion and engineVersion stay null, so Gson omits them.
     */
    static class DeviceInfoPayload implements Payload {
        private String deviceName = "phone";
        private String deviceType;
        private String osType = "android";
        private String osVersion;
        private String appVersion;
        private String engineVersion;
        private String brand = DEVICE_VENDER_INFO;
        private String manufacturer = DEVICE_VENDER_INFO;
        private String model = DEVICE_VENDER_INFO;

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getOsType() {
            return osType;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getEngineVersion() {
            return engineVersion;
        }

        public String getBrand() {
            return brand;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getModel() {
            return model;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setEngineVersion(String engineVersion) {
            this.engineVersion = engineVersion;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setModel(String model) {
            this.model = model;
        }
    }

    /**
     * The private constructor leaves the two factories as the way to create one here. Both use the
     * UsageAmountReport namespace, with a name that matches the context added just before it.
     */
    static class UsageAmountHeader extends Header {
        private UsageAmountHeader(String namespace, String name) {
            super(namespace, name);
        }

        private static UsageAmountHeader getAsrHeader() {
            return new UsageAmountHeader("UsageAmountReport", "Recognize");
        }

        private static UsageAmountHeader getTranslationHeader() {
            return new UsageAmountHeader("UsageAmountReport", "Translation");
        }
    }

    /**
     * uid and taskId start as "" and authorization as null; fill copies them from the param. After
     * a successful fillByStartParam in long-audio mode, uid and taskId are non-empty; reportType
     * stays speech.
     */
    static class UsageAmountPayLoad implements Payload {
        private String uid = "";
        private String taskId = "";
        private String reportType = "speech";
        private String authorization;

        public UsageAmountPayLoad() {

        }

        public void fill(AsrRecognizeParam asrRecognizeParam){
            if (asrRecognizeParam == null) {
                return;
            }
            setUid(asrRecognizeParam.getHuaWeiUid());
            setAuthorization(asrRecognizeParam.getHuaWeiIdAccessToken());
            setTaskId(asrRecognizeParam.getTaskId());
        }

        public String getAuthorization() {
            return authorization;
        }

        public String getReportType() {
            return reportType;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getUid() {
            return uid;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }

        public void setReportType(String reportType) {
            this.reportType = reportType;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Built from the same fields as the JSON body. Translation mode sends messageName
     * startTranslate and receiver TRANSLATION; otherwise getSubtitles and ASR. The package name is
     * sent under both appName and packageName, and a null field is stored as a null value, which
     * HashMap permits.
     */
    public Map<String, String> generateHeaders() {
        Map<String, String> headers = new HashMap<>(9);
        if (Metadata.isSendRequest2Translation(this)) {
            headers.put("messageName", "startTranslate");
            headers.put("receiver", "TRANSLATION");
        } else {
            headers.put("messageName", Headers.MESSAGE_NAME);
            headers.put("receiver", Headers.RECEIVER);
        }
        headers.put("sender", Headers.SENDER);
        headers.put("deviceId", deviceId);
        headers.put("token", "Bearer " + token);
        headers.put("sessionId", sessionId);
        AsrLog.i(TAG, "sessionId : " + sessionId);
        // Sends the text form of the same constant that Session holds as a long, i.e. "1".
        headers.put("interactionId", String.valueOf(Headers.INTERACTION_ID));
        headers.put("locate", Headers.LOCATE);
        headers.put("appName", getAppPackageName());
        headers.put("packageName", getAppPackageName());
        headers.put("appVersion", appVersion);
        headers.put("deviceCategory", deviceCategory);
        return headers;
    }

  
}
