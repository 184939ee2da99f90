/*
 * Stores one game entry as public fields: share texts and links, a status, a type, a url and an
 * int id. getNativeGameType turns the gametype string into a small integer code.
 */
package com.ixdevex.pengpeng.model.user;

import org.xutils.db.annotation.Table;

/**
 * xUtils maps this class to the table named usergameforprofile.
 */
@Table(name = "usergameforprofile")
public class UserGameForProfile {

    public String createtime;
    public String gametype;
    public int id;
    public String shareIcon;
    public String shareImage;
    public String shareText;
    public String shareTitle;
    public String shareUrl;
    public String status;
    public String type;
    public String url;

    public String getCreatetime() {
        return createtime;
    }

    public String getGametype() {
        return gametype;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns 1 for PERSONALITY, 2 for RUSH_ANSWER, 3 for TRUTH and 4 for DARE. A null gametype or
     * any other value also yields 1, so 1 is the default code. For example, "DARE" fails the first
     * two checks and returns 4 at the third.
     */
    public int getNativeGameType() {
        // The null check comes first, so the equals calls below never run on a null gametype.
        // Matching is case-sensitive, so "dare" falls through to 1.
        if(gametype==null||gametype.equals("PERSONALITY")){
            return 1;
        }
        if(gametype.equals("RUSH_ANSWER")){
            return 2;
        }
        if(gametype.equals("DARE")){
            return 4;
        }
        if(gametype.equals("TRUTH")){
            return 3;
        }
        return 1;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
