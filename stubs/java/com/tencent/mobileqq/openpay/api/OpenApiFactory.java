// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves. It is
// a billing stand-in that takes no payment: a request it can send answers unpaid (retCode -1, as if
// the user left the cashier), and one it cannot send (QQ missing, parameters incomplete) is refused.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static IOpenApi getInstance(Context context, String appId) {
        return new OpenApi(context.getApplicationContext(), appId);
    }

    private static class OpenApi implements IOpenApi {
        private final Context context;
        private final String appId;

        OpenApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isMobileQQInstalled() {
            try {
                context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean execApi(final PayApi api, final IOpenApiListener listener) {
            if (!api.checkParams() || !isMobileQQInstalled()) {
                Log.d("QQ-WALLET", "pay request refused: " + api.serialNumber);
                return false;
            }
            Log.d("QQ-WALLET", "pay request " + api.serialNumber + " for app " + appId + ": answered unpaid");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PayResponse response = new PayResponse();
                    response.serialNumber = api.serialNumber;
                    response.retCode = PayResponse.RET_CANCEL;
                    response.retMsg = "未支付";
                    listener.onOpenResponse(response);
                }
            });
            return true;
        }
    }
}
