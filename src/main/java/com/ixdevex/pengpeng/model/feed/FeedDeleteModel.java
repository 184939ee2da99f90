package com.ixdevex.pengpeng.model.feed;

/**
 * 主要是用于删除Feed的model，当用户删除Feed的时候，基类里边有currTime和feedID
 */
public class FeedDeleteModel extends FeedAddModel {
}
