package com.huawei.hiai.pdk.dataservice.kv;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The single next-step function after the builder building
 */
public class BaseOperation {
    /**
     * Base operation of the data from the Ids
     */
    public static class BaseQueryOperation {
        private static final String TAG = "BaseQueryOperation";

        private InterfaceCallImpl mInterfaceCall;

        public BaseQueryOperation(InterfaceCallImpl interfaceCall) {
            this.mInterfaceCall = interfaceCall;
        }

        /**
         * Start the callProvider operation of the selected data from the Ids
         *
         * @param context {@link Context}
         * @return the result data from the Ids, or an empty list if there is no response or the call failed
         */
        protected List<IdsMainData.IdsDataValues> callBase(Context context) {
            // Both "no response" and a nonzero retCode yield an empty list, so callers cannot tell
            // failure from an empty result.
            Optional<IdsResponseData> response = mInterfaceCall.call(context);
            if (!response.isPresent()) {
                HiAILog.e(TAG, "Ids responseData is null");
                return new ArrayList<>(0);
            }
            HiAILog.i(TAG, "Ids Response retCode:" + response.get().getRetCode() + "description:"
                + response.get().getDescription());
            // Only retCode 0 counts as success here; any other code discards the data.
            if (response.get().getRetCode() != 0) {
                return new ArrayList<>(0);
            }
            return response.get().getIdsDataValues();
        }

        /**
         * Start the callProvider operation of the selected data from the Ids
         *
         * @param context {@link Context}
         * @return the response data from the Ids
         */
        protected Optional<IdsResponseData> callBaseWithIdsResponseData(Context context) {
            // Unlike callBase, the raw response is returned whatever its retCode, leaving
            // interpretation to the caller.
            Optional<IdsResponseData> response = mInterfaceCall.call(context);
            if (!response.isPresent()) {
                HiAILog.e(TAG, "Ids responseData is null");
            } else {
                HiAILog.i(TAG, "Ids Response retCode:" + response.get().getRetCode() + "description:"
                    + response.get().getDescription());
            }
            return response;
        }

        /**
         * Get the InterfaceCall.
         *
         * @return The InterfaceCall.
         */
        protected InterfaceCallImpl getInterfaceCall() {
            return mInterfaceCall;
        }
    }

    /**
     * Base operation of insert or delete of the data operation to the Ids
     */
    public static class BaseModifyOperation {
        private static final String TAG = "BaseModifyOperation";

        private InterfaceCallImpl mInterfaceCall;

        public BaseModifyOperation(InterfaceCallImpl interfaceCall) {
            this.mInterfaceCall = interfaceCall;
        }

        /**
         * Start the callProvider operation of modifying data to the Ids
         *
         * @param context {@link Context}
         * @return the retCode from the Ids, or -1 if there is no response
         */
        protected int callBase(Context context) {
            // -1 marks a missing response; a response with retCode -1 would look the same to the
            // caller.
            Optional<IdsResponseData> response = mInterfaceCall.call(context);
            if (!response.isPresent()) {
                HiAILog.e(TAG, "Ids Response result is null");
                return -1;
            }

            HiAILog.i(TAG, "Ids Response retCode:" + response.get().getRetCode() + "description:"
                + response.get().getDescription());

            // Nonzero codes are passed through unchanged for the caller to check.
            return response.get().getRetCode();
        }
    }
}
