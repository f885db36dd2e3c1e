/*
 * Holds one query condition and carries it between processes as a Parcelable. The public
 * constructors choose the kind of condition: column, operator and value make a comparison, an
 * operator alone makes a logical joiner, and a column with an operator makes a sort order.
 * IdsSelect creates filters in these three ways. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.orm.bean.operator.IdsOperator;
import com.huawei.hiai.pdk.dataservice.orm.bean.operator.IdsOperatorType;

/**
 * IDS ORM过滤器
 */
public class IdsOrmFilter<T> implements Parcelable {
    private static final String TAG = IdsOrmFilter.class.getSimpleName();

    private IdsOperatorType idsOperatorType;

    private String column;

    private IdsOperator operator;

    private Class valueType;

    private T value;

    /**
     * 构造算数含义的ORM过滤器
     *
     * @param column   列名
     * @param operator 二元操作符
     * @param value    比较数值
     */
    public IdsOrmFilter(String column, IdsOperator operator, T value) {
        // The other two constructors delegate here and then overwrite this type, so their value
        // stays null. A null value also leaves valueType null.
        this.idsOperatorType = IdsOperatorType.TWO_ELEMENT_OPERATOR;
        this.column = column;
        this.operator = operator;
        this.value = value;
        if (value != null) {
            this.valueType = value.getClass();
        }
    }

    /**
     * 构造逻辑含义的ORM过滤器(无元素逻辑符)
     *
     * @param operator 无元素逻辑符
     */
    public IdsOrmFilter(IdsOperator operator) {
        this(null, operator, null);
        this.idsOperatorType = IdsOperatorType.NO_ELEMENT_OPERATOR;
    }

    /**
     * 构造排序含义的ORM过滤器（SortAsc/SortDesc）
     *
     * @param column   排序属性
     * @param operator 排序方式
     */
    public IdsOrmFilter(String column, IdsOperator operator) {
        this(column, operator, null);
        this.idsOperatorType = IdsOperatorType.SORT_ORDER_OPERATOR;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: operator type, column, operator,
     * value class, value.
     */
    protected IdsOrmFilter(Parcel in) {
        this.idsOperatorType = in.readParcelable(IdsOperatorType.class.getClassLoader());
        this.column = in.readString();
        this.operator = in.readParcelable(IdsOperator.class.getClassLoader());
        Object valueClassObject = in.readSerializable();
        if (valueClassObject instanceof Class<?>) {
            this.valueType = (Class<?>) valueClassObject;
        } else {
            // No class is written when the value was null, so the filter's own class supplies the
            // class loader used to read the value.
            this.valueType = getClass();
        }
        Object valueObject = in.readValue(this.valueType.getClassLoader());
        if (valueObject != null) {
            // This cast is unchecked, so the value keeps whatever runtime type was written,
            // without any check against T.
            this.value = (T) valueObject;
        }
    }

    private IdsOrmFilter() {}

    public static final Creator<IdsOrmFilter> CREATOR = new Creator<IdsOrmFilter>() {
        @Override
        public IdsOrmFilter createFromParcel(Parcel in) {
            return new IdsOrmFilter(in);
        }

        @Override
        public IdsOrmFilter[] newArray(int size) {
            return new IdsOrmFilter[size];
        }
    };

    /**
     * 获取过滤器的字段名
     *
     * @return 该属性名
     */
    public String getColumn() {
        return column;
    }

    /**
     * 获取对应的Ids OrmOperator
     *
     * @return Ids OrmOperator
     */
    public IdsOperator getIdsOperator() {
        return operator;
    }

    /**
     * 获取该过滤器的类型
     *
     * @return 无元素类别，两元素类别, 排序类别
     */
    public IdsOperatorType getIdsOperatorType() {
        return idsOperatorType;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "IdsOrmFilter{"
                + "idsOperatorType=" + idsOperatorType
                + ", column='" + column + '\''
                + ", operator=" + operator
                + ", valueType=" + valueType
                + ", value=" + value
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.idsOperatorType, flags);
        dest.writeString(this.column);
        dest.writeParcelable(this.operator, flags);
        // The value class is written before the value, so the reading side can pick the class
        // loader before it reads the value.
        dest.writeSerializable(this.valueType);
        dest.writeValue(value);
    }
}
