package com.ixdevex.pengpeng.widget.quickaction;

/**
 * One entry of a QuickAction popup: the id handed back on a click and the text shown.
 */
public class ActionItem {
    private final int actionId;
    private final String title;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }
}
