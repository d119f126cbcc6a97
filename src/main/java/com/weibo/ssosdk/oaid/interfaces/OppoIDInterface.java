package com.weibo.ssosdk.oaid.interfaces;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The OPPO open id service (com.heytap.openid/.IdentifyService), as the binder interface it
 * serves.
 */
public interface OppoIDInterface extends IInterface {
    String DESCRIPTOR = "com.heytap.openid.IOpenID";
    int TRANSACTION_GET_SER_ID = IBinder.FIRST_CALL_TRANSACTION;

    class Stub {

        /**
         * The interface over the binder the service returned on bind; null for no binder.
         */
        public static OppoIDInterface genInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new Proxy(binder);
        }

        /**
         * Calls the service through its binder.
         */
        public static class Proxy implements OppoIDInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The id of this type ("OUID", "DUID" or "AUID") the service gives the package with
             * this signing certificate digest. A failed call throws IllegalStateException.
             */
            public String getSerID(String pkgName, String sign, String type) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeString(sign);
                    data.writeString(type);
                    remote.transact(TRANSACTION_GET_SER_ID, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
