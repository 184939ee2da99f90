/*
 * Empty class with no fields or methods.
 */
package com.ixdevex.pengpeng.model.feed;

public class FeedMCommentUserModel {
}
