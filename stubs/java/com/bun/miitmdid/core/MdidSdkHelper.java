// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: the device's OAID
// is the system property msa.oaid, which the run sets; without it the device has no OAID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    public static final String OAID_PROPERTY = "msa.oaid";

    public static final int INIT_OK = 0;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1;

    /**
     * Reads the id and calls the listener before returning. The listener always gets a supplier;
     * when the device has no OAID, isSupported() is false and getOAID() null.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = System.getProperty(OAID_PROPERTY);
        final boolean supported = !TextUtils.isEmpty(oaid);
        if (isLogOn) {
            Log.d("MdidSdk", "InitSdk supported=" + supported);
        }
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOAID() {
                return supported ? oaid : null;
            }
        });
        return supported ? INIT_OK : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
