/*
 * Collects query conditions for a bean class through chained calls and carries them as a
 * Parcelable. Comparison methods and the and()/or() joiners append IdsOrmFilter objects to one
 * list in call order, while the sort methods append to a separate list. limit and offset bound the
 * result window, with defaults of 300 and 0. For example, from(Bean.class).whereEquals("a",
 * 1).or().greaterThan("b", 2).sortDesc("c") gives the filter list [a EQUAL 1, OR, b GREATER_THAN
 * 2] and the sort list [c DESC]. writeToParcel and the Parcel constructor share one field order.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.orm.bean.operator.NoElementOperator;
import com.huawei.hiai.pdk.dataservice.orm.bean.operator.SortOrderOperator;
import com.huawei.hiai.pdk.dataservice.orm.bean.operator.TwoElementOperator;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

/**
 * IdsSelect助手类，用于构造查询的过滤参数。
 * 具体功能有sortAsc，sortDesc， greaterThan, greaterOrEqual, smallerThan, smallerOrEqual, whereEquals,
 * whereNotEquals, and and or. 同时有offset，limit，noLimit方法限定查询的范围
 */
public final class IdsSelect<BeanClass> implements Parcelable {
    private static final String TAG = IdsSelect.class.getSimpleName();

    /**
     * The bean class that the conditions apply to. It is null after unparcelling if no class was
     * written.
     */
    private final Class<BeanClass> mBeanClass;

    /**
     * Comparisons and logical joiners in the order they were called. The methods do not check
     * where joiners are placed, so the order given is the order sent.
     */
    private final List<IdsOrmFilter> mIdsOrmFilterList;

    private final List<IdsOrmFilter> mSortingOrderFilterList;

    private final List<IdsOrmFilter> mGroupByFilterList;

    private int mLimit;

    private int mOffset;

    private IdsSelect(Class<BeanClass> mBeanClass) {
        this.mBeanClass = mBeanClass;
        this.mIdsOrmFilterList = new ArrayList<>();
        this.mSortingOrderFilterList = new ArrayList<>();
        this.mGroupByFilterList = new ArrayList<>();
        // The default window returns at most 300 rows, starting from the first row.
        this.mLimit = 300;
        this.mOffset = 0;
    }

    private IdsSelect(Parcel in) {
        Object beanClassObject = in.readSerializable();
        if (beanClassObject instanceof Class<?>) {
            // The annotation is placed on a local declaration because an annotation cannot be
            // attached to an assignment to the final field.
            @SuppressWarnings("unchecked")
            Class<BeanClass> tempClass = (Class<BeanClass>) beanClassObject;
            this.mBeanClass = tempClass;
        } else {
            this.mBeanClass = null;
        }
        this.mIdsOrmFilterList = new ArrayList<>();
        // Each list is read into a new list with IdsOrmFilter's loader, in the same order that
        // writeToParcel wrote the lists.
        in.readList(this.mIdsOrmFilterList, IdsOrmFilter.class.getClassLoader());
        this.mSortingOrderFilterList = new ArrayList<>();
        in.readList(this.mSortingOrderFilterList, IdsOrmFilter.class.getClassLoader());
        this.mGroupByFilterList = new ArrayList<>();
        in.readList(this.mGroupByFilterList, IdsOrmFilter.class.getClassLoader());
        this.mLimit = in.readInt();
        this.mOffset = in.readInt();
    }

    public static final Creator<IdsSelect> CREATOR = new Creator<IdsSelect>() {
        @Override
        public IdsSelect createFromParcel(Parcel in) {
            return new IdsSelect(in);
        }

        @Override
        public IdsSelect[] newArray(int size) {
            return new IdsSelect[size];
        }
    };

    /**
     * IdsSelect构建函数
     *
     * @param beanClass 表示过滤对应的java bean 的类别
     * @param <T>       java bean的类别。
     * @return IdsSelect; 用于辅助生成过滤参数
     */
    public static <T> IdsSelect<T> from(Class<T> beanClass) {
        return new IdsSelect<>(beanClass);
    }

