/*
 * Splits a raw payment result on ";" and keeps the resultStatus and result values, read back
 * through the getters. Other parts, such as memo, are skipped. An empty input leaves both values
 * null.
 */
package com.ixdevex.alipay;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串：resultStatus={..};memo={..};result={..}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested first because it also starts with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    private String valueOf(String content, String key) {
        String prefix = key + "={";
        // The value runs up to the last "}", so "result={a}" gives "a". A part without the prefix
        // or a closing brace gives null.
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
