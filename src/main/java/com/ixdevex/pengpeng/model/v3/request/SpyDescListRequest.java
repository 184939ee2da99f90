/*
 * Adds nothing to SpyBaseRequest and declares only a no-arg constructor, so its fields are set
 * afterwards.
 */
package com.ixdevex.pengpeng.model.v3.request;

public class SpyDescListRequest extends SpyBaseRequest {
    public SpyDescListRequest() {
    }
}
