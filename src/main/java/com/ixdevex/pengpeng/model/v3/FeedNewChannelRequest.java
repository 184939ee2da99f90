/*
 * Holds paging values, a cursor and a count, with isRefresh starting as true.
 */
package com.ixdevex.pengpeng.model.v3;

public class FeedNewChannelRequest {
    public boolean isRefresh = true;
    public int cursor;
    public int count;
}
