/*
 * Holds five strings for a game square: an all-games url, hot and my game lists, and operator and
 * battle banners. The lists and banners are plain strings here, not typed lists, and this class
 * does not parse them.
 */
package com.ixdevex.pengpeng.model.v3;

public class GameSquareNewModel {

    public String allGameUrl;
    public String hotGameList;
    public String myGameList;
    /**
     * The field and its accessors use the spelling opeatorBanner.
     */
    public String opeatorBanner;
    public String battleBanner;

    public String getAllGameUrl() {
        return allGameUrl;
    }

    public String getBattleBanner() {
        return battleBanner;
    }

    public String getHotGameList() {
        return hotGameList;
    }

    public String getMyGameList() {
        return myGameList;
    }

    public String getOpeatorBanner() {
        return opeatorBanner;
    }

    public void setAllGameUrl(String allGameUrl) {
        this.allGameUrl = allGameUrl;
    }

    public void setBattleBanner(String battleBanner) {
        this.battleBanner = battleBanner;
    }

    public void setHotGameList(String hotGameList) {
        this.hotGameList = hotGameList;
    }

    public void setMyGameList(String myGameList) {
        this.myGameList = myGameList;
    }

    public void setOpeatorBanner(String opeatorBanner) {
        this.opeatorBanner = opeatorBanner;
    }
}
