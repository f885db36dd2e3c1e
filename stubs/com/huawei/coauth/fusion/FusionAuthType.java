package com.huawei.coauth.fusion;

/**
 * Stand-in for the co-auth service's FusionAuthType: the ways a user can authenticate.
 */
public enum FusionAuthType {
    PIN,
    FACE,
    FINGERPRINT,
    TYPE_IGNORE
}
