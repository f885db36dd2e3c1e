/*
 * Carries a list of faces alongside the common vision settings and converts it between three
 * forms: this object, a Bundle that holds the list as a JSON string under "faces", and a
 * FaceFeatureConfiguration. fromBundle builds the common fields through the Builder, then parses
 * the JSON into the list, and getParam reverses this by adding the JSON to the parent's bundle.
 * The faces are not part of the Builder, so they are always set after build() through setFaces,
 * which stores the given list itself rather than a copy.
 */
package com.huawei.hiai.vision.visionkit.face;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * VisionFaceFeatureConfiguration.
 *
 */
public class VisionFaceFeatureConfiguration extends VisionConfiguration {
    /**
     * Starts as an empty list, but setFaces and fromBundle can replace it with null.
     */
    private List<Face> mFaces = new ArrayList<>(0);

    private VisionFaceFeatureConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder for VisionFaceFeatureConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        /**
         * Constructor.
         */
        public Builder() {
            // Defaults to process mode 1; fromBundle replaces it with the bundle's "process_mode"
            // value.
            mProcessMode = 1;
        }

        public VisionFaceFeatureConfiguration build() {
            return new VisionFaceFeatureConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

    /**
     * Deserialize from a Bundle object to VisionConfiguration object.
     *
     * @param bundle bundle data.
     * @return VisionFaceFeatureConfiguration.
     */
    public static VisionFaceFeatureConfiguration fromBundle(Bundle bundle) {
        VisionFaceFeatureConfiguration.Builder builder = new VisionFaceFeatureConfiguration.Builder();
        if (bundle != null) {
            // A missing key is read as 0 by getInt and as null by getString, so a partial bundle
            // still builds.
            VisionFaceFeatureConfiguration visionFaceFeatureConfiguration = builder.setAppType(bundle.getInt("app_type"))
                    .setProcessMode(bundle.getInt("process_mode"))
                    .setClientPkgName(bundle.getString("client_pkg_name"))
                    .setClientState(bundle.getInt("client_state"))
                    .setClientVersion(bundle.getString("client_version"))
                    .build();
            Type listType = new TypeToken<List<Face>>() {
            }.getType();
            // If "faces" is absent, getString returns null and Gson's fromJson returns null for
            // null input, leaving mFaces null.
            visionFaceFeatureConfiguration.setFaces(GsonUtil.getGson().fromJson(bundle.getString("faces"), listType));
            return visionFaceFeatureConfiguration;
        } else {
            return builder.build();
        }
    }

    /**
     * Transfer FaceFeatureConfiguration to VisionConfiguration.
     *
     * @param faceFeatureConfiguration FaceFeatureConfiguration.
     * @return Transferred VisionConfiguration.
     */
    public static VisionFaceFeatureConfiguration fromFaceFeatureConfiguration(FaceFeatureConfiguration faceFeatureConfiguration) {
        // Only the faces are carried over; every common field keeps the Builder default, including
        // process mode 1.
        VisionFaceFeatureConfiguration configuration = new VisionFaceFeatureConfiguration.Builder().build();
        if (faceFeatureConfiguration != null) {
            configuration.setFaces(faceFeatureConfiguration.getFaces());
        }
        return configuration;
    }

    /**
     * Transfer VisionConfiguration to FaceFeatureConfiguration.
     *
     * @param cloudConfiguration Vision configuration.
     * @return Transferred FaceFeatureConfiguration.
     */
    public static FaceFeatureConfiguration toFaceFeatureConfiguration(VisionFaceFeatureConfiguration cloudConfiguration) {
        FaceFeatureConfiguration localConfiguration = new FaceFeatureConfiguration();
        if (cloudConfiguration != null) {
            localConfiguration.setFaces(cloudConfiguration.getFaces());
        }
        return localConfiguration;
    }

    /**
     * Release all retained resources.
     */
    public void cleanData() {
        // The null check is needed because fromBundle or setFaces can leave mFaces null.
        if (mFaces != null) {
            mFaces.clear();
        }
    }

    /**
     * Obtains the faces.
     *
     * @return faces.
     */
    public List<Face> getFaces() {
        return mFaces;
    }

    /**
     * Get all the data from the VisionConfiguration object and save it in a Bundle object.
     *
     * @return Bundle data.
     */
    @Override
    public Bundle getParam() {
        Bundle bundle = super.getParam();
        // Writes the list in the same JSON form that fromBundle parses back under the same key.
        bundle.putString("faces", GsonUtil.getGson().toJson(mFaces));
        return bundle;
    }

    /**
     * Sets the faces.
     *
     * @param faces faces.
     */
    public void setFaces(List<Face> faces) {
        // Later changes to the caller's list also show through getFaces and getParam.
        mFaces = faces;
    }
}
