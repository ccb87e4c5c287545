/*
 * Builds the advisor for proxy mode. Spring's auto-proxying applies it to each bean method that
 * resolves to at least one ScopedMethod. Its interceptor sends the call through the shared
 * manager, so the call opens its scopes, or waits for them, before running.
 */
package io.github.ixnozo.scopedmethods;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.aop.support.StaticMethodMatcherPointcutAdvisor;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Role;

@Configuration
public class ProxyScopedMethodsConfiguration extends BaseScopedMethodConfiguration {

    @Bean
    @Role(BeanDefinition.ROLE_INFRASTRUCTURE)
    StaticMethodMatcherPointcutAdvisor scopedMethodAdvisor(ScopedMethodsManager scopesManager) {
        // invocation::proceed becomes the manager's Invocation, so the real call runs between the
        // manager's start and finish steps.
        MethodInterceptor interceptor = invocation -> scopesManager.invoke(invocation.getMethod(), invocation::proceed);
        StaticMethodMatcherPointcutAdvisor advisor = new StaticMethodMatcherPointcutAdvisor(interceptor) {
            @Override
            public boolean matches(Method method, Class<?> targetClass) {
                // A method with no direct, repeated or meta-present ScopedMethod stays unadvised.
                return !ScopedMethodsManager.scopes(method).isEmpty();
            }
        };
        // When there are no import attributes, the advisor keeps its default order.
        if (attributes != null) {
            advisor.setOrder(attributes.getNumber("order"));
        }
        return advisor;
    }
}
