// Stand-in for com.tencent.mm.sdk.modelpay.PayReq (WeChat SDK): only the fields the app sets.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
