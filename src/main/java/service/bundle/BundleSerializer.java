package service.bundle;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hmf.services.internal.GenericTypeReflector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.log.HwNotePadLog;

/**
 * Copies the instance fields of an ORB payload to and from a Bundle, one entry per field name.
 * Supported field types: primitives and their boxes, String, Bundle, Parcelable, nested objects
 * (as a nested Bundle) and Lists of these. Static and transient fields are skipped.
 */
public class BundleSerializer {
    private static final String TAG = "BundleSerializer";

    /**
     * A List is stored as a nested Bundle holding its size under "_size_" and items under
     * "_item_0", "_item_1"...; e.g. ["a","b"] gives {_size_=2, _item_0=a, _item_1=b}.
     */
    private static final String LIST_SIZE = "_size_";

    private static final String LIST_ITEM = "_item_";

    /**
     * Writes the fields of the object into the bundle.
     *
     * @param object the payload, may be null
     * @param bundle the target bundle
     * @return the bundle
     */
    public Bundle toBundle(Object object, Bundle bundle) {
        // A null object or bundle writes nothing; the bundle, possibly null, is returned as given.
        if (object == null || bundle == null) {
            return bundle;
        }
        for (Field field : fieldsOf(object.getClass())) {
            try {
                // A null field value writes no entry, so fromBundle later leaves that field of the
                // target unchanged.
                writeValue(bundle, field.getName(), field.get(object));
            } catch (IllegalAccessException e) {
                HwNotePadLog.warn(TAG, "toBundle cannot read ", field.getName());
            }
        }
        return bundle;
    }

    /**
     * Fills the fields of the target from the bundle; fields without an entry keep their value.
     *
     * @param bundle the source bundle
     * @param target the object to fill, may be null
     * @param <T> the payload type
     * @return the target
     */
    public <T> T fromBundle(Bundle bundle, T target) {
        if (bundle == null || target == null) {
            return target;
        }
        for (Field field : fieldsOf(target.getClass())) {
            if (!bundle.containsKey(field.getName())) {
                continue;
            }
            try {
                Object value = readValue(bundle, field.getName(), field.getGenericType());
                // Null is never set into a primitive field, because Field.set would throw; the
                // field keeps its value.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(target, value);
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                HwNotePadLog.warn(TAG, "fromBundle cannot set ", field.getName());
            }
        }
        return target;
    }

    /**
     * Same as fromBundle, under the name some callers use.
     */
    public <T> T deserialize(Bundle bundle, T target) {
        return fromBundle(bundle, target);
    }

    /**
     * Reads a list written by toBundle for a List of the given generic type.
     *
     * @param listType the List type, e.g. List of some payload
     * @param bundle the bundle that holds the list entries
     * @return the list, empty when the bundle holds none
     */
    public List<Object> deserializeList(Type listType, Bundle bundle) {
        Type itemType = Object.class;
        if (listType instanceof ParameterizedType) {
            // Only the first type argument counts; for a raw List the items come back as stored,
            // with nested Bundles not turned into objects.
            itemType = ((ParameterizedType) listType).getActualTypeArguments()[0];
        }
        return readList(bundle, itemType);
    }

    private static List<Field> fieldsOf(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        // Subclass fields come first, then superclass fields. A name declared in both maps to one
        // key, so on write the superclass value overwrites the subclass value.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Synthetic fields, such as the outer-instance reference of an inner class, are
                // skipped.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private void writeValue(Bundle bundle, String key, Object value) {
        if (value == null) {
            return;
        }
        // Bundle is tested before Parcelable, which Bundle also implements.
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            bundle.putChar(key, (Character) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof List) {
            Bundle listBundle = new Bundle();
            List<?> list = (List<?>) value;
            listBundle.putInt(LIST_SIZE, list.size());
            for (int i = 0; i < list.size(); i++) {
                // A null item writes no entry but still counts in the size, so it reads back as
                // null at the same index.
                writeValue(listBundle, LIST_ITEM + i, list.get(i));
            }
            bundle.putBundle(key, listBundle);
        } else {
            // Any other object becomes a nested Bundle of its own fields; the object graph must
            // not contain cycles, since each nested object recurses here.
            bundle.putBundle(key, toBundle(value, new Bundle()));
        }
    }

    private Object readValue(Bundle bundle, String key, Type type) {
        Class<?> cls = GenericTypeReflector.getRawClass(type);
        // A list entry that is missing or not a Bundle reads as an empty list, never as null.
        if (List.class.isAssignableFrom(cls)) {
            Type itemType = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            return readList(bundle.getBundle(key), itemType);
        }
        Object value = bundle.get(key);
        // A nested Bundle becomes a new instance of the declared class, which needs an accessible
        // no-arg constructor; otherwise the value is null. A field typed Bundle or Object keeps
        // the Bundle itself.
        if (value instanceof Bundle && cls != Bundle.class && cls != Object.class) {
            try {
                return fromBundle((Bundle) value, cls.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                HwNotePadLog.warn(TAG, "readValue cannot create ", cls.getName());
                return null;
            }
        }
        return value;
    }

    private List<Object> readList(Bundle listBundle, Type itemType) {
        List<Object> list = new ArrayList<>();
        if (listBundle == null) {
            return list;
        }
        // A missing size reads as 0, which gives an empty list.
        int size = listBundle.getInt(LIST_SIZE, 0);
        for (int i = 0; i < size; i++) {
            list.add(readValue(listBundle, LIST_ITEM + i, itemType));
        }
        return list;
    }
}
