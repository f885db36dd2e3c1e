package com.huawei.android.notepad.asr;

import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.asr.base.model.AsrTaskEntry;

import java.util.function.Function;

/**
 * AsrTask Entry Parser
 */
public final class AsrTaskEntryParser implements Function {
    public static final AsrTaskEntryParser INSTANCE = new AsrTaskEntryParser();

    /**
     * Applies this function to the given argument.
     *
     * @param data7 string
     * @return AsrTaskEntry
     */
    @Override
    public final Object apply(Object data7) {
        // Expects a JSON string. Any other argument type throws ClassCastException.
        return GsonUtil.fromJson((String) data7, AsrTaskEntry.class);
    }

    private AsrTaskEntryParser() {
    }
}
