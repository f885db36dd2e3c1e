/*
 * Pairs a group id with a trust engine; getMemberList logs and returns a new, empty, modifiable
 * list on every call.
 */
package com.huawei.hwddmp;

import android.util.Log;

import com.huawei.hwddmp.trustengine.ITrustEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 组管理，用于查询好友列表
 * 暂不开放
 */

public class TrustedGroup {

    private static final String TAG = "TrustGroup";
    private String groupId;
    private ITrustEngine trustEngine;

    public TrustedGroup(String groupId, ITrustEngine trustEngine) {
        this.groupId = groupId;
        this.trustEngine = trustEngine;
    }

    public List<String> getMemberList() {
        Log.d(TAG, "getMemberList begin");
        List<String> list = new ArrayList<>();

        return list;
    }
}
