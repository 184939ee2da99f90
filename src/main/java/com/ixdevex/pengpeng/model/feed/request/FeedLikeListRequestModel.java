/*
 * Like-list request; adds nothing to the shared list request fields.
 */
package com.ixdevex.pengpeng.model.feed.request;

public class FeedLikeListRequestModel extends FeedLCBaseRequestModel{
}
