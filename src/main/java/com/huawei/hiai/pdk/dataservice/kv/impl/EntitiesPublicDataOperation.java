/*
 * Runs a public-data query in three steps: it validates the request held by the InterfaceCallImpl,
 * calls the base query, and maps each returned value to a PublicDataResponseNameSpace. Validation
 * requires a non-empty list of namespaces. Each namespace needs a data type and a non-empty key
 * list whose maps contain no null or empty key or value. The request also needs a non-empty
 * calling uid and a non-null callback. A failed check or an empty base result returns an empty
 * list.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.dataservice.kv.bean.PublicDataResponseNameSpace;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class EntitiesPublicDataOperation {
    public static class EntitiesPublicDataQueryOperation extends BaseOperation.BaseQueryOperation {
        private static final String TAG = "EntitiesPublicDataQueryOperation";

        public EntitiesPublicDataQueryOperation(InterfaceCallImpl ifc) {
            super(ifc);
        }

        /**
         * The checks run in the order namespaces, calling uid, callback, and the first failure
         * logs and returns false. A null IdsMainData leaves the namespace list null, which
         * checkPublicDataNameSpace rejects.
         */
        private boolean checkPublicDataQueryInfo(InterfaceCallImpl ifc) {
            IdsMainData idsMainData = ifc.getIdsMainData();
            List<IdsMainData.PublicDataNameSpace> publicDataNameSpaces = null;
            if (idsMainData != null) {
                publicDataNameSpaces = idsMainData.getPublicDataNameSpaces();
            }
            if (!checkPublicDataNameSpace(publicDataNameSpaces)) {
                HiAILog.e(TAG, "publicDataNameSpaces is invalid");
                return false;
            }

            IdsEntitiesMetadata idsEntitiesMetadata = ifc.getIdsEntitiesMetadata();
            if (idsEntitiesMetadata == null || TextUtils.isEmpty(idsEntitiesMetadata.getCallingUid())) {
                HiAILog.e(TAG, "callingUid is invalid");
                return false;
            }

            if (ifc.getCallback() == null) {
                HiAILog.e(TAG, "callback is null");
                return false;
            }
            return true;
        }

        /**
         * Because the check uses noneMatch, one bad namespace fails the whole list; two namespaces
         * where the second has an empty dataType return false.
         */
        private boolean checkPublicDataNameSpace(List<IdsMainData.PublicDataNameSpace> publicDataNameSpaces) {
            if (publicDataNameSpaces == null || publicDataNameSpaces.isEmpty()) {
                return false;
            }
            return publicDataNameSpaces.stream().noneMatch(
                    nameSpace -> nameSpace == null || TextUtils.isEmpty(nameSpace.getDataType())
                    || nameSpace.getKeys() == null || nameSpace.getKeys().isEmpty()
                            || !checkListMapValues(nameSpace.getKeys()));
        }

        /**
         * A map fails through InvalidMapPredicate if it is null or holds any entry with an empty
         * key or value. An empty map passes because it has no entries to test.
         */
        private boolean checkListMapValues(List<Map<String, String>> listMaps) {
            if (listMaps == null || listMaps.isEmpty()) {
                return false;
            }
            return listMaps.stream().noneMatch(InvalidMapPredicate.INVALID_MAP_PREDICATE);
        }

        public List<PublicDataResponseNameSpace> execute(Context context) {
            HiAILog.i(TAG, "EntitiesPublicDataQueryOperation execute");
            InterfaceCallImpl interfaceCall = getInterfaceCall();

            // Validation comes before callBase, so an invalid request never reaches callBase.
            if (!checkPublicDataQueryInfo(interfaceCall)) {
                HiAILog.e(TAG, "param is invalid");
                return Collections.emptyList();
            }

            List<IdsMainData.IdsDataValues> idsDataValuesList = callBase(context);
            if (idsDataValuesList == null || idsDataValuesList.isEmpty()) {
                HiAILog.e(TAG, "idsDataValuesList is null or empty");
                return Collections.emptyList();
            }
            // Empty value strings are not filtered here, and the result list keeps the size and
            // order of idsDataValuesList.
            return idsDataValuesList.stream().map(new PublicDataResponseMapper(this)).collect(Collectors.toList());
        }
    }
}
