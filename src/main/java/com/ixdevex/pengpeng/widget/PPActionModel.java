package com.ixdevex.pengpeng.widget;

/**
 * One entry of a title-bar or action-sheet menu: its text (a string, or a string resource id) and
 * its icon resource id; 0 means none.
 */
public class PPActionModel {

    private String title;
    private int titleRes;
    private int iconResouesid;

    public PPActionModel() {
    }

    public PPActionModel(String title, int iconResouesid) {
        this.title = title;
        this.iconResouesid = iconResouesid;
    }

    public PPActionModel(int titleRes, int iconResouesid) {
        this.titleRes = titleRes;
        this.iconResouesid = iconResouesid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconResouesid() {
        return iconResouesid;
    }

    public void setIconResouesid(int iconResouesid) {
        this.iconResouesid = iconResouesid;
    }
}
