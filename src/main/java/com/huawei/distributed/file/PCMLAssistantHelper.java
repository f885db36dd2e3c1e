package com.huawei.distributed.file;

import android.content.Context;

/**
 * @desc PC assistant helper
 */
public class PCMLAssistantHelper {
    /**
     * The context is accepted but not kept.
     */
    public PCMLAssistantHelper(Context context) {
    }
}
