// Stand-in for the WeChat open SDK, which can't be had: a request to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
