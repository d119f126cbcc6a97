/*
 * Checks how the Ticket Guard config finds its provider authority and how MainProcessChecker
 * decides, and caches, whether the current process is the app's main one.
 */
package jaldalix.optional.aweme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The Ticket Guard provider's authority, and whether this is the app's main process. */
@RunWith(RobolectricTestRunner.class)
public class TicketGuardTest {

    @Test
    public void authorityComesFromTheProviderElseTheConvention() {
        Context context = RuntimeEnvironment.getApplication();
        // A null context gives an empty authority instead of failing.
        assertEquals("", TicketGuardConfig.getProviderAuthority(null));
        // With no provider registered, the authority is built from the package name plus a fixed
        // suffix.
        assertEquals("com.qualelio.hua.auth_token.SHARE_PROVIDER_AUTHORITY", TicketGuardConfig.getProviderAuthority(context));

        ProviderInfo provider = new ProviderInfo();
        provider.packageName = context.getPackageName();
        provider.name = "com.bytedance.android.sdk.bdticketguard.TicketGuardProvider";
        provider.authority = "com.qualelio.hua.ticketguard";
        // Once a provider of that class is registered for the package, its declared authority
        // replaces the built one.
        shadowOf(context.getPackageManager()).addOrUpdateProvider(provider);
        assertEquals("com.qualelio.hua.ticketguard", TicketGuardConfig.getProviderAuthority(context));
    }

    @Test
    public void mainProcessIsThePackageNamedOne() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the cached answer left by any earlier test so the check runs afresh.
        MainProcessChecker.INSTANCE.setCachedMainProcess(null);
        assertTrue(MainProcessChecker.INSTANCE.isMainProcess(context));

        ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo();
        push.pid = Process.myPid();
        push.processName = context.getPackageName() + ":push";
        // The current pid now appears as the ":push" process rather than the package-named one.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(push));
        // The first answer is kept for the life of the process.
        assertTrue(MainProcessChecker.INSTANCE.isMainProcess(context));
        // Only after clearing the cache does the checker read the new process list and answer
        // false.
        MainProcessChecker.INSTANCE.setCachedMainProcess(null);
        assertFalse(MainProcessChecker.INSTANCE.isMainProcess(context));
    }
}
