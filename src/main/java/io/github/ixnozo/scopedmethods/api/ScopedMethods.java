package io.github.ixnozo.scopedmethods.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotation adds a Scope which will be related to the Method Annotated.
 * If several values or defined in the {@link ScopedMethods} for one method then the parallel processing
 * of the scopes will be prohibited.
 * When several scope values defined it could be helpful if you has Query and Command
 * models which are processing one data.
 * To start Scope the Method with the related Annotation should be called.
 * If the where are no scope methods running then the first called Scope method will be started.
 *
 * @see ScopedMethod
 */
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ScopedMethods {

    /**
     * The added scopes.
     * This value could be not distinct.
     *
     * @return The added scopes
     */
    ScopedMethod[] value();
}
