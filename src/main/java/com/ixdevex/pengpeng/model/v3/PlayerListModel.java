/*
 * Holds one game entry for a player list, stored by the database library in table playerbasic4:
 * who the player is, how the game is shown (title, image, icon, colors, URL) and the players
 * attached to it. Each field has a plain getter and setter except hasPlay. The curUid field is
 * filled from the signed-in user when the object is built, and PlayerModel's list uses it to
 * collect these rows per user.
 */
package com.ixdevex.pengpeng.model.v3;

import com.ixdevex.pengpeng.config.UserConfigs;

import java.util.List;

import org.xutils.db.annotation.Foreign;
import org.xutils.db.annotation.Table;

/**
 * 玩家游戏model
 */
@Table(name = "playerbasic4")
public class PlayerListModel extends BaseModel {

    /**
     * All values are kept as strings as delivered, including gameCount and the color fields, so
     * callers parse them themselves.
     */
    public String gender;
    public String uid;
    public String username;
    public String avatar;
    public String gameUrl;
    public String gameTextColor;
    public String gameTitle;
    public String gameName;
    public String gameImage;
    public String gameIcon;
    public String gameCount;
    public String gameBackgroundColor;
    public String gameType;
    /**
     * Set when the object is built, whether by new, a JSON parser or the database loader, so each
     * row carries the user id current at that moment; setCurUid can overwrite it.
     */
    public String curUid = UserConfigs.getUserId();

    /**
     * Filled through the database library's foreign-key annotation, which links a parentId column
     * with uid; null until something is attached.
     */
    @Foreign(column = "parentId", foreign = "uid")
    public List<UserBasicModel> gamePlayers;

    /**
     * Has no getter or setter, so callers read and write it directly; false until some caller sets
     * it.
     */
    public boolean hasPlay = false;//游戏是否游玩过

    public String getAvatar() {
        return avatar;
    }

    public String getCurUid() {
        return curUid;
    }

    public String getGameBackgroundColor() {
        return gameBackgroundColor;
    }

    public String getGameCount() {
        return gameCount;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameImage() {
        return gameImage;
    }

    public String getGameName() {
        return gameName;
    }

    public List<UserBasicModel> getGamePlayers() {
        return gamePlayers;
    }

    public String getGameTextColor() {
        return gameTextColor;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public String getGameType() {
        return gameType;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCurUid(String curUid) {
        this.curUid = curUid;
    }

    public void setGameBackgroundColor(String gameBackgroundColor) {
        this.gameBackgroundColor = gameBackgroundColor;
    }

    public void setGameCount(String gameCount) {
        this.gameCount = gameCount;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setGameImage(String gameImage) {
        this.gameImage = gameImage;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGamePlayers(List<UserBasicModel> gamePlayers) {
        this.gamePlayers = gamePlayers;
    }

    public void setGameTextColor(String gameTextColor) {
        this.gameTextColor = gameTextColor;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
