/*
 * Holds the content of one feed item: text, images with sizes, voice, location, link, sender and
 * game details. It is Parcelable so it can travel in a Parcel. Two getters derive values lazily
 * and cache them in fields: getLbs parses the loc JSON string into a LocationModel, and
 * getUnicodeText unescapes text. textDes, unicodeText, feedSendBaseModel and webContent are not
 * parcelled, so they come back null after a round trip.
 */
package com.ixdevex.pengpeng.model.feed.feedtype;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.model.feed.FeedSendBaseModel;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedInfoContentModel implements Parcelable {

    /**
     * Required by Parcelable to rebuild instances; createFromParcel hands the Parcel to the
     * package-private constructor.
     */
    public static final Creator<FeedInfoContentModel> CREATOR = new Creator<FeedInfoContentModel>() {
        @Override
        public FeedInfoContentModel createFromParcel(Parcel in) {
            return new FeedInfoContentModel(in);
        }

        @Override
        public FeedInfoContentModel[] newArray(int size) {
            return new FeedInfoContentModel[size];
        }
    };
    public int id;
    public String voice;
    public String location;
    /**
     * JSON text of a location; getLbs parses it into lbs on first use.
     */
    public String loc;
    /**
     * Parsed location; when set it takes precedence over loc in getLbs.
     */
    public LocationModel lbs;
    public String text;
    public String textDes;
    public List<String> images;
    public String unicodeText;
    public List<ImageSize> imagesSize;
    public String link;
    public String senderName;
    public String name;
    public String icon;
    public String gameType;
    public String briefImage;
    public String senderUid;
    public String senderAvatar;
    public String briefTitle;
    public String gameUrl;
    public FeedSendBaseModel feedSendBaseModel;
    public List<WebContent> webContent;

    public FeedInfoContentModel() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them: id, voice, location, loc, lbs,
     * text, images, imagesSize, then the eight strings from link to gameUrl. Adding or moving a
     * field on one side without the other misaligns every later read.
     */
    FeedInfoContentModel(Parcel in) {
        this.id = in.readInt();
        this.voice = in.readString();
        this.location = in.readString();
        this.loc = in.readString();
        this.lbs = in.readParcelable(LocationModel.class.getClassLoader());
        this.text = in.readString();
        // Both lists are created before readList fills them, and their items are loaded with this
        // class's class loader.
        this.images = new ArrayList();
        in.readList(this.images, this.getClass().getClassLoader());
        this.imagesSize = new ArrayList();
        in.readList(this.imagesSize, this.getClass().getClassLoader());
        this.link = in.readString();
        this.senderName = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.gameType = in.readString();
        this.briefImage = in.readString();
        this.senderUid = in.readString();
        this.senderAvatar = in.readString();
        this.briefTitle = in.readString();
        this.gameUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.voice);
        dest.writeString(this.location);
        dest.writeString(this.loc);
        dest.writeParcelable(this.lbs, flags);
        dest.writeString(this.text);
        dest.writeList(this.images);
        dest.writeList(this.imagesSize);
        dest.writeString(this.link);
        dest.writeString(this.senderName);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.gameType);
        dest.writeString(this.briefImage);
        dest.writeString(this.senderUid);
        dest.writeString(this.senderAvatar);
        dest.writeString(this.briefTitle);
        dest.writeString(this.gameUrl);
    }

    public String getBriefImage() {
        return briefImage;
    }

    public void setBriefImage(String briefImage) {
        this.briefImage = briefImage;
    }

    public String getBriefTitle() {
        return briefTitle;
    }

    public void setBriefTitle(String briefTitle) {
        this.briefTitle = briefTitle;
    }

    public FeedSendBaseModel getFeedSendBaseModel() {
        return feedSendBaseModel;
    }

    public void setFeedSendBaseModel(FeedSendBaseModel feedSendBaseModel) {
        this.feedSendBaseModel = feedSendBaseModel;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<ImageSize> getImagesSize() {
        return imagesSize;
    }

    public void setImagesSize(List<ImageSize> imagesSize) {
        this.imagesSize = imagesSize;
    }

    /**
     * Returns the cached lbs if present. Otherwise it parses loc with fastjson and keeps the
     * result, so later setLoc calls no longer change what this returns. With both null it returns
     * null.
     */
    public LocationModel getLbs() {
        if (this.lbs != null) {
            return this.lbs;
        }
        if (loc != null) {
            this.lbs = JSON.parseObject(loc, LocationModel.class);
            return this.lbs;
        }
        return lbs;
    }

    public void setLbs(LocationModel lbs) {
        this.lbs = lbs;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    /**
     * A separate plain string; the code here does not tie it to loc or lbs.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderUid() {
        return senderUid;
    }

    /**
     * Same value as getSenderUid under a second name.
     */
    public String getSenderID() {
        return senderUid;
    }

    /** The game's page (its link). */
    public String getUrl() {
        return link;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public String getText() {
        return text;
    }

    /**
     * Stores the text unchanged and does not clear unicodeText, so a cached unescaped value from
     * before stays in place.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getTextDes() {
        return textDes;
    }

    public void setTextDes(String textDes) {
        this.textDes = textDes;

    }

    /**
     * Unescapes text only when unicodeText is empty and text is not, then keeps the result. A
     * later setText is not reflected until unicodeText is cleared. With empty text, the current
     * unicodeText is returned unchanged.
     */
    public String getUnicodeText() {
        if (TextUtils.isEmpty(unicodeText) && !TextUtils.isEmpty(this.text)) {
            this.unicodeText = StringEscapeUtils.unescapeJava(this.text);
        }
        return unicodeText;
    }

    public void setUnicodeText(String unicodeText) {
        this.unicodeText = unicodeText;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public List<WebContent> getWebContent() {
        return webContent;
    }

    public void setWebContent(List<WebContent> webContent) {
        this.webContent = webContent;
    }
}
