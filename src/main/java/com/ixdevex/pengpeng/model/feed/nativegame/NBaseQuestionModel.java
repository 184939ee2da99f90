/*
 * Question fields inherited by NDareQuestionModel, NPersonalityQuestionModel and
 * NRushQuestionModel: a list of num strings, a text and an image. The first of these adds nothing
 * of its own.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

import java.util.List;

public class NBaseQuestionModel {

    public List<String> num;
    public String text;
    public String image;

    public String getImage() {
        return image;
    }

    public List<String> getNum() {
        return num;
    }

    public String getText() {
        return text;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNum(List<String> num) {
        this.num = num;
    }

    public void setText(String text) {
        this.text = text;
    }
}
