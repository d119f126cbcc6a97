/*
 * Binds to the com.huawei.hwid open-ID service and reads the ID from the binder once connected. A
 * non-empty result is saved under HUAWEI/oaid through AppUtils. That save is the only way the
 * result is delivered, because getHWID returns nothing and the read happens in the connection
 * callback.
 */
package com.weibo.ssosdk.oaid.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.weibo.ssosdk.AppUtils;
import com.weibo.ssosdk.oaid.interfaces.HWIDInterface;

import java.util.concurrent.LinkedBlockingQueue;

public class HWDeviceIDHelper {
    private Context mContext;
    public HWDeviceIDHelper(Context context) {
        this.mContext = context;
    }

    public void getHWID(){
        try {
            this.mContext.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
        }catch (Exception e){
        }

        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        // BIND_AUTO_CREATE starts the service if needed; onServiceConnected runs later on the main
        // thread.
        mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public final LinkedBlockingQueue<IBinder> linkedBlockingQueue = new LinkedBlockingQueue<>(1);
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                HWIDInterface.HWID hwid = new HWIDInterface.HWID(service);
                String oaid = hwid.getIDs();
                if (!TextUtils.isEmpty(oaid)) {
                    AppUtils.saveOaid(mContext,"HUAWEI","oaid",oaid) ;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Unbinding in finally releases the connection whether the read succeeded or
                // threw, so the next getHWID call must bind again.
                mContext.unbindService(serviceConnection);
            }
        }
    };
}
