/*
 * Extends the base question with an option list, an optionResult list and its own title.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

import java.util.List;

public class NPersonalityQuestionModel extends NBaseQuestionModel {

    /**
     * Separate from option; nothing here keeps the two lists the same length.
     */
    public List<String> optionResult;
    public List<String> option;
    /**
     * Declared on the question, apart from the title on the send model.
     */
    public String title;

    public List<String> getOption() {
        return option;
    }

    public List<String> getOptionResult() {
        return optionResult;
    }

    public String getTitle() {
        return title;
    }

    public void setOption(List<String> option) {
        this.option = option;
    }

    public void setOptionResult(List<String> optionResult) {
        this.optionResult = optionResult;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
