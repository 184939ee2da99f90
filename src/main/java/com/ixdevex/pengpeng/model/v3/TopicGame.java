package com.ixdevex.pengpeng.model.v3;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.NoAutoIncrement;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One entry of the topic game menu in a chat, kept in the database between loads.
 */
@Table(name = "TopicGame")
public class TopicGame implements Serializable {

    @Id
    @NoAutoIncrement
    public String id;

    public String name;

    public String type;

    public String icon;

    public String url;

    public String badge;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    /**
     * The topic set this entry starts: its id, name and type.
     */
    public TopicPartInfo buildTopicPartInfo() {
        return new TopicPartInfo(id, name, type);
    }
}
