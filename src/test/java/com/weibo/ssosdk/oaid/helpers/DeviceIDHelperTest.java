/*
 * Checks that the Huawei, OPPO and Xiaomi helpers get the device's ids and store them in a
 * SharedPreferences file for each vendor. For Huawei and OPPO, the test gives Robolectric's shadow
 * application a fake Binder, so the helper's bindService reaches it. That Binder checks the
 * interface token and writes back a reply. The answer comes through the main looper, so those
 * tests idle it before reading the preferences, then check that no connection is still bound.
 */
package com.weibo.ssosdk.oaid.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each vendor helper reads the device's ids from the vendor's service and keeps them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIDHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The file name is "ssosdk_" plus the vendor, so saved("OPPO") opens ssosdk_OPPO, which is
     * where the helper under test is expected to write.
     */
    private SharedPreferences saved(String vendor) {
        return context.getSharedPreferences("ssosdk_" + vendor, Context.MODE_PRIVATE);
    }

    @Test
    public void huaweiReadsTheOaidOfTheOpenIdsService() {
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface throws when the caller wrote another descriptor, so a helper
                // talking to the wrong interface fails the test.
                data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                reply.writeNoException();
                // Only the first transaction code gets the id; any other code gets null.
                reply.writeString(code == FIRST_CALL_TRANSACTION ? "hw-oaid-1" : null);
                return true;
            }
        };
        Intent bind = new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.huawei.hwid", "com.huawei.hms.opendevice.OpenDeviceIdentifierService"), service);
        new HWDeviceIDHelper(context).getHWID();
        // Idling runs the posted service connection, which is when the helper reads and stores the
        // id.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hw-oaid-1", saved("HUAWEI").getString("oaid", null));
        // An empty list proves the helper unbound after reading.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void oppoAsksForEachIdWithTheAppsSigningDigest() {
        // Gives the app a known signing certificate, so the digest the helper sends is fixed and
        // appears in the expected tail.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.heytap.openid.IOpenID");
                // The reads must follow the order the helper writes: package, signature digest, id
                // type.
                String pkg = data.readString();
                String sign = data.readString();
                String type = data.readString();
                reply.writeNoException();
                // Echoing all three values lets each stored id show exactly what the helper asked
                // with.
                reply.writeString(type + "/" + pkg + "/" + sign);
                return true;
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"), service);
        // getID answers "" at once; the ids arrive only after the looper runs.
        assertEquals("", new OppoDeviceIDHelper(context).getID());
        shadowOf(Looper.getMainLooper()).idle();
        // Package name, then the digest expected for the certificate bytes 1, 2, 3.
        String tail = "/com.qualelio.hua/7037807198c22a7d2b0807371d763779a84fdfcf";
        assertEquals("OUID" + tail, saved("OPPO").getString("ouid", null));
        assertEquals("DUID" + tail, saved("OPPO").getString("duid", null));
        assertEquals("AUID" + tail, saved("OPPO").getString("auid", null));
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void xiaomiAsksTheSystemIdProvider() {
        XiaomiDeviceIDHelper helper = new XiaomiDeviceIDHelper(context);
        // The Xiaomi helper answers and stores synchronously, so no looper idle is needed.
        assertEquals("mi-oaid-com.qualelio.hua", helper.getOAID());
        assertEquals("", helper.getUDID());
        assertEquals("", helper.getVAID());
        assertEquals("mi-oaid-com.qualelio.hua", saved("XIAOMI").getString("oaid", null));
        // An id the provider lacks is stored as an empty string, not left absent.
        assertEquals("", saved("XIAOMI").getString("vaid", null));
    }
}
