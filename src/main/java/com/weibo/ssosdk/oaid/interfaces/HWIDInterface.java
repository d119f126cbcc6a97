package com.weibo.ssosdk.oaid.interfaces;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Huawei open device id service (action com.uodis.opendevice.OPENIDS_SERVICE in the
 * com.huawei.hwid package), as the binder interface it serves.
 */
public interface HWIDInterface extends IInterface {
    String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
    int TRANSACTION_GET_OAID = IBinder.FIRST_CALL_TRANSACTION;

    String getIDs() throws RemoteException;

    /**
     * Calls the service through the binder it returned on bind.
     */
    class HWID implements HWIDInterface {
        private final IBinder remote;

        public HWID(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * The OAID the service answers, or null when it has none.
         */
        @Override
        public String getIDs() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_GET_OAID, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
