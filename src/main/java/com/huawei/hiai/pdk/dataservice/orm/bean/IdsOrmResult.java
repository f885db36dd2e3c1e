/*
 * Holds the outcome of an ORM operation, which is a result code plus an int, a long or a list of
 * Parcelables. It converts this outcome to and from a Bundle under fixed keys. buildBundle writes
 * all four fields and fromBundle reads them back under the same keys. The setters return this, so
 * fromBundle can chain them.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;

/**
 * IdsOrm查询结果类
 */
public class IdsOrmResult {
    /**
     * 操作成功
     */
    public static final int IDS_ORM_RESULT_RESULT_CODE_SUCCESS = 0;
    /**
     * 操作失败
     */
    public static final int IDS_ORM_RESULT_RESULT_CODE_ERROR = -1;
    /**
     * These keys are shared by buildBundle and fromBundle, so a change here changes both sides.
     */
    private static final String IDS_ORM_RESULT_RESULT_CODE_KEY = "resultCode";
    private static final String IDS_ORM_RESULT_RESULT_INT_KEY = "resultInt";
    private static final String IDS_ORM_RESULT_RESULT_LONG_KEY = "resultLong";
    private static final String IDS_ORM_RESULT_RESULT_LIST_KEY = "resultList";
    private static final String TAG = IdsOrmRequest.class.getSimpleName();

    private int resultCode;
    private int resultInt;
    private long resultLong;
    private ArrayList<? extends Parcelable> resultList;

    /**
     * IdsOrmResult构造函数
     *
     * @param resultCode resultCode值
     */
    public IdsOrmResult(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Overload resolution decides which field is set: new IdsOrmResult(0, 5) sets resultInt, and
     * new IdsOrmResult(0, 5L) sets resultLong.
     */
    public IdsOrmResult(int resultCode, int resultInt) {
        this(resultCode);
        this.resultInt = resultInt;
    }

    public IdsOrmResult(int resultCode, long resultLong) {
        this(resultCode);
        this.resultLong = resultLong;
    }

    /**
     * IdsOrmResult构造函数
     *
     * @param resultCode 设置IdsOrm操作的返回结果代码
     * @param resultList Parcelable数据对象列表
     */
    public IdsOrmResult(int resultCode, ArrayList<? extends Parcelable> resultList) {
        this(resultCode);
        this.resultList = resultList;
    }

    /**
     * 从bundle类型构造IdsOrmResult
     *
     * @param bundle 包含resultCode，resultInt，resultLong，resultList
     * @return 响应Ids的返回
     */
    public static IdsOrmResult fromBundle(Bundle bundle) {
        if (bundle == null) {
            // A null bundle becomes an error result with code -1, and the other fields keep their
            // defaults.
            return new IdsOrmResult(IDS_ORM_RESULT_RESULT_CODE_ERROR);
        }
        ArrayList<? extends Parcelable> parcelableArrayList = null;
        // Sets the loader that the bundle uses to unparcel the list items.
        bundle.setClassLoader(IdsOrmResult.class.getClassLoader());
        try {
            parcelableArrayList = bundle.getParcelableArrayList(IDS_ORM_RESULT_RESULT_LIST_KEY);
        } catch (ArrayIndexOutOfBoundsException e) {
            HiAILog.e(TAG, "ArrayIndexOutOfBoundsException when generate IdsOrmResult from bundle");
        }
        // A missing key reads as 0. So a bundle without resultCode yields 0, which is the same
        // value as IDS_ORM_RESULT_RESULT_CODE_SUCCESS.
        return new IdsOrmResult(bundle.getInt(IDS_ORM_RESULT_RESULT_CODE_KEY))
                .setResultInt(bundle.getInt(IDS_ORM_RESULT_RESULT_INT_KEY))
                .setResultLong(bundle.getLong(IDS_ORM_RESULT_RESULT_LONG_KEY))
                .setResultList(parcelableArrayList);
    }

    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(IDS_ORM_RESULT_RESULT_CODE_KEY, resultCode);
        bundle.putInt(IDS_ORM_RESULT_RESULT_INT_KEY, resultInt);
        bundle.putLong(IDS_ORM_RESULT_RESULT_LONG_KEY, resultLong);
        bundle.putParcelableArrayList(IDS_ORM_RESULT_RESULT_LIST_KEY, resultList);
        return bundle;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getResultInt() {
        return resultInt;
    }

    public ArrayList<? extends Parcelable> getResultList() {
        return resultList;
    }

    public long getResultLong() {
        return resultLong;
    }

    public IdsOrmResult setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public IdsOrmResult setResultInt(int resultInt) {
        this.resultInt = resultInt;
        return this;
    }

    public IdsOrmResult setResultList(ArrayList<? extends Parcelable> resultList) {
        this.resultList = resultList;
        return this;
    }

    public IdsOrmResult setResultLong(long resultLong) {
        this.resultLong = resultLong;
        return this;
    }

    @Override
    public String toString() {
        return "OrmResult{"
                + "resultCode=" + resultCode
                + ", resultInt=" + resultInt
                + ", resultLong=" + resultLong
                + ", resultList=" + resultList
                + '}';
    }
}
