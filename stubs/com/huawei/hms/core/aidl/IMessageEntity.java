package com.huawei.hms.core.aidl;

/**
 * Stand-in for the HMS base SDK's IMessageEntity: marks a request or response entity whose
 * annotated fields are what travels to the HMS service.
 */
public interface IMessageEntity {
}
