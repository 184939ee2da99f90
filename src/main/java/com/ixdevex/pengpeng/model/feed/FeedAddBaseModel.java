/*
 * Empty base type, which FeedCommentContentModel in this document extends.
 */
package com.ixdevex.pengpeng.model.feed;

public class FeedAddBaseModel {
}
