/*
 * Describes one feed channel and serves both as an xUtils row in the feedchannellist6 table and as
 * a Parcelable passed between Android components. The fields marked Column are stored alongside
 * the id key, while city, num and isTitleSwitchCity are marked Transient and stay out of the
 * table. writeToParcel and the Parcel constructor are a pair that must stay in step: they carry
 * id, channelID, channelName, channelType, reviewType, showTime, isMain, city and allowedFeed in
 * one fixed order. Any other field is at its default after a round trip.
 */
package com.ixdevex.pengpeng.model.feed;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "feedchannellist6")
public class FeedChannelModel implements Parcelable {

    /**
     * Primary key column; it is also the first value written to the parcel, as an int.
     */
    @Id(column = "id")
    public int id;

    @Column(column = "channelID")
    public String channelID;

    @Column(column = "channelName")
    public String channelName;

    @Column(column = "channelType")
    public String channelType;

    @Column(column = "reviewType")
    public String reviewType;

    @Column(column = "showTime")
    public String showTime;

    @Column(column = "isPost")
    public String isPost;

    @Column(column = "isMain")
    public String isMain;

    public String allowedFeed;

    public String channelLogo;

    public String channelDesc;

    public String channelBanner;

    public String channelMark;

    /**
     * Not stored in the table, but unlike num it does travel through the parcel.
     */
    @Transient
    public String city;

    /**
     * Neither stored nor parcelled, so it is 0 in any copy rebuilt from a Parcel.
     */
    @Transient
    public int num;

    //是否是标题的城市切换类型
    @Transient
    public boolean isTitleSwitchCity = false;


    /**
     * The isX and setX pair exposes the flag as a boolean property. It is neither stored nor
     * parcelled, and it starts false in every new or unparcelled object.
     */
    public boolean isTitleSwitchCity() {
        return isTitleSwitchCity;
    }

    public void setTitleSwitchCity(boolean isTitleSwitchCity) {
        this.isTitleSwitchCity = isTitleSwitchCity;
    }

    /**
     * Leaves every field at its default.
     */
    public FeedChannelModel() {
    }

    /**
     * Sets only the three channel strings; id and all other fields stay at their defaults until
     * set.
     */
    public FeedChannelModel(String channelID, String channelName, String channelType) {

        this.channelID = channelID;
        this.channelName = channelName;
        this.channelType = channelType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getChannelBanner() {
        return channelBanner;
    }

    public void setChannelBanner(String channelBanner) {
        this.channelBanner = channelBanner;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public String getChannelMark() {
        return channelMark;
    }

    public void setChannelMark(String channelMark) {
        this.channelMark = channelMark;
    }


    public String getIsPost() {
        return isPost;
    }

    public void setIsPost(String isPost) {
        this.isPost = isPost;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getReviewType() {
        return reviewType;
    }

    public void setReviewType(String reviewType) {
        this.reviewType = reviewType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }


    public String getIsMain() {
        return isMain;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }


    @Override
    public int describeContents() {

        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order here must match the read order in the Parcel constructor field by field,
        // so a new field has to go in at the same position in both methods.
        dest.writeInt(id);
        dest.writeString(channelID);
        dest.writeString(channelName);
        dest.writeString(channelType);
        dest.writeString(reviewType);
        dest.writeString(showTime);
        dest.writeString(isMain);
        dest.writeString(city);
        dest.writeString(allowedFeed);

    }


    /**
     * Static creator that Android looks up to rebuild instances from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final Parcelable.Creator<FeedChannelModel> CREATOR = new Parcelable.Creator<FeedChannelModel>() {
        @Override
        public FeedChannelModel createFromParcel(Parcel in) {

            return new FeedChannelModel(in);
        }

        @Override
        public FeedChannelModel[] newArray(int size) {
            return new FeedChannelModel[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote. isPost, num and the logo, description,
     * banner and mark fields are not read and keep their defaults.
     */
    FeedChannelModel(Parcel in) {
        id = in.readInt();
        channelID = in.readString();
        channelName = in.readString();
        channelType = in.readString();
        reviewType = in.readString();
        showTime = in.readString();
        isMain = in.readString();
        city= in.readString();
        allowedFeed = in.readString();

    }

}
