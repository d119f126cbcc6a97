/*
 * Tests GBUnityBridge.callServiceMethod and sendLog. callServiceMethod finds a service in
 * ServiceManager by its interface name and calls a method on it by name with the given arguments,
 * and each kind of failure comes back as a UnityCallException with its own code. Greeter is never
 * registered here, so it is served only through its nested config class. Unserved has neither a
 * config nor a registration. Shared is registered with a creator that holds the first lookup open
 * while a second thread arrives. sendLog is checked before and after a GBCommonApi is registered.
 */
package com.bytedance.ttgame.tob.common.host.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import jaldalix.common.host.absr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * Unity's call reaches a service that ServiceManager serves (found by its config's name, the
 * load listener told once), each failure has its code, and sendLog with no service is only logged.
 */
@RunWith(RobolectricTestRunner.class)
public class GBUnityBridgeTest {

    /** A small service, as the SDK's caller would serve one. */
    public interface Greeter extends IService {
        String greet(String name, int times);

        /**
         * Always throws, so the code given to an exception raised inside the called method can be
         * checked.
         */
        void fail();
    }

    /**
     * Has no config class and is never registered, so a lookup by its name finds nothing to serve.
     */
    public interface Unserved extends IService {
        void ping();
    }

    /**
     * Used only by the concurrency test, whose creator records every instance it makes.
     */
    public interface Shared extends IService {
    }

    /**
     * Named as the interface's nested name plus __ServiceConfig; Greeter has no registerService
     * call, so each Greeter in the first test comes from newInstance here.
     */
    public static class Greeter__ServiceConfig implements IServiceConfig<Greeter> {
        @Override
        public Greeter newInstance() {
            return new Greeter() {
                @Override
                public String greet(String name, int times) {
                    // Joins times copies of "hi " + name with spaces: ("ann", 2) gives "hi ann hi
                    // ann", and a null name becomes "hi null" through string concatenation.
                    return String.join(" ", Collections.nCopies(times, "hi " + name));
                }

                @Override
                public void fail() {
                    throw new IllegalStateException("down");
                }
            };
        }
    }

    @Test
    public void callsTheServedServiceAndGivesEachFailureItsCode() {
        List<Greeter> loaded = new ArrayList<>();
        // Registered before the first call creates the instance, so the load is seen; the list
        // then shows how many loads happened.
        ServiceManager.registerServiceLoadListener(Greeter.class, loaded::add);
        String greeter = Greeter.class.getName();
        assertEquals("hi ann hi ann", GBUnityBridge.callServiceMethod(greeter, "greet", new Object[]{"ann", 2}));
        assertEquals("hi null", GBUnityBridge.callServiceMethod(greeter, "greet", new Object[]{null, 1}));
        // Two calls but a single load: the listener got exactly the instance that getService now
        // returns.
        assertEquals(Collections.singletonList(ServiceManager.getService(Greeter.class)), loaded);

        // Codes as asserted: 991 for an unknown service name, 996 for a null argument array, 992
        // because 2L is a Long and matches no greet(String, int), 993 for an interface nothing
        // serves, 995 when the method throws, and 990 for a null service name.
        assertCode(991, "com.example.Missing", "greet", new Object[0]);
        assertCode(996, greeter, "greet", null);
        assertCode(992, greeter, "greet", new Object[]{"ann", 2L});
        assertCode(993, Unserved.class.getName(), "ping", new Object[0]);
        assertCode(995, greeter, "fail", new Object[0]);
        assertCode(990, null, "greet", new Object[0]);

        // No GBCommonApi is registered yet; the bridge catches the resulting NullPointerException
        // and logs it under its tag instead of throwing.
        GBUnityBridge.sendLog("no_service", new JSONObject());
        assertTrue(ShadowLog.getLogsForTag("GBUnityBridge").stream().anyMatch(log ->
                log.msg.equals("unity call sendLog Exception: ") && log.throwable instanceof NullPointerException));
        List<String> sent = new ArrayList<>();
        // The creator, cast to absr, returns a GBCommonApi lambda that records each event name it
        // is asked to send.
        ServiceManager.registerService(GBCommonApi.class, (absr<GBCommonApi>) () -> (name, params) -> sent.add(name));
        GBUnityBridge.sendLog("game_start", new JSONObject());
        assertEquals(Collections.singletonList("game_start"), sent);
    }

    @Test
    public void twoFirstLookupsAtOnceGetTheSameInstance() throws Exception {
        List<Shared> made = new ArrayList<>();
        Object[] second = new Object[1];
        // The second lookup runs on its own thread, which the creator starts from inside the first
        // lookup.
        Thread other = new Thread(() -> second[0] = ServiceManager.getService(Shared.class));
        ServiceManager.registerService(Shared.class, (absr<Shared>) () -> {
            // The first lookup is still creating when the second one arrives and waits.
            if (made.isEmpty()) {
                other.start();
                // Parks for 1 ms at a time, up to 5000 times, until the other thread is BLOCKED on
                // a monitor, so its lookup overlaps the creation still in progress.
                for (int i = 0; i < 5000 && other.getState() != Thread.State.BLOCKED; i++) {
                    LockSupport.parkNanos(1_000_000);
                }
            }
            Shared shared = new Shared() {
            };
            made.add(shared);
            return shared;
        });
        // Runs the creator; only this first call finds made empty and starts the other thread.
        Shared first = ServiceManager.getService(Shared.class);
        other.join();
        assertSame(first, second[0]);
        // One instance was made, and both threads received it.
        assertEquals(1, made.size());
    }

    /**
     * Runs a single call, expects a UnityCallException, and compares its code.
     */
    private static void assertCode(int code, String service, String method, Object[] params) {
        assertEquals(code, assertThrows(UnityCallException.class,
                () -> GBUnityBridge.callServiceMethod(service, method, params)).getCode());
    }
}
