/*
 * Client-side proxy for an object that lives on a peer reached through a CtrlBus session. The
 * remote object is created lazily: the first invoke calls initHandle, which opens a session if
 * needed, sends CREATE with the stored class name and constructor arguments, and keeps the handle
 * from the returned RObjectStub. Later calls send RCALL carrying the proxy's own serialized form,
 * static calls send RCALLSTATIC, and release sends RELEASE. All of them go through JsonParser and
 * CtrlBus.transact. Initialised proxies are registered with their CtrlBus through addProxy, and
 * clean removes them, notifies linked DeathRecipients and marks the proxy released.
 */
package com.huawei.hwddmp;

import android.content.Context;
import android.util.Log;

import com.huawei.hwddmp.sessionservice.Session;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 远程对象代理
 *
 * <p>客户端持有RObject作为远程对象（Proxy）代理，使用RObject调用服务端对象
 */
public class RObject implements RSerializable {

    private static final String TAG = "CtrlBus";
    /**
     * Reply timeout passed to transact whenever a caller does not supply one.
     */
    private static final long DEFAULT_TIMEOUT = 10000L;
    private static final String VERSION = "1.3";
    /**
     * Zero means no remote object is attached, either not created yet or already cleaned. It is
     * set by initHandle, by the session constructor or by unserialize. equals and hashCode depend
     * on it alone.
     */
    private long handle;
    private final String deviceId;
    private final String groupId;
    private Session session;
    private final Context context;
    private final String serviceName;
    /**
     * Not final because unserialize overwrites it with the name sent by the peer.
     */
    private String className;
    /**
     * Guards the released flag in clean so that one proxy is released only once, even when clean
     * is called concurrently.
     */
    private final Object releaseLock = new Object();
    private final Set<DeathRecipient> recipientSet = new HashSet<>();
    private boolean released = false;
    /**
     * Constructor arguments sent with CREATE; both are null for proxies built from an existing
     * handle.
     */
    private final Class<?> paramTypes[];
    private final Object params[];

    /**
     * 客户端代理调用端构造函数
     *
     * @param context 上下文
     * @param deviceId 设备ID
     * @param groupId 组ID
     * @param serviceName ctrlbus服务名称
     * @param type 类
     * @param paramTypes 参数类型
     * @param params  参数列表
     */
    public RObject(Context context, String deviceId, String groupId, String serviceName, Class<?> type, Class<?>[] paramTypes, Object[] params) {
        // Only the name is kept, and it is sent in the CREATE message.
        this(context, deviceId, groupId, serviceName, type.getName(), paramTypes, params);
    }

    /**
     * 客户端代理调用端构造函数，使用类名
     */
    public RObject(Context context, String deviceId, String groupId, String serviceName, String className, Class<?>  paramTypes[], Object[] params) {
        this.context = context;
        // Nothing is contacted here; the session and handle are filled in by the first invoke.
        this.handle = 0L;
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.session = null;
        this.serviceName = serviceName;
        this.className = className;
        this.paramTypes = paramTypes;
        this.params =  params;
    }

    /**
     * 根据已有的会话和远程对象handle构造代理
     *
     * @param context 应用上下文
     * @param session 会话
     * @param serviceName name
     * @param handle handle
     */
    public RObject(Context context, Session session, String serviceName, long handle) {
        // For an object that already exists on the peer. The handle must be nonzero: initHandle
        // then returns early, whereas with zero it would fail on the empty class name.
        this(context,
                session != null ? session.getPeerDeviceId() : null,
                session != null ? session.getGroupId() : null,
                serviceName, "", null, null);
        this.handle = handle;
        this.session = session;

        // create proxy here
        CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
        if (bus != null) {
            bus.addProxy(this);
        }
    }

