/*
 * Describes one intercepted call by its calling package, module name and method signature.
 * Instances are made only through the builder, whose private constructor is reached through
 * builder(). build() copies the builder's fields and fills in a calling package when none was
 * given, and toString renders all three.
 */
package service.invocation;

import app.common.util2.CommonUtils;

/**
 * Action invocation.
 */
public class ActionInvocation {
    private String callingPackage;
    private String moduleName;
    private MethodSignature signature;

    ActionInvocation(ActionInvocationBuilder actionInvocationBuilder) {
        this.callingPackage = actionInvocationBuilder.callingPackage;
        // No builder method stores a non-null package, so every built invocation takes this
        // fallback: the package name of the object returned by b_2.a().
        if (this.callingPackage == null) {
            this.callingPackage = com.huawei.hmf.services.internal.b_2.a().getPackageName();
        }
        this.moduleName = actionInvocationBuilder.moduleName;
        this.signature = actionInvocationBuilder.signature;
    }

    public static ActionInvocationBuilder builder() {
        return new ActionInvocationBuilder();
    }

    @Override
    public String toString() {
        // Output starts with ActionInvocation{CallingPackageName=' and appends the package, the
        // module name and the signature text, ending with a closing brace; null fields are passed
        // on as they are.
        StringBuilder builder = CommonUtils.newBuilderFrom("ActionInvocation{CallingPackageName='");
        CommonUtils.appendStringCharString(builder, this.callingPackage, '\'', ", ModuleName='");
        CommonUtils.appendStringCharString(builder, this.moduleName, '\'', ", ");
        return builder.append(this.signature).append('}').toString();
    }

    /**
     * ActionInvocation's builder.
     */
    public static class ActionInvocationBuilder {
        private String callingPackage;
        private String moduleName;
        private MethodSignature signature;

        private ActionInvocationBuilder() {
        }

        public ActionInvocation build() {
            return new ActionInvocation(this);
        }

        // Resets the calling package; the argument is ignored.
        public ActionInvocationBuilder clearCallingPackage(String callingPackage) {
            this.callingPackage = null;
            return this;
        }

        public ActionInvocationBuilder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public ActionInvocationBuilder setSignature(MethodSignature methodSignature) {
            this.signature = methodSignature;
            return this;
        }
    }
}
