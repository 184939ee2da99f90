/*
 * A Serializable pair of an option id and its shown text, with public fields and a plain accessor
 * for each.
 */
package com.ixdevex.pengpeng.model.v3;

import java.io.Serializable;

/**
 * One answer option of a chat topic.
 */
public class TopicOption implements Serializable {

    public String id;

    public String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
