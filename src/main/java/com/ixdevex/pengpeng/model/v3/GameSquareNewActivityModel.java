/*
 * Holds one activity entry: deadTime, showImage, status and url as strings, and playUser as a list
 * of strings. Values are stored as given and deadTime is not parsed. The setter keeps the list
 * reference it receives, so getPlayUser returns the same list object that was set.
 */
package com.ixdevex.pengpeng.model.v3;

import java.util.List;

public class GameSquareNewActivityModel {

    public String deadTime;
    public String showImage;
    public String status;
    public String url;
    public List<String> playUser;

    public String getDeadTime() {
        return deadTime;
    }

    public List<String> getPlayUser() {
        return playUser;
    }

    public String getShowImage() {
        return showImage;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setDeadTime(String deadTime) {
        this.deadTime = deadTime;
    }

    public void setPlayUser(List<String> playUser) {
        this.playUser = playUser;
    }

    public void setShowImage(String showImage) {
        this.showImage = showImage;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
