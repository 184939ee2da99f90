package com.ixdevex.pengpeng.model.feed;

import com.ixdevex.pengpeng.model.feed.feedtype.WebContent;

/**
 * A web page entry of a feed being posted; the same fields as the WebContent that comes back.
 */
public class FeedAddH5WebContentModel extends WebContent {
}
