package com.huawei.hwddmp;

/**
 * Type codes passed to getTrustGroupListByType.
 */
public class GroupType {
    // group type, tcis same id group
    public static final int TCIS_SAME_ID_GROUP_TYPE = 0;

    // group type, hichain bc non id group
    public static final int HICHAIN_BC_NON_ID_GROUP_TYPE = 1;
}
