package com.mirero.fortressusa.testing;

import com.mirero.fortressusa.host.GameServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the server stand-in kept outside the sandboxes: it is one server on one port
 * for the whole test JVM, whichever sandbox a test runs in.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder builder = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        for (Class<?> type : GameServer.class.getDeclaredClasses()) {
            builder.doNotAcquireClass(type);
        }
        return configure(builder.doNotAcquireClass(GameServer.class)).build();
    }

    protected InstrumentationConfiguration.Builder configure(InstrumentationConfiguration.Builder builder) {
        return builder;
    }

    /** A sandbox of its own, so the program starts afresh in it (a second process, as it were). */
    public static class Fresh extends HostRunner {
        public Fresh(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration.Builder configure(InstrumentationConfiguration.Builder builder) {
            return builder.doNotAcquireClass(Fresh.class.getName() + "$Sandbox");
        }
    }
}
