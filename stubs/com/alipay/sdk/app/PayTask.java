// Stand-in for the Alipay SDK's PayTask (billing), which can't be had. No payment is ever made here:
// a pay call answers, in Alipay's result format, resultStatus 6001 (cancelled by the user). Only a test
// may set another status, through setResultStatusForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that later pay calls answer ("6001" again when null). */
    public static void setResultStatusForTest(String status) {
        resultStatus = status == null ? "6001" : status;
    }

    /** The SDK version. */
    public String a() {
        return "stand-in";
    }

    /** Pays the order string; answers "resultStatus={..};memo={..};result={}". */
    public String a(String orderInfo) {
        String status = resultStatus;
        String memo = "9000".equals(status) ? "" : "not paid";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
