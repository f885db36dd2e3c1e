package com.huawei.hiai.vision.visionkit.internal;

import com.huawei.hiai.pdk.utils.GsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vision SDK's bulk-data helper: writes an object's JSON form into memory blocks for the engine service.
 */
public final class DataTransfer {
    private DataTransfer() {
    }

    /**
     * Serialises the object with Gson into one memory block.
     *
     * @param data object to send
     * @return the blocks, empty for null input
     */
    public static List<MemoryShare> transferToMemory(Object data) {
        List<MemoryShare> memories = new ArrayList<>();
        if (data == null) {
            return memories;
        }
        String json = GsonUtil.getGson().toJson(data);
        memories.add(new MemoryShare(json.getBytes(StandardCharsets.UTF_8)));
        return memories;
    }
}
