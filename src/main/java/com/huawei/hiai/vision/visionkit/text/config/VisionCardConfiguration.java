package com.huawei.hiai.vision.visionkit.text.config;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the configuration parameter class of the card.
 */
public class VisionCardConfiguration extends VisionConfiguration {
    /**
     * enum of visionCard type:ID card
     */
    public static final int IDCARD = 0;
    // enum of visionCard type:Passport card
    public static final int PASSPORT = 1;
    /**
     * enum of visionCard type:driverCard
     */
    public static final int DRIVERLICENSE = 2;
    /**
     * enum of visionCard type:car driverCard
     */
    public static final int CARLICENSE = 3;
    /**
     * enum of visionCard type:bankCard
     */
    public static final int BANKCARD = 4;
    /**
     * enum of visionCard type:userCard
     */
    public static final int USERCARD = 5;
    /**
     * enum of visionCard type:template
     */
    public static final int TEMPLATE = 6;
    /**
     * Card Type.
     */
    private int mCardType = IDCARD;
    private String mTemplateInputJson;
    private static final String TAG = "VisionCardConfiguration";

    /**
     * VisionCard configuration parameter class.
     *
     * @param builder The config build set the special VisionCard parameters
     */
    public VisionCardConfiguration(Builder builder) {
        // Only the card type comes from the builder. The template JSON has no builder setter and
        // must be set after build.
        super(builder);
        mCardType = builder.mCardType;
    }

    /**
     * Extract VisionCardConfiguration from a data package(Bundle).
     *
     * @param bundle the data package of CardConfiguration
     * @return the rebuilt CardConfiguration
     */
    public static VisionCardConfiguration fromBundle(Bundle bundle) {
        if (bundle != null) {
            Builder builder =
                    new Builder()
                            .setAppType(bundle.getInt("app_type"))
                            .setProcessMode(bundle.getInt("process_mode"))
                            .setClientPkgName(bundle.getString("client_pkg_name"))
                            .setClientState(bundle.getInt("client_state"))
                            .setClientVersion(bundle.getString("client_version"));
            // The template JSON is restored only for TEMPLATE cards, matching getParam, which
            // writes it only for that type. A missing "card_type" reads as 0, which is IDCARD.
            VisionCardConfiguration cardConfiguration =
                    builder.setCardType(bundle.getInt("card_type")).build();
            if (bundle.getInt("card_type") == VisionCardConfiguration.TEMPLATE) {
                cardConfiguration.setTemplateInputJson(bundle.getString("template_input_json"));
            }
            return cardConfiguration;
        } else {
            return new Builder().build();
        }
    }

    /**
     * Extract VisionCardConfiguration from CardConfiguration.
     *
     * @param cardConfig the old card config
     * @return the rebuilt VisionCardConfiguration
     */
    public static VisionCardConfiguration fromCardConfiguration(CardConfiguration cardConfig) {
        if (cardConfig != null) {
            // Only the card type is carried over; every other field keeps the builder defaults.
            return new Builder().setCardType(cardConfig.getCardType()).build();
        } else {
            return new Builder().build();
        }
    }

    /**
     * Change VisionCardConfiguration to CardConfiguration.
     *
     * @param config VisionCardConfiguration configary
     * @return old card configration for compatible
     */
    public static CardConfiguration toCardConfiguration(VisionCardConfiguration config) {
        CardConfiguration cardConfiguration = new CardConfiguration();
        if (config != null) {
            cardConfiguration.setCardType(config.getCardType());
            // The engine type is set only for a non-null config; 196613 equals
            // TextDetectType.TYPE_TEXT_DETECT_CARD.
            cardConfiguration.setEngineType(196613);
        }
        return cardConfiguration;
    }

    /**
     * Get the card Type.
     *
     * @return the card Type
     */
    public int getCardType() {
        return mCardType;
    }

    /**
     * Save VisionCardConfiguration settings to a data packet(Bundle).
     *
     * @return the package packaged by data
     */
    @Override
    public Bundle getParam() {
        Bundle bundle = super.getParam();
        bundle.putInt("card_type", mCardType);
        if (mCardType == VisionCardConfiguration.TEMPLATE) {
            // For any other card type a stored template JSON is not written.
            bundle.putString("template_input_json", mTemplateInputJson);
        }
        return bundle;
    }

    /**
     * gets the template input json.
     *
     * @return the template input json
     */
    public String getTemplateInputJson() {
        return mTemplateInputJson;
    }

    /**
     * Sets the template input json.
     *
     * @param templateInputJson the template input json
     */
    public void setTemplateInputJson(String templateInputJson) {
        mTemplateInputJson = templateInputJson;
    }

    /**
     * Sets the template input json.
     *
     * @param templateJson User-Defined template information
     * @param width user ori img width
     * @param height user ori img height
     */
    public void setTemplateInputJson(String templateJson, int width, int height) {
        try {
            // Example: "{\"id\":1}" with width 640 and height 480 gives
            // {"id":1,"user_ori_img_size":{"width":640,"height":480}}. An existing
            // "user_ori_img_size" key is replaced.
            JSONObject objOriImgSize = new JSONObject();
            objOriImgSize.put("width", width);
            objOriImgSize.put("height", height);
            JSONObject objTemplateJson = new JSONObject(templateJson);
            objTemplateJson.put("user_ori_img_size", objOriImgSize);
            mTemplateInputJson = objTemplateJson.toString();
        } catch (JSONException exception) {
            // On a JSON error the previous template JSON is kept unchanged.
            HiAILog.d(TAG, "setTemplateInputJson unexpected JSON exception");
        }
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private int mCardType = 0;

        public Builder() {
            super();
            // Card configurations start with process mode 0, which setProcessMode can still
            // change.
            mProcessMode = 0;
        }

        /**
         * Construct a HiAI VisionCard Configurations.
         *
         * @return a configuration object of HiAI VisionCard
         */
        public VisionCardConfiguration build() {
            return new VisionCardConfiguration(this);
        }

        protected Builder self() {
            return this;
        }

        /**
         * Set the type of the cards to be detected, one of the card type
         * constants of VisionCardConfiguration.
         *
         * default value: VisionCardConfiguration.IDCARD
         *
         * @param cardType The card type which is supported
         * @return a builder
         */
        public Builder setCardType(int cardType) {
            mCardType = cardType;
            return this;
        }
    }
}
