package com.huawei.hwddmp;

/**
 * Interface for serializer.
 */
public interface RSerializer<T> {
    /**
     * Parsed a json String
     *
     * @param jsonStr the json String
     * @return the return type is determined by sub class
     */
    T parse(String jsonStr);

    /**
     * To get object for by its key
     *
     * @param json the object in json
     * @param key the key to be parsed
     * @return the returned object as a String
     */
    String get(T json, String key);

    /**
     * To serialize a typed object
     *
     * @param typedObj the typed object
     * @return the serialized string
     */
    String serializeObject(TypedObject typedObj);

    /**
     * To serialize an object array
     *
     * @param typedObjArray object array
     * @return the serialized string
     */
    String serializeObjectArray(TypedObject[] typedObjArray);

    /**
     * To serialize an Object
     *
     * @param pairs the attributes of the Object to be parsed
     * @return the serialized string
     */
    String serialize(Object... pairs);

    /**
     * To parse a object stub
     *
     * @param jsonStr the object in json
     * @return the serialized Object Info
     */
    TypedObject parseObject(String jsonStr);

    /**
     * To parse a object stub array
     *
     * @param jsonObjArray the object in json
     * @return the serialized Object Info
     */
    TypedObject[] parseObjectArray(String jsonObjArray);
}
