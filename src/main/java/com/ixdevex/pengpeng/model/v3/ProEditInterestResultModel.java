package com.ixdevex.pengpeng.model.v3;

/**
 * Posted on the event bus when a interest is picked; the edit screen shows it.
 */
public class ProEditInterestResultModel {
    private String interest;

    public ProEditInterestResultModel(String interest) {
        this.interest = interest;
    }

    public String getInterest() {
        return interest;
    }
}
