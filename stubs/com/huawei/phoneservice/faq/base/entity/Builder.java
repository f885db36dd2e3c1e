package com.huawei.phoneservice.faq.base.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the FAQ SDK's start-up Builder: the host's starting values (channel, language,
 * country, app version...), held as given.
 */
public class Builder {
    private final Map<String, String> mValues = new LinkedHashMap<>();

    /**
     * Sets a value; a null value is skipped. Returns this builder.
     */
    public Builder set(String key, String value) {
        if (key != null && value != null) {
            mValues.put(key, value);
        }
        return this;
    }

    public Map<String, String> getValues() {
        return new LinkedHashMap<>(mValues);
    }
}
