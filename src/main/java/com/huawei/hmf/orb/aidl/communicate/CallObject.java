/*
 * Registry entry that pairs a handler class with an export flag; createHandler instantiates
 * requestClass and refuses non-exported entries when asked to check.
 */
package com.huawei.hmf.orb.aidl.communicate;

public final class CallObject {
    private boolean export = true;
    /**
     * Set directly by CallRegistry.register after construction.
     */
    Class<? extends CallHandler<?>> requestClass = null;

    public CallObject(boolean export) {
        this.export = export;
    }

    public boolean isExport() {
        return this.export;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("CallObject{export=");
        stringBuilder.append(this.export);
        stringBuilder.append(", requestClass=");
        stringBuilder.append(this.requestClass.getName());
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
