/*
 * Binding target for properties under the "scopedmethods" prefix, enabled by the aspect
 * configuration.
 */
package io.github.ixnozo.scopedmethods;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "scopedmethods")
public class ScopedMethodsProperties {
}
