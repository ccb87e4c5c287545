/*
 * Checks, in both advice modes, that a read blocks while a write in the same group is running. A
 * writer thread holds the write scope until its future completes, and the main thread calls read
 * midway through. The shared record must show the write and its scope finishing before the read
 * starts.
 */
package io.github.ixnozo.scopedmethods;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.ixnozo.scopedmethods.api.EnableScopedMethods;
import io.github.ixnozo.scopedmethods.api.ScopedMethod;
import io.github.ixnozo.scopedmethods.api.ScopedMethodsConfiguration;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.context.annotation.AdviceMode;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class ScopedMethodsTest {

    /**
     * A synchronized list, because the writer thread and the main thread both append to it.
     */
    static final List<String> record = new Vector<>();

    interface Data {
        @ScopedMethod(group = "data", value = "write")
        void write(CompletableFuture<String> value);

        @ScopedMethod(group = "data", value = "read")
        void read();
    }

    static class DataRecorder implements Data {
        public void write(CompletableFuture<String> value) {
            // join blocks the writer until the future completes, which keeps the write scope open.
            record.add(value.join());
        }

        public void read() {
            record.add("read");
        }
    }

    /**
     * Uses the default proxy mode, where the scopes come from the annotations declared on Data.
     */
    @EnableScopedMethods
    static class ProxyData extends DataRecorder {
    }

    /**
     * Repeats the annotations on its own methods, because the aspect matches annotations on the
     * executing methods themselves.
     */
    @EnableScopedMethods(mode = AdviceMode.ASPECTJ)
    static class AspectData extends DataRecorder {
        @ScopedMethod(group = "data", value = "write")
        public void write(CompletableFuture<String> value) {
            super.write(value);
        }

        @ScopedMethod(group = "data", value = "read")
        public void read() {
            super.read();
        }
    }

    static class DataGroup implements ScopedMethodsConfiguration {
        public String getGroup() {
            return "data";
        }

        /**
         * Returning the requested scope means a call joins only an identical open scope.
         */
        public String validateScope(String scope1, String scope2) {
            return scope2;
        }

        public void onScopeFinished(String scope) {
            record.add(scope + " finished");
        }
    }

    @ParameterizedTest
    @ValueSource(classes = {ProxyData.class, AspectData.class})
    void readWaitsUntilWriteIsFinished(Class<?> mode) throws Exception {
        record.clear();
        // Registering the mode class processes its EnableScopedMethods, and DataGroup supplies the
        // configuration for the "data" group.
        try (var context = new AnnotationConfigApplicationContext(mode, DataGroup.class)) {
            Data data = context.getBean(Data.class);
            // The future completes with "write" after 400 ms, so the write scope stays open for
            // that long.
            Thread writer = new Thread(() -> data.write(new CompletableFuture<String>().completeOnTimeout("write", 400, TimeUnit.MILLISECONDS)));
            writer.start();
            // 200 ms lets the writer open its scope first, and this is still before it finishes at
            // 400 ms.
            Thread.sleep(200);
            // Blocks until the write scope finishes, about 200 ms later.
            data.read();
            writer.join();
            // "write finished" comes before "read" because onScopeFinished runs before the waiting
            // read can take the lock.
            assertEquals(List.of("write", "write finished", "read", "read finished"), record);
        }
    }
}
