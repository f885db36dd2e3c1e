/*
 * Stand-in for the HMF module API's ApiMethod annotation: marks an interface method a remote
 * caller may invoke, under the given name.
 */
package base.core.module.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that the ORB may call remotely; the value is the name callers use.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiMethod {
    String value();
}
