package com.huawei.hiai.asr.cloud;

/**
 * Stand-in for the speech SDK's event payload of a cancel-privacy request; the plain one carries nothing.
 */
public class Payload {
}
