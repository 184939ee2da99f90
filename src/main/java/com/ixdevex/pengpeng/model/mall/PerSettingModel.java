/*
 * Stores one user's mall settings as a row of the perSetting1 table keyed by uid: owned bubbles,
 * chat backgrounds, profile decorations and emotion packages, the ones currently in use, and VIP
 * state. Each list is kept as a single string, not a collection, so turning it into items is left
 * to the caller; the class only stores and returns the text. Several string fields carry the
 * xUtils @Security annotation, and the vip field is bound to the vipInfo key for fastjson.
 */
package com.ixdevex.pengpeng.model.mall;

import com.alibaba.fastjson.annotation.JSONField;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Security;
import org.xutils.db.annotation.Table;

/**
 * 个人信息 关于商城 的设置
 */

@Table(name = "perSetting1")
public class PerSettingModel {
    /**
     * 气泡列表
     */
    @Security
    public String bubbles;
    /**
     * 聊天背景列表
     */
    public String chatBackgrounds;
    /**
     * 当前气泡
     */
    @Security
    public String currentBubble;
    /**
     * 当前聊天背景
     */
    public String currentChatBackground;
    /**
     * 当前个人主页装饰
     */
    public String currentProfileDecoration;
    /**
     * 表情包列表
     */
    @Security
    public String emotionPackages;
    /**
     * 用户个人主页装饰列表
     */
    public String profileDecorations;


    /**
     * 是否是vip
     */
    public int isVip;

    /**
     * fastjson reads and writes this field under the JSON name vipInfo, so server data with that
     * key lands here while the Java field and accessors keep the name vip.
     */
    @Security
    @JSONField(name = "vipInfo")
    public String vip;

    /**
     * uid, a string, is the table's primary key, so the table holds one row per uid; the int id
     * below is an ordinary field.
     */
    @Id
    public String uid;

    public int id;

    public String getBubbles() {
        return bubbles;
    }

    public String getChatBackgrounds() {
        return chatBackgrounds;
    }

    public String getCurrentBubble() {
        return currentBubble;
    }

    public String getCurrentChatBackground() {
        return currentChatBackground;
    }

    public String getCurrentProfileDecoration() {
        return currentProfileDecoration;
    }

    public String getEmotionPackages() {
        return emotionPackages;
    }

    public int getId() {
        return id;
    }

    /**
     * isVip is an int flag kept apart from the vip string.
     */
    public int getIsVip() {
        return isVip;
    }

    public String getProfileDecorations() {
        return profileDecorations;
    }

    public String getUid() {
        return uid;
    }

    public String getVip() {
        return vip;
    }

    public void setBubbles(String bubbles) {
        this.bubbles = bubbles;
    }

    public void setChatBackgrounds(String chatBackgrounds) {
        this.chatBackgrounds = chatBackgrounds;
    }

    public void setCurrentBubble(String currentBubble) {
        this.currentBubble = currentBubble;
    }

    public void setCurrentChatBackground(String currentChatBackground) {
        this.currentChatBackground = currentChatBackground;
    }

    public void setCurrentProfileDecoration(String currentProfileDecoration) {
        this.currentProfileDecoration = currentProfileDecoration;
    }

    public void setEmotionPackages(String emotionPackages) {
        this.emotionPackages = emotionPackages;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setProfileDecorations(String profileDecorations) {
        this.profileDecorations = profileDecorations;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
