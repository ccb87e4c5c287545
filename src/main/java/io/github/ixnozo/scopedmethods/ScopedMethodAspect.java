/*
 * Gives the same scoped behavior to woven methods. An around advice catches executions of methods
 * annotated with ScopedMethod or its container and hands them to the manager given through
 * setScopesManager. The order value places this advice among other advice.
 */
package io.github.ixnozo.scopedmethods;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.Ordered;

/**
 * Runs the methods woven by ajc in their scopes, through the manager that the ASPECTJ mode hands it.
 */
@Aspect
public class ScopedMethodAspect implements Ordered {

    /**
     * Must be set before any matched method runs, since scoped dereferences it without a check.
     */
    private ScopedMethodsManager scopesManager;

    private int order = Ordered.LOWEST_PRECEDENCE;

    /**
     * Both types are listed because two ScopedMethod annotations on one method are compiled into a
     * ScopedMethods container.
     */
    @Around("execution(@io.github.ixnozo.scopedmethods.api.ScopedMethod * *(..))"
            + " || execution(@io.github.ixnozo.scopedmethods.api.ScopedMethods * *(..))")
    public Object scoped(ProceedingJoinPoint joinPoint) throws Throwable {
        // An execution join point always has a MethodSignature, so the cast holds; getMethod gives
        // the method whose annotations the manager reads.
        return scopesManager.invoke(((MethodSignature) joinPoint.getSignature()).getMethod(), joinPoint::proceed);
    }

    public void setScopesManager(ScopedMethodsManager scopesManager) {
        this.scopesManager = scopesManager;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int getOrder() {
        return order;
    }
}
