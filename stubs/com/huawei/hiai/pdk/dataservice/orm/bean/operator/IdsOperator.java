package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcelable;

/**
 * Stand-in for the AI platform SDK's query operator contract: an operator that travels in a parcel.
 */
public interface IdsOperator extends Parcelable {
}
