package com.huawei.hms.core.aidl.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the HMS base SDK's field annotation (under the name the code uses) that marks the
 * fields of a message entity packed for the HMS service.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a_2 {
}
