/*
 * Finds service info through two route tables, one keyed by class and one by string. A builder
 * with a private constructor creates these tables and hands them over when build() is called.
 */
package service.dispatch;

import app.common.util2.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Service route.
 */
public class ServiceRouter {
    private Map<Class<?>, ServiceInfo> classRoutes;
    private Map<String, ServiceInfo> nameRoutes;

    private ServiceRouter(RouterBuilder routerBuilder) {
        // The router keeps the builder's own maps, not copies, so later changes made through the
        // builder show in every router it built.
        this.classRoutes = routerBuilder.classRoutes;
        this.nameRoutes = routerBuilder.nameRoutes;
    }

    public static RouterBuilder builder() {
        return new RouterBuilder();
    }

    public ServiceInfo findByClass(Class cls) {
        return this.classRoutes.get(cls);
    }

    public ServiceInfo findByName(String name) {
        return this.nameRoutes.get(name);
    }

    public ServiceInfo findByNameAndClass(String name, Class cls) {
        // The key is built from the name, a slash and the class's full name, and is looked up in
        // the same table as plain-name lookups.
        return this.nameRoutes.get(CommonUtils.newBuilderConcat(name, "/").append(cls.getName()).toString());
    }

    /**
     * ServiceRouter's builder.
     */
    public static class RouterBuilder {
        Map<Class<?>, ServiceInfo> classRoutes = new HashMap();
        Map<String, ServiceInfo> nameRoutes = new HashMap();
        ServiceInfo fallback = null;

        private RouterBuilder() {
        }

        public ServiceRouter build() {
            return new ServiceRouter(this);
        }
    }
}
