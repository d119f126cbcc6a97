/*
 * Binds to the com.heytap.openid identify service and, once connected, reads three IDs of type
 * OUID, DUID and AUID, saving each under OPPO through AppUtils. Each read passes the caller's
 * package name and the SHA1 hex of its first signing certificate, which is computed once and
 * cached in sign. getID only starts the bind and returns an empty string; the IDs arrive later
 * through the connection callback, which unbinds when done.
 */
package com.weibo.ssosdk.oaid.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;

import com.weibo.ssosdk.AppUtils;
import com.weibo.ssosdk.oaid.interfaces.OppoIDInterface;

import java.security.MessageDigest;

public class OppoDeviceIDHelper {
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Wraps the raw binder; a null result skips all three reads but still reaches the
                // unbind in finally.
                oppoIDInterface = OppoIDInterface.Stub.genInterface(service);
                if (oppoIDInterface != null) {
                    String ouid = readId("OUID");
                    AppUtils.saveOaid(mContext,"OPPO","ouid",ouid);

                    String duid = readId("DUID");
                    AppUtils.saveOaid(mContext,"OPPO","duid",duid);

                    String auid = readId("AUID");
                    AppUtils.saveOaid(mContext,"OPPO","auid",auid);
                }
            } catch (Exception e) {
            } finally {
                // Unbinds after the reads, whether they succeeded or threw.
                mContext.unbindService(serviceConnection);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Drops the interface if the service dies, so no stale binder is kept.
            oppoIDInterface = null;
        }
    };
    private Context mContext;

    private String sign;

    OppoIDInterface oppoIDInterface;

    public OppoDeviceIDHelper(Context context) {
        this.mContext = context;
    }
    public String oaid = "OUID";

    public String getID() {
         Intent intent = new Intent();
         intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
         intent.setAction("android.intent.action.OPEN_ID");
         mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        return "";
    }


    private String readId(String type){
        String pkgName = mContext.getPackageName();
        // The digest is computed once per helper; if it could not be made, sign stays null and is
        // recomputed on the next read.
        if (this.sign == null) {
            Signature[] signatures = null;
            try {
                // GET_SIGNATURES is needed for signatures to be filled in.
                signatures = mContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String digestHex = null;
            if (!(signatures == null || signatures.length <= 0)) {
                byte[] byteArray = signatures[0].toByteArray();
                try {
                    MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                    if (sha1 != null) {
                        byte[] digest = sha1.digest(byteArray);
                        StringBuilder hex = new StringBuilder();
                        for (byte b : digest) {
                            // OR-ing with 256 forces a three-digit hex string, so the substring
                            // keeps two digits with a leading zero: byte 0x0a gives 0x10a, then
                            // "10a", then "0a".
                            hex.append(Integer.toHexString(b & 0xff | 256).substring(1, 3));
                        }
                        digestHex = hex.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.sign = digestHex;
        }
        // The cast requires oppoIDInterface to be the Proxy type; otherwise it throws
        // ClassCastException, which onServiceConnected catches.
        return ((OppoIDInterface.Stub.Proxy) oppoIDInterface).getSerID(pkgName, sign,type);
    }


    private boolean isSupportOppo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo("com.heytap.openid", 0);
            if (packageInfo == null) {
                return false;
            }
            // On API 28 and later the long version code is read instead of versionCode; any
            // installed version of 1 or above counts.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode()>= 1 : packageInfo.versionCode >= 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
