package com.android.id.impl;

import android.content.Context;

/** The id provider a Xiaomi system carries, played by the tests: ids made from the package name. */
public class IdProviderImpl {

    public String getOAID(Context context) {
        return "mi-oaid-" + context.getPackageName();
    }

    public String getDefaultUDID(Context context) {
        return null;
    }
}
