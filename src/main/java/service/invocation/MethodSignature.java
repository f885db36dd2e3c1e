/*
 * Holds a method's declaring class, an optional explicit type name, an alias and a name, and
 * renders them as a Signature{...} string.
 */
package service.invocation;

import app.common.util2.CommonUtils;

/**
 * Method signature.
 */
public class MethodSignature {
    private String alias;
    private Class declaringClass;
    private String declaringTypeName;
    private String name;

    public MethodSignature(Class cls) {
        this.declaringClass = cls;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDeclaringTypeName(String declaringTypeName) {
        this.declaringTypeName = declaringTypeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilderFrom("Signature{DeclaringTypeName='");
        String typeName = this.declaringTypeName;
        // An explicit type name wins; otherwise the class name is used, so for java.util.List with
        // no type name set, the text shows java.util.List. When both are missing, null is passed
        // on.
        if (typeName == null && this.declaringClass != null) {
            typeName = this.declaringClass.getName();
        }
        CommonUtils.appendStringCharString(builder, typeName, '\'', ", Alias='");
        CommonUtils.appendStringCharString(builder, this.alias, '\'', ", Name='");
        return CommonUtils.appendStringChars(builder, this.name, '\'', '}');
    }
}
