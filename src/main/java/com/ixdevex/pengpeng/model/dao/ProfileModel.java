package com.ixdevex.pengpeng.model.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.v3.utils.UserType;

import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

import java.util.Date;

/**
 * A user's full profile, as the profile screens show and edit it; kept per user in the user's
 * database (UserConfigs.getProfile).
 */
@Table(name = "profile")
public class ProfileModel extends UserBaseInfoModel implements Parcelable {

    public enum Gender {
        MALE, FEMALE
    }

    /** JSON of the user's SoftSettingModel (sound, vibration, notices). */
    public String softSetting;
    public int backgroundId;
    public String blood;
    public int connectSetting;
    public String ext;
    public String hometown;
    public String hometownJson;
    public String industry;
    public String interests;
    public String invitepp;
    public String mobileno;
    public String occupation;
    public String school;
    public int showOnline;
    public int phoneCheckStatus;
    /** JSON array of the album's photo urls. */
    public String profilePhotosArr;
    /** The profile decoration's JSON, as ProOtherHolder reads it. */
    public String profileDecoration;
    /** Levels of the personality, rush-answer and truth-or-dare tests, as numbers in text. */
    public String persLevel;
    public String raLevel;
    public String todLevel;
    /** The user's own invite code. */
    public String inviteCode;
    /** "1" while the user may still change the gender. */
    public String updateGender;
    /** The phone number as the server shows it in the settings. */
    public String moblieShow;
    /** The user's latest feed, shown in the profile's feed section. */
    @Transient
    public FeedInfoModel feedInfo;
    public Date realBirthDate;
    @Transient
    public String responseCode;
    @Transient
    public UserType userType;

    /**
     * "M" is male, "F" female; anything else is null.
     */
    public static Gender parseGender(String gender) {
        if ("M".equalsIgnoreCase(gender)) {
            return Gender.MALE;
        }
        if ("F".equalsIgnoreCase(gender)) {
            return Gender.FEMALE;
        }
        return null;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public String getBlood() {
        return blood;
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public int getConnectSetting() {
        return connectSetting;
    }

    public void setConnectSetting(int connectSetting) {
        this.connectSetting = connectSetting;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setHometownJson(String hometownJson) {
        this.hometownJson = hometownJson;
    }

    public String getIndustry() {
        return industry;
    }

    public String getInterests() {
        return interests;
    }

    public String getInvitepp() {
        return invitepp;
    }

    public void setInvitepp(String invitepp) {
        this.invitepp = invitepp;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getShowOnline() {
        return showOnline;
    }

    public boolean isOnline() {
        return isOnline == 1;
    }

    public String getPersLevel() {
        return persLevel;
    }

    public String getRaLevel() {
        return raLevel;
    }

    public String getTodLevel() {
        return todLevel;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getUpdateGender() {
        return updateGender;
    }

    public String getMoblieShow() {
        return moblieShow;
    }

    public String getProfilePhotosArr() {
        return profilePhotosArr;
    }

    public String getProfileDecoration() {
        return profileDecoration;
    }

    public FeedInfoModel getFeedInfo() {
        return feedInfo;
    }

    public Date getRealBirthDate() {
        return realBirthDate;
    }

    public void setRealBirthDate(Date realBirthDate) {
        this.realBirthDate = realBirthDate;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    /**
     * Travels in intents under "key_model_1" (JumpUtils.jumpToProfileBasicsInfo): every field,
     * the inherited ones included, goes into the parcel as one JSON string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this, new SerializeConfig(true)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProfileModel> CREATOR = new Creator<ProfileModel>() {
        @Override
        public ProfileModel createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), ProfileModel.class, new ParserConfig(true));
        }

        @Override
        public ProfileModel[] newArray(int size) {
            return new ProfileModel[size];
        }
    };
}
