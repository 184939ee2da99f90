/*
 * Plain holder for one game item's link, images, name, content and integer creation time.
 */
package com.ixdevex.pengpeng.model.user;

/**
 * 类功能: 游戏内容
 */

public class FriendDynamicsGameModel {
    public String url;
    public String icon;
    public String image;
    public String name;
    public String content;
    public int createTime;

}
