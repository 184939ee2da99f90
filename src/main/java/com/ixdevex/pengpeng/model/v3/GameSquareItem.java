/*
 * Describes one game in a list: its code, online count, description, icon, name, type and url,
 * plus square-specific title, image and links. The class extends ListBaseModel, and construction
 * registers GameSqureHotHolder through setHolder.
 */
package com.ixdevex.pengpeng.model.v3;

import com.ixdevex.pengpeng.v3.base.ListBaseModel;
import com.ixdevex.pengpeng.v3.dc.adapter.GameSqureHotHolder;

public class GameSquareItem extends ListBaseModel{
    public String code;          //游戏编号
    /**
     * count is kept as a string, so it has to be parsed before any arithmetic.
     */
    public String count;        //在线游戏用户人数
    public String desc;         //游戏描述
    public String icon;          //游戏图标
    public String name;          //游戏名称
    public String type;         //游戏类型
    public String url;           //游戏地址

    public String titleForSquare;
    public String imageForSquare;
    public String infoUrl;
    /**
     * rankUrl and appid have no getters or setters here and are reached only as public fields.
     */
    public String rankUrl;

    /**
     * listType is an int that stays 0 until setListType is called.
     */
    public int listType;
    public String appid;

    /**
     * This is the only constructor, so every item starts with GameSqureHotHolder. Code that needs
     * a different holder has to call setHolder after creating the item.
     */
    public GameSquareItem(){
        //热门游戏头部
        setHolder(GameSqureHotHolder.class);
    }

    public String getCode() {
        return code;
    }

    public String getCount() {
        return count;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getImageForSquare() {
        return imageForSquare;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public int getListType() {
        return listType;
    }

    public String getName() {
        return name;
    }

    public String getTitleForSquare() {
        return titleForSquare;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImageForSquare(String imageForSquare) {
        this.imageForSquare = imageForSquare;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitleForSquare(String titleForSquare) {
        this.titleForSquare = titleForSquare;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
