package com.huawei.coauth.fusion;

/**
 * Stand-in for the co-auth service's UiConfig: text and look of the authentication screen, as
 * plain values.
 */
public final class UiConfig {
    private final String description;
    private final String title;
    private final boolean isGaussianBlur;

    private UiConfig(Builder builder) {
        this.description = builder.description;
        this.title = builder.title;
        this.isGaussianBlur = builder.isGaussianBlur;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public boolean isGaussianBlur() {
        return isGaussianBlur;
    }

    /** Builds a UiConfig. */
    public static final class Builder {
        private String description;
        private String title;
        private boolean isGaussianBlur;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setEnableGaussianBlur() {
            this.isGaussianBlur = true;
            return this;
        }

        public UiConfig build() {
            return new UiConfig(this);
        }
    }
}
