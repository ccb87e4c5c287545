package io.github.ixnozo.scopedmethods.api;

import javax.validation.constraints.NotNull;

/**
 * The configuration of the scope. Defines a scopes group.
 * There will be only one scope started in the group.
 */
public interface ScopedMethodsConfiguration {

    /**
     * Returns the group of the scope.
     *
     * @return The group of the scope
     */
    @NotNull
    String getGroup();

    /**
     * Compare two scopes inside the same group.
     *
     * @param scope1 The first scope for the compare
     * @param scope2 The second scope for the compare
     * @return One of the parameters if the one should be started
     */
    @NotNull
    String validateScope(@NotNull String scope1, @NotNull String scope2);

    /**
     * The method is calling by the method when it is ended for the current scope.
     *
     * @param scope The finished scope
     */
    void onScopeFinished(@NotNull String scope);
}