    /**
     * 构建远程对象
     *
     * @return 创建结果
     */
    private boolean initHandle() {
        // A nonzero handle means the object was already created. A cleaned proxy has a zero
        // handle, so it falls through to the released check.
        if  (this.handle != 0) {
            return  true;
        }
        if (this.released) {
            Log.e(TAG, "initHandle, RObject already released");
            return false;
        }
        // Only deviceId must be non-empty; an empty groupId is accepted.
        if (this.deviceId == null || this.groupId == null || this.deviceId.isEmpty() ) {
            Log.e(TAG, "null input deviceId or groupId");
            return false;
        }
        if (this.className == null || this.className.isEmpty() ) {
            Log.e(TAG, "null or empty input class name");
            return false;
        }

        TypedObject[] typedObjectParams  = TypedObject.objectArray2TypedObject(this.paramTypes, this.params);
        // 序列化数据
        CtrlBus bus = CtrlBus.getInstance(context, this.serviceName, false);
        if (bus == null) {
            return false;
        }

        // A channel id of -1 is treated as a closed session and reopened. The new session replaces
        // the field, so later calls and the RObjectMgr key use it.
        if (session == null || session.getChannelId() == -1) {
            session = bus.openSession(this.deviceId, this.groupId);
            // 检查远程客户端的Session是否打开有效
            if (session == null) {
                return  false;
            }
        }

        typedObjectParams  = bus.objectArray2Serializable(this.session, typedObjectParams);
        RSerializer<JSONObject> serializer = new JsonParser(this.context);
        // params holds the serialized array as a string value, e.g.
        // {"cmd":"CREATE","name":"<class>","params":"[...]"}.
        String snd = serializer.serialize("cmd", "CREATE", "name", className, "params",
                serializer.serializeObjectArray(typedObjectParams));

        RStatus status = bus.transact(session, snd,
                DEFAULT_TIMEOUT);
        if (status.status != RStatus.Status.SUCC) {
            Log.e(TAG, "transact fail rc="+ status.status.name());
            return false;
        }
        // Only an RObjectStub reply is accepted; anything else, including a null value, leaves the
        // handle at zero, so the next invoke tries CREATE again.
        TypedObject attr = serializer.parseObject(status.data);
        Object value = attr.value;
        if (!(value instanceof RObjectStub)) {
            return false;
        }
        RObjectStub stub = (RObjectStub)value;
        this.handle = stub.getHandle();
        // Registered only after the handle and session are final, because the proxy is keyed by
        // its session and hashed by its handle.
        bus.addProxy(this);
        return  true;
    }

    /**
     * 代理对象句柄
     *
     * @return 句柄
     */
    long getHandle() {
        return handle;
    }

    /**
     * The handle is read as unsigned and must be present in the text, because parseUnsignedLong
     * rejects null. deviceId, groupId and session keep whatever this instance already had.
     */
    @Override
    public RObject unserialize(String dsl) {
        RSerializer<JSONObject> serializer = new JsonParser(this.context);
        JSONObject object = serializer.parse(dsl);
        this.handle = Long.parseUnsignedLong(serializer.get(object, "handle"));
        this.className = serializer.get(object, "className");
        return this;
    }

    /**
     * Writes only handle and class name; the handle goes out as a JSON number, and get later
     * returns its text.
     */
    @Override
    public String serialize() {
        RSerializer<JSONObject> serializer = new JsonParser(this.context);
        return serializer.serialize("handle", handle, "className", className);
    }

    /**
     * 开放接口, 注册可远程调用的方法
     *
     * @param serviceName ctrlbus服务名称
     * @param className 类名
     * @param methodName 方法名
     * @param paramTypes 参数类型
     */
    public static void registerApi(String serviceName, String className, String methodName, Class<?>[] paramTypes) {
        CtrlBus.registerApi(serviceName, className, methodName, paramTypes);
    }

    /**
     * 开放接口, 调用方检查使能API接口
     *
     * @param serviceName ctrlbus服务type
     * @param enable  使能
     */
    public static void enableCheckApi(String serviceName, boolean enable) {
        CtrlBus.enableCheckApi(serviceName, enable);
    }

