/*
 * Holds battle entry data: a count, invite and random battle urls, a url, and showImage. Here
 * showImage is a list of strings, and count is a string, not a number. Setters store the given
 * references directly, so getShowImage returns the same list that was set.
 */
package com.ixdevex.pengpeng.model.v3;

import java.util.List;

public class GameSquareNewBattleModel {

    public String count;
    public String inviteBattleUrl;
    public String randomBattleUrl;
    public String url;
    public List<String> showImage;

    public String getCount() {
        return count;
    }

    public String getInviteBattleUrl() {
        return inviteBattleUrl;
    }

    public String getRandomBattleUrl() {
        return randomBattleUrl;
    }

    public List<String> getShowImage() {
        return showImage;
    }

    public String getUrl() {
        return url;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setInviteBattleUrl(String inviteBattleUrl) {
        this.inviteBattleUrl = inviteBattleUrl;
    }

    public void setRandomBattleUrl(String randomBattleUrl) {
        this.randomBattleUrl = randomBattleUrl;
    }

    public void setShowImage(List<String> showImage) {
        this.showImage = showImage;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
