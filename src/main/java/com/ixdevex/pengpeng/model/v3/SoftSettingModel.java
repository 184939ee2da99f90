package com.ixdevex.pengpeng.model.v3;

/**
 * 设置的model
 */

public class SoftSettingModel {
    public boolean sound;// true 开启 false关闭
    /**
     * Every switch follows the same rule as sound: true means on.
     */
    public boolean vibration;//震动
    public boolean gameRecord;//游戏记录
    public boolean newUser;//新用户上线
    public boolean feed;//新的动态
    public boolean mall;//商城
    public boolean activity;//活动通知

    /**
     * A new instance starts with every switch on.
     */
    public SoftSettingModel() {
        sound = true;
        vibration = true;
        gameRecord = true;
        newUser = true;
        feed = true;
        mall = true;
        activity = true;
    }

    public boolean isActivity() {
        return activity;
    }

    public boolean isFeed() {
        return feed;
    }

    public boolean isGameRecord() {
        return gameRecord;
    }

    public boolean isMall() {
        return mall;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setActivity(boolean activity) {
        this.activity = activity;
    }

    public void setFeed(boolean feed) {
        this.feed = feed;
    }

    public void setGameRecord(boolean gameRecord) {
        this.gameRecord = gameRecord;
    }

    public void setMall(boolean mall) {
        this.mall = mall;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }
}
