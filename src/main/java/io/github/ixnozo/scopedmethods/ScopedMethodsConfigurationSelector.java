/*
 * Chooses which configuration EnableScopedMethods imports, based on the advice mode read from that
 * annotation.
 */
package io.github.ixnozo.scopedmethods;

import io.github.ixnozo.scopedmethods.api.EnableScopedMethods;

import org.springframework.context.annotation.AdviceMode;
import org.springframework.context.annotation.AdviceModeImportSelector;
import org.springframework.context.annotation.AutoProxyRegistrar;

public class ScopedMethodsConfigurationSelector extends AdviceModeImportSelector<EnableScopedMethods> {

    @Override
    protected String[] selectImports(AdviceMode adviceMode) {
        return switch (adviceMode) {
            // Proxy mode also needs AutoProxyRegistrar, which registers the auto-proxy creator
            // that applies the advisor.
            case PROXY -> new String[] {AutoProxyRegistrar.class.getName(), ProxyScopedMethodsConfiguration.class.getName()};
            case ASPECTJ -> new String[] {AspectScopedMethodsConfiguration.class.getName()};
        };
    }
}
