package com.huawei.hiai.vision.visionkit.hyperspectral;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * Detection result of Hyperspectral Detection.
 *
 */
public class HyperspectralResult {

    /**
     * Tag for HiAILog messages from this class.
     */
    private static final String TAG = "HyperspectralResult";

    // The hyperspectral detection data.
    @SerializedName("hyperspectral_detect_result")
    private float[] hyperspectralResult;

    // The wavelength data of the hyperspectral detection.
    @SerializedName("hyperspectral_wavelength_result")
    private float[] hyperspectralWavelength;

    /**
     * Converts a Bundle to a HyperspectralResult.
     *
     * @param result detection result
     * @return result of content information.
     */
    public static HyperspectralResult fromBundle(Bundle result) {
        // A null bundle is logged, and an empty result with both arrays null is returned instead
        // of null.
        if (result == null) {
            HiAILog.e(TAG, "Get bundle from Bundle failed");
            return new HyperspectralResult();
        }
        HyperspectralResult hyperspectralResults = new HyperspectralResult();
        // Missing keys leave the corresponding array null.
        hyperspectralResults.setHyperspectralResult(result.getFloatArray("hyperspectral_detect_result"));
        hyperspectralResults.setHyperspectralWavelength(result.getFloatArray("hyperspectral_wavelength_result"));
        return hyperspectralResults;
    }

    /**
     * Obtains hyperspectralResult.
     *
     * @return hyperspectralResult.
     */
    public float[] getHyperspectralResult() {
        // Returns the internal array itself, so changes by the caller alter this result.
        return hyperspectralResult;
    }

    /**
     * Obtains hyperspectralWavelength.
     *
     * @return hyperspectralWavelength.
     */
    public float[] getHyperspectralWavelength() {
        return hyperspectralWavelength;
    }

    /**
     * Sets hyperspectralResult.
     *
     * @param hyperspectralResult hyperspectralResult.
     */
    public void setHyperspectralResult(float[] hyperspectralResult) {
        this.hyperspectralResult = hyperspectralResult;
    }

    /**
     * Sets hyperspectralWavelength.
     *
     * @param hyperspectralWavelength hyperspectralWavelength.
     */
    public void setHyperspectralWavelength(float[] hyperspectralWavelength) {
        this.hyperspectralWavelength = hyperspectralWavelength;
    }

    /**
     * Convert HyperspectralResult to Bundle and return the Bundle object.
     *
     * @return bundle.
     */
    public Bundle toBundle() {
        // Uses the same keys as fromBundle, so a toBundle and fromBundle round trip keeps both
        // arrays, including null ones.
        Bundle vsionResultBundle = new Bundle();
        vsionResultBundle.putFloatArray("hyperspectral_detect_result", hyperspectralResult);
        vsionResultBundle.putFloatArray("hyperspectral_wavelength_result", hyperspectralWavelength);
        return vsionResultBundle;
    }
}
