/*
 * Converts typed values to and from JSON text of the form {"type": className, "value": string},
 * and arrays of those as JSON arrays of strings. parseObject resolves the type name with
 * type2Class and then turns the value string into a primitive, wrapper, String, enum constant or
 * RSerializable instance. serializeObject goes the other way, using CtrlBus to decide whether a
 * type is written with toString or with its own serialize method. serialize, parse and get are the
 * low-level JSON helpers the rest builds on, and RObject also uses them for its command messages.
 * The context is only used when an RObjectStub is built.
 */
package com.huawei.hwddmp;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser implements RSerializer<JSONObject> {
    private final static String TAG = "CtrlBus";

    private final Context context;

    public JsonParser(Context context) {
        this.context = context;
    }

    /**
     * Primitive names such as "int" are matched first because Class.forName cannot load primitive
     * classes; other names are loaded through this class's loader without running their static
     * initialisers. Null, empty, "Null" and unknown names all give null, which parseObject turns
     * into a null TypedObject.
     */
    private Class<?> type2Class(String type) {
        Class cl = null;
        if (type == null) {
            return null;
        }
        if (type.isEmpty()) {
            return null;
        }
        if (type.equals("Null")) {
            return null;
        }
        if (type.equals(byte.class.getName())) {
            return byte.class;
        }
        if (type.equals(short.class.getName())) {
            return short.class;
        }
        if (type.equals(int.class.getName())) {
            return int.class;
        }
        if (type.equals(long.class.getName())) {
            return long.class;
        }
        if (type.equals(float.class.getName())) {
            return float.class;
        }
        if (type.equals(double.class.getName())) {
            return double.class;
        }
        if (type.equals(char.class.getName())) {
            return char.class;
        }
        if (type.equals(boolean.class.getName())) {
            return boolean.class;
        }

        try {
            return Class.forName(type, false, JsonParser.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException"+e.getMessage());
        }
        // cl is never assigned, so reaching this line always returns null.
        return cl;
    }

    /**
     * RObjectStub is built through its Context constructor with this parser's context; every other
     * type needs a public no-argument constructor. If reflection fails, the error is logged and
     * the result is either null (construction failed) or a new instance that was never filled
     * (unserialize missing or throwing).
     */
    private Object parseRSerializable(Class cl, String value) {
        Object ret = null;
        try {
            if (cl.equals(RObjectStub.class)) {
                ret = cl.getConstructor(Context.class).newInstance(context);
            } else {
                //new instance，使用Class对象的newInstance方法
                ret = cl.newInstance();
            }
            Method getClassName = cl.getMethod("unserialize", String.class);
            //反射调用unserialize
            getClassName.invoke(ret,value);
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException | NoSuchMethodException e) {
            Log.e(TAG, "parseObject: reflect failed, " + e.getMessage());
        }
        return ret;
    }

    /**
     * Matches name() exactly and case-sensitively, returning null for an unknown name rather than
     * throwing.
     */
    private static Enum<?> enumValueOf(Class<? extends Enum<?>> enumType, String name) {
        Enum<?>[] enums = enumType.getEnumConstants();
        if (enums != null) {
            for (Enum<?> e : enums) {
                if (e.name().equals(name)) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Example: {"type":"int","value":"42"} resolves to int.class and yields an Integer 42 with
     * type int. A missing or JSON-null "value" keeps the type and leaves the value null. Number
     * format errors from the parse calls are not caught here and reach the caller.
     */
    @Override
    public TypedObject parseObject(String json) {
        if (json == null) {
            Log.e(TAG, "input json is empty");
            return TypedObject.nullValue();
        }
        // json is non-null here, so parse returns an object; malformed text gives an empty object,
        // the type lookup then fails, and a null value is returned.
        JSONObject jsonObject = parse(json);
        Class<?> type = type2Class(get(jsonObject, "type"));
        if (type == null) {
            return TypedObject.nullValue();
        }

        String value = get(jsonObject, "value");
        Object parsedValue = null;
        if (value != null) {
            //type为String时直接使用value
            if (type.equals(String.class)) {
                parsedValue = value;
            } else if (type.equals(byte.class) || type.equals(Byte.class)) {
                parsedValue = Byte.parseByte(value);
            } else if (type.equals(short.class) || type.equals(Short.class)) {
                parsedValue = Short.parseShort(value);
            } else if (type.equals(int.class) || type.equals(Integer.class)) {
                parsedValue = Integer.parseInt(value);
            } else if (type.equals(long.class) || type.equals(Long.class)) {
                parsedValue = Long.parseLong(value);
            } else if (type.equals(float.class) || type.equals(Float.class)) {
                parsedValue = Float.parseFloat(value);
            } else if (type.equals(double.class) || type.equals(Double.class)) {
                parsedValue = Double.parseDouble(value);
            } else if (type.equals(char.class) || type.equals(Character.class)) {
                // An empty string leaves the value null; a longer string keeps only its first
                // character.
                if (value.length() > 0) {
                    parsedValue = value.charAt(0);
                }
            } else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
                // Boolean.parseBoolean gives true only for "true" in any case; any other text
                // becomes false.
                parsedValue = Boolean.parseBoolean(value);
            } else if (type.isEnum()) {
                parsedValue = enumValueOf((Class<? extends Enum<?>>) type, value);
            } else if (RSerializable.class.isAssignableFrom(type)) {
                parsedValue = parseRSerializable(type, value);
            } else {
                // Unlike a missing value, an unsupported type drops the type as well and returns
                // the plain null value.
                return TypedObject.nullValue();
            }
        }

        return new TypedObject(parsedValue,type);
    }

    /**
     * A null object or null type is written as {"type":"Null","value":null}, which parseObject
     * reads back as a null value. A value that cannot be serialized is logged and written with a
     * null value but with its real type name.
     */
    @Override
    public String serializeObject(TypedObject typedObject) {
        String retObj;
        String ret;
        //data存在检查
        if (typedObject == null || typedObject.type == null) {
            return serialize("type","Null","value",null);
        }

        if (typedObject.value == null) {
            retObj = null;
        } else{
            if (CtrlBus.isBasicType(typedObject.type)) {
                //基础类型通过toString转换
                retObj = typedObject.value.toString();
            } else if (CtrlBus.isSerializable(typedObject.type)) {
                if (typedObject.value instanceof RSerializable) {
                    RSerializable robObj = (RSerializable) typedObject.value;
                    retObj = robObj.serialize();
                } else {
                    Log.e(TAG, "the type can not be serialized");
                    retObj = null;
                }
            } else{
                Log.e(TAG, "the type can not be serialized");
                retObj = null;
            }
        }

        // getName gives the name that type2Class later passes to Class.forName.
        ret = serialize("type",typedObject.type.getName() , "value" ,  retObj);
        return ret;
    }

    /**
     * Each element is read as a string, matching serializeObjectArray, which stores every object
     * as a JSON string rather than a nested object. Malformed text gives an empty array, not null.
     */
    @Override
    public TypedObject[] parseObjectArray(String jsonArrayString) {
        if (jsonArrayString == null) {
            Log.e(TAG, "parseObjectArray json null");
            return new TypedObject[]{};
        }
        try {
            //转变成JSONArray
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            //获取json的长度
            int len = jsonArray.length();
            TypedObject[] array  = new TypedObject[len];
            //对整个json字符集进行解析
            for (int i = 0; i < len; ++i) {
                //把所有array对象放到一个新的TypedObject里
                array[i] = parseObject(jsonArray.getString(i));
            }
            return array;
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: parse object array failed, " + e.getMessage());
            return new TypedObject[]{};
        }
    }

    /**
     * Each object becomes one string element, so the nested JSON travels as escaped text. The
     * array itself must not be null; null elements are written in the "Null" form.
     */
    @Override
    public String serializeObjectArray(TypedObject[] typedObjects) {
        JSONArray array = new JSONArray();
        for (TypedObject typedObject: typedObjects) {
            array.put(serializeObject(typedObject)); //合并完typedobject作为整个json
        }
        return array.toString();
    }

    /**
     * Arguments are key/value pairs whose keys are taken with toString. A null value is stored as
     * JSONObject.NULL so the key is still present. An unpaired trailing key is dropped:
     * serialize("cmd","CREATE","name") gives {"cmd":"CREATE"}. A failed put skips only that pair.
     */
    @Override
    public String serialize(Object... objArray) {
        JSONObject json = new JSONObject();
        int i = 0;
        //数据是两两成对的，比如"cmd","data"
        while (i < objArray.length) {
            try {
                if (i+1 < objArray.length) {
                    if (objArray[i + 1] == null) {
                        json.put(objArray[i].toString(), JSONObject.NULL);
                    } else {
                        json.put(objArray[i].toString(), objArray[i + 1]);
                    }
                } else {
                    return json.toString();
                }
            } catch (JSONException e) {
                Log.e(TAG, "serialization occurs JSONException: "+e.getMessage());
            }
            i = i+2;
        }
        return json.toString();
    }

    /**
     * Null input gives null, but malformed text gives an empty JSONObject, so callers can still
     * call get on the result.
     */
    @Override
    public JSONObject parse(String json) {
        if (json == null) {
            Log.e(TAG, "parse json null");
            return null;
        }
        JSONObject ret = new JSONObject();
        try {
            ret = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "parsing json occurs JSONException: "+e.getMessage());
        }
        return ret;
    }

    /**
     * Returns the text form of any field, so a number that RObject.serialize stored for "handle"
     * comes back as its digits. A missing key and a JSON null both give null.
     */
    @Override
    public String get(JSONObject json, String key) {
        if (json != null) {
            try {
                Object value = json.get(key);
                if (value != JSONObject.NULL) {
                    return value.toString();
                }
            } catch (JSONException e) {
                Log.e(TAG, "json field not found,"+key);
            }
        }
        return null;
    }
}
