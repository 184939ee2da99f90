package com.ixdevex.pengpeng.model.v3;

import com.ixdevex.pengpeng.v3.base.ListBaseModel;
import com.ixdevex.pengpeng.v3.dc.adapter.FindFunyHolder;

/**
 * One game dynamic of the find-funny list (search/user/gameDynamic): the user uid played the game
 * name at url. createTime is the time in milliseconds.
 */
public class FindFunnyModel extends ListBaseModel {
    public String uid;
    public String userName;
    public String avatar;
    public String name;
    public String url;
    public String image;
    public String content;
    public long createTime;

    public FindFunnyModel() {
        setHolder(FindFunyHolder.class);
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
