/*
 * Runs a remote-object call bus over sessions, one shared instance per bus name, which registers a
 * session server, frames outgoing data behind a 32-byte text header and dispatches what arrives. A
 * caller's transact sends a request and blocks on a ResponseWaiter until processResponse hands
 * back the reply with the same session and sequence. Incoming requests run on a thread pool as
 * CREATE, RCALL, RCALLSTATIC or RELEASE, and the result goes back through sendPacket marked as a
 * response. Values that cannot travel by value are swapped for stubs held in the stub manager, and
 * stubs received from a peer become proxies. getInstance (which runs init) must succeed before
 * traffic flows, and removeInstance tears the instance down. A per-bus allow-list of methods can
 * be switched on to limit what checkApi accepts.
 */
package com.huawei.hwddmp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.common.util2.CommonUtils;

import com.huawei.hwddmp.sessionservice.ISessionListener;
import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.hwddmp.sessionservice.SessionService;

import java.lang.reflect.Executable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class CtrlBus implements ISessionListener {
    /**
     * Upper bound on a packet body in bytes, header excluded; both send paths refuse bodies that
     * would exceed it once the session's encryption overhead is added.
     */
    private static final int MAX_DATA_LEN = 65536;
    /**
     * Maximum pool size; because the pool uses a SynchronousQueue, a task submitted while all 128
     * threads are busy is rejected instead of queued.
     */
    private static final int MAX_THREAD_NUM = 128;
    /**
     * Fixed width of the text header at the front of every packet; the sender right-justifies the
     * header text to this width with leading spaces.
     */
    private static final int PACKET_HEADER_LEN = 32;
    // number of comma-separated header fields: dataLen,sequence,isResponse
    private static final int PACKET_HEADER_FIELD = 3;
    private static final String TAG = "CtrlBus";
    private static final String BUS_SVC_BIND_PERMISSION = "com.huawei.hwddmp.servicebus.BIND_SERVICE";

    /**
     * Session bus versions that pick the framing path: version 2 sends plain bytes with sendBytes,
     * version 1 encrypts here and reads through onDataAvailable.
     */
    private static final int NEW_BUS_VERSION = 2;
    private static final int OLD_BUS_VERSION = 1;

    /**
     * Registry of live instances keyed by the unsuffixed bus name; every read and write goes
     * through synchronized(BUS_MAP) except clearCtrlBusByDeviceId.
     */
    private static final Map<String, CtrlBus> BUS_MAP = new HashMap<>();
    /**
     * Allow-list of bus name to interface class to the constructors and methods registered for it,
     * filled by registerApi and read by checkApi.
     */
    private static final Map<String, Map<Class<?>, Set<Executable>>> API_MAP = new HashMap<>();
    /**
     * Bus names whose allow-list is enforced; a bus not in this set passes every checkApi call.
     */
    private static final Set<String> SECURE_SET = new HashSet<>();
    /**
     * Guards both API_MAP and SECURE_SET: writers take the write lock, checkApi takes the read
     * lock so checks can run in parallel.
     */
    private static final ReadWriteLock API_MAP_LOCK = new ReentrantReadWriteLock();

    private final Context context;
    private final String busName; // service provider session name
    private final String pkgName;
    private final boolean asServer;
    /**
     * True while a session server is registered under myBusName; init registers only when this is
     * false, and clean resets it so a later init registers again.
     */
    private final AtomicBoolean registeredToBus = new AtomicBoolean(false);
    /**
     * Keeps the client-side package suffix from being appended more than once, since init can run
     * again after clean or a failed registration.
     */
    private final AtomicBoolean isMyBusNameUpdated = new AtomicBoolean(false);

    /**
     * initLock serialises init and clean over the manager and pool fields; openLock serialises
     * openSession calls.
     */
    private final Object initLock;
    private final Object openLock;
    private RObjectMgr proxyMgr; // Client
    private RObjectStubMgr objectMgr; // Server
    private ResponseWaiterMgr taskMgr;
    private ExecutorService threadPool;
    /**
     * Own session name: equal to busName on the server side, and busName plus "." plus the package
     * name on the client side once init has run.
     */
    private String myBusName;

    /**
     * Only builds the object; managers, pool and session server are created later by init, which
     * getInstance always calls.
     */
    private CtrlBus(Context context, String busName, boolean asServer) {
        this.pkgName = context.getPackageName();
        this.myBusName = busName;
        this.busName = busName;
        this.asServer = asServer;
        this.objectMgr = null;
        this.proxyMgr = null;
        this.taskMgr = null;
        this.threadPool = null;
        this.initLock = new Object();
        this.openLock = new Object();
        this.context = context;
        registeredToBus.set(false);
        Log.i(TAG, "Build CtrlBus: PkgName:" + this.pkgName + ", SessionName:" + myBusName + ", Server:" + asServer);
    }

    /**
     * Adds one executable under busName and interfaceClass, creating the inner map and set on
     * first use; a null class or executable, as registerApi produces when reflection fails, is
     * logged and dropped.
     */
    private static void addApi(String busName, Class<?> interfaceClass, Executable executable) {
        if (null == interfaceClass || null == executable) {
            Log.e(TAG, "add api fail null input");
            return;
        }

        API_MAP_LOCK.writeLock().lock();
        try {
            Map<Class<?>, Set<Executable>> map = API_MAP.get(busName);
            if (null == map) {
                map = new HashMap<>();
                API_MAP.put(busName, map);
            }
            Set<Executable> set = map.get(interfaceClass);
            if (null == set) {
                set = new HashSet<>();
                map.put(interfaceClass, set);
            }
            set.add(executable);
        } finally {
            API_MAP_LOCK.writeLock().unlock();
        }

        Log.d(TAG, "added api " + interfaceClass + "." + executable);
    }

    /**
     * Returns the shared instance for busName, creating it on first use; asServer only matters on
     * creation, so a later call with a different flag gets the existing instance unchanged. init
     * runs on every call so an instance that failed to register or was cleaned retries; on failure
     * null is returned but the instance stays in BUS_MAP.
     */
    public static CtrlBus getInstance(Context context, String busName, boolean asServer) {
        synchronized (BUS_MAP) {
            CtrlBus bus = findInstance(busName);
            if (bus == null) {
                bus = new CtrlBus(context, busName, asServer);
                BUS_MAP.put(busName, bus);
            }
            if (!bus.init()) {
                Log.e(TAG, "CtrlBus.init fail");
                return null;
            }
            return bus;
        }
    }

    /**
     * Drops all managers, stops the pool with shutdownNow (interrupting running request tasks) and
     * unregisters the session server; isMyBusNameUpdated is left set, so the client suffix is not
     * appended again if init runs later.
     */
    private void clean() {
        Log.i(TAG, "clean, pkgName=" + this.pkgName + ", mySessionName=" + myBusName);
        synchronized (initLock) {
            objectMgr = null;
            proxyMgr = null;
            taskMgr = null;
            if (threadPool != null) {
                threadPool.shutdownNow();
                threadPool = null;
            }
            if (myBusName != null) {
                SessionService.removeSessionServer(this.pkgName, myBusName);
                Log.i(TAG, "clean, removeSessionServer, mySessionName: " + myBusName);
                registeredToBus.set(false);
            }
        }
    }

    /**
     * Releases everything tied to one session: stubs the peer was using, proxies bound to it and
     * waiters still blocked on replies over it, then closes the session itself.
     */
    private void clear(Session session) {
        if (null == session) {
            Log.e(TAG, "clear, invalid session");
            return;
        }
        Log.i(TAG, "ready to clear, session=" + session.getMySessionName());

        if (null != objectMgr) {
            objectMgr.delete(session);
        }
        if (null != proxyMgr) {
            proxyMgr.delete(session);
        }
        if (null != taskMgr) {
            taskMgr.killTasks(session);
        }
        Log.i(TAG, "clear leave");
        SessionService.closeSession(session);
    }

    /**
     * Same release as clear, but for every session of one device, and without closing any session.
     */
    private void clearByDeviceId(String deviceId) {
        if (null == deviceId) {
            Log.e(TAG, "deviceId is null");
            return;
        }
        Log.i(TAG, "clear CtrlBus, myBusName=" + myBusName);
        if (null != objectMgr) {
            objectMgr.deleteByDeviceId(deviceId);
        }
        if (null != proxyMgr) {
            proxyMgr.deleteByDeviceId(deviceId);
        }
        if (null != taskMgr) {
            taskMgr.killTasksByDeviceId(deviceId);
        }
    }

    /**
     * Applies clearByDeviceId to every registered bus.
     */
    static void clearCtrlBusByDeviceId(String deviceId) {
        Log.i(TAG, "clearCtrlBusByDeviceId BUS_MAP size=" + BUS_MAP.size());
        for (CtrlBus ctrlBus : BUS_MAP.values()) {
            ctrlBus.clearByDeviceId(deviceId);
        }
    }

    /**
     * Turns allow-list enforcement on or off for one bus; registrations in API_MAP are kept either
     * way.
     */
    static void enableCheckApi(String busName, boolean enable) {
        Log.d(TAG, "enable check api " + busName + " " + enable);
        API_MAP_LOCK.writeLock().lock();
        try {
            if (enable) {
                SECURE_SET.add(busName);
            } else {
                SECURE_SET.remove(busName);
            }
        } finally {
            API_MAP_LOCK.writeLock().unlock();
        }
    }

    static CtrlBus findInstance(String busName) {
        synchronized (BUS_MAP) {
            return BUS_MAP.get(busName);
        }
    }

    /**
     * Reuses the receive cache attached to the session across onDataAvailable calls, so partial
     * packets survive between reads; a missing cache, or one of another type, is replaced by a new
     * one of len bytes.
     */
    private DataCache getSessionCache(Session session, int len) {
        Session.IDataCache cache = session.getDataCache();
        if (cache instanceof DataCache) {
            return (DataCache) cache;
        }
        cache = new DataCache(len);
        session.setDataCache(cache);
        return (DataCache) cache;
    }

    /**
     * Builds a new object of a named class for the peer: parameters are parsed from JSON, stubs
     * and proxies inside them are turned back into local objects, and a fresh stub runs the
     * constructor. Refused with a null value unless this app holds the bind permission.
     */
    private TypedObject handleCreateRequest(Session session, JSONObject request) {
        if (!checkPermission()) {
            return TypedObject.nullValue();
        }
        RSerializer<JSONObject> parser;
        parser = new JsonParser(context);
        String classname = parser.get(request, "name");
        String params = parser.get(request, "params");
        RObjectStub object = new RObjectStub(context, this, session, null);
        TypedObject[] ta = parser.parseObjectArray(params);
        ta = serializable2ObjectArray(session, ta);
        Class<?>[] paramTypes = TypedObject.typedObjectArray2Type(ta);
        Object[] paramObjects = TypedObject.typedObjectArray2Object(ta);
        Log.v(TAG, "calling ctor: " + classname + "(" + Arrays.toString(paramTypes) + ")");
        return object.onCreate(classname, paramTypes, paramObjects);
    }

    /**
     * Invokes a method on an object the peer already holds, found by the handle in the "robject"
     * field; an unknown handle or a missing stub manager gives a null value.
     */
    private TypedObject handleRCallRequest(Session session, JSONObject request) {
        if (null == objectMgr) return TypedObject.nullValue();
        RSerializer<JSONObject> parser = new JsonParser(context);
        String robjectStr = parser.get(request, "robject");
        String methodname = parser.get(request, "method");
        String params = parser.get(request, "params");
        final long objectHandle = RObject.getHandle(robjectStr);
        RObjectStub object = objectMgr.get(objectHandle);
        if (null == object) {
            Log.e(TAG, "object stub not found " + objectHandle);
            return TypedObject.nullValue();
        }
        TypedObject[] ta = parser.parseObjectArray(params);
        ta = serializable2ObjectArray(session, ta);
        Class<?>[] paramTypes = TypedObject.typedObjectArray2Type(ta);
        Object[] paramObjects = TypedObject.typedObjectArray2Object(ta);
        Log.v(TAG, "calling method: " + methodname + "(" + Arrays.toString(paramTypes) + ")");
        return object.onRCall(methodname, paramTypes, paramObjects);
    }

    /**
     * Calls a static method of a named class through a temporary stub, with the same parameter
     * conversion and permission check as CREATE.
     */
    private TypedObject handleRCallStaticRequest(Session session, JSONObject request) {
        if (!checkPermission()) {
            return TypedObject.nullValue();
        }
        RSerializer<JSONObject> parser = new JsonParser(context);
        String classname = parser.get(request, "name");
        String methodname = parser.get(request, "method");
        String params = parser.get(request, "params");
        RObjectStub object = new RObjectStub(context, this, session, null);
        TypedObject[] ta = parser.parseObjectArray(params);
        ta = serializable2ObjectArray(session, ta);
        Class<?>[] paramTypes = TypedObject.typedObjectArray2Type(ta);
        Object[] paramObjects = TypedObject.typedObjectArray2Object(ta);
        Log.v(TAG, "calling method: " + classname + ":" + methodname + "(" + Arrays.toString(paramTypes) + ")");
        return object.onRCallStatic(classname, methodname, paramTypes, paramObjects);
    }

    /**
     * "device,group" drops every stub held for the session, "object" drops the one stub named by
     * handle, and any other range is logged and gives false; without a stub manager there is
     * nothing to release and true is returned.
     */
    private boolean handleReleaseRequest(JSONObject request, Session session) {
        if (null == objectMgr) return true;

        RSerializer<JSONObject> parser = new JsonParser(context);
        String rangeStr = parser.get(request, "range");
        boolean ret = false;
        switch (rangeStr) {
            case "device,group":
                ret = objectMgr.delete(session);
                break;
            case "object":
                String robjectStr = parser.get(request, "robject");
                final long objectHandle = RObject.getHandle(robjectStr);
                ret = objectMgr.delete(objectHandle);
                break;
            default:
                CommonUtils.logConcat("unknown delete range: ", rangeStr, TAG);
                break;
        }
        return ret;
    }

    /**
     * Creates whichever of the stub manager, proxy manager, waiter manager and pool are missing,
     * then registers the session server if not yet registered. Returns true when already
     * registered or when createSessionServer returns 0; otherwise false, leaving registeredToBus
     * clear so the next call tries again.
     */
    private boolean init() {
        synchronized (initLock) {
            if (this.objectMgr == null) {
                Log.v(TAG, "new RObjectStubMgr");
                this.objectMgr = new RObjectStubMgr();
            }
            if (this.proxyMgr == null) {
                Log.v(TAG, "new RObjectMgr");
                this.proxyMgr = new RObjectMgr();
            }
            if (this.taskMgr == null) {
                Log.v(TAG, "new ResponseWaiterMgr");
                this.taskMgr = new ResponseWaiterMgr();
            }
            if (this.threadPool == null) {
                Log.v(TAG, "new ThreadPoolExecutor");
                // Two core threads kept alive, up to MAX_THREAD_NUM threads, extra ones ending
                // after 60 idle seconds; the direct hand-off queue means requests start at once or
                // are rejected.
                threadPool = new ThreadPoolExecutor(2, MAX_THREAD_NUM, 60L, TimeUnit.SECONDS, new SynchronousQueue<>());
            }
            boolean registeredToBusRef = registeredToBus.get();
            Log.v(TAG, "init, registeredToBus=" + registeredToBusRef);
            if (!registeredToBusRef) {
                // client side: append the package name to the session name once
                if (!asServer && !isMyBusNameUpdated.get()) {
                    // Example: bus "svc" in package "a.b" registers as "svc.a.b", which still
                    // starts with "svc" and so passes the server's isValidSessionName.
                    this.myBusName = myBusName + "." + pkgName;
                    isMyBusNameUpdated.set(true);
                }
                int ret = SessionService.createSessionServer(pkgName, myBusName, this);
                if (ret == 0) {
                    Log.i(TAG, "init, createSessionService SUCC, mySessionName: " + myBusName);
                    registeredToBus.set(true);
                    return true;
                } else {
                    Log.e(TAG, "init, createSessionService FAILED, mySessionName: " + myBusName);
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Types sent by value rather than wrapped in a stub: primitives, their boxes, String and any
     * enum.
     */
    static boolean isBasicType(Class<?> type) {
        if (type == null) {
            return false;
        }
        return type.equals(Byte.class) || type.equals(byte.class) || type.equals(Short.class)
                || type.equals(short.class) || type.equals(Integer.class) || type.equals(int.class)
                || type.equals(Long.class) || type.equals(long.class)
                || type.equals(Float.class) || type.equals(float.class) || type.equals(Double.class)
                || type.equals(double.class) || type.equals(Character.class)
                || type.equals(char.class) || type.equals(Boolean.class)
                || type.equals(boolean.class) || type.equals(String.class)
                || type.isEnum();
    }

    /**
     * True for types implementing RSerializable, which are also sent by value.
     */
    static boolean isSerializable(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        return RSerializable.class.isAssignableFrom(clazz);
    }

    /**
     * Accepts a session only on our own session name and from a peer whose name starts with the
     * unsuffixed bus name, e.g. server "svc" accepts client "svc.a.b" and client "svc.a.b" accepts
     * server "svc". An empty peer name is allowed only on the old bus version.
     */
    private boolean isValidSessionName(Session session) {
        if (!myBusName.equals(session.getMySessionName())) {
            return false;
        }
        if (TextUtils.isEmpty(session.getPeerSessionName())) {
            return session.getBusVersion() == OLD_BUS_VERSION;
        }
        return session.getPeerSessionName().startsWith(busName);
    }

    /**
     * Matches both the boxed Void type and the primitive void return type.
     */
    static boolean isVoid(Class<?> type) {
        return Void.class.equals(type) || void.class.equals(type);
    }

    /**
     * Parses one whole packet delivered by sendBytes on the new bus: a 32-byte header then the
     * body, with no decryption here. The body length must be 1 to MAX_DATA_LEN and fit inside the
     * buffer; bytes after the body are ignored.
     */
    private void processData(Session session, byte[] dataBuff) {
        // The header is text right-justified with spaces, e.g. "                     120,7,false"
        // for a 120-byte request with sequence 7, so trim removes the padding before parsing.
        String header = new String(dataBuff, 0, PACKET_HEADER_LEN, StandardCharsets.UTF_8);
        String[] headerFields = header.split(",");
        if (headerFields.length < PACKET_HEADER_FIELD) {
            Log.e(TAG, "recv header wrong format " + Arrays.toString(headerFields));
            return;
        }
        int dataLen;
        long sequence;
        boolean isResponse;
        try {
            // Unsigned parsing rejects a leading minus sign with NumberFormatException, so a
            // negative length or sequence ends here.
            dataLen = Integer.parseUnsignedInt(headerFields[0].trim());
            sequence = Long.parseUnsignedLong(headerFields[1].trim());
            isResponse = Boolean.parseBoolean(headerFields[2].trim());
        } catch (NumberFormatException e) {
            Log.e(TAG, "processData, parse header failed");
            return;
        }

        if (dataLen <= 0 || dataLen > MAX_DATA_LEN || dataLen + PACKET_HEADER_LEN > dataBuff.length) {
            Log.e(TAG, "big packet:" + (dataLen + PACKET_HEADER_LEN) + " bytes");
            return;
        }
        final byte[] data = new byte[dataLen];
        System.arraycopy(dataBuff, PACKET_HEADER_LEN, data, 0, dataLen);
        if (isResponse) {
            processResponse(data, sequence, session);
        } else {
            processRequest(data, sequence, session);
        }
        int processed = PACKET_HEADER_LEN + dataLen;
        Log.v(TAG, "processed=" + processed);
    }

    /**
     * Hands a request to the pool so the receive callback is not blocked by the call itself. A
     * null cmd sends no reply; an unknown cmd still replies with a null value so the caller's
     * waiter is released. When the pool is shut down or saturated the request is dropped with no
     * reply.
     */
    private void processRequest(byte[] data, long sequence, Session session) {
        if ((this.threadPool != null) && !this.threadPool.isShutdown()) {
            final String dataStr = new String(data, StandardCharsets.UTF_8);
            try {
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "handle request seq=" + sequence);
                        RSerializer<JSONObject> parser = new JsonParser(context);
                        JSONObject request = parser.parse(dataStr);
                        String cmd = parser.get(request, "cmd");
                        if (cmd == null) {
                            Log.e(TAG, "get parser data failed");
                            return;
                        }
                        TypedObject ret = TypedObject.nullValue();
                        boolean boolRet;
                        String strRet;
                        switch (cmd) {
                            case "CREATE":
                                ret = handleCreateRequest(session, request);
                                break;
                            case "RCALL":
                                ret = handleRCallRequest(session, request);
                                break;
                            case "RCALLSTATIC":
                                ret = handleRCallStaticRequest(session, request);
                                break;
                            case "RELEASE":
                                boolRet = handleReleaseRequest(request, session);
                                Log.v(TAG, "delete return: " + boolRet);
                                // RELEASE answers with a boolean value typed as primitive boolean
                                // so the peer gets a basic type back.
                                ret = new TypedObject(boolRet, boolean.class);
                                break;
                            default:
                                Log.e(TAG, "unknown cmd");
                                break;
                        }
                        strRet = parser.serializeObject(ret);
                        // The reply reuses the request's sequence and sets isResponse, which is
                        // how the peer's processResponse finds the matching waiter.
                        sendPacket(sequence, session, strRet, true);
                    }
                });
            } catch (RejectedExecutionException e) {
                Log.e(TAG, "schedule failed:" + e.getMessage());
            }
        } else {
            Log.e(TAG, "threadPool is not available");
        }
    }

    /**
     * Wraps the body as a successful status and wakes the waiter registered for this session and
     * sequence; with no waiter manager the reply is dropped.
     */
    private void processResponse(byte[] data, long sequence, Session session) {
        if (null == taskMgr) return;
        String responseStr = new String(data, StandardCharsets.UTF_8);
        RStatus ret = new RStatus(RStatus.Status.SUCC, responseStr);
        Log.i(TAG, "handle response seq=" + sequence);
        taskMgr.unlockTask(session, sequence, ret);
    }

    /**
     * Looks up the named class by reflection and allows one of its public members on the bus: an
     * empty methodName means the constructor with paramTypes, otherwise the public method of that
     * name and signature. If the class or member is not found, addApi receives a null and nothing
     * is added.
     */
    static void registerApi(String busName, String className, String methodName, Class<?>[] paramTypes) {
        Log.d(TAG, "register api " + busName + ":" + className + "." + methodName
                + "(" + Arrays.toString(paramTypes) + ")");
        if (TextUtils.isEmpty(busName) || null == className || null == methodName || null == paramTypes) {
            Log.e(TAG, "register api null input parameter");
            return;
        }

        Class<?> interfaceClass = null;
        Executable executable = null;

        try {
            interfaceClass = Class.forName(className);
            if (methodName.isEmpty()) {
                executable = interfaceClass.getConstructor(paramTypes);
            } else {
                executable = interfaceClass.getMethod(methodName, paramTypes);
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
        }

        addApi(busName, interfaceClass, executable);
    }

    /**
     * Cleans and drops the instance for busName; an unknown name only logs.
     */
    static void removeInstance(String busName) {
        synchronized (BUS_MAP) {
            if (!BUS_MAP.containsKey(busName)) {
                Log.w(TAG, "service not exist: " + busName);
                return;
            }
            CtrlBus bus = findInstance(busName);
            if (bus != null) {
                bus.clean();
                BUS_MAP.remove(busName);
            }
        }
    }

    /**
     * Refuses a null session or body and a session whose channel id is -1, then frames according
     * to the session's bus version; any other version fails.
     */
    private boolean sendPacket(long sequence, Session session, String data, boolean isResponse) {
        if (session == null || data == null) {
            Log.e(TAG, "sendPacket, invalid params" + sequence);
            return false;
        }
        Log.i(TAG, "sendPacket, BusVersion: " + session.getBusVersion()
                + ", sessionName: " + session.getMySessionName() + ", seq=" + sequence + ", isResponse=" + isResponse);
        if (session.getChannelId() == -1) {
            Log.e(TAG, "session is unable, seq=" + sequence);
            return false;
        }
        if (session.getBusVersion() == NEW_BUS_VERSION) {
            return sendPacketByNewBus(sequence, session, data, isResponse);
        }

        if (session.getBusVersion() == OLD_BUS_VERSION) {
            return sendPacketByOldBus(sequence, session, data, isResponse);
        } else {
            Log.e(TAG, "BusVersion is undefined, seq=" + sequence + ", session:" + session.toString());
            return false;
        }
    }

    /**
     * Frames a plain body and sends it in one call; the size check counts the session's encryption
     * overhead. On a failed send the session is cleared on a pool thread unless the channel is
     * already gone on the server side; the result is false in every failure case, whether or not
     * the clear was scheduled.
     */
    private boolean sendPacketByNewBus(long sequence, Session session, String data, boolean isResponse) {
        Log.v(TAG, "sendPacketByNewBus, session: " + session.toString());
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        int plainLen = plain.length;
        if ((plainLen + session.getEncryptOverhead()) > MAX_DATA_LEN) {
            Log.e(TAG, "dataLen=" + plain.length + ", MAX_DATA_LEN reached, send fail");
            return false;
        }

        String header = String.format(Locale.ROOT, "%32s", plain.length + "," + sequence + "," + isResponse);
        // copyOf pads the header bytes with zeros to header plus body length, then the body is
        // copied in at offset 32.
        byte[] packet = Arrays.copyOf(header.getBytes(StandardCharsets.UTF_8), plain.length + PACKET_HEADER_LEN);
        System.arraycopy(plain, 0, packet, PACKET_HEADER_LEN, plain.length);
        if (session.sendBytes(packet) == 0) {
            Log.i(TAG, "sendPacketByNewBus SUCC, sendLen=" + packet.length + " sequence=" + sequence
                    + " sessionName: " + session.getMySessionName() + ", isResponse=" + isResponse);
            return true;
        } else {
            Log.e(TAG, "sendPacketByNewBus failed, sendLen=" + packet.length + " sequence=" + sequence
                    + " sessionName: " + session.getMySessionName() + ", isResponse=" + isResponse);
            if (session.getChannelId() == -1 && session.isServerSide()) {
                return false;
            }
            Log.i(TAG, "client side clear");
            ExecutorService service = threadPool;
            if (service == null || service.isShutdown()) {
                Log.e(TAG, "sendPacketByNewBus, threadPool is not available");
                return false;
            }
            try {
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        clear(session);
                    }
                });
            } catch (RejectedExecutionException e) {
                Log.e(TAG, "sendPacketByNewBus, threadPool error");
                return false;
            }
        }
        return false;
    }

    /**
     * Encrypts the body into a buffer sized body plus overhead, writes the cipher length (not the
     * plain length) in the header, and succeeds only if send reports the whole packet written.
     */
    private boolean sendPacketByOldBus(long sequence, Session session, String data, boolean isResponse) {
        Log.i(TAG, "sendPacketByOldBus, session: " + session.toString());
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        int plainLen = plain.length;
        int cipherLen = plainLen + session.getEncryptOverhead();
        if (cipherLen > MAX_DATA_LEN) {
            Log.e(TAG, "cipherLen=" + cipherLen + ", MAX_DATA_LEN reached, send fail");
            return false;
        }
        byte[] cipher = new byte[cipherLen];
        // encrypt returns the real cipher length, which is used from here on in place of the
        // estimate; zero or below means failure.
        cipherLen = session.encrypt(plain, 0, plain.length, cipher, 0);
        if (cipherLen <= 0) {
            CommonUtils.logStringInt("sendPacket, encrypt failed, cipherLen=", cipherLen, TAG);
            return false;
        }
        String header = String.format(Locale.ROOT, "%32s", cipherLen + "," + sequence + "," + isResponse);
        byte[] packet = Arrays.copyOf(header.getBytes(StandardCharsets.UTF_8), cipherLen + PACKET_HEADER_LEN);
        System.arraycopy(cipher, 0, packet, PACKET_HEADER_LEN, cipherLen);

        long sentLen = session.send(packet, 0, packet.length);
        Log.v(TAG, "sent sentLen=" + sentLen + " buffLen=" + packet.length + " sequence=" + sequence);
        return sentLen == packet.length;
    }

    /**
     * Converts each received parameter with serializable2Object into a new array; the input array
     * is not modified.
     */
    private TypedObject[] serializable2ObjectArray(Session session, TypedObject[] ta) {
        TypedObject[] ret = new TypedObject[ta.length];
        for (int i = 0; i < ta.length; i++) {
            ret[i] = serializable2Object(session, ta[i]);
        }
        return ret;
    }

    /**
     * Proxy add and delete are skipped when clean has dropped the proxy manager.
     */
    void addProxy(RObject object) {
        if (null == this.proxyMgr) return;
        this.proxyMgr.add(object);
    }

    /**
     * Decides whether a reflected constructor or method may be called on this bus. When
     * enforcement is off for the bus every call passes; when on, some registered interface must be
     * the same as or a supertype of interfaceClass and hold an entry with equal name and parameter
     * types. An enforced bus with no registrations rejects everything.
     */
    boolean checkApi(final Class<?> interfaceClass, final Executable executable) {
        Log.d(TAG, "check api " + busName + ":" + interfaceClass + "." + executable);
        if (null == executable || null == interfaceClass) {
            Log.e(TAG, "check api null input parameter");
            return false;
        }

        API_MAP_LOCK.readLock().lock();
        try {
            if (!SECURE_SET.contains(busName)) {
                Log.i(TAG, "check api not enabled");
                return true;
            }
            Map<Class<?>, Set<Executable>> map = API_MAP.get(busName);
            if (null == map) {
                Log.w(TAG, "check api service not exist " + busName);
                return false;
            }
            for (Map.Entry<Class<?>, Set<Executable>> entry : map.entrySet()) {
                if (!entry.getKey().isAssignableFrom(interfaceClass)) {
                    continue;
                }
                for (Executable e : entry.getValue()) {
                    if (e.getName().equals(executable.getName())
                            && Arrays.equals(e.getParameterTypes(), executable.getParameterTypes())) {
                        Log.i(TAG, "check api succ " + busName + ":" + interfaceClass + "." + executable);
                        return true;
                    }
                }
            }
        } finally {
            API_MAP_LOCK.readLock().unlock();
        }

        Log.e(TAG, "check api fail " + busName + ":" + interfaceClass + "." + executable);
        return false;
    }

    /**
     * Checks that this app itself holds the bind permission, via checkSelfPermission on the stored
     * context; a null context fails.
     */
    boolean checkPermission() {
        if (this.context == null) {
            Log.e(TAG, "context required for permission check");
            return false;
        }
        if (this.context.checkSelfPermission(BUS_SVC_BIND_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "permission denied " + "BUS_SVC_BIND_PERMISSION");
            return false;
        }
        return true;
    }

    void deleteProxy(RObject object) {
        if (null == this.proxyMgr) return;
        this.proxyMgr.delete(object);
    }

    /**
     * Prepares a return value for sending: void, or a missing stub manager, gives a null value;
     * basic and RSerializable types go by value. Anything else is replaced by a stub, reusing the
     * one already registered for the same value so the peer keeps one handle per object.
     */
    TypedObject object2Serializable(Session session, TypedObject object) {
        if (isVoid(object.type) || null == objectMgr) {
            return TypedObject.nullValue();
        }

        if (isBasicType(object.type) || isSerializable(object.type)) {
            return object;
        }

        RObjectStub stub = this.objectMgr.get(object.value);
        if (null == stub) {
            stub = new RObjectStub(context, this, session, object);
            this.objectMgr.add(stub);
        }
        return new TypedObject(stub, stub.getClass());
    }

    /**
     * Applies object2Serializable to each element into a new array of the same length.
     */
    TypedObject[] objectArray2Serializable(Session session, TypedObject[] tArray) {
        TypedObject[] ret = new TypedObject[tArray.length];
        for (int i = 0; i < tArray.length; i++) {
            ret[i] = object2Serializable(session, tArray[i]);
        }
        return ret;
    }

    // if data length less than header length
    @Override
    public void onBytesReceived(Session session, byte[] data) {
        // Used by the new bus, which delivers whole messages; a delivery too short to hold a
        // header closes the session through clear.
        Log.i(TAG, "onBytesReceived, session:" + session.toString());
        if (data.length < PACKET_HEADER_LEN) {
            Log.e(TAG, "onBytesReceived failed, dataLen: " + data.length);
            clear(session);
            return;
        }

        // assume every packet contains whole data
        processData(session, data);
    }

    // receive original data, which may data slicing, stickiness
    // process received data, suitable for old BusVersion
    // data format, lenField + sequence + isResponse + body
    @Override
    public boolean onDataAvailable(Session session, int dataLen) {
        Log.v(TAG, "onDataAvailable, session:" + session.toString());
        // Sized for the largest legal packet, MAX_DATA_LEN body plus header, so one complete
        // packet always fits.
        DataCache dataCache = getSessionCache(session, 65568); // 65536 + 32
        // Reads only into the free space after the bytes kept from earlier calls.
        int len = session.recv(dataCache.buffer, dataCache.offset, dataCache.buffer.length - dataCache.offset);
        // A read of zero or fewer bytes ends the session and reports failure to the session layer.
        if (len <= 0) {
            CommonUtils.logStringInt("recv failed, rc=", len, TAG);
            clear(session);
            return false;
        }
        dataCache.offset += len;
        Log.v(TAG, "received=" + len + ", used=" + dataCache.offset);
        int processed = processData(session, dataCache);

        // On a parse error the buffered bytes are left as they are and false is returned.
        if (processed < 0) {
            return false;
        }
        if (processed > 0) {
            dataCache.offset -= processed;
            if (dataCache.offset != 0) {
                // Moves the unconsumed tail, the start of a packet still arriving, to the front so
                // the next read appends after it.
                System.arraycopy(dataCache.buffer, processed, dataCache.buffer, 0, dataCache.offset);
            }
        }
        return true;
    }

    @Override
    public void onMessageReceived(Session session, byte[] data) {
        // Messages are only logged; calls travel as bytes.
        Log.i(TAG, "onMessageReceived, sessionName: " + session.getMySessionName() + " MsgLen: " + data.length);
    }

    @Override
    public void onSessionClosed(Session session) {
        Log.i(TAG, "onSessionClosed, session: " + session.toString());
        ExecutorService service = threadPool;
        if (service != null && !service.isShutdown()) {
            try {
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        clear(session);
                    }
                });
            } catch (RejectedExecutionException e) {
                Log.e(TAG, "onSessionClosed failed");
            }
        } else {
            Log.e(TAG, "onSessionClosed, threadPool is not available");
        }
    }

    @Override
    public int onSessionOpened(Session session) {
        int sessionResult = 0;
        if (null == session) {
            Log.e(TAG, "onSessionOpened null session");
            return -1;
        }
        Log.i(TAG, "onSessionOpened " + session.toString());

        if (!isValidSessionName(session)) {
            Log.e(TAG, "invalid session name" + " myBusName=" + myBusName
                    + " mySessionName=" + session.getMySessionName()
                    + " busName=" + busName
                    + " peerSessionName=" + session.getPeerSessionName());
            sessionResult = -1;
        }
        return sessionResult;
    }

    /**
     * Opens a new-bus session from this bus's own session name to its peer name; the parameters,
     * which shadow the fields, are passed through as the third and fourth arguments.
     */
    Session openSession(String busName, String myBusName) {
        synchronized (openLock) {
            Session session = null;
            Log.i(TAG, "openSession, mySessionName:" + this.myBusName + ", peerSessionName:" + this.busName);
            // openSession returns null on failure
            session = SessionService.openSession(this.myBusName, this.busName, busName, myBusName, NEW_BUS_VERSION);
            if (session == null) {
                Log.e(TAG, "open session failed");
                return null;
            }
            Log.i(TAG, "openSession SUCC, session:" + session.toString());
            return session;
        }
    }

    /**
     * Turns a received parameter back into something the call can use: an RObject pointing at one
     * of our stubs becomes the real object with the class named in the RObject, and a stub sent by
     * the peer becomes a proxy bound to this session. Other values pass unchanged; an unknown
     * handle, a failed proxy or an unknown class gives a null value.
     */
    TypedObject serializable2Object(Session session, TypedObject object) {
        final TypedObject nullObject = TypedObject.nullValue();
        if (null == object || null == objectMgr) {
            return nullObject;
        }
        TypedObject tObj = nullObject;

        if (object.value instanceof RObject) {
            RObject robject = (RObject) object.value;
            RObjectStub stub = this.objectMgr.get(robject.getHandle());
            if (null != stub) {
                String realType = robject.getType();
                tObj.value = stub.getObject();
                try {
                    tObj.type = Class.forName(realType);
                } catch (ClassNotFoundException e) {
                    CommonUtils.logConcat("ClassNotFoundException ", realType, TAG);
                    tObj.type = null;
                    tObj.value = null;
                }
            }
            Log.v(TAG, "convert RObject to Object: type " + (tObj.type != null ? tObj.type.getName() : "null"));
        } else if (object.value instanceof RObjectStub) {
            RObjectStub stub = (RObjectStub) object.value;
            String name = stub.getType();
            Optional<RObject> proxy = stub.createProxy(session);
            if (proxy.isPresent()) {
                try {
                    tObj.value = proxy.get();
                    tObj.type = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    CommonUtils.logConcat("ClassNotFoundException ", name, TAG);
                    tObj.type = null;
                    tObj.value = null;
                }
            }
            Log.v(TAG, "convert RObjectStub to RObject: type " + (tObj.type != null ? tObj.type.getName() : "null"));
        } else {
            return object;
        }
        return tObj;
    }

    /**
     * Sends a request and, when timeout is zero or more, blocks until the reply or the waiter
     * ends; a negative timeout sends one-way and returns SUCC once the packet is out. A null body
     * gives INTERNALERR and a failed send gives TRANSFERERR.
     */
    RStatus transact(Session session, String data, long timeout) {
        RStatus ret;
        if (null == data) {
            return new RStatus(RStatus.Status.INTERNALERR);
        }
        boolean needReply = (timeout >= 0);
        // The waiter supplies the sequence number that the peer echoes back in its reply header.
        ResponseWaiter task = new ResponseWaiter(session, timeout);
        final long sequence = task.getSequence();

        if (needReply) {
            // Registered before sending, so a reply that arrives at once through processResponse
            // already finds its waiter.
            taskMgr.addTask(task);
        }
        // send and wait while holding the waiter's lock
        synchronized (task.getLock()) {
            if (sendPacket(sequence, session, data, false)) {
                if (!needReply) {
                    Log.v(TAG, "one-way transact succ");
                    return new RStatus(RStatus.Status.SUCC);
                }
                task.block();
                ret = task.getStatus();
                Log.v(TAG, "received reply");
                return ret;
            }
        }

        Log.e(TAG, "send packet fail");
        if (needReply) {
            // A failed send leaves no reply to expect, so the waiter is removed here to keep it
            // from staying in the manager.
            taskMgr.removeTask(sequence);
        }
        return new RStatus(RStatus.Status.TRANSFERERR);
    }

    // returns: >=0 used size, < 0 error
    private int processData(Session session, DataCache dataCache) {
        int processed = 0;
        // Strictly more than a header must be buffered before a header is parsed.
        while ((processed + PACKET_HEADER_LEN) < dataCache.offset) {
            String header = new String(dataCache.buffer, processed, PACKET_HEADER_LEN, StandardCharsets.UTF_8);
            String[] headerFields = header.split(",");
            if (headerFields.length < PACKET_HEADER_FIELD) {
                Log.e(TAG, "recv header wrong format " + Arrays.toString(headerFields));
                return -1;
            }

            int dataLen;
            long sequence;
            boolean isResponse;

            try {
                dataLen = Integer.parseUnsignedInt(headerFields[0].trim());
                sequence = Long.parseUnsignedLong(headerFields[1].trim());
                isResponse = Boolean.parseBoolean(headerFields[2].trim());
            } catch (NumberFormatException e) {
                Log.e(TAG, "processData, parse header failed");
                return -1;
            }
            int packetSize = PACKET_HEADER_LEN + dataLen;

            // A header claiming more than the whole buffer can hold could never complete, so the
            // stream is treated as broken.
            if (packetSize > dataCache.buffer.length) {
                Log.e(TAG, "big packet:" + packetSize + " bytes");
                return -1;
            }
            if ((processed + PACKET_HEADER_LEN + dataLen) > dataCache.offset) {
                // need another recv
                Log.e(TAG, "wait data, need " + (processed + PACKET_HEADER_LEN + dataLen - dataCache.offset) + " bytes");
                break;
            }

            int encryptOverhead = session.getEncryptOverhead();
            // A packet whose overhead is unknown or which is too short to contain any plain text
            // is skipped whole, so the packets after it can still be read.
            if (encryptOverhead == -1 || dataLen <= encryptOverhead) {
                Log.e(TAG, "getEncryptOverhead failed");
                processed += packetSize;
                continue;
            }
            // The plain text is the cipher length minus the session's fixed overhead, e.g. 100
            // cipher bytes with 28 overhead give 72 bytes.
            byte[] data = new byte[dataLen - encryptOverhead];
            int len = session.decrypt(dataCache.buffer, (processed + PACKET_HEADER_LEN), dataLen, data, 0);
            if (len == -1) {
                Log.e(TAG, "decrypt data failed");
                // A packet that fails to decrypt is skipped the same way.
                processed += packetSize;
                continue;
            }
            if (isResponse) {
                processResponse(data, sequence, session);
            } else {
                processRequest(data, sequence, session);
            }
            processed += packetSize;
            Log.v(TAG, "processed=" + processed);
        }
        return processed;
    }

    /**
     * Receive buffer kept on the session; offset counts the valid bytes at its start.
     */
    private static class DataCache implements Session.IDataCache {
        byte[] buffer;
        int offset;

        DataCache(int len) {
            buffer = new byte[len];
            offset = 0;
        }
    }
}
