// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK). Only the members the app calls are
// present. Billing stand-in: no payment is ever made; payV2 always answers resultStatus "6001"
// (cancelled, unpaid), never "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
