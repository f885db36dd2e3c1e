/*
 * Constructing one creates a PCMLAssistantHelper for the given Context and keeps no state.
 */
package com.huawei.distributed.file;

import android.content.Context;

/**
 * @desc PC assistant helper
 */
public class DFSPCAssistantHelper {
    public DFSPCAssistantHelper(Context context) {
        new PCMLAssistantHelper(context);
    }
}
