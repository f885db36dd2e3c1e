/*
 * Carries an ORM request between processes: a bean class, an optional bean value, an optional
 * IdsSelect filter, a version number and an extra string. The three public constructors build a
 * value request, a class-only request or a class with a filter, and the setters can change any
 * field afterwards. writeToParcel and readFromParcel must keep the same field order.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IdsOrmRequest请求数据单元
 */
public class IdsOrmRequest<T extends Parcelable> implements Parcelable {
    /**
     * Starts at 1 and is the first field written to the parcel.
     */
    private int version = 1; // 版本号
    private Class classType;
    private T value;
    private IdsSelect<T> idsSelect;
    private String extendedField = null;

    public IdsOrmRequest() {
    }

    /**
     * 构造getValueOrmRequest
     *
     * @param value ids java Bean 的数值
     */
    public IdsOrmRequest(T value) {
        this.value = value;
        if (value != null) {
            // The class comes from the value's runtime class, so a null value leaves classType
            // null.
            this.classType = value.getClass();
        }
    }

    /**
     * 构造getClassOrmRequest
     *
     * @param classType ids java Bean bean的类别
     */
    public IdsOrmRequest(Class classType) {
        this(classType, null);
    }

    /**
     * 构造getOrmRequest
     *
     * @param classType ids java Bean bean的类别
     * @param idsSelect 过滤条件
     */
    public IdsOrmRequest(Class classType, IdsSelect<T> idsSelect) {
        this.classType = classType;
        this.idsSelect = idsSelect;
    }

    private void readFromParcel(Parcel in) {
        version = in.readInt();

        Object valueClassObject = in.readSerializable();
        if (valueClassObject instanceof Class<?>) {
            this.classType = (Class<?>) valueClassObject;
        } else {
            // When no class was written, this request's own class supplies the loader, and
            // classType then holds IdsOrmRequest.class.
            this.classType = getClass();
        }

        Object valueObject = in.readValue(this.classType.getClassLoader());
        if (valueObject != null) {
            this.value = (T) valueObject;
        }

        // The select is read with IdsSelect's class loader and kept only if it is an IdsSelect;
        // otherwise idsSelect stays null.
        Object idsSelectObject = in.readValue(IdsSelect.class.getClassLoader());
        if (idsSelectObject instanceof IdsSelect) {
            idsSelect = (IdsSelect) idsSelectObject;
        }

        extendedField = in.readString();
    }

    protected IdsOrmRequest(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<IdsOrmRequest> CREATOR = new Creator<IdsOrmRequest>() {
        @Override
        public IdsOrmRequest createFromParcel(Parcel in) {
            return new IdsOrmRequest(in);
        }

        @Override
        public IdsOrmRequest[] newArray(int size) {
            return new IdsOrmRequest[size];
        }
    };

    public Class getClassType() {
        return classType;
    }

    public String getExtendedField() {
        return this.extendedField;
    }

    public IdsSelect<T> getIdsSelect() {
        return this.idsSelect;
    }

    public T getValue() {
        return value;
    }

    public int getVersion() {

        return version;
    }

    public void setClassType(Class classType) {
        this.classType = classType;
    }

    public void setExtendedField(String extendedField) {
        this.extendedField = extendedField;
    }

    public void setIdsSelect(IdsSelect<T> idsSelect) {
        this.idsSelect = idsSelect;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeSerializable(classType);
        // writeValue writes the bean value and the select as Parcelables. A null for either is
        // written and read back as null.
        dest.writeValue(value);
        dest.writeValue(this.idsSelect);

        dest.writeString(this.extendedField);
    }

    @Override
    public String toString() {
        return "IdsOrmRequest{" +
                "version=" + version +
                ", classType=" + classType +
                ", value=" + value +
                ", idsSelect=" + idsSelect +
                ", extendedField='" + extendedField + '\'' +
                '}';
    }
}
