/*
 * Emotion list request; every field is inherited from MallBaseRequest.
 */
package com.ixdevex.pengpeng.model.mall.request;

public class EmotionListRequest extends MallBaseRequest {

}
