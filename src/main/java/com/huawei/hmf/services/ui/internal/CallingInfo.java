package com.huawei.hmf.services.ui.internal;

import app.core.framework.protocol.Payload;

/**
 * Payload type filled from the calling info bundle.
 */
public class CallingInfo implements Payload {
}
