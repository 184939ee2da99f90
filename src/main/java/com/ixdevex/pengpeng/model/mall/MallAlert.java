/*
 * Holds one string per mall category: bubble, chat background, emotion, profile decoration, text
 * egg and VIP. There is no table mapping or equality logic, and values pass through public fields
 * or plain accessors unchanged.
 */
package com.ixdevex.pengpeng.model.mall;

public class MallAlert {
    /**
     * Field names are upper case and each getter and setter repeats that spelling, as in getBUBBLE
     * and setBUBBLE, so a rename must change the field and both accessors together.
     */
    public String BUBBLE;
    public String CHAT_BACKGROUND;
    public String EMOTION;
    public String PROFILE_DECORATION;
    public String TEXT_EGG;
    public String VIP;


    public String getBUBBLE() {
        return BUBBLE;
    }

    public String getCHAT_BACKGROUND() {
        return CHAT_BACKGROUND;
    }

    public String getEMOTION() {
        return EMOTION;
    }

    public String getPROFILE_DECORATION() {
        return PROFILE_DECORATION;
    }

    public String getTEXT_EGG() {
        return TEXT_EGG;
    }

    public String getVIP() {
        return VIP;
    }

    public void setBUBBLE(String BUBBLE) {
        this.BUBBLE = BUBBLE;
    }

    public void setCHAT_BACKGROUND(String CHAT_BACKGROUND) {
        this.CHAT_BACKGROUND = CHAT_BACKGROUND;
    }

    public void setEMOTION(String EMOTION) {
        this.EMOTION = EMOTION;
    }

    public void setPROFILE_DECORATION(String PROFILE_DECORATION) {
        this.PROFILE_DECORATION = PROFILE_DECORATION;
    }

    public void setTEXT_EGG(String TEXT_EGG) {
        this.TEXT_EGG = TEXT_EGG;
    }

    public void setVIP(String VIP) {
        this.VIP = VIP;
    }
}
