/*
 * Holds the shared content of a feed post being sent: a location, the text, linked game IDs and
 * two send options, on top of FeedAddBaseModel. The native-game content models extend it. Text is
 * stored Java-escaped by setText. fastjson leaves gameContentID, showLBS and scope out of
 * serialized output, and the last two start as true and 3 until set.
 */
package com.ixdevex.pengpeng.model.feed;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.List;

/**
 * 发送动态基础model
 */
public class FeedSendBaseModel extends FeedAddBaseModel {

    public LBSModel loc;
    public String text;
    @JSONField(serialize = false)
    public List<String> gameContentID; // 关联的游戏ID

    @JSONField(serialize = false)
    public boolean showLBS = true;
    @JSONField(serialize = false)
    public int scope = 3; // 发布动态的传播范围

    public List<String> getGameContentID() {
        return gameContentID;
    }

    public LBSModel getLoc() {
        return loc;
    }

    public int getScope() {
        return scope;
    }

    public String getText() {
        return text;
    }

    @JSONField(deserialize = false)
    public boolean isShowLBS() {
        return showLBS;
    }

    public void setGameContentID(List<String> gameContentID) {
        this.gameContentID = gameContentID;
    }

    public void setLoc(LBSModel loc) {
        this.loc = loc;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setShowLBS(boolean showLBS) {
        this.showLBS = showLBS;
    }

    /**
     * A null argument leaves text unchanged. Text already containing a backslash followed by u is
     * stored as given, and any other text goes through escapeJava.
     */
    public void setText(String text) {
        if (text != null) {
            if (!text.contains("\\u"))
                this.text = StringEscapeUtils.escapeJava(text);
            else
                this.text = text;
        }
    }
}
