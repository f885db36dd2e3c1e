package com.huawei.coauth.fusion;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the co-auth service's FusionAuthContext: one authentication request (the activity,
 * the allowed ways, the screen config) and, once finished, the token saying which way was used.
 */
public final class FusionAuthContext {
    private final Activity activity;
    private final List<FusionAuthType> authTypes;
    private final UiConfig uiConfig;
    private volatile AuthToken authToken;

    private FusionAuthContext(Builder builder) {
        this.activity = builder.activity;
        this.authTypes = Collections.unmodifiableList(new ArrayList<>(builder.authTypes));
        this.uiConfig = builder.uiConfig;
    }

    public Activity getActivity() {
        return activity;
    }

    public List<FusionAuthType> getAuthTypes() {
        return authTypes;
    }

    public UiConfig getUiConfig() {
        return uiConfig;
    }

    /** The token of the finished request; null before it finishes. */
    public AuthToken getAuthToken() {
        return authToken;
    }

    void setAuthToken(AuthToken token) {
        this.authToken = token;
    }

    /** Which way a finished request was answered by. */
    public static final class AuthToken {
        private final FusionAuthType authType;

        AuthToken(FusionAuthType authType) {
            this.authType = authType;
        }

        public FusionAuthType getAuthType() {
            return authType;
        }
    }

    /** Builds a FusionAuthContext. */
    public static final class Builder {
        private final Activity activity;
        private final List<FusionAuthType> authTypes = new ArrayList<>();
        private UiConfig uiConfig;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAuthType(List<FusionAuthType> types) {
            authTypes.clear();
            if (types != null) {
                authTypes.addAll(types);
            }
            return this;
        }

        public Builder setUiConfig(UiConfig config) {
            this.uiConfig = config;
            return this;
        }

        public FusionAuthContext build() {
            return new FusionAuthContext(this);
        }
    }
}