    /**
     * Bean类索引方法，AND方法。
     * 此函数结果： 追加逻辑与AND
     *
     * @return IdsSelect本身
     */
    public IdsSelect<BeanClass> and() {
        // Appends a marker filter that has no column or value; IdsOrmFilter sets its type to
        // NO_ELEMENT_OPERATOR.
        IdsOrmFilter idsOrmFilter = new IdsOrmFilter(NoElementOperator.AND);
        this.mIdsOrmFilterList.add(idsOrmFilter);
        return this;
    }

    public Class<BeanClass> getBeanClass() {
        return mBeanClass;
    }

    /**
     * Returns the same field as getBeanClass.
     */
    public Class<BeanClass> getDataClass() {
        return mBeanClass;
    }

    public List<IdsOrmFilter> getGroupByFilterList() {
        return mGroupByFilterList;
    }

    /**
     * Returns the internal list, so any change made through it also changes this select.
     */
    public List<IdsOrmFilter> getIdsOrmFilterList() {
        return mIdsOrmFilterList;
    }

    public int getLimit() {
        return mLimit;
    }

    public int getOffset() {
        return mOffset;
    }

    public List<IdsOrmFilter> getSortingOrderFilterList() {
        return mSortingOrderFilterList;
    }

    /**
     * Bean类索引方法，传入自定义的属性和大于等于算数符
     *
     * @param column 属性名
     * @param value  数值
     * @param <T>    数值类型
     * @return IdsSelect本身
     */
    public <T> IdsSelect<BeanClass> greaterOrEqual(String column, T value) {
        // IdsOrmFilter records the value's runtime class so the value can be unparcelled. A null
        // value is stored with no class.
        IdsOrmFilter idsOrmFilter = new IdsOrmFilter(column, TwoElementOperator.GREATER_OR_EQUAL, value);
        this.mIdsOrmFilterList.add(idsOrmFilter);
        return this;
    }

    /**
     * Bean类索引方法，传入自定义的属性和大于算数符
     *
     * @param column 属性名
     * @param value  数值
     * @param <T>    数值类型
     * @return IdsSelect本身
     */
    public <T> IdsSelect<BeanClass> greaterThan(String column, T value) {
        IdsOrmFilter idsOrmFilter = new IdsOrmFilter(column, TwoElementOperator.GREATER_THAN, value);
        this.mIdsOrmFilterList.add(idsOrmFilter);
        return this;
    }

    /**
     * 检索返回的数量限制
     * 如果没有设定，默认值为300
     *
     * @param limit 不能小于1，超过300时会打印告警
     * @return IdsSelect本身
     */
    public IdsSelect<BeanClass> limit(int limit) {
        // Values below 1 are logged as an error and ignored, so the previous limit stays: limit(0)
        // leaves 300. Values above 300 are accepted with a warning: limit(500) sets 500.
        if (limit < 1) {
            HiAILog.e(TAG, "limit can not less than :" + 1);
            return this;
        }
        if (limit > 300) {
            HiAILog.w(TAG, "It is recommended that the limit should not be higher than "
                    + 300);
        }
        this.mLimit = limit;
        return this;
    }

    /**
     * 取消IdsOrm的Limit
     *
     * @return IdsSelect本身
     */
    public IdsSelect<BeanClass> noLimit() {
        // Integer.MAX_VALUE stands for no limit and goes through the parcel as an ordinary int.
        this.mLimit = Integer.MAX_VALUE;
        return this;
    }

    /**
     * 设置检索结果的起始位
     *
     * @param offset 搜索结果的起始位，相当于跳过前offset个结果，不能小于0
     * @return IdsSelect本身
     */
    public IdsSelect<BeanClass> offset(int offset) {
        // A negative offset is logged and ignored, keeping the earlier value. offset(20) skips the
        // first 20 results.
        if (offset < 0) {
            HiAILog.e(TAG, "offset can not less than 0");
            return this;
        }
        this.mOffset = offset;
        return this;
    }

