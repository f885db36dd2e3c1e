package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;
import android.os.RemoteException;

/**
 * Stand-in for the map feature's IMapsInitializer: the feature-side map initializer behind HwMapsInitializer. No map feature is installed, so nothing implements it.
 */
public interface IMapsInitializer {
    int enableAutoSwitchProvider();

    int getProviderType();

    void initialize() throws RemoteException;

    void initialize(Context context) throws RemoteException;

    void setCoordType(HwCoordType coordType);

    void setDownloadCoordinateConvertLibrary(Boolean isDownload);

    void setNetworkEnabled(Boolean networkEnabled);
}
