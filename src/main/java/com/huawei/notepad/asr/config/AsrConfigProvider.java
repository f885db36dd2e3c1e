/*
 * Lazily creates one process-wide AsrConfig from string resources and returns that same instance
 * on every later call. The first call reads sixteen resource strings through ResourceUtils and
 * passes each to the matching AsrConfigBuilder setter before build. Double-checked locking on the
 * class, together with the volatile field, lets later callers skip the lock once the config is
 * published.
 */
package com.huawei.notepad.asr.config;

import android.content.Context;

import com.huawei.haf.common.utils.ResourceUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.resource.ResourceIds;

public final class AsrConfigProvider {
    /**
     * Stays null until a build completes; if a setter throws because a resource is empty, the
     * exception propagates, this stays null, and the next call runs the whole build again.
     */
    private static volatile AsrConfig asrConfig = null;

    private AsrConfigProvider() {
    }

    public static AsrConfig getAsrConfig(Context context) {
        if (asrConfig == null) {
            synchronized (AsrConfigProvider.class) {
                if (asrConfig == null) {
                    AsrConfig.AsrConfigBuilder builder = new AsrConfig.AsrConfigBuilder();
                    // Phone-sized devices get 0 and all others 2; the builder keeps this value,
                    // but build does not copy it into AsrConfig.
                    int env = DeviceUtil.isPhoneSized(context) ? 0 : 2;
                    builder.setEnvironment(env);
                    // Each resource must resolve to a non-empty string, since every setter
                    // validates its argument; the first empty one throws IllegalArgumentException
                    // and stops the chain.
                    builder.setHianalyticsUrl(ResourceUtils.getString3(context, ResourceIds.hianalytics_url));
                    builder.setBaseCloudUrl(ResourceUtils.getString3(context, ResourceIds.base_cloud_url));
                    builder.setRemainingDetailUrl(ResourceUtils.getString3(context, ResourceIds.remaining_detail_url));
                    builder.setRechargeListUrl(ResourceUtils.getString3(context, ResourceIds.recharge_list_url));
                    builder.setProductListUrl(ResourceUtils.getString3(context, ResourceIds.product_list_url));
                    builder.setCancelAutoRenewUrl(ResourceUtils.getString3(
                            context, ResourceIds.cancel_auto_renew_url));
                    builder.setUseRecordUrl(ResourceUtils.getString3(context, ResourceIds.use_record_url));
                    builder.setCreateTaskUrl(ResourceUtils.getString3(context, ResourceIds.create_task_url));
                    builder.setQueryAbilityIdUrl(ResourceUtils.getString3(
                            context, ResourceIds.query_ability_id_url));
                    builder.setProductOrderCreateUrl(ResourceUtils.getString3(
                            context, ResourceIds.product_order_create_url));
                    builder.setBaseHmsOrderUrl(ResourceUtils.getString3(context, ResourceIds.base_hms_order_url));
                    builder.setApiExtendA(ResourceUtils.getString3(context, ResourceIds.api_extend_a));
                    builder.setApiExtendB(ResourceUtils.getString3(context, ResourceIds.api_extend_b));
                    builder.setApiExtendAkMi(ResourceUtils.getString3(context, ResourceIds.API_EXTEND_AK_MI));
                    builder.setApiExtendSkMi(ResourceUtils.getString3(context, ResourceIds.API_EXTEND_SK_MI));
                    builder.setApiExtendTag(ResourceUtils.getString3(context, ResourceIds.API_EXTEND_TAG));
                    // Assigned only after every setter and build have succeeded, so other threads
                    // reading this volatile field never see a partly filled config.
                    asrConfig = builder.build();
                }
            }
        }
        return asrConfig;
    }
}
