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

    public void setAlias(String str) {
        this.alias = str;
    }

    public void setDeclaringTypeName(String str) {
        this.declaringTypeName = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    @Override
    public String toString() {
        StringBuilder newBuilderFrom = CommonUtils.newBuilderFrom("Signature{DeclaringTypeName='");
        String str = this.declaringTypeName;
        // An explicit declaring type name takes precedence, and the class name is used only when
        // it is null.
        if (str == null && this.declaringClass != null) {
            str = this.declaringClass.getName();
        }
        CommonUtils.appendStringCharString(newBuilderFrom, str, '\'', ", Alias='");
        CommonUtils.appendStringCharString(newBuilderFrom, this.alias, '\'', ", Name='");
        // Ends with, for example, Name='__constructor__'}.
        return CommonUtils.appendStringChars(newBuilderFrom, this.name, '\'', '}');
    }
}
