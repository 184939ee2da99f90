/*
 * Carries one feed entry as public mutable fields only; createTime and birthday are longs, while
 * showAge, gender and showLocation are ints.
 */
package com.ixdevex.pengpeng.model.game;

public class FeedGameModel {

	public String content;
	public String source;
	public String uid;
	public String avatar;
	public int showAge;
	public long birthday;
	public String name;
	public String icon;
	public String location;
	public long createTime;
	public String image;
	public String url;
	public int gender;
	public String userName;
	public int showLocation;

}