    /**
     * 释放远程设备和组上的所有对象
     *
     * @param context 上下文
     * @param deviceId 远程设备ID
     * @param groupId 远程组ID
     * @param serviceName ctrlbus服务名称
     * @return 释放结果
     */
    public static boolean release(Context context, String deviceId, String groupId, String serviceName) {

        // As in initHandle, an empty groupId is accepted.
        if (deviceId == null || groupId == null || deviceId.isEmpty()) {
            Log.e(TAG, "null input deviceId or groupId");
            return false;
        }
        if (serviceName == null || serviceName.isEmpty()) {
            Log.e(TAG, "null input deviceId or groupId");
            return  false;
        }
        RSerializer<JSONObject> serializer = new JsonParser(context);
        // Range "device,group" asks the peer to release everything for this device and group.
        // Unlike invoke, a session that opens with channel -1 is not retried.
        String snd = serializer.serialize("cmd", "RELEASE", "range", "device,group");
        CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
        if (bus == null) {
            return false;
        }
        Session session = bus.openSession(deviceId, groupId);
        //检查远程客户端的Session是否打开有效
        if (session == null || session.getChannelId() == -1) {
            return  false;
        }

        RStatus status = bus.transact(session, snd,
                DEFAULT_TIMEOUT);
        if (status.status != RStatus.Status.SUCC) {
            Log.e(TAG, "transact fail rc=" + status.status.name());
            return false;
        }

        TypedObject attr = serializer.parseObject(status.data);
        Object value = attr.value;
        if (value == null) {
            return  false;
        }
        // The reply value is cast to Boolean, so success depends on the peer returning a boolean
        // type.
        return  (Boolean)value;
    }

    /**
     * 调用远程对象方法，使用默认超时
     *
     * @param methodName  方法名
     * @param paramTypes 参数类型
     * @param args 参数
     * @return 远程对象方法调用结果
     */
    protected Object invoke(String methodName, Class<?>[] paramTypes, Object[] args) {
        return invoke(methodName, paramTypes, args, DEFAULT_TIMEOUT);
    }

    /**
     * 调用远程对象方法
     *
     * @param methodName  方法名
     * @param paramTypes 参数类型
     * @param args 参数
     * @param timeout 等待回复超时
     * @return 远程对象方法调用结果
     */
    protected Object invoke(String methodName, Class<?>[] paramTypes, Object[] args, long timeout) {

        // initHandle runs first so that CREATE reaches the peer before any RCALL, and it usually
        // opens the session already. Every failure returns null, which callers cannot tell apart
        // from a remote method that returned null.
        if (!initHandle()) {
            Log.e(TAG, "initHandle failed");
            return null;
        }
        TypedObject[] typedObjectArgs  = TypedObject.objectArray2TypedObject(paramTypes, args);
        // 序列化数据
        CtrlBus bus = CtrlBus.getInstance(this.context, this.serviceName, false);
        if (bus == null) {
            Log.e(TAG, "bus is null");
            return null;
        }
        if (session == null || session.getChannelId() == -1) {
            session = bus.openSession(this.deviceId, this.groupId);
            // 检查远程客户端的Session是否打开有效
            if (session == null) {
                Log.e(TAG, "session is null");
                return  null;
            }
        }

        typedObjectArgs  = bus.objectArray2Serializable(this.session, typedObjectArgs);
        RSerializer<JSONObject> serializer = new JsonParser(this.context);
        // The robject field is this proxy's serialize() output, which lets the peer find the
        // object by its handle.
        String snd = serializer.serialize("cmd", "RCALL",
                "robject", serialize(), "method", methodName,
                "params", serializer.serializeObjectArray(typedObjectArgs));
        RStatus status = bus.transact(session, snd,timeout);

        if (status.status != RStatus.Status.SUCC) {
            Log.e(TAG, "transact fail rc=" + status.status.name());
            return null;
        }

        TypedObject objects = serializer.parseObject(status.data);
        // The reply goes through serializable2Object with this session before its value is
        // returned.
        TypedObject reply = bus.serializable2Object(this.session, objects);
        return reply.value;
    }

