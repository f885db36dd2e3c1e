/*
 * Stand-in for the HMF module API's BaseApiWrapper: wraps an API object that remote callers
 * invoke by method name. The builder makes a wrapper that calls the public methods of a new
 * instance of the service class by reflection.
 */
package base.core.module.api;

import com.huawei.hmf.orb.exception.ApiNotExistException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An API object with the name it was asked for, invoked by method name.
 *
 * @param <T> the type of the wrapped object
 */
public abstract class BaseApiWrapper<T> {
    private final T target;

    private String apiName;

    protected BaseApiWrapper(T target) {
        this.target = target;
    }

    public T getTarget() {
        return target;
    }

    public String getApiName() {
        return apiName;
    }

    /**
     * Name of the type that declares the API, or null when it is not known.
     */
    public String getDeclaringTypeName() {
        Class<?> type = getInterfaceType();
        return type == null ? null : type.getName();
    }

    /**
     * Calls the named method of the wrapped object.
     *
     * @param methodName the method name
     * @param args the arguments
     * @return the method's result
     */
    public abstract Object invoke(String methodName, Object... args);

    /** Frees the wrapped object's resources; nothing by default. */
    public void release() {
    }

    public abstract String getServiceName();

    public abstract Class getInterfaceType();

    public static ApiBuilder builder() {
        return new ApiBuilder();
    }

    /**
     * Makes a wrapper around a new instance of a service class.
     */
    public static final class ApiBuilder {
        private String name;

        private ApiBuilder() {
        }

        public ApiBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Creates the service object with its no-argument constructor and wraps it.
         *
         * @param serviceClass the class of the service
         * @return the wrapper
         * @throws ReflectiveOperationException when the class cannot be created
         */
        public BaseApiWrapper build(Class<?> serviceClass) throws ReflectiveOperationException {
            if (serviceClass == null) {
                throw new ApiNotExistException(name);
            }
            ReflectiveApi api = new ReflectiveApi(serviceClass.getDeclaredConstructor().newInstance());
            api.setApiName(name);
            return api;
        }
    }

    void setApiName(String apiName) {
        this.apiName = apiName;
    }

    /** Calls the public method of the object that has the given name and argument count. */
    private static final class ReflectiveApi extends BaseApiWrapper<Object> {
        ReflectiveApi(Object target) {
            super(target);
        }

        @Override
        public Object invoke(String methodName, Object... args) {
            int count = args == null ? 0 : args.length;
            for (Method method : getTarget().getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == count) {
                    try {
                        return method.invoke(getTarget(), args);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
            throw new ApiNotExistException(methodName);
        }

        @Override
        public void release() {
            if (getTarget() instanceof Releasable) {
                ((Releasable) getTarget()).release();
            }
        }

        @Override
        public String getServiceName() {
            return getApiName();
        }

        @Override
        public Class getInterfaceType() {
            Class<?>[] interfaces = getTarget().getClass().getInterfaces();
            return interfaces.length == 0 ? getTarget().getClass() : interfaces[0];
        }
    }
}
