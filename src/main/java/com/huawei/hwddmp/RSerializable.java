package com.huawei.hwddmp;

/**
 * Interface for serialization.
 */
public interface RSerializable {
    /**
     * To serialize self
     *
     * @return the serialized String
     */
    String serialize();

    /**
     * Unserialized the json String.The method will construct a new Object.
     *
     * @param jsonStr the json String to be unserialized
     * @return the unserialized Object
     */
    RSerializable unserialize(String jsonStr);
}
