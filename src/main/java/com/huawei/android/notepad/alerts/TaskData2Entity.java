package com.huawei.android.notepad.alerts;

/**
 * The JSON shape of a to-do's data2 column, read and written with Gson: data1 the repeat type of
 * its reminder ("0" for none), data2 the priority given through the exchange provider.
 */
public class TaskData2Entity {
    /**
     * The field names are the JSON keys Gson uses, so renaming one stops stored values from
     * loading.
     */
    private String data1;

    private String data2;

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }
}
