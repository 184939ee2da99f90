package com.ixdevex.pengpeng.model.feed;

/**
 * Comment part of a FeedBadgeModel row.
 */
public class FeedBageComment {
}
