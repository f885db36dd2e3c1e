/*
 * Payload subtype that declares no members of its own.
 */
package com.huawei.hmf.services.ui;

import base.core.services.api.Payload;

public interface ServiceProtocol extends Payload {
}
