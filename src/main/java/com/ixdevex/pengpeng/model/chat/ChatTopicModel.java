/*
 * Adds a game topic's code, log id, id, type, text, upload url, options and button type to the
 * fields TopicPartInfo already carries. Every field here is public and also has a getter and
 * setter, so either path reaches the same storage; nothing is checked or copied.
 */
package com.ixdevex.pengpeng.model.chat;

import com.ixdevex.pengpeng.model.v3.TopicOption;
import com.ixdevex.pengpeng.model.v3.TopicPartInfo;

import java.util.List;

public class ChatTopicModel extends TopicPartInfo {
    public String code; // 题目编号
    public String logId; //每题的 logId
    public String id; // 加入 下一题 下一轮 题目的 topicId
    public String type; // 1老选其他
    public String text; //题目文字数据
    public String url; //个人主题上传时的 url
    public List<TopicOption> options; //选项
    public String btnType; //button show

    public String getBtnType() {
        return btnType;
    }

    public void setBtnType(String btnType) {
        this.btnType = btnType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * These overrides read and write the type field declared in this class, so calls made through
     * a TopicPartInfo reference land here too.
     */
    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    /**
     * setId is not declared in this class; it is inherited from TopicPartInfo, and these overrides
     * just read and write it.
     */
    @Override
    public String getSetId() {
        return setId;
    }

    @Override
    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<TopicOption> getOptions() {
        return options;
    }

    public void setOptions(List<TopicOption> options) {
        this.options = options;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }
}
