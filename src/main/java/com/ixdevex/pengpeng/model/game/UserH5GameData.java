/*
 * Share content for one H5 game entry: icon, avatar, image, text, title, name, link, uid and a
 * count. xUtils stores it in the table userH5GameResult_gamedata, and UserH5GameResult links to
 * it.
 */
package com.ixdevex.pengpeng.model.game;

import org.xutils.db.annotation.Table;

@Table(name = "userH5GameResult_gamedata")
public class UserH5GameData {

    /**
     * This field has no getter or setter. UserH5GameResult.gamedata names "id" as the foreign
     * column, so this is the value that link refers to.
     */
    public int id;

    public int num;
    public String shareIcon;
    public String shareAvatar;
    public String shareImage;
    public String shareText;
    public String shareTitle;
    public String shareName;
    public String shareUrl;
    public String shareUid;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareAvatar() {
        return shareAvatar;
    }

    public void setShareAvatar(String shareAvatar) {
        this.shareAvatar = shareAvatar;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUid() {
        return shareUid;
    }

    public void setShareUid(String shareUid) {
        this.shareUid = shareUid;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
