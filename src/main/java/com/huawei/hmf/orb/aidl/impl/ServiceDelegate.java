/*
 * Marker interface with no methods; ServiceStub keeps one as its delegate.
 */
package com.huawei.hmf.orb.aidl.impl;

public interface ServiceDelegate {
}
