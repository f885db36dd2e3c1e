/*
 * Wraps two Binder calls to the distributed file service. Each public method validates its
 * argument, writes it into a Parcel, and sends it through sendRequest with a request code. It then
 * reads an int status followed by a path string from the reply. sendRequest first checks that the
 * service's mount directory exists, then looks the service up by name through reflection on
 * android.os.ServiceManager and transacts. Lookup, reflection and remote failures become a
 * DistributedFileException, as do a non-zero status and an empty path.
 */
package com.huawei.distributed.file;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A wrapper class to manage the operations between IPC for clients to access distributed file service.
 */
public class FileServiceClient {
    private static final String SERVICE_NAME = "com.huawei.mdfs.DistributedFileService";

    private static final String DFS_ROOT_DIR = "/mnt/mdfs/groups";

    private static final int API_GET_PACKAGE_PATH = 0;

    private static final int API_GET_SYSTEM_DIR_PATH = 2;

    private static final int API_RESULT_SUCCESS = 0;

    private Parcel sendRequest(Parcel data, int requestCode) throws DistributedFileException {
        // The mount root serves as a liveness check: if it is absent, the service is treated as
        // not running and no Binder lookup is attempted.
        File rootDir = new File(DFS_ROOT_DIR);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            throw new DistributedFileException("Failed to get distributed file service, it is not running");
        }
        Parcel reply;
        try {
            // ServiceManager is a hidden platform class, so it is reached by reflection;
            // getService is static, so the receiver passed to invoke is not used.
            Class<?> serviceManagerClz = Class.forName("android.os.ServiceManager");
            Method method = serviceManagerClz.getMethod("getService", String.class);
            Object binder = method.invoke(serviceManagerClz.newInstance(), SERVICE_NAME);
            // A null lookup result also fails here, since instanceof is false for null.
            if (binder instanceof IBinder != true) {
                throw new DistributedFileException("Failed to get distributed file service");
            }
            reply = Parcel.obtain();
            // Flags 0 makes a synchronous call, so reply holds the service's answer once transact
            // returns true.
            if (!((IBinder) binder).transact(requestCode, data, reply, 0)) {
                throw new DistributedFileException("Failed to invoke distributed file service, transact failed");
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException
                | InvocationTargetException | RemoteException | SecurityException | IllegalArgumentException e) {
            throw new DistributedFileException("Failed to invoke distributed file service, exception happened", e);
        }
        return reply;
    }

    public String getPackagePath(String packageName) throws DistributedFileException {
        if (packageName == null || packageName.isEmpty()) {
            throw new DistributedFileException("Invalid package name");
        }
        Parcel data = Parcel.obtain();
        data.writeString(packageName);
        Parcel reply = sendRequest(data, API_GET_PACKAGE_PATH);
        // The reply layout is an int status followed by a path string, so the reads must keep this
        // order.
        int res = reply.readInt();
        String packagePath = reply.readString();

        // Status 0 with a null or empty path still counts as failure and reports error 0.
        if (res == API_RESULT_SUCCESS && packagePath != null && !packagePath.isEmpty()) {
            return packagePath;
        }
        throw new DistributedFileException("Distributed file service return error " + res);
    }

    public String getSystemDirPath(String deviceId, int systemDataId) throws DistributedFileException {
        if (deviceId.isEmpty()) {
            throw new DistributedFileException("Invalid system directory");
        }
        Parcel data = Parcel.obtain();
        data.writeString(deviceId);
        data.writeInt(systemDataId);
        Parcel reply = sendRequest(data, API_GET_SYSTEM_DIR_PATH);

        int res = reply.readInt();
        String systemDirectory = reply.readString();
        if (res == API_RESULT_SUCCESS && systemDirectory != null && !systemDirectory.isEmpty()) {
            return systemDirectory;
        }
        throw new DistributedFileException("Distributed file service return error " + res);
    }
}
