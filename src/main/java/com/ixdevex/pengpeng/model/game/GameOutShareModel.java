/*
 * Holds a game share's content and passes it between Android components as a Parcelable. setTitle,
 * setImageUrl and setDesc also copy their value into the pk fields, so the plain and pk groups
 * stay in step unless a pk setter is called afterwards. Only the four pk strings and the four show
 * strings travel through a Parcel. url, imageUrl, title and desc are not written and come back
 * null after unparceling.
 */
package com.ixdevex.pengpeng.model.game;

import android.os.Parcel;
import android.os.Parcelable;

public class GameOutShareModel implements Parcelable {

    public String url;
    public String pkTitle;
    public String pkText;
    public String pkComment;
    public String pkImageUrl;

    public String showTitle;
    public String showText;
    public String showComment;
    public String showImageUrl;

    public String imageUrl;
    public String title;
    public String desc;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // Mirrors the image into pkImageUrl; a later setPkImageUrl call changes only the pk copy.
        this.pkImageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        this.pkTitle = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
        // One description fills both pkText and pkComment. For example, setDesc("x") leaves desc,
        // pkText and pkComment all "x", and a later setPkComment("y") changes only pkComment.
        this.pkText = desc;
        this.pkComment=desc;
    }

    public String getPkTitle() {
        return pkTitle;
    }

    public void setPkTitle(String pkTitle) {
        this.pkTitle = pkTitle;
    }

    public String getPkText() {
        return pkText;
    }

    public void setPkText(String pkText) {
        this.pkText = pkText;
    }

    public String getPkComment() {
        return pkComment;
    }

    public void setPkComment(String pkComment) {
        this.pkComment = pkComment;
    }

    public String getPkImageUrl() {
        return pkImageUrl;
    }

    public void setPkImageUrl(String pkImageUrl) {
        this.pkImageUrl = pkImageUrl;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getShowComment() {
        return showComment;
    }

    public void setShowComment(String showComment) {
        this.showComment = showComment;
    }

    public String getShowImageUrl() {
        return showImageUrl;
    }

    public void setShowImageUrl(String showImageUrl) {
        this.showImageUrl = showImageUrl;
    }

    /**
     * The explicit no-arg constructor keeps new GameOutShareModel() available alongside the Parcel
     * constructor.
     */
    public GameOutShareModel() {

    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them. Any change to one
     * order must be made in the other, or values land in the wrong fields.
     */
    GameOutShareModel(Parcel in) {
        pkTitle = in.readString();
        pkImageUrl = in.readString();
        pkText = in.readString();
        pkComment = in.readString();
        showTitle = in.readString();
        showImageUrl = in.readString();
        showText = in.readString();
        showComment = in.readString();
    }


    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is pkTitle, pkImageUrl, pkText, pkComment, then showTitle, showImageUrl,
        // showText, showComment, and the Parcel constructor reads it back in that order.
        dest.writeString(pkTitle);
        dest.writeString(pkImageUrl);
        dest.writeString(pkText);
        dest.writeString(pkComment);
        dest.writeString(showTitle);
        dest.writeString(showImageUrl);
        dest.writeString(showText);
        dest.writeString(showComment);
    }

    /**
     * 读取接口，目的是要从Parcel中构造一个实现了Parcelable的类的实例处理。因为实现类在这里还是不可知的，所以需要用到模板的方式，继承类名通过模板参数传入。
     * 为了能够实现模板参数的传入，这里定义Creator嵌入接口,内含两个接口函数分别返回单个和多个继承类实例
     */
    public static Creator<GameOutShareModel> CREATOR = new Creator<GameOutShareModel>() {
        @Override
        public GameOutShareModel createFromParcel(Parcel source) {
            return new GameOutShareModel(source);
        }

        @Override
        public GameOutShareModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new GameOutShareModel[size];
        }
    };
}
