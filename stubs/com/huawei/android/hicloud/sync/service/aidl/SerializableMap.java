package com.huawei.android.hicloud.sync.service.aidl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud sync SDK's SerializableMap: wraps a map of id lists (by data type) so it
 * can travel as one Serializable extra in a Bundle.
 */
public class SerializableMap implements Serializable {
    private static final long serialVersionUID = 1L;

    private HashMap<String, List<String>> map = new HashMap<>();

    public Map<String, List<String>> getMap() {
        return map;
    }

    public void setMap(Map<String, List<String>> map) {
        this.map = map == null ? new HashMap<>() : new HashMap<>(map);
    }
}
