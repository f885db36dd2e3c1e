/*
 * Holds one lazily created handwriting recognition engine per instance and guards it with a lock.
 * getOrCreateEngine, which initEngine also calls, builds the engine and initializes it with the
 * default locale, but only when the stylus feature exists and the recognize engine is available.
 * destroyEngine releases the engine so the next call builds a new one, and isEngineReady reports
 * whether one exists without waiting on the lock. The static isEngineAvailable repeats the factory
 * checks without touching any instance.
 */
package com.huawei.android.notepad.handwriting.recognization;

import android.content.Context;



import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.featurelayer.sharedfeature.stylus.engine.IHwRecognizeEngine;

import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.log.HwNotePadLog;
/**
 * This class holds the handwriting recognition engine
 *
 */
public class RecognizationEngine {
    private static final String TAG = "RecognizationEngine";
    /**
     * Serializes creation, destruction and the readiness check on the engine field.
     */
    private Lock lock = new ReentrantLock();
    private IHwRecognizeEngine engine = null;

    /**
     * Is engine available
     *
     * @return Is engine available
     */
    public static boolean isEngineAvailable() {
        return HwEngineFactory.isHwStylusFeatureExist() && HwEngineFactory.checkRecognizeEngineAvailable();
    }

    /**
     * destroy engine
     */
    void destroyEngine() {
        lock.lock();
        try {
            if (engine != null) {
                // Setting the field to null after destroy lets getOrCreateEngine build a fresh
                // engine later.
                engine.destory();
                engine = null;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * get engine,if engine is null,then create
     *
     * @param context context
     * @return engine
     */
    IHwRecognizeEngine getOrCreateEngine(final Context context) {
        if (context == null) {
            return null;
        }

        lock.lock();
        try {
            if (engine == null && HwEngineFactory.isHwStylusFeatureExist()
                    && HwEngineFactory.checkRecognizeEngineAvailable()) {
                HwNotePadLog.info(TAG, "init recognize engine");

                engine = HwEngineFactory.getHwRecognizeEngine();
                if (engine != null) {
                    // Language and country are joined with an underscore, for example "en_US". If
                    // the factory returns null, the field stays null and the next call tries
                    // again.
                    String lang = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
                    engine.init(context, lang);
                }
            }
            return engine;
        } finally {
            lock.unlock();
        }
    }

    /**
     * is engine ready
     * @return is engine ready
     */
    boolean isEngineReady() {
        // tryLock makes this return false at once while another thread holds the lock, for example
        // during initialization, instead of blocking.
        if (lock.tryLock()) {
            try {
                return engine != null;
            } finally {
                lock.unlock();
            }
        }
        return false;
    }

    /**
     * init engine
     * @param context context
     */
    void initEngine(Context context) {
        getOrCreateEngine(context);
    }

}