    /**
     * 远程调用静态方法，使用默认超时
     *
     * @param className 类名
     * @param methodName 方法名
     * @param paramTypes 参数类型
     * @param params 参数
     * @return 远程对象方法调用结果
     */
    protected Object invokeStatic(String className, String methodName,
                                  Class<?>[] paramTypes, Object[] params) {
        return invokeStatic(className, methodName, paramTypes, params, DEFAULT_TIMEOUT);
    }


    /**
     * 远程调用静态方法
     *
     * @param className 类名
     * @param methodName 方法名
     * @param paramTypes 参数类型
     * @param params 入参数据
     * @param timeout 等待回复超时
     * @return 静态方法调用返回执行
     */
    protected Object invokeStatic(String className, String methodName,
                                  Class<?>[] paramTypes, Object[] params, long timeout) {
        // No initHandle is done, so a static call needs no remote instance; instead the bus
        // permission check must pass. This proxy's deviceId and groupId are used if the session
        // has to be opened.
        CtrlBus bus = CtrlBus.getInstance(context, this.serviceName, false);
        if (bus == null || !bus.checkPermission()) {
            return null;
        }
        TypedObject[] typedObjectArgs  = TypedObject.objectArray2TypedObject(paramTypes, params);
        if (session == null || session.getChannelId() == -1) {
            session = bus.openSession(this.deviceId, this.groupId);
            // 检查远程客户端的Session是否打开有效
            if (session == null) {
                Log.e(TAG, "reopen session fail");
                return  null;
            }
        }

        typedObjectArgs  = bus.objectArray2Serializable(this.session, typedObjectArgs);
        RSerializer<JSONObject> serializer = new JsonParser(this.context);
        String snd = serializer.serialize("cmd", "RCALLSTATIC", "name", className,
                "method", methodName, "params", serializer.serializeObjectArray(typedObjectArgs));
        RStatus status = bus.transact(this.session, snd,
                timeout);

        if (status.status != RStatus.Status.SUCC) {
            Log.e(TAG, "transact fail rc=" + status.status.name());
            return null;
        }

        TypedObject objects = serializer.parseObject(status.data);
        TypedObject reply = bus.serializable2Object(this.session, objects);
        return reply.value;
    }

    /**
     * 从序列化的robject中获取句柄
     *
     * @param serializedRobject 序列化的robject
     * @return 句柄信息
     */
    static long getHandle(String serializedRobject) {
        // A null context is enough here because only parse and get are used, and they never touch
        // the context.
        RSerializer<JSONObject> serializer = new JsonParser(null);
        JSONObject object = serializer.parse(serializedRobject);
        return  Long.parseUnsignedLong(serializer.get(object, "handle"));
    }

    /**
     * 远程对象死亡通知
     */
    public interface DeathRecipient {
        /**
         * 远程对象死亡
         */
        void robjectDied();
    }


    /**
     * 清理指定设备的CtrlBus资源
     */
    public static void clearCtrlBusByDeviceId(String deviceId) {
        CtrlBus.clearCtrlBusByDeviceId(deviceId);
    }


    /**
     * 释放RObject的本地和远程资源
     */
    public static void release(Object target) {
        if (target instanceof RObject) {
            ((RObject)target).clean(true);
        } else {
            Log.e(TAG, "release target should be RObject");
        }
    }

    /**
     * needReleaseRemote is true for a user release: the proxy leaves the bus's proxy registry,
     * recipients are notified and the peer is told to release. With false, only recipients are
     * notified and the proxy is marked released; RObjectMgr.delete(Session) uses false and drops
     * its own entry afterwards.
     */
    void clean(boolean needReleaseRemote) {
        Log.i(TAG, "clean, extra: "+needReleaseRemote);
        synchronized (releaseLock) {
            if (this.released) {
                Log.i(TAG, "already released");
                return;
            }
            if (needReleaseRemote) {
                // Runs while the handle is still set, because hashCode depends on it and the proxy
                // must be found under the same hash it was registered with.
                releaseLocal();
            }

            for(DeathRecipient recipient : recipientSet) {
                recipient.robjectDied();
            }
            if (needReleaseRemote) {
                // Also runs before the handle is zeroed, since the RELEASE message carries the
                // handle.
                releaseRemote();
            }
            this.released = true;
            // Zeroing the handle changes hashCode and makes the proxy equal to every other
            // uninitialised proxy.
            this.handle = 0L;
        }
    }

