/*
 * Declares an annotation that attaches one required string to a type and keeps it readable by
 * reflection at run time.
 */
package com.zalneno.mobile.common.analysis.anotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only type declarations can carry it, and RUNTIME retention lets getAnnotation find it on loaded
 * classes.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ActivityDesc {
    // No default is given, so every use must supply this string.
    String value();
}
