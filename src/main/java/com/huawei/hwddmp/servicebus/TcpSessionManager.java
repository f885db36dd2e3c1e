/*
 * Manages TCP sessions carried over a remote data-bus binder service. The IDataBus comes either
 * from binding a service through the Context or, as a fallback, from looking it up by name in
 * ServiceManager through reflection. In server mode the manager also registers a listener so the
 * service can hand over incoming sessions. Opened and accepted sessions are kept in two maps
 * guarded by one read/write lock, and a background select thread polls every session descriptor
 * plus the read end of a control pipe. A one-byte signal written into that pipe either wakes the
 * thread so it rebuilds its poll list after the maps change, or stops it. init must run before any
 * session is polled; clean tears down the thread, pipe, sessions and bus registration, and
 * unbindBusService calls clean before releasing the binding.
 */
package com.huawei.hwddmp.servicebus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;
import android.util.Log;

import com.huawei.android.util.HwLogEx;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TcpSessionManager extends ISessionManager {
    private static final String TAG = "TcpSessionManager";
    private static final String PACKAGE_NAME = "com.huawei.nearby";
    private static final String DATABUS_SERVICE_ACTION =
            "com.huawei.hwddmp.servicebus.DataBusService";
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";

    /**
     * Signals are written by passing CTRL_SIGS with the signal value as the offset and BYTE_LEN as
     * the length, so each value must equal its own index in the array. For example, CTRL_WAKE_UP =
     * 2 writes CTRL_SIGS[2], which holds 2.
     */
    private static final byte CTRL_RESERVED = 0;
    private static final byte CTRL_SHUT_DOWN = 1;
    private static final byte CTRL_WAKE_UP = 2;
    private static final byte[] CTRL_SIGS =
            {CTRL_RESERVED, CTRL_SHUT_DOWN, CTRL_WAKE_UP};
    /**
     * Callback pool bounds: with a SynchronousQueue nothing is queued, so each concurrent
     * connection callback gets its own thread, up to 16.
     */
    private static final int MIN_THREAD_NUM = 1;
    private static final int MAX_THREAD_NUM = 16;
    /**
     * Both timeouts are in milliseconds: the first is the bindCv wait in bindBusServiceSync, the
     * second is the select-thread join in clean.
     */
    private static final int MAX_SVC_BIND_TIMEOUT = 3000;
    private static final int MAX_THREAD_JOIN_TIMEOUT = 3000;
    private static final int BYTE_LEN = 1;

    /**
     * INITIALIZED is set in the constructor and before an automatic re-init, STARTED only when
     * initDataBus fully succeeds, and CLEANED by closeBusService. init and initDataBus only test
     * for STARTED, so a CLEANED manager can be initialised again.
     */
    enum ServiceStatus {
        INITIALIZED,
        STARTED,
        CLEANED
    }

    private String busName;
    private ProtocolType protocolType;
    private boolean asServer;

    /**
     * openMap holds only sessions this side opened, keyed by deviceId + groupId + busName. fdMap
     * holds both opened and accepted sessions, keyed by descriptor, and is the set the select
     * thread polls. Both maps are changed only under writeLock.
     */
    private Map<String, TcpSession> openMap;
    private Map<FileDescriptor, TcpSession> fdMap;
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();

    private Context context;
    // dataBus should be protected by dataBusLock completely
    private IDataBus dataBus;
    private ServiceDeathRecipient death;
    private final ReentrantLock deathRecipientLock;
    private final ReentrantLock dataBusLock;
    private DataBusListener dataBusListener;
    private ISessionCallback callback;

    /**
     * Index 0 is the read end polled by the select thread; index 1 is the write end used for
     * control signals.
     */
    private ParcelFileDescriptor[] ctrlPipe;
    private SessionSelectThread selectThread;

    private ServiceStatus status;
    private final Object statusLock;
    /**
     * When set, connection and disconnection events are forwarded to this listener, and the
     * automatic re-init and rebind paths are skipped.
     */
    private ISessionManager.ServiceBindListener bindListerner;
    private ServiceConnection serviceConn;
    private ThreadPoolExecutor threadPool;
    /**
     * True when the current bind was requested by a caller. False when the manager rebinds after a
     * disconnect, which makes the next connection re-run initDataBus.
     */
    private AtomicBoolean isUserBindOpt;
    /**
     * Opened by handleServiceConnected to release a waiter in bindBusServiceSync, and closed again
     * after that wait so a later call blocks.
     */
    private ConditionVariable bindCv = new ConditionVariable(false);

    public TcpSessionManager(Context context, String busName, boolean asServer,
                             ProtocolType protocolType, ServiceBindListener bindListerner) {
        this.openMap = new HashMap<>();
        this.fdMap = new HashMap<>();
        this.deathRecipientLock = new ReentrantLock();
        this.dataBusLock = new ReentrantLock();
        this.context = context;
        this.busName = busName;
        this.asServer = asServer;
        this.protocolType = protocolType;
        this.dataBus = null;
        this.death = null;
        this.dataBusListener = null;
        this.callback = null;
        this.ctrlPipe = null;
        this.selectThread = null;
        this.status = ServiceStatus.INITIALIZED;
        this.bindListerner = bindListerner;
        this.statusLock = new Object();
        this.serviceConn = null;
        this.threadPool = null;
        this.isUserBindOpt = new AtomicBoolean(true);
    }

    /**
     * Looks up an opened session under the read lock; returns null when no session is stored under
     * the key.
     */
    private TcpSession getSession(String key) {
        TcpSession session;
        readLock.lock();
        try {
            session = openMap.get(key);
        } finally {
            readLock.unlock();
        }
        return session;
    }

    /**
     * Invokes ServiceManager.getService through reflection. It logs and returns null when any
     * reflection step throws or when the result is not an IBinder.
     */
    private static IBinder getServiceFromManager(String serviceName) {
        IBinder tmp = null;
        try {
            Class<?> classServiceManager = Class.forName("android.os.ServiceManager");
            Method getService = classServiceManager.getMethod("getService", String.class);
            Object binder = getService.invoke(classServiceManager.newInstance(), serviceName);
            if (binder instanceof IBinder) {
                tmp = (IBinder) binder;
            }
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException
                | IllegalAccessException | ClassNotFoundException e) {
            Log.e(TAG, "failed to reflect " + serviceName + " service from ServiceManager, reason: "
                    + e.getMessage());
        }

        if (tmp == null) {
            Log.e(TAG, "Can not find " + serviceName + " from ServiceManager");
            return null;
        } else {
            return tmp;
        }
    }

    /**
     * Has a side effect: if either end of the pipe is missing, ctrlPipe is set to null, so later
     * calls take the "released" branch.
     */
    private boolean isValidCtrlPipe() {
        if (ctrlPipe == null) {
            Log.e(TAG, "ctrlPipe has been released");
            return false;
        } else if (ctrlPipe.length == 0 || ctrlPipe[0] == null || ctrlPipe[1] == null) {
            Log.e(TAG, "ctrlPipe occurs some error in read/write pipe");
            ctrlPipe = null;
            return false;
        }
        return true;
    }

    /**
     * Sessions are closed through fdMap only, because addSession puts every opened session into
     * fdMap as well. The openMap entries are therefore a subset, and clearing openMap is enough.
     */
    private void cleanSessionMaps() {
        writeLock.lock();
        try {
            openMap.clear();
            for (TcpSession elem : fdMap.values()) {
                elem.close();
            }
            fdMap.clear();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The death link and bus registration are released only while a binder is held.
     * dataBusListener exists only in server mode, so clients skip removeDataBus. The listener
     * reference is dropped even if the remote call fails.
     */
    private void closeBusService() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                unlinkToDeath();
                if (dataBusListener != null) {
                    try {
                        dataBus.removeDataBus(busName, dataBusListener);
                    } catch (RemoteException e) {
                        Log.e(TAG, "RemoteException: failed to release bus, busName: "
                                + busName + e.getMessage());
                    } finally {
                        dataBusListener = null;
                    }
                }
            }
        } finally {
            dataBusLock.unlock();
        }
        Log.v(TAG, "DataBus cleaned: " + busName);
        // Written outside dataBusLock; clean, its caller here, holds statusLock.
        status = ServiceStatus.CLEANED;
    }

    @Override
    public String getBusName() {
        return busName;
    }

    /**
     * A wake-up makes the select thread's poll return on the pipe, so the loop rebuilds its poll
     * list from the changed fdMap. Returns false when the pipe is gone or the write fails.
     */
    private boolean wakeupSessionListener() {
        if (!isValidCtrlPipe()) {
            return false;
        }

        try {
            Os.write(ctrlPipe[1].getFileDescriptor(), CTRL_SIGS, CTRL_WAKE_UP, BYTE_LEN);
            return true;
        } catch (ErrnoException | InterruptedIOException e) {
            Log.e(TAG, "Failed to write CTRL_WAKE_UP to ctrlPipe");
            return false;
        }
    }

    /**
     * Stores the new binder first, then releases any bindCv waiter. After that it either hands off
     * to bindListerner, stops here for a caller-requested bind, or, after an automatic rebind,
     * resets status to INITIALIZED so that initDataBus does not short-circuit on STARTED and
     * registers the bus again.
     */
    private void handleServiceConnected(IBinder service) {
        dataBusLock.lock();
        try {
            dataBus = IDataBus.Stub.asInterface(service);
        } finally {
            dataBusLock.unlock();
        }

        if (null != bindCv) {
            bindCv.open();
        }

        if (null != bindListerner) {
            bindListerner.onServiceConnected();
            return;
        }

        if (isUserBindOpt.get()) {
            Log.i(TAG, "is user bind opt " + busName);
            return;
        }
        synchronized (statusLock) {
            status = ServiceStatus.INITIALIZED;
        }
        if (!initDataBus()) {
            Log.e(TAG, "reinit data bus failed " + busName);
        }
        Log.i(TAG, "reinit data bus successfully " + busName);
        isUserBindOpt.set(true);
    }

    /**
     * Does nothing while a binder is held. The executor and ServiceConnection are created once and
     * reused by every later bind until unbindBusService drops them. dataBusLock is reentrant, so
     * this also runs inside onServiceDisconnected, which already holds it.
     */
    private void bindBusService(boolean userOpt) {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                Log.i(TAG, busName + " has been bound the data bus service successfully");
                return;
            }

            Intent intent = new Intent(DATABUS_SERVICE_ACTION);
            intent.setPackage(PACKAGE_NAME);

            if (context != null) {
                if (threadPool == null) {
                    threadPool = new ThreadPoolExecutor(MIN_THREAD_NUM, MAX_THREAD_NUM,
                            30, TimeUnit.SECONDS, new SynchronousQueue<>());
                }
                if (serviceConn == null) {
                    Log.v(TAG, "create new service connection");
                    serviceConn = createServiceConnection();
                }
                context.bindService(intent, Context.BIND_AUTO_CREATE, threadPool, serviceConn);
                isUserBindOpt.set(userOpt);
            } else {
                Log.e(TAG, "bindBusService: bad context");
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    @Override
    public void bindBusService() {
        bindBusService(true);
    }

    @Override
    public boolean bindBusServiceSync() {
        bindBusService(true);
        dataBusLock.lock();
        try {
            if (null != dataBus) {
                return true;
            }
        } finally {
            dataBusLock.unlock();
        }
        bindCv.block(MAX_SVC_BIND_TIMEOUT);
        // Closing the variable again means the next synchronous bind waits for its own connection
        // event instead of passing through immediately.
        bindCv.close();
        dataBusLock.lock();
        try {
            if (null != dataBus) {
                return true;
            }
            Log.e(TAG, "can not bind data bus service in " + MAX_SVC_BIND_TIMEOUT + " milliseconds");
        } finally {
            dataBusLock.unlock();
        }
        return false;
    }

    /**
     * These callbacks run on threadPool, the executor passed to bindService.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG, "DdmpDataBusService connected -- " + busName);
                handleServiceConnected(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "DdmpDataBusService disconnected -- " + busName);
                if (null != bindListerner) {
                    bindListerner.onServiceDisconnected();
                    return;
                }
                // Without a listener, the stale binder is cleared before rebinding because
                // bindBusService returns early while dataBus is non-null. The false flag marks the
                // coming connection as automatic, so it re-initialises the bus.
                dataBusLock.lock();
                try {
                    dataBus = null;
                    bindBusService(false);
                } finally {
                    dataBusLock.unlock();
                }
            }
        };
    }

    /**
     * Runs under dataBusLock from closeBusService. Binder unlinkToDeath throws
     * NoSuchElementException when the recipient is not linked; that case is only logged.
     */
    private void unlinkToDeath() {
        deathRecipientLock.lock();
        try {
            if (death != null) {
                if (dataBus != null) {
                    dataBus.asBinder().unlinkToDeath(death, 0);
                }
                death = null;
            }
        } catch (NoSuchElementException e) {
            Log.w(TAG, "death recipient is already released");
        } finally {
            deathRecipientLock.unlock();
        }
    }

    /**
     * A fresh ServiceDeathRecipient replaces the field each time. If linkToDeath throws
     * RemoteException, the binder is already dead and the new recipient stays stored but unlinked.
     */
    private void linkToDeath() {
        deathRecipientLock.lock();
        try {
            // Check that we don't already have a death recipient
            if (death != null) {
                death = null;
            }
            death = new ServiceDeathRecipient();
            if (dataBus != null) {
                dataBus.asBinder().linkToDeath(death, 0);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to link to death, error: " + e.getMessage());
        } finally {
            deathRecipientLock.unlock();
        }
    }

    /**
     * Short-circuits on STARTED. With no bound binder it falls back to the ServiceManager lookup.
     * In server mode createDataBus must return a non-negative result. status becomes STARTED only
     * after every step succeeds; a RemoteException from any step gives false.
     */
    private boolean initDataBus() {
        dataBusLock.lock();
        try {
            if (status == ServiceStatus.STARTED) {
                Log.i(TAG, "initDataBus: already inited " + busName);
                return true;
            }

            if (dataBus == null) {
                IBinder tmpService = getServiceFromManager(DATABUS_SERVICE_NAME);
                dataBus = IDataBus.Stub.asInterface(tmpService);
                if (dataBus == null) {
                    Log.e(TAG, "Failed to get databus service " + DATABUS_SERVICE_NAME);
                    return false;
                }
            }

            Log.i(TAG, "linkToDeath: ServiceBus - " + busName);
            linkToDeath();

            if (asServer) {
                if (dataBus != null) {
                    dataBusListener = new DataBusListener(this);
                    if (dataBus.createDataBus(busName, dataBusListener) < 0) {
                        Log.e(TAG, "Failed to create databus " + busName);
                        return false;
                    }
                } else {
                    Log.e(TAG, "dataBus binder has been released -- " + busName);
                    return false;
                }
            }
            status = ServiceStatus.STARTED;
            return true;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: failed to create databus " + busName + e.getMessage());
        } finally {
            dataBusLock.unlock();
        }
        return false;
    }

    /**
     * Reached from ServiceDeathRecipient; it does nothing once clean has cleared the callback.
     */
    private void onServiceDied() {
        if (callback != null) {
            callback.onServiceDied();
        }
    }

    @Override
    public boolean init(ISessionCallback cb) {
        if (cb == null) {
            Log.e(TAG, "bad callback param");
            return false;
        }
        synchronized (statusLock) {
            if (status == ServiceStatus.STARTED) {
                Log.i(TAG, "Session Manager is already inited " + busName);
                return true;
            }

            callback = cb;

            try {
                ctrlPipe = ParcelFileDescriptor.createPipe();
            } catch (IOException e) {
                Log.e(TAG, "Failed to create control pipe");
                return false;
            }

            if (!initDataBus()) {
                clean();
                return false;
            }

            // A select thread is started only when none exists; clean sets the field back to null.
            if (selectThread == null) {
                selectThread = new SessionSelectThread();
                selectThread.start();
            }

            Log.i(TAG, "DataBus started: " + busName);
            return true;
        }
    }

    @Override
    public void clean() {
        synchronized (statusLock) {
            if (isValidCtrlPipe()) {
                try {
                    int ret = Os.write(ctrlPipe[1].getFileDescriptor(),
                            CTRL_SIGS, CTRL_SHUT_DOWN, BYTE_LEN);
                    if (ret != BYTE_LEN) {
                        Log.e(TAG, "Failed to write pipe");
                    }
                } catch (ErrnoException | InterruptedIOException e) {
                    Log.e(TAG, "Failed to write CTRL_SHUT_DOWN to ctrlPipe");
                }

                // wait for session listener thread to quit
                try {
                    if (selectThread != null) {
                        selectThread.join(MAX_THREAD_JOIN_TIMEOUT);
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "Failed to join the selectThread");
                } finally {
                    // Cleared even when the join times out, so a later init starts a new thread.
                    selectThread = null;
                }

                try {
                    ctrlPipe[0].close();
                    ctrlPipe[1].close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close ctrlPipe: " + e.getMessage());
                } finally {
                    ctrlPipe[0] = null;
                    ctrlPipe[1] = null;
                    ctrlPipe = null;
                }
            }

            cleanSessionMaps();
            closeBusService();
            callback = null;
        }
    }

    @Override
    public ISession openSession(String deviceId, String groupId) {
        return openSession(deviceId, groupId, busName, 0);
    }

    @Override
    public ISession openSession(String deviceId, String groupId, int busType) {
        return openSession(deviceId, groupId, busName, busType);
    }

    @Override
    public ISession openSession(String deviceId, String groupId, String busName) {
        return openSession(deviceId, groupId, busName, 0);
    }

    @Override
    public ISession openSession(String deviceId, String groupId,
                                String busName, int busType) {
        if (busType < 0 || busType > 1) {
            return null;
        }
        TcpSession tmpSess = null;

        // find in openedMap, return session if found
        String conctKey = deviceId + groupId + busName;
        tmpSess = getSession(conctKey);
        if (tmpSess != null && tmpSess.isAlive()) {
            Log.v(TAG, "found session in openMap");
            return tmpSess;
        }
        if (tmpSess != null) {
            closeSession(tmpSess);
        }

        // open new session
        TcpSession tmp = null;
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                tmp = dataBus.openSession(busName, deviceId, groupId);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "openSession exception: " + e.getMessage());
        } finally {
            dataBusLock.unlock();
        }

        if (tmp == null) {
            Log.e(TAG, "open data bus return null, " + busName);
            return null;
        } else {
            boolean added = addSession(tmp, true, false);
            if (!added) {
                // same session has been added by onNewClient
                String storedKey = tmp.getDeviceId() + tmp.getGroupId() + tmp.getBusName();
                tmp.close();
                tmpSess = getSession(storedKey);
            } else {
                tmpSess = tmp;
            }
        }

        if (tmpSess == null) {
            Log.e(TAG, "session is null " + busName);
            return null;
        }
        Log.i(TAG, "session opened " + tmpSess.toString());
        return tmpSess;
    }

    @Override
    public int flushDevice(String deviceId, boolean isReboot) {
        int res = -1;
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                res = dataBus.flushDevice(deviceId, isReboot);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: Failed to flush device status, reason: " + e.getMessage());
        } finally {
            dataBusLock.unlock();
        }
        return res;
    }

    @Override
    public void unbindBusService() {
        // clean is called before dataBusLock is taken, so statusLock is always acquired before
        // dataBusLock.
        clean();
        dataBusLock.lock();
        try {
            // dataBus is cleared so a later bindBusService really binds again. shutdownNow stops
            // the callback executor, and a new one is created on the next bind.
            if (context != null && serviceConn != null) {
                context.unbindService(serviceConn);
                dataBus = null;
            } else {
                Log.e(TAG, "unbindBusService: bad context or is not bound or serviceconn is null");
            }
            if (threadPool != null) {
                threadPool.shutdownNow();
                threadPool = null;
            }
            if (serviceConn != null) {
                Log.v(TAG, "release service connection");
                serviceConn = null;
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    @Override
    public void closeSessionByDeviceId(String deviceId) {
        if (deviceId == null) {
            return;
        }
        List<ISession> array = new ArrayList<>();
        readLock.lock();
        try {
            for (ISession sess : fdMap.values()) {
                if ((sess != null) && (sess.getDeviceId().equals(deviceId))) {
                    array.add(sess);
                }
            }
        } finally {
            readLock.unlock();
        }
        for (ISession sess : array) {
            closeSession(sess);
        }
    }

    @Override
    public boolean closeSession(ISession session) {
        return releaseSession(session, true);
    }

    /**
     * Accepted sessions (accept = true) go only into fdMap and are always added. Opened sessions
     * are added to both maps only when their key is free. With notify set, the result is the
     * outcome of the wake-up write, and the open is reported only when the result is true.
     */
    private boolean addSession(TcpSession sess, boolean notify, boolean accept) {
        boolean added = false;
        boolean ret = false;

        if (sess == null) {
            return ret;
        }

        String concatKey = sess.getDeviceId() + sess.getGroupId() + sess.getBusName();
        writeLock.lock();
        try {
            if (!accept) {
                TcpSession tmp = openMap.get(concatKey);
                if (tmp == null) {
                    Log.i(TAG, "Add session to openMap, " + sess.toString());
                    openMap.put(concatKey, sess);
                    fdMap.put(sess.getFileDescriptor(), sess);
                    added = true;
                }
            } else {
                fdMap.put(sess.getFileDescriptor(), sess);
                added = true;
            }
        } finally {
            writeLock.unlock();
        }

        if (added && notify) {
            ret = wakeupSessionListener();
        } else {
            ret = added;
        }

        if (ret) {
            reportDubai("DUBAI_TAG_DIST_BUS_OPEN_SESSION", sess);
        }
        return ret;
    }

    /**
     * Builds a space-separated key=value string from this process's uid and pid and the session's
     * handle, bus name, route and accept flag, then passes it to HwLogEx.dubaid with the given
     * tag.
     */
    private void reportDubai(String tagId, TcpSession session) {
        String category = "uid=" + android.os.Process.myUid() + " pid="
                + android.os.Process.myPid() + " handle=" + session.getHandle()
                + " busName=" + session.getBusName() + " protocol=TCP"
                + " route=" + session.getRouteType() + " accept="
                + (session.isAccepted() ? 1 : 0);
        HwLogEx.dubaid(tagId, category);
    }

    /**
     * The session is removed by descriptor and handled only when the stored entry is this same
     * object. Accepted sessions have no openMap entry. hasFailure is read after close, and
     * flushDevice runs outside the write lock because it takes dataBusLock and makes a remote
     * call. The select thread passes notify = false because it rebuilds its poll list on the next
     * loop anyway.
     */
    private boolean releaseSession(ISession fileSession, boolean notify) {
        if (fileSession == null) {
            return false;
        }

        boolean flush = false;
        boolean needNotify = false;
        writeLock.lock();
        try {
            TcpSession session = fdMap.remove(fileSession.getFileDescriptor());
            if (session == fileSession) {
                if ((!session.isAccepted())) {
                    String concatKey =
                            fileSession.getDeviceId() + fileSession.getGroupId() + fileSession.getBusName();
                    openMap.remove(concatKey);
                }
                needNotify = true;
                reportDubai("DUBAI_TAG_DIST_BUS_CLOSE_SESSION", session);
                session.close();
                flush = session.hasFailure();
            }
        } finally {
            writeLock.unlock();
        }

        boolean ret = false;
        if (needNotify && notify) {
            ret = wakeupSessionListener();
        } else {
            ret = needNotify;
        }

        if (flush) {
            String deviceId = fileSession.getDeviceId();
            if (deviceId != null) {
                flushDevice(deviceId, false);
            }
        }

        Log.i(TAG, "session released " + fileSession.toString());

        return ret;
    }

    private boolean acceptSession(TcpSession session) {
        // Copied to a local so that clean clearing the field cannot cause a null call between the
        // check and onNewClient. With no callback, the session is accepted without being offered
        // to anyone.
        ISessionCallback callback = this.callback;
        if (callback != null && !callback.onNewClient(session)) {
            Log.e(TAG, "onNewClient failed: rejected by server");
            return false;
        }

        return addSession(session, true, true);
    }

    /**
     * Owns pollFDs and rebuilds it on every loop pass; it stops when a shutdown signal is read or
     * the pipe becomes invalid.
     */
    private class SessionSelectThread extends Thread {
        private StructPollfd[] pollFDs;

        private SessionSelectThread() {
            pollFDs = null;
        }

        private boolean onDataAvailable(ISession session) {
            if (callback != null) {
                return callback.onDataAvailable(session);
            }
            return false;
        }

        /**
         * Slot 0 is the pipe's read end and slots 1..n are each descriptor in fdMap. For example,
         * two sessions give an array of length 3. Both are taken under the read lock, so the array
         * size matches the iteration.
         */
        private boolean initPollList() {
            if (!isValidCtrlPipe()) {
                return false;
            }
            int i = 1;
            readLock.lock();
            try {
                pollFDs = new StructPollfd[fdMap.size() + 1];
                pollFDs[0] = new StructPollfd();
                pollFDs[0].fd = ctrlPipe[0].getFileDescriptor();
                pollFDs[0].events = (short) OsConstants.POLLIN;

                for (FileDescriptor fd : fdMap.keySet()) {
                    pollFDs[i] = new StructPollfd();
                    pollFDs[i].fd = fd;
                    pollFDs[i].events = (short) OsConstants.POLLIN;
                    i++;
                }
            } finally {
                readLock.unlock();
            }
            return true;
        }

        /**
         * Error, hang-up and invalid flags also count as ready, so the callback sees peers that
         * went away. Sessions are collected under the read lock and handled outside it, because
         * releaseSession takes the write lock. A false result from the callback releases the
         * session.
         */
        private void processData() {
            List<ISession> array = new ArrayList<>();
            readLock.lock();
            try {
                for (StructPollfd tmpFD : pollFDs) {
                    if ((tmpFD.revents & (OsConstants.POLLIN | OsConstants.POLLERR
                            | OsConstants.POLLHUP | OsConstants.POLLNVAL)) != 0) {
                        ISession session = fdMap.get(tmpFD.fd);
                        if (session != null) {
                            array.add(session);
                        }
                    }
                }
            } finally {
                readLock.unlock();
            }
            for (ISession session : array) {
                boolean ret = onDataAvailable(session);
                if (!ret) {
                    releaseSession(session, false);
                }
            }
        }

        @Override
        public void run() {
            while (true) {
                if (!initPollList()) {
                    break;
                }

                try {
                    Os.poll(pollFDs, -1);
                } catch (ErrnoException e) {
                    Log.v(TAG, "poll pollFDs exception " + e.getMessage());
                    continue;
                }

                if ((pollFDs[0].revents & (OsConstants.POLLIN | OsConstants.POLLERR)) != 0) {
                    try {
                        if (isValidCtrlPipe()) {
                            byte[] buf = new byte[BYTE_LEN];
                            int ret = Os.read(ctrlPipe[0].getFileDescriptor(),
                                    buf, 0, BYTE_LEN);
                            if (ret != BYTE_LEN) {
                                continue;
                            }
                            if (buf[0] == CTRL_SHUT_DOWN) {
                                break;
                            }
                        }
                    } catch (ErrnoException | InterruptedIOException e) {
                        Log.v(TAG, "Failed to read ctrlPipe: "+ e.getMessage());
                        continue;
                    }
                    continue;
                }

                processData();
            }
        }
    }

    /**
     * Forwards binder death to the session callback through onServiceDied.
     */
    private class ServiceDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            onServiceDied();
        }
    }

    /**
     * Called by the remote service for each incoming session. It returns 0 when the callback
     * accepts the session and it is added, and -1 otherwise.
     */
    private class DataBusListener extends IDataBusListener.Stub {
        private TcpSessionManager sessionManager;

        DataBusListener(TcpSessionManager manager) {
            sessionManager = manager;
        }

        @Override
        public int onAcceptDataBus(TcpSession session) {
            if (sessionManager == null) {
                return -1;
            }
            if (sessionManager.acceptSession(session)) {
                return 0;
            }
            return -1;
        }
    }
}
