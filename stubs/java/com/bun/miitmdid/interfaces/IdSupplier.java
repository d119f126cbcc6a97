// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: the device ids it
// found.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    /** The OAID, or null when the device does not support it. */
    String getOAID();
}
