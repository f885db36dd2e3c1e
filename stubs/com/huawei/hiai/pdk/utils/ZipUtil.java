package com.huawei.hiai.pdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.log.HwNotePadLog;

/**
 * Stand-in for the AI SDK's zip helper: packs named byte arrays into one zip archive in memory.
 */
public final class ZipUtil {
    private static final String TAG = "ZipUtil";

    private ZipUtil() {
    }

    /**
     * Zips each entry of the map under its key.
     *
     * @param dataMap file name to content
     * @return the archive bytes, empty when packing fails
     */
    public static byte[] zipData(Map<String, byte[]> dataMap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            if (dataMap != null) {
                for (Map.Entry<String, byte[]> entry : dataMap.entrySet()) {
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    zip.putNextEntry(new ZipEntry(entry.getKey()));
                    zip.write(entry.getValue());
                    zip.closeEntry();
                }
            }
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "zipData failed");
            return new byte[0];
        }
        return out.toByteArray();
    }
}
