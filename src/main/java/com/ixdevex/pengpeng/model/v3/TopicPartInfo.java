/*
 * Shared base for topic requests and results, holding setId, type and gameName; being Serializable
 * lets the subclasses go through Java serialization too.
 */
package com.ixdevex.pengpeng.model.v3;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TopicPartInfo implements Serializable {

    public String setId;

    public String type;

    /**
     * Fastjson skips this field when writing JSON, so output built from this class holds setId and
     * type but not gameName.
     */
    @JSONField(serialize = false)
    public String gameName;

    public TopicPartInfo() {

    }

    public TopicPartInfo(String setId, String gameName) {
        this.setId = setId;
        this.gameName = gameName;
    }

    public TopicPartInfo(String setId, String gameName, String type) {
        this.setId = setId;
        this.gameName = gameName;
        this.type = type;
    }


    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getSetId() {
        return setId;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * Spelled with a lowercase g; callers such as TopicAnswerResult.compeleteTopic use this exact
     * name.
     */
    public void setgameName(String topicName) {
        this.gameName = topicName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
