/*
 * Server-side holder for one local object whose methods are invoked by reflection on behalf of a
 * session. A stub takes a process-wide handle from a counter that starts at 1, or handle 0 when it
 * wraps no value. serialize sends that handle and the interface name, and createProxy builds the
 * matching "$Proxy" class. Calls arrive through onRCall, onRCallStatic or onCreate; each looks up
 * a public member, asks the bus to approve it, invokes it and converts the result for this stub's
 * session. The failures these methods catch return TypedObject.nullValue(). A read-write lock lets
 * instance calls and getObject run together, while onRelease waits for them before clearing the
 * object.
 */
package com.huawei.hwddmp;

import android.content.Context;
import android.util.Log;

import app.common.util2.CommonUtils;

import com.huawei.hwddmp.sessionservice.Session;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * stub class for remote object.
 */
public class RObjectStub implements RSerializable {
    private static final String TAG = "CtrlBus";

    /**
     * Shared by all stubs, so handles stay distinct within the process; starting at 1 keeps 0 free
     * to mean no object.
     */
    private static AtomicLong count = new AtomicLong(1);

    /**
     * Instance calls and getObject take the read lock and onRelease takes the write lock, so the
     * object is never cleared in the middle of an instance call.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * 0 when there is no object or after release; otherwise a value drawn from count.
     */
    private long handle;

    // remote interface type name
    private String className;

    private CtrlBus bus;

    // the local object
    private Object object;

    // which session the call from
    private Session session;

    private final Context context;

    public RObjectStub(Context context) {
        this(context, null, null, null);
    }

    /**
     * A null typedObject gives an empty stub with handle 0 and type "". A typedObject with a null
     * value keeps handle 0 but still records its type, and a null type leaves className null.
     * Example: wrapping a non-null value while count is 5 gives handle 5 and moves count to 6.
     */
    RObjectStub(Context context, CtrlBus bus, Session session, TypedObject typedObject) {
        if (typedObject == null) {
            handle = 0;
            object = null;
            className = "";
        } else {
            handle = typedObject.value != null ? count.getAndIncrement() : 0;
            className = typedObject.type != null ? typedObject.type.getName() : null;
            object = typedObject.value;
        }

        Log.v(TAG, "created objectstub");
        this.session = session;
        this.bus = bus;
        this.context = context;
    }

    /**
     * Compares by reference, so only the identical Session instance matches.
     */
    boolean belongsTo(Session session) {
        return this.session == session;
    }

    /**
     * Used by RObjectStubMgr to remove stubs for exit session.
     *
     * @param deviceId device id
     * @return true if the packet comes from the deivce;False otherwise.
     * @see RObjectStub#belongsTo
     */
    boolean belongsTo(String deviceId) {
        // A stub with no session matches every device id; deviceId itself must not be null.
        return session == null || deviceId.equals(session.getPeerDeviceId());
    }

    Optional<RObject> createProxy(Session session) {
        RObject proxy = null;
        // For an interface named com.x.Foo this yields com.x.Foo$Proxy, the binary name of a
        // nested class Proxy inside Foo.
        String proxyClsName = CommonUtils.appendTwoStrings(new StringBuilder(), className, "$Proxy");
        Log.v(TAG, "creating " + proxyClsName);

        try {
            Class<?> proxyClass = Class.forName(proxyClsName);
            // The proxy class must expose a public constructor taking (Context, Session, long),
            // and it receives this stub's handle.
            Constructor<?> ctor = proxyClass.getConstructor(Context.class, Session.class, long.class);
            Object result = ctor.newInstance(context, session, handle);
            // A loaded class that is not an RObject yields an empty Optional, as does any
            // reflective failure caught below.
            if (result instanceof RObject) {
                proxy = (RObject) result;
            }
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException
                | IllegalAccessException | ClassNotFoundException e) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
        }

