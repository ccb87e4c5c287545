package io.github.ixnozo.scopedmethods.api;

import io.github.ixnozo.scopedmethods.ScopedMethodsConfigurationSelector;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.AdviceMode;
import org.springframework.context.annotation.Import;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
@Import(ScopedMethodsConfigurationSelector.class)
public @interface EnableScopedMethods {

    /**
     * Indicate whether proxy should be applied based on the concrete target class
     * rather than its interface(s). Affects both class-based proxy generation
     * in "proxy" mode as well as ensuring that both `@ScopedMethods` as well as `@ScopedMethod` annotations on
     * concrete Service classes (implementing an interface that is `@ScopedMethods` annotated) will be honored.
     * <p>Note that this property has no effect if the {@link #mode()} is set
     * to {@link AdviceMode#ASPECTJ}.
     * @see #mode()
     */
    boolean proxyTargetClass() default false;

    /**
     * Indicate how {@code @ScopedMethod} advice should be applied. The default is
     * {@link AdviceMode#PROXY}.
     * <p>Please note that proxy mode allows for interception of calls through the proxy
     * only. Local calls within the same class cannot get intercepted that way; a
     * {@link ScopedMethod} annotation on such a method within a local call will
     * be ignored since Spring's interceptor does not even kick in for such a runtime
     * scenario. For a more advanced mode of interception, consider switching this to
     * {@link AdviceMode#ASPECTJ}.
     */
    AdviceMode mode() default AdviceMode.PROXY;

    /**
     * Indicate the order in which the ScopedMethodAspect should be applied.
     * <p>The default is {@link Ordered#LOWEST_PRECEDENCE}, meaning that it runs
     * after all other advice but is otherwise not ordered. Generally, specify
     * a lower order than this to give priority to other advice (that is, to
     * allow other advice to run within when scope started).
     */
    int order() default Ordered.LOWEST_PRECEDENCE;

}
