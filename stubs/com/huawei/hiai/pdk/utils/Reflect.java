package com.huawei.hiai.pdk.utils;

import java.lang.reflect.Method;

/**
 * Stand-in for the AI SDK's reflection helper: creates an object of a named class from a class loader
 * and calls its methods by name, with plain Java reflection.
 */
public class Reflect {
    private final Object mTarget;

    private Reflect(Object target) {
        mTarget = target;
    }

    public Object getTarget() {
        return mTarget;
    }

    /**
     * Looks up a public method of the target.
     *
     * @param name method name
     * @param parameterTypes parameter types
     * @return a call that can be invoked
     * @throws NoSuchMethodException when the target has no such method
     */
    public Call call(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = mTarget.getClass().getMethod(name, parameterTypes);
        return new Call(mTarget, method);
    }

    /**
     * One method bound to its target.
     */
    public static class Call {
        private final Object mTarget;

        private final Method mMethod;

        Call(Object target, Method method) {
            mTarget = target;
            mMethod = method;
        }

        /**
         * Invokes the method.
         *
         * @param args arguments
         * @return the return value
         * @throws ReflectiveOperationException when the call fails
         */
        public Object invoke(Object... args) throws ReflectiveOperationException {
            return mMethod.invoke(mTarget, args);
        }
    }

    /**
     * Creates the target object.
     */
    public static class Builder {
        private final Class<?> mClass;

        private Builder(Class<?> clazz) {
            mClass = clazz;
        }

        /**
         * Loads the named class from the loader.
         *
         * @param className class name
         * @param classLoader loader
         * @return builder
         * @throws ClassNotFoundException when the class is not there
         */
        public static Builder on(String className, ClassLoader classLoader) throws ClassNotFoundException {
            return new Builder(Class.forName(className, true, classLoader));
        }

        /**
         * Creates an instance with the no-argument constructor.
         *
         * @return reflect wrapper
         * @throws ReflectiveOperationException when it cannot be created
         */
        public Reflect create() throws ReflectiveOperationException {
            return new Reflect(mClass.getDeclaredConstructor().newInstance());
        }
    }
}
