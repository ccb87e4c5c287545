/*
 * Reads the attributes of EnableScopedMethods from the class that imported this configuration and
 * registers the single ScopedMethodsManager. Subclasses build their advice around that manager and
 * can use the attributes, such as the order.
 */
package io.github.ixnozo.scopedmethods;

import io.github.ixnozo.scopedmethods.api.EnableScopedMethods;
import io.github.ixnozo.scopedmethods.api.ScopedMethodsConfiguration;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportAware;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;

@Configuration
public abstract class BaseScopedMethodConfiguration implements ImportAware {

    /**
     * Stays null until Spring calls setImportMetadata, so subclasses must check it before reading
     * it.
     */
    protected AnnotationAttributes attributes;

    @Override
    public void setImportMetadata(AnnotationMetadata importMetadata) {
        // AnnotationAttributes.fromMap returns null when the importing class carries no
        // EnableScopedMethods, which leaves attributes null.
        attributes = AnnotationAttributes.fromMap(importMetadata.getAnnotationAttributes(EnableScopedMethods.class.getName()));
    }

    @Bean
    ScopedMethodsManager scopedMethodsManager(List<ScopedMethodsConfiguration> configurations) {
        return new ScopedMethodsManager(configurations);
    }
}
