/*
 * Payload with no members that CallingInfoReader fills from a Bundle through BundleSerializer.
 */
package com.huawei.hmf.services.ui.internal;

import base.core.services.api.Payload;

public class CallingInfo implements Payload {
}
