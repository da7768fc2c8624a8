/*
 * Field annotation retained at runtime, so reflection can read its int value, which defaults to 0.
 */
package com.dorritro.artibox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 运行时值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RuntimeFieldValue {


    int value() default 0;

}
