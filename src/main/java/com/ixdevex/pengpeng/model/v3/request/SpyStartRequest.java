/*
 * Adds nothing to SpyBaseRequest; with no declared constructor it has only the default no-arg one.
 */
package com.ixdevex.pengpeng.model.v3.request;

public class SpyStartRequest extends SpyBaseRequest {
}
