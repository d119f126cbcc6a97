/*
 * Probes the device's network state through ConnectivityManager in three static methods.
 * a(Context) sorts the active network into a small signed code, b(Context) reports whether it is
 * connected, and a() serializes the active network's transport and capability bit masks, interface
 * name, link addresses and DNS servers into one comma-separated string, using the Context held in
 * else_.a. Each method catches Throwable around its main work, so callers get a code, a boolean or
 * null instead of an exception, except for failures in a() before its try block.
 */
package com.tencent.turingfd.sdk.ams.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.net.InetAddress;
import java.util.List;

public class Arbutus {

    // Gets the type of the current active network.
    public static byte a(Context context) {

        try {

            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();

            // CONNECTING counts along with CONNECTED, so a network that is still coming up is
            // classified rather than reported as -1.
            if (activeNetInfo != null
                    && (activeNetInfo.getState() == NetworkInfo.State.CONNECTING
                    || activeNetInfo.getState() == NetworkInfo.State.CONNECTED)
            ) {

                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 0;
                } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                    // The system-wide default proxy is checked first; the context's proxy host is
                    // consulted only when it is null.
                    String defaultInetHost = Proxy.getDefaultHost();

                    if (defaultInetHost != null) {

                        return 2;
                    } else {

                        String inetHost = Proxy.getHost(context);

                        if (inetHost != null) {
                            return 2;
                        } else {
                            return 1;
                        }
                    }
                } else {
                    return 3;
                }
            } else {
                return -1;
            }
        } catch (Throwable throwable) {

            String message = throwable.getMessage();

            // The message text is the only thing that separates a missing network-state permission
            // from other failures; a null message goes to -3.
            if (message == null || !message.contains("ACCESS_NETWORK_STATE")) {
                return -3;
            } else {
                return -2;
            }
        }
    }

    // Returns connection status.
    public static boolean b(Context context) {

        // True only when an active network reports isConnected; a null ConnectivityManager or no
        // active network gives false, and a throwable is sorted by the same message test as in
        // a(Context).
        try {

            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivity == null) {
                return false;
            } else {

                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Throwable throwable) {

            String message = throwable.getMessage();

            if (message == null || !message.contains("ACCESS_NETWORK_STATE")) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns "transports,capabilities" when there are no link properties, otherwise
     * "transports,capabilities,iface,addrs,dns" with list items joined by ';'; returns null when
     * there is no active network, no capabilities, or anything inside the try throws. Example:
     * only the Wi-Fi transport (bit 1) and the INTERNET capability (bit 12), interface wlan0, one
     * address A and no DNS servers give "2,4096,wlan0,A,".
     */
    public static String a() {

        Context rContext;
        // The read of else_.a is done under the else_ class lock, here and again inside the try.
        synchronized (else_.class) {
            rContext = else_.a;
        }

        // Outside the try, so an error here, including a null context, reaches the caller.
        Network network = ((ConnectivityManager) rContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetwork();

        if (network != null) {
            try {

                Context appContext;
                synchronized (else_.class) {
                    appContext = else_.a;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

                if (networkCapabilities != null) {

                    StringBuilder ret = new StringBuilder();

                    long mask;

                    // mTransportTypes
                    Object fieldValue = Bullace.a(networkCapabilities.getClass(), "mTransportTypes", networkCapabilities);

                    // Uses the field value when Bullace.a yields a Long; otherwise it rebuilds the
                    // mask by probing hasTransport for each bit from 0 to 63, e.g. Wi-Fi alone
                    // sets bit 1 and gives 2.
                    if (fieldValue instanceof Long) {
                        mask = (Long) fieldValue;
                    } else {

                        mask = 0;

                        for (int i = 0; i < 64; i++) {
                            if (networkCapabilities.hasTransport(i)) {
                                mask |= 1L << i;
                            }
                        }
                    }

                    ret.append(mask).append(",");

                    // mNetworkCapabilities
                    fieldValue = Bullace.a(networkCapabilities.getClass(), "mNetworkCapabilities", networkCapabilities);

                    // Same fallback as for transports, probing hasCapability bit by bit.
                    if (fieldValue instanceof Long) {
                        mask = (Long) fieldValue;
                    } else {

                        mask = 0;

                        for (int i = 0; i < 64; i++) {
                            if (networkCapabilities.hasCapability(i)) {
                                mask |= 1L << i;
                            }
                        }
                    }

                    ret.append(mask);

                    // InterfaceName
                    LinkProperties linkProperties = connectivityManager.getLinkProperties(network);

                    // Only the two masks are returned, with no trailing comma.
                    if (linkProperties == null) {
                        return ret.toString();
                    }

                    String interfaceName = linkProperties.getInterfaceName();

                    // Reads Nectarine.a; the value is not used
                    int unused = Nectarine.a;

                    if (interfaceName == null) {
                        interfaceName = "";
                    }
                    // Commas and semicolons separate fields and items in the output, so they are
                    // stripped from the name; a null name becomes an empty field.
                    interfaceName = interfaceName.replace(",", "").replace(";", "");

                    ret.append(",").append(interfaceName).append(",");

                    // LinkAddresses
                    List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();

                    // Addresses are written only when default_.a reports false for the list; the
                    // comma after the loop is written either way, so the DNS field stays in place.
                    if (!default_.a(linkAddresses)) {

                        for (int i = 0; i < linkAddresses.size(); i++) {

                            // Only each entry's host address is kept; its prefix length is
                            // dropped.
                            ret.append(linkAddresses.get(i).getAddress().getHostAddress());

                            if (i != linkAddresses.size() - 1) {
                                ret.append(";");
                            }
                        }
                    }
                    ret.append(",");

                    // DnsServers
                    List<InetAddress> inetAddresses = linkProperties.getDnsServers();

                    if (!default_.a(inetAddresses)) {

                        for (int i = 0; i < inetAddresses.size(); i++) {

                            ret.append(inetAddresses.get(i).getHostAddress());

                            if (i != inetAddresses.size() - 1) {
                                ret.append(";");
                            }
                        }
                    }

                    // The DNS field is the last one, so no separator follows it.
                    return ret.toString();
                }
            } catch (Throwable throwable) { }
        }

        return null;
    }
}
