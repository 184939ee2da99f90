package com.ixdevex.pengpeng.model.feed.request;

/**
 * <pre>
 *     desc  : 评论列表
 * </pre>
 */
public class FeedCommentListRequestModel extends FeedLCBaseRequestModel{

}
