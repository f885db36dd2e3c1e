package com.huawei.hiai.vision.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vision SDK's numeric input: a list of values (floats or integers) for one input slot.
 *
 * @param <T> value type
 */
public class VisionData<T> {
    private List<T> array = new ArrayList<>();

    public VisionData() {
    }

    public VisionData(List<T> array) {
        this.array = array;
    }

    public List<T> getArray() {
        return array;
    }

    public void setArray(List<T> array) {
        this.array = array;
    }
}
