package com.huawei.phoneservice.faq.base.util;

/**
 * Stand-in for the FAQ SDK's resource lookup helper: the resource kinds, whose text is the
 * resource type name used with Resources.getIdentifier.
 */
public final class FaqRefectUtils {
    private FaqRefectUtils() {
    }

    /**
     * A resource kind; {@link #toString()} gives the resource type name.
     */
    public enum ResType {
        RES_TYPE_XML("xml"),
        RES_TYPE_STRING("string"),
        RES_TYPE_LAYOUT("layout"),
        RES_TYPE_DRAWABLE("drawable");

        private final String mTypeName;

        ResType(String typeName) {
            mTypeName = typeName;
        }

        @Override
        public String toString() {
            return mTypeName;
        }
    }
}
