package com.huawei.hiai.pdk.dataservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AI platform SDK's query reply: a return code, its description and the values found.
 */
public class IdsResponseData {
    private final int retCode;

    private final String description;

    private final List<IdsMainData.IdsDataValues> idsDataValues;

    public IdsResponseData(int retCode, String description, List<IdsMainData.IdsDataValues> idsDataValues) {
        this.retCode = retCode;
        this.description = description;
        this.idsDataValues = idsDataValues == null ? new ArrayList<>(0) : idsDataValues;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getDescription() {
        return description;
    }

    public List<IdsMainData.IdsDataValues> getIdsDataValues() {
        return idsDataValues;
    }
}