        return Optional.ofNullable(proxy);
    }

    private TypedObject onRCall(final Class<?> cls, final String methodName,
                                final Class<?>[] argsType, Object[] args) {
        StringBuilder stringBuilder = CommonUtils.newBuilderConcat("on call signature: ", methodName);
        stringBuilder.append(Arrays.toString(argsType));
        Log.v(TAG, stringBuilder.toString());

        if (cls == null) {
            return TypedObject.nullValue();
        }

        try {
            // getMethod finds only public methods, including inherited ones, and needs the exact
            // parameter types; a mismatch ends in NoSuchMethodException and the null value.
            Method method = cls.getMethod(methodName, argsType);
            // The bus decides whether this method may be called; a refusal returns the null value
            // without invoking anything.
            if (!bus.checkApi(cls, method)) {
                return TypedObject.nullValue();
            }
            Class<?> returnType = method.getReturnType();

            StringBuilder builder = new StringBuilder("calling object is ");
            builder.append(object == null ? "null" : object.toString());
            Log.v(TAG, builder.append(" returns ").append(returnType.getSimpleName()).toString());

            // For the static path the object may be null, which Method.invoke accepts only for
            // static methods; an instance method then throws NullPointerException, caught below.
            Object result = method.invoke(object, args);
            // The declared return type, not the runtime class of the result, is recorded, so a
            // method declared to return an interface is tagged with that interface.
            TypedObject typedResult = new TypedObject(result, returnType);

            return bus.object2Serializable(session, typedResult);
        } catch (NoSuchMethodException | SecurityException | InvocationTargetException
                | IllegalAccessException | NullPointerException | IllegalArgumentException e) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
        }

        return TypedObject.nullValue();
    }

    long getHandle() {
        return handle;
    }

    /**
     * Get local object.This method will be called from another thread as device shutdown.
     *
     * @return the local object or a hollow
     */
    public Object getObject() {
        // Because of the read lock, a concurrent onRelease waits, so a caller sees either the live
        // object or, after release, null.
        lock.readLock().lock();
        try {
            return object;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Get the remote interface
     *
     * @return temote interface in String
     */
    public String getType() {
        return className;
    }

    TypedObject onCreate(String className, Class<?>[] argsType, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);
            // Needs a public constructor that matches argsType exactly, and the bus must approve
            // it before any instance is created.
            Constructor<?> constructor = cls.getConstructor(argsType);
            if (!bus.checkApi(cls, constructor)) {
                return TypedObject.nullValue();
            }

            Object instance = constructor.newInstance(args);
            TypedObject result = new TypedObject(instance, cls);
            Log.v(TAG, "created new object " + className);
            return bus.object2Serializable(session, result);

        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                | InvocationTargetException | NoSuchMethodException | IllegalArgumentException e) {
            // Failures here are logged at verbose level, unlike the other call paths, and end as
            // the null value.
            Log.v(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
        }

        return TypedObject.nullValue();
    }

    TypedObject onRCall(String methodName, Class<?>[] argsType, Object[] args) {
        Log.v(TAG, "onRCall enter");

        // The read lock is held through the whole reflective call, so onRelease blocks until it
        // returns; a released stub, whose object is null, answers with the null value.
        lock.readLock().lock();
        try {
            return object == null ? TypedObject.nullValue()
                    : onRCall(object.getClass(), methodName, argsType, args);
        } finally {
            lock.readLock().unlock();
            Log.v(TAG, "onRCall leave");
        }
    }

    TypedObject onRCallStatic(String className, String methodName, Class<?>[] argsType, Object[] args) {
        try {
            // Runs without the read lock and passes the current object as the receiver, which
            // Method.invoke ignores when the method is static.
            Class<?> cls = Class.forName(className);
            return onRCall(cls, methodName, argsType, args);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
        }

        return TypedObject.nullValue();
    }

    void onRelease() {
        Log.v(TAG, CommonUtils.newBuilderFrom("put null in object ").append(handle).toString());
        // The write lock waits for in-flight instance calls and getObject readers; afterwards,
        // handle 0 and a null object mark the stub as released.
        lock.writeLock().lock();
        try {
            handle = 0;
            object = null;
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public String serialize() {
        // Produces a JSON object with the keys "handle" and "type", the same keys unserialize
        // reads.
        return new JsonParser(context).serialize("handle", handle, "type", className);
    }

    @Override
    public RSerializable unserialize(String jsonStr) {
        RSerializer<JSONObject> jsonParser = new JsonParser(context);
        JSONObject jsonObj = jsonParser.parse(jsonStr);

        // The handle is parsed as unsigned, so any decimal string up to 2^64-1 is accepted. A
        // leading minus sign or non-digit text throws NumberFormatException.
        handle = Long.parseUnsignedLong(jsonParser.get(jsonObj, "handle"));
        className = jsonParser.get(jsonObj, "type");
        // Overwrites this instance's fields and returns the same instance.
        return this;
    }

}
