package com.huawei.hmf.services.ui;

import app.core.framework.protocol.Payload;

/**
 * Marker for payload types that serve as service protocols.
 */
public interface ServiceProtocol extends Payload {
}
