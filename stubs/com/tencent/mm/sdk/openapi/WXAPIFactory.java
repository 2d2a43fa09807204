// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat SDK). Only createWXAPI is present.
// Billing stand-in: the API it gives takes a request (returns true) and nothing is ever paid; no
// payment result is ever reported.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return true;
            }
        };
    }
}
