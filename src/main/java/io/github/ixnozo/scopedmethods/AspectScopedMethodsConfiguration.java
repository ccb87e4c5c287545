/*
 * Exposes the singleton instance that AspectJ weaving creates for ScopedMethodAspect as a Spring
 * bean. It gives that instance the scopes manager and, when the inherited attributes are present,
 * their "order" value. On context shutdown it clears the manager again.
 */
package io.github.ixnozo.scopedmethods;

import org.aspectj.lang.Aspects;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

@Configuration
@EnableAspectJAutoProxy
@EnableConfigurationProperties(ScopedMethodsProperties.class)
public class AspectScopedMethodsConfiguration extends BaseScopedMethodConfiguration implements DisposableBean {

    @Bean
    ScopedMethodAspect scopedMethodAspect(ScopedMethodsManager scopesManager) {
        // aspectOf returns AspectJ's own singleton rather than a Spring-created object, so the
        // setters below change state shared by every woven join point.
        ScopedMethodAspect aspect = Aspects.aspectOf(ScopedMethodAspect.class);
        aspect.setScopesManager(scopesManager);
        if (attributes != null) {
            aspect.setOrder(attributes.getNumber("order"));
        }
        return aspect;
    }

    @Override
    public void destroy() throws Exception {
        // The singleton outlives this context, so clearing the manager stops it keeping the closed
        // context's manager.
        Aspects.aspectOf(ScopedMethodAspect.class).setScopesManager(null);
    }
}
