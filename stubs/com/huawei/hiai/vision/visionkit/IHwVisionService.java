package com.huawei.hiai.vision.visionkit;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.internal.MemoryShare;

import java.util.List;

/**
 * Stand-in for the binder interface of the vision engine service, written as plain Java with the calls
 * the detectors make. Here it is served in-process by the engine stand-in
 * {@link com.huawei.hiai.vision.internal.LocalVisionService}.
 */
public interface IHwVisionService extends IInterface {
    boolean startEngine(int engineType) throws RemoteException;

    int loadEngine(int engineType) throws RemoteException;

    boolean stopEngine(int engineType) throws RemoteException;

    EngineInfo getEngineInfo(int engineType) throws RemoteException;

    AnnotateResult visionDetectImage(Bitmap bitmap, Feature feature, IVisionCallback callback)
            throws RemoteException;

    AnnotateResult visionDetectFaces(Bitmap bitmap, Feature feature, IVisionCallback callback)
            throws RemoteException;

    AnnotateResult visionCompareFace(Bitmap first, Bitmap second, Feature feature, IVisionCallback callback)
            throws RemoteException;

    AnnotateResult visionClusterFaces(List<MemoryShare> memories, Feature feature, IVisionCallback callback)
            throws RemoteException;

    AnnotateResult visionDetectTexts(Bitmap bitmap, Feature feature, IVisionCallback callback)
            throws RemoteException;

    AnnotateResult visionDetectBarcode(Bitmap bitmap, Feature feature, IVisionCallback callback)
            throws RemoteException;

    AnnotateResult visionMultiDetect(Bitmap bitmap, Feature feature, IVisionCallback callback)
            throws RemoteException;

    AnnotateResult visionDetectVideo(String path, Feature feature, IVisionCallback callback)
            throws RemoteException;

    AnnotateResult visionDetectVideoScore(String path, Feature feature, IVisionCallback callback)
            throws RemoteException;

    AnnotateResult visionGetVideoCover(String[] paths, Feature feature, IVisionCallback callback)
            throws RemoteException;

    boolean visionStopDetectVideo(String[] paths, Feature feature) throws RemoteException;

    /**
     * Local binder side of the service interface.
     */
    abstract class Stub extends Binder implements IHwVisionService {
        private static final String DESCRIPTOR = "com.huawei.hiai.vision.visionkit.IHwVisionService";

        /**
         * Stub has no onTransact override, so calls arriving through the binder from another
         * process are not passed to these methods, unlike an AIDL-generated Stub.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local service behind the binder, or null when there is none.
         *
         * @param binder binder
         * @return service or null
         */
        public static IHwVisionService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IHwVisionService) {
                return (IHwVisionService) local;
            }
            // A binder from another process has no local interface, so it gives null here, whereas
            // AIDL-generated asInterface wraps it in a forwarding proxy.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
