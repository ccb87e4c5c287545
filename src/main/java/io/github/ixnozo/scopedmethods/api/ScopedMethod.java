package io.github.ixnozo.scopedmethods.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runs the annotated method in the scope {@link #value()} of the group {@link #group()}.
 *
 * @see ScopedMethods
 */
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Repeatable(ScopedMethods.class)
public @interface ScopedMethod {

    /** The group, that of a {@link ScopedMethodsConfiguration} bean. */
    String group();

    /** The scope. */
    String value();
}
