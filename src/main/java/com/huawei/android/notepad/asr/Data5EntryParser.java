package com.huawei.android.notepad.asr;

import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.base.data.Data5Entrty;

import java.util.function.Function;

/**
 * Asr data5 Entry Parser
 */
public final class Data5EntryParser implements Function {
    public static final Data5EntryParser INSTANCE = new Data5EntryParser();

    /**
     * Applies this function to the given argument.
     *
     * @param data5 string
     * @return Data5Entrty
     */
    @Override
    public final Object apply(Object data5) {
        // Expects a JSON string. Any other argument type throws ClassCastException.
        return GsonUtil.fromJson((String) data5, Data5Entrty.class);
    }

    private Data5EntryParser() {
    }
}
