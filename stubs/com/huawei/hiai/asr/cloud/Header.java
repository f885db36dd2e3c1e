package com.huawei.hiai.asr.cloud;

/**
 * Stand-in for the speech SDK's event header of a cancel-privacy request: the event's namespace and name.
 */
public class Header {
    private final String namespace;

    private final String name;

    public Header(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }
}
