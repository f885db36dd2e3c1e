package com.huawei.hiai.asr.authentication.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the speech SDK's request metadata base: a session and the list of events sent with it (as JSON).
 */
public class Metadata {
    protected Session session = new Session();

    protected List<Object> events = new ArrayList<>();

    public Session getSession() {
        return session;
    }

    public List<Object> getEvents() {
        return events;
    }

    /**
     * Session part of the metadata; its id is made when the session is.
     */
    public static class Session {
        private final String sessionId = UUID.randomUUID().toString();

        private String messageId;

        private String messageName;

        private String appId;

        private String deviceId;

        private String sender;

        private String receiver;

        private boolean isExperiencePlan;

        public String getSessionId() {
            return sessionId;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getMessageName() {
            return messageName;
        }

        public void setMessageName(String messageName) {
            this.messageName = messageName;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public boolean isExperiencePlan() {
            return isExperiencePlan;
        }

        public void setExperiencePlan(boolean experiencePlan) {
            isExperiencePlan = experiencePlan;
        }
    }
}
