// Stand-in for the WeChat open SDK, which can't be had: an answer from the WeChat client (errCode 0 done, -1 error, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
