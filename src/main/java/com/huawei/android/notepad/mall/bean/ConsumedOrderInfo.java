/*
 * Holds one consumed order, filled in through setters. It implements TextGroup: getGroup turns the
 * creation time into a formatted date string that serves as a grouping label, and compareTo orders
 * orders so that newer ones come first. equals and hashCode use object identity. The creation time
 * is parsed from a string when it is set, and the order name is turned from a UTC timestamp into
 * local time.
 */
package com.huawei.android.notepad.mall.bean;

import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import app.log.HwNotePadLog;

import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.haf.application.BaseApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ConsumedOrderInfo implements TextGroup {
    public static final int ORDER_STATUS_COMPLETED = 2;
    public static final int ORDER_STATUS_FAILED = 3;
    public static final int ORDER_STATUS_RUNNING = 1;
    private static final String TAG = "ConsumedOrderInfo";
    private long consumed;
    private long createTime;
    private String orderId;
    private String orderName;
    private int orderStatus;
    private long remained;
    private long updateTime;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderStatus {
    }

    public long getConsumed() {
        return this.consumed;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    @Override
    public String getGroup() {
        long time = this.createTime;
        // The group label comes from DateUtils with the application context and a fixed set of
        // format flags, so orders whose labels match fall in the same group.
        return DateUtils.formatDateTime(BaseApplication.getAppContext(), time, 52);
    }

    @NonNull
    public String getOrderId() {
        return this.orderId;
    }

    public String getOrderName() {
        return this.orderName;
    }

    public int getOrderStatus() {
        return this.orderStatus;
    }

    public long getRemained() {
        return this.remained;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    @Override
    public int compareTo(@NonNull Object object) {
        if (equals(object)) {
            return 0;
        }
        if (!(object instanceof ConsumedOrderInfo)) {
            return -1;
        }
        int result = -1;
        if (((ConsumedOrderInfo) object).getCreateTime() >= getCreateTime()) {
            result = 1;
        }
        return result;
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setConsumed(long consumed) {
        this.consumed = consumed;
    }

    public void setCreateTime(String createTime) {
        // The timestamp string is converted to a long by NoteCompatUtil.parseTimeWithZone.
        this.createTime = NoteCompatUtil.parseTimeWithZone(createTime, false);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderName(String name) {
        // The last three characters are dropped, and the remaining fourteen digits are read as a
        // UTC date and time. The same pattern is then written out in the device's default time
        // zone, so a 17-character name becomes a 14-digit local timestamp. If parsing fails, the
        // error is logged and orderName keeps its previous value.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(name.substring(0, name.length() - 3));
            format.setTimeZone(TimeZone.getDefault());
            this.orderName = format.format(Long.valueOf(date.getTime()));
        } catch (ParseException e) {
            HwNotePadLog.error(TAG, "setOrderName ParseException, orderName: " + name);
        }
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setRemained(long remained) {
        this.remained = remained;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
