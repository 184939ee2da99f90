/*
 * Extends EmotionPackageModel with a package's navigation bar icons, its emotion type, its
 * download time and the emotions it shows, laid out page by page in a two-dimensional array. Apart
 * from getSubPageNum, which counts pages, each method reads or writes one field.
 */
package com.ixdevex.pengpeng.model.chat;

import com.ixdevex.pengpeng.model.mall.EmotionPackageModel;

public class ChatEmotionPkgModel extends EmotionPackageModel {
    private static final long serialVersionUID = 1L;
    private String norPath;// 底部导航栏图片地址-正常
    private String selPath;// 底部导航栏图片地址-选中
    private int emoType;// 表情类型
    private long downTime;// 下载时间
    private ChatEmotionModel[][] subPages;// 子页面显示表情，存放为二维数组，一个一维数组是一页

    public long getDownTime() {
        return downTime;
    }

    public int getEmoType() {
        return emoType;
    }

    public String getNorPath() {
        return norPath;
    }

    public String getSelPath() {
        return selPath;
    }

    /**
     * Counts outer arrays only, so three pages of eight emotions give 3. A null array gives 0
     * instead of throwing.
     */
    public int getSubPageNum() {
        return subPages == null ? 0 : subPages.length;
    }

    public ChatEmotionModel[][] getSubPages() {
        return subPages;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public void setEmoType(int emoType) {
        this.emoType = emoType;
    }

    public void setNorPath(String norPath) {
        this.norPath = norPath;
    }

    public void setSelPath(String selPath) {
        this.selPath = selPath;
    }

    /**
     * Stores the array reference as given, so later edits by the caller change these pages. Rows
     * may differ in length.
     */
    public void setSubPages(ChatEmotionModel[][] subPages) {
        this.subPages = subPages;
    }
}
