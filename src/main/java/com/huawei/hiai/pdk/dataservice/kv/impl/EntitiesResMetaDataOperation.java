/*
 * Wraps the resource-metadata entity calls in a modify operation and a query operation. The modify
 * operation returns the int from callBase unchanged. The query operation turns the raw value list
 * from callBase into ResMetaDataValues. It parses each non-empty JSON value with Gson into a
 * ResMetaQueryValue and pairs it with the entry's data version. Constructors are package-private,
 * so only code in this package creates these operations.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.dataservice.kv.bean.ResMetaDataValues;
import com.huawei.hiai.pdk.dataservice.kv.bean.ResMetaQueryValue;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

public class EntitiesResMetaDataOperation {
    public static class EntitiesResMetaDatasModifyOperation extends BaseOperation.BaseModifyOperation {
        private static final String TAG = "EntitiesResMetaDatasModifyOperation";

        EntitiesResMetaDatasModifyOperation(InterfaceCallImpl ifc) {
            super(ifc);
        }

        public int execute(Context context) {
            HiAILog.i(TAG, "entities resmetadatas execute");
            return callBase(context);
        }
    }

    public static class EntitiesResMetaDatasQueryOperation extends BaseOperation.BaseQueryOperation {
        private static final String TAG = "EntitiesResMetaDatasQueryOperation";

        EntitiesResMetaDatasQueryOperation(InterfaceCallImpl ifc) {
            super(ifc);
        }

        public List<ResMetaDataValues> execute(Context context) {
            HiAILog.i(TAG, "entities resmetadatas query execute");
            List<IdsMainData.IdsDataValues> idsDataValuesList = callBase(context);
            // A null base result becomes an empty list, so execute never returns null.
            if (idsDataValuesList == null) {
                HiAILog.e(TAG, "idsDataValuesList is null");
                return new ArrayList<>(0);
            }
            List<ResMetaDataValues> valuesList = new ArrayList<>();
            for (IdsMainData.IdsDataValues idsDataValues : idsDataValuesList) {
                String sourceValue = idsDataValues.getValue();
                int dataVersion = idsDataValues.getDataVersion();
                // Entries with a null or empty value are skipped, so the output may be shorter
                // than the input.
                if (TextUtils.isEmpty(sourceValue)) {
                    HiAILog.e(TAG, "execute value is null or empty");
                    continue;
                }
                Gson gson = new Gson();
                // Invalid JSON makes Gson throw JsonSyntaxException out of execute, which loses
                // the list built so far.
                ResMetaQueryValue valuesBean = gson.fromJson(sourceValue, ResMetaQueryValue.class);
                ResMetaDataValues values = new ResMetaDataValues(valuesBean, dataVersion);
                valuesList.add(values);
            }
            return valuesList;
        }
    }
}
