package com.huawei.hiai.asr;

import android.content.Intent;
import android.os.Bundle;

import java.util.Optional;

/**
 * Stand-in for the speech SDK's engine contract, implemented by the local and the cloud recognition engines.
 */
public interface ISdkAsrEngine {
    void init(Intent intent, AsrListener listener);

    void startListening(Intent intent);

    void stopListening();

    /**
     * Stops listening with extra parameters; engines without such parameters just stop.
     *
     * @param intent parameters
     */
    default void stopListening(Intent intent) {
        stopListening();
    }

    void cancel();

    void destroy();

    void writePcm(byte[] pcm, int length);

    void updateLexicon(Intent intent);

    void updateParams(Intent intent);

    /**
     * Sets engine parameters; engines without settable parameters ignore it.
     *
     * @param intent parameters
     */
    default void setParameter(Intent intent) {
    }

    void authenticate(Intent intent);

    void deleteUserData(Intent intent, AsrListener listener);

    int getEngineMode();

    Bundle getRegion();

    /**
     * Answers which features the engine supports; none are known by default.
     *
     * @param bundle the features asked about
     * @return the answer, empty when unknown
     */
    default Optional<Bundle> isFeatureSupport(Bundle bundle) {
        return Optional.empty();
    }
}
