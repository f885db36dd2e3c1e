package com.huawei.hwddmp.servicebus;

/**
 * Stand-in for the service bus's ProtocolType: the transport of a session bus.
 */
public enum ProtocolType {
    TCP,
    UDP
}