    /**
     * Bean类索引方法，OR方法。
     * 此函数结果： 追加逻辑或OR
     *
     * @return IdsSelect本身
     */
    public IdsSelect<BeanClass> or() {
        IdsOrmFilter idsOrmFilter = new IdsOrmFilter(NoElementOperator.OR);
        this.mIdsOrmFilterList.add(idsOrmFilter);
        return this;
    }

    /**
     * Bean类索引方法，传入自定义的属性和小于等于算数符
     *
     * @param column 属性名
     * @param value  数值
     * @param <T>    数值类型
     * @return IdsSelect本身
     */
    public <T> IdsSelect<BeanClass> smallerOrEqual(String column, T value) {
        IdsOrmFilter ormFilter = new IdsOrmFilter(column, TwoElementOperator.SMALLER_OR_EQUAL, value);
        this.mIdsOrmFilterList.add(ormFilter);
        return this;
    }

    /**
     * Bean类索引方法，传入自定义的属性和小于算数符
     *
     * @param column 属性名
     * @param value  数值
     * @param <T>    数值类型
     * @return IdsSelect本身
     */
    public <T> IdsSelect<BeanClass> smallerThan(String column, T value) {
        IdsOrmFilter ormFilter = new IdsOrmFilter(column, TwoElementOperator.SMALLER_THAN, value);
        this.mIdsOrmFilterList.add(ormFilter);
        return this;
    }

    /**
     * Bean类索引方法，按指定属性升序排序后查询。
     *
     * @param column 排序属性
     * @return IdsSelect本身
     */
    public IdsSelect<BeanClass> sortAsc(String column) {
        // Sort filters go into their own list, so their position relative to the comparisons does
        // not matter. Several sorts keep the order in which they were added.
        IdsOrmFilter ormFilter = new IdsOrmFilter(column, SortOrderOperator.ASC);
        this.mSortingOrderFilterList.add(ormFilter);
        return this;
    }

    /**
     * Bean类索引方法，按指定属性降序排序后查询。
     *
     * @param column 排序属性
     * @return IdsSelect本身
     */
    public IdsSelect<BeanClass> sortDesc(String column) {
        IdsOrmFilter ormFilter = new IdsOrmFilter(column, SortOrderOperator.DESC);
        this.mSortingOrderFilterList.add(ormFilter);
        return this;
    }

    @Override
    public String toString() {
        return "IdsSelect{"
                + "mDataClass=" + mBeanClass
                + ", mIdsOrmFilterList=" + mIdsOrmFilterList
                + ", mSortingOrderFilterList=" + mSortingOrderFilterList
                + ", mGroupByFilterList=" + mGroupByFilterList
                + ", mOffset=" + mOffset
                + ", mLimit=" + mLimit
                + '}';
    }

    /**
     * Bean类索引方法，传入自定义的属性和等于算数符
     *
     * @param column 属性名
     * @param value  数值
     * @param <T>    数值类型
     * @return IdsSelect本身
     */
    public <T> IdsSelect<BeanClass> whereEquals(String column, T value) {
        IdsOrmFilter ormFilter = new IdsOrmFilter(column, TwoElementOperator.EQUAL, value);
        this.mIdsOrmFilterList.add(ormFilter);
        return this;
    }

    /**
     * Bean类索引方法，传入自定义的属性和不等于算数符
     *
     * @param column 属性名
     * @param value  数值
     * @param <T>    数值类型
     * @return IdsSelect本身
     */
    public <T> IdsSelect<BeanClass> whereNotEquals(String column, T value) {
        IdsOrmFilter ormFilter = new IdsOrmFilter(column, TwoElementOperator.NOT_EQUAL, value);
        this.mIdsOrmFilterList.add(ormFilter);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here (class, filters, sorts, group-by, limit, offset) must match the
        // order the Parcel constructor reads.
        dest.writeSerializable(mBeanClass);
        dest.writeList(this.mIdsOrmFilterList);
        dest.writeList(this.mSortingOrderFilterList);
        dest.writeList(this.mGroupByFilterList);
        dest.writeInt(this.mLimit);
        dest.writeInt(this.mOffset);
    }
}
