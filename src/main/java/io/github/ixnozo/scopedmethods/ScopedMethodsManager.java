/*
 * Lets calls in one group's scope run together while calls asking for a scope that is not accepted
 * wait. invoke starts each scope listed on a method, runs the call, then finishes what it started.
 * Under this object's lock, all threads share the open scope of each group and a count of running
 * calls in it. A waiting call is woken when that count reaches zero.
 */
package io.github.ixnozo.scopedmethods;

import io.github.ixnozo.scopedmethods.api.ScopedMethod;
import io.github.ixnozo.scopedmethods.api.ScopedMethodsConfiguration;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.core.annotation.AnnotatedElementUtils;

/**
 * Starts and finishes the scopes of the groups: one scope started in a group at a time.
 */
public class ScopedMethodsManager {

    /**
     * A later configuration with the same group replaces an earlier one.
     */
    private final Map<String, ScopedMethodsConfiguration> configurations = new HashMap<>();

    /**
     * Holds the open scope of each group; the entry is absent while nothing runs in that group.
     */
    private final Map<String, String> startedScopes = new HashMap<>();

    /**
     * Counts the calls currently inside each group's scope; it is left at zero, not removed, when
     * the last one ends.
     */
    private final Map<String, Integer> runningMethods = new HashMap<>();

    public ScopedMethodsManager(List<ScopedMethodsConfiguration> configurations) {
        configurations.forEach(configuration -> this.configurations.put(configuration.getGroup(), configuration));
    }

    static Set<ScopedMethod> scopes(Method method) {
        return AnnotatedElementUtils.findMergedRepeatableAnnotations(method, ScopedMethod.class);
    }

    public Object invoke(Method method, Invocation invocation) throws Throwable {
        // Only groups whose start succeeded are recorded, so finally never decrements a group that
        // was not counted, for example after an unknown group or an interrupt.
        List<String> startedGroups = new ArrayList<>();
        try {
            for (ScopedMethod scope : scopes(method)) {
                start(scope.group(), scope.value());
                startedGroups.add(scope.group());
            }
            return invocation.proceed();
        } finally {
            startedGroups.forEach(this::finish);
        }
    }

    private synchronized void start(String group, String scope) throws InterruptedException {
        ScopedMethodsConfiguration configuration = configurations.get(group);
        if (configuration == null) {
            throw new IllegalStateException("No ScopedMethodsConfiguration for the group " + group);
        }
        String started;
        // Waits while another scope is open and validateScope(open, requested) differs from the
        // open scope. With the test's DataGroup, an open "write" and a requested "read" gives
        // "read", which is not "write", so the call waits. A second "write" gives "write" and
        // joins at once. The loop re-checks after every wake-up.
        while ((started = startedScopes.get(group)) != null && !started.equals(configuration.validateScope(started, scope))) {
            wait();
        }
        // Joining leaves the open scope unchanged; the result of validateScope is never stored.
        startedScopes.putIfAbsent(group, scope);
        runningMethods.merge(group, 1, Integer::sum);
    }

    private synchronized void finish(String group) {
        // Waiters only re-check after this synchronized method returns, by which point the scope
        // has already been removed.
        if (runningMethods.merge(group, -1, Integer::sum) == 0) {
            notifyAll();
            // Runs while the lock is held, so every start and finish in every group blocks until
            // it returns.
            configurations.get(group).onScopeFinished(startedScopes.remove(group));
        }
    }

    /**
     * Covers both the AOP Alliance invocation and the AspectJ join point.
     */
    public interface Invocation {
        Object proceed() throws Throwable;
    }
}
