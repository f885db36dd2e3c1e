/*
 * Wraps the device-supported-apps entity calls in two operations that delegate to the base
 * operation classes through callBase. The modify operation returns the int from callBase
 * unchanged. The query operation takes the raw value list from callBase and skips entries with a
 * null or empty value string. It parses each remaining JSON string with Gson into a
 * DevSupportedAppOperateValue and pairs it with that entry's data version. Both constructors are
 * package-private, so only code in this package creates these operations.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.dataservice.kv.bean.DevSupportedAppDataValues;
import com.huawei.hiai.pdk.dataservice.kv.bean.DevSupportedAppOperateValue;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

public class EntitiesDevSupportedAppsOperation {
    public static class EntitiesDevSupportedAppsModifyOperation extends BaseOperation.BaseModifyOperation {
        private static final String TAG = "EntitiesDevSupportedAppsModifyOperation";

        EntitiesDevSupportedAppsModifyOperation(InterfaceCallImpl ifc) {
            super(ifc);
        }

        public int execute(Context context) {
            HiAILog.i(TAG, "entities devsupportedapps execute");
            return callBase(context);
        }
    }

    public static class EntitiesDevSupportedAppsQueryOperation extends BaseOperation.BaseQueryOperation {
        private static final String TAG = "EntitiesDevSupportedAppsQueryOperation";

        EntitiesDevSupportedAppsQueryOperation(InterfaceCallImpl ifc) {
            super(ifc);
        }

        public List<DevSupportedAppDataValues> execute(Context context) {
            HiAILog.i(TAG, "entities devsupportedapps query execute");
            List<IdsMainData.IdsDataValues> idsDataValuesList = callBase(context);
            // A null base result becomes an empty list, so this method never returns null.
            if (idsDataValuesList == null) {
                HiAILog.e(TAG, "idsDataValuesList is null");
                return new ArrayList<>(0);
            }
            List<DevSupportedAppDataValues> valuesList = new ArrayList<>();
            for (IdsMainData.IdsDataValues idsDataValues : idsDataValuesList) {
                String sourceValue = idsDataValues.getValue();
                int dataVersion = idsDataValues.getDataVersion();
                // Skipped entries are dropped from the result, so the output can be shorter than
                // the input; three entries with one empty value give two results.
                if (TextUtils.isEmpty(sourceValue)) {
                    HiAILog.e(TAG, "execute value is null or empty");
                    continue;
                }
                Gson gson = new Gson();
                // Malformed JSON makes Gson throw JsonSyntaxException, which leaves this method
                // and discards the results gathered so far.
                DevSupportedAppOperateValue devSupportedAppOperateValue = gson.fromJson(sourceValue,
                        DevSupportedAppOperateValue.class);
                DevSupportedAppDataValues devSupportedAppDataValues = new DevSupportedAppDataValues(
                        devSupportedAppOperateValue, dataVersion);
                valuesList.add(devSupportedAppDataValues);
            }
            return valuesList;
        }
    }
}
