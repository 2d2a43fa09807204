// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (WeChat SDK). Only the members the app calls are
// present.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