    private void releaseLocal() {
        Log.i(TAG, "releaseLocal: "+serviceName+", handle: "+this.handle);
        // 通过name 获取同名CTRLBUS实例
        CtrlBus bus = CtrlBus.findInstance(this.serviceName);
        if (bus == null) {
            Log.e(TAG, "CtrlBus not found "+ this.serviceName);
            return;
        }
        // 删除本地代理
        bus.deleteProxy(this);
    }

    private void releaseRemote() {
        Log.i(TAG, "releaseRemote, handle: "+this.handle);
        // 远程session有效，且proxy已初始化
        if (this.handle == 0) {
            Log.e(TAG, "release remote, proxy not initialized or session error");
            return;

        }
        if (this.session == null || this.session.getChannelId() == -1) {
            Log.e(TAG, "release remote, proxy not initialized or session error");
            return;
        }
        CtrlBus bus = CtrlBus.findInstance(this.serviceName);
        if (bus == null) {
            Log.e(TAG, "CtrlBus not found "+ this.serviceName);
            return;
        }
        RSerializer<JSONObject> serializer = new JsonParser(this.context);
        // Range "object" releases only the object named by this proxy's serialized handle and
        // class name.
        String snd = serializer.serialize("cmd", "RELEASE", "range", "object", "robject", serialize());
        RStatus status = bus.transact(session, snd, DEFAULT_TIMEOUT);
        if (status.status != RStatus.Status.SUCC) {
            Log.e(TAG, "transact fail rc="+ status.status.name());
            return;
        }

        TypedObject object = serializer.parseObject(status.data);
        Object value = object.value;
        // A failed or negative reply is only logged; clean still marks the proxy released.
        if (value != null && (Boolean) value) {
            Log.i(TAG, "release remote object succ");
            return;
        }
        Log.e(TAG, "release remote object fail");

    }


    /**
     * Equality uses the handle alone, so two uninitialised proxies are equal, and a set keeps only
     * one proxy per handle.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return  true;
        }
        if (!(obj instanceof RObject)) {
            return false;
        }
        RObject robj = (RObject)obj;
        return robj.getHandle() == this.handle;
    }

    @Override
    public int hashCode() {
        // Uses the same handle as equals so the two stay consistent.
        return Long.valueOf(handle).hashCode();
    }

    public String getDeviceId() {
        return this.deviceId;
    }
    public Session getSession() {
        return session;
    }

    /**
     * 获取远程对象类型
     *
     * @return 远程对象类型
     */
    public String getType() {
        return className;
    }

    public static boolean startServer(Context context, String serviceName) {
        // Returns whether a bus instance exists for the name; servers pass true where client paths
        // pass false.
        boolean rc = CtrlBus.getInstance(context, serviceName, true) != null;
        Log.d(TAG, "startServer name="+serviceName+", rc="+rc+", ver="+VERSION);
        return rc;
    }

    public static void stopServer(String serviceName) {
        CtrlBus.removeInstance(serviceName);
        Log.d(TAG, "stopServer name="+serviceName+", ver="+VERSION);
    }

    public void linkToDeath(DeathRecipient recipient, int flags) {
        if (recipient == null) {
            Log.e(TAG, "linkToDeath null "+this.handle);
            return ;
        }
        // Adding a recipient twice has no effect because the set ignores duplicates. Recipients
        // linked after clean are never called. flags is not used.
        synchronized(recipient) {
            this.recipientSet.add(recipient);
            Log.i(TAG,"linkToDeath "+this.handle);
        }
    }

    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        if (recipient == null) {
            Log.e(TAG, "linkToDeath null "+this.handle);
            return false;
        }
        synchronized(recipient) {
            // Returns true even when the recipient was never linked.
            this.recipientSet.remove(recipient);
            Log.i(TAG,"unlinkToDeath"+this.handle);
        }
        return true;
    }
}
