/*
 * Runtime-retained marker for types and methods: a flag for whether statistics are collected,
 * another for whether it marks app startup, and optional page, module and source labels.
 */
package com.zenbetra.benben.model;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 是否需要统计标注
 *
 * isNeed 是否需要统计
 * isStartup 是否是App启动统计
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface NeedStatistic {
    boolean isNeed() default true;
    boolean isStartup() default false;
    String page() default "";
    String module() default "";
    String from() default "";
}
