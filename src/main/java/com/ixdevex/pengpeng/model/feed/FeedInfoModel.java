/*
 * Holds one feed post: the poster's identity and avatar, the raw JSON content, counters,
 * timestamps and local send flags. xUtils stores it in the feedinfo10 table, and it moves between
 * Android components as a Parcelable. Fields marked @Transient stay out of the table. The parcel
 * carries only the fields that writeToParcel writes, so every other field comes back at its
 * default. getFc parses the content string into a FeedInfoContentModel on first use and caches it,
 * picking the parse target by feedType. isVip reads the signed-in user's config for one's own
 * posts and the vipInfo JSON for anyone else's.
 */
package com.ixdevex.pengpeng.model.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.feed.feedtype.FeedInfoContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNDareContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNPersonalityContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNRushContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNTruthContentModel;
import com.ixdevex.pengpeng.model.feed.request.FeedAddRequestModel;
import com.ixdevex.pengpeng.model.user.UserBaseCommonModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.utils.Utils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

/**
 * 动态实体类
 */
@Table(name = "feedinfo10")
public class FeedInfoModel extends UserBaseCommonModel implements Parcelable {

    /**
     * Public no-argument constructor; the Parcel constructor below is package-private and is
     * reached only through CREATOR.
     */
    public FeedInfoModel() {

    }

    @Column(column = "channelName")
    public String channelName;

    @Column(column = "channelTopName")
    public String channelTopName;

    @Column(column = "channelID")
    public String channelID;

    /**
     * 用户ID
     */
    @Column(column = "uid")
    public String uid;
    /**
     * 用户昵称
     */
    @Column(column = "userName")
    public String userName;

    @Transient
    public int friendShip;

    /**
     * 别名，根据友谊关系判断，是否拿来显示，
     */

    public String getAliasOrUsername() {

        // alias is inherited from UserBaseCommonModel; a null or empty alias falls back to
        // userName, e.g. alias "" with userName "abc" returns "abc".
        return TextUtils.isEmpty(alias) ? userName : alias;
    }

    /**
     * 性别
     */
    @Column(column = "gender")
    public String gender;
    /**
     * 头像地址,可能没有
     */
    @Column(column = "avatar")
    public String avatar;

    /**
     * Table id column; it is also the first value written to and read from the parcel.
     */
    @Id(column = "id")
    public int id;
    /**
     * Neither stored nor parceled, so it lives only in memory on this instance.
     */
    @Transient
    public String tableName;
    @Column(column = "cid")
    public String cid;
    @Column(column = "feedID")
    public String feedID;
    /**
     * Boxed so it can be null; a null type makes getFc parse the content as a plain
     * FeedInfoContentModel, and writeValue/readValue keep null intact across a parcel.
     */
    @Column(column = "feedType")
    public Integer feedType;
    /**
     * 动态内容
     */
    @Column(column = "content")
    public String content;
    /**
     * 点赞数
     */
    @Column(column = "likeNum")
    public int likeNum;
    /**
     * 评论数
     */
    @Column(column = "commentNum")
    public int commentNum;
    /**
     * 更新时间,时间戳
     */
    @Column(column = "updateTime")
    public long updateTime;
    /**
     * 是否推荐
     */
    @Column(column = "isRecommended")
    public String isRecommended;

    /**
     * Both setCurrTime and setCurrTie write this field.
     */
    @Column(column = "currTime")
    public long currTime;

    /**
     * l and c are stored as their own columns apart from likeNum and commentNum; nothing in this
     * class copies values between the two pairs.
     */
    @Column(column = "l")
    public int l;//点赞数
    @Column(column = "c")
    public int c;//评论数

    /**
     * 动态内容 解析
     */
    @Transient
    public FeedInfoContentModel fc;

    /**
     * JSON string read by isVip for the keys vipId and vipExpireTime; null or empty means not VIP
     * for another user's post; it is not parceled.
     */
    public String vipInfo;//vip 信息

    public FeedAddRequestModel getAddRequestModel() {
        return addRequestModel;
    }

    public void setAddRequestModel(FeedAddRequestModel addRequestModel) {
        this.addRequestModel = addRequestModel;
    }

    @Transient
    public FeedAddRequestModel addRequestModel;//动态化内容，地址等

    /**
     * Stored in the table but not parceled.
     */
    @Column(column = "preSendFid")
    public long preSendFid;

    public long getPreSendFid() {
        return preSendFid;
    }

    public void setPreSendFid(long preSendFid) {
        this.preSendFid = preSendFid;
    }


    @Column(column = "isTop")
    public String isTop;

    /**
     * isSend defaults to true and isSendFail to false; neither is parceled, so a copy built from a
     * parcel always has these defaults.
     */
    @Column(column = "isSend")
    public boolean isSend = true;//本地 默认是true

    @Column(column = "isSendFail")
    public boolean isSendFail = false;//上传失败 默认是false

    /**
     * Defaults to 1 and is not parceled.
     */
    public int sendStatus = 1;//是否发送成功

    @Column(column = "location")
    public String location;

    /**
     * Filled by setTimeforUserFeed; getTimeforUserFeed does not read this field.
     */
    @Column(column = "timeforUserFeed")
    public String timeforUserFeed;//时间


    /**
     * Rebuilds an instance through the Parcel constructor; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Creator<FeedInfoModel> CREATOR = new Creator<FeedInfoModel>() {
        @Override
        public FeedInfoModel createFromParcel(Parcel in) {
            return new FeedInfoModel(in);
        }

        @Override
        public FeedInfoModel[] newArray(int size) {
            return new FeedInfoModel[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel writes them; a new field must sit at the
     * same position in both, or every later field reads shifted data.
     */
    FeedInfoModel(Parcel in) {
        id = in.readInt();
        cid = in.readString();
        feedID = in.readString();
        // Reading with readValue pairs with writeValue, so a null feedType comes back as null and
        // not as 0.
        feedType = (Integer) in.readValue(Integer.class.getClassLoader());
        uid = in.readString();
        userName = in.readString();
        gender = in.readString();
        avatar = in.readString();
        content = in.readString();
        likeNum = in.readInt();
        commentNum = in.readInt();
        updateTime = in.readLong();
        isRecommended = in.readString();
        currTime = in.readLong();
        l = in.readInt();
        c = in.readInt();
        // A null fc written on the other side comes back null, and getFc then parses content
        // again.
        fc = in.readParcelable(FeedInfoContentModel.class.getClassLoader());
        friendShip = in.readInt();
        channelID = in.readString();
    }

    /**
     * Returns 0 because the parcel holds no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only these fields; channelName, channelTopName, location, isTop, vipInfo, preSendFid,
     * the send flags and the inherited fields are not written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cid);
        dest.writeString(feedID);
        dest.writeValue(feedType);
        dest.writeString(uid);
        dest.writeString(userName);
        dest.writeString(gender);
        dest.writeString(avatar);
        dest.writeString(content);
        dest.writeInt(likeNum);
        dest.writeInt(commentNum);
        dest.writeLong(updateTime);
        dest.writeString(isRecommended);
        dest.writeLong(currTime);
        dest.writeInt(l);
        dest.writeInt(c);
        dest.writeParcelable(fc, flags);
        dest.writeInt(friendShip);
        dest.writeString(channelID);
    }


    public String getChannelTopName() {
        return channelTopName;
    }

    public void setChannelTopName(String channelTopName) {
        this.channelTopName = channelTopName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTimeforUserFeed() {

        // updateTime is in seconds and is scaled to milliseconds, e.g. 1000 becomes 1000000; the
        // result is computed fresh on every call.
        return Utils.formatDateWithLocale(updateTime * 1000);
    }

    public void setTimeforUserFeed() {

        // Fills the field only once, while it is empty and updateTime is positive; a later change
        // to updateTime does not refresh it.
        if (TextUtils.isEmpty(timeforUserFeed) && updateTime > 0) {

            timeforUserFeed = Utils.formatDateWithLocale(updateTime * 1000);

        }

    }


    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFeedID() {

        return feedID;
    }

    public void setFeedID(String feedID) {

        this.feedID = feedID;
    }

    public Integer getFeedType() {
        return feedType;
    }

    public void setFeedType(Integer feedType) {
        this.feedType = feedType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * getCmtNum and setCmtNum read and write commentNum, the same field as getCommentNum and
     * setCommentNum.
     */
    public int getCmtNum() {
        return commentNum;
    }

    public void setCmtNum(int cmtNum) {
        this.commentNum = cmtNum;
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

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        this.isSend = send;
    }

    public boolean isSendFail() {
        return isSendFail;
    }

    public void setSendFail(boolean sendFail) {
        this.isSendFail = sendFail;
    }

    public long getUpdTime() {
        // A zero updateTime reads as the current time in seconds, so a post with no time set shows
        // as the present moment.
        return updateTime == 0 ? System.currentTimeMillis() / 1000 : updateTime;
    }

    public void setUpdTime(long updTime) {
        this.updateTime = updTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Same effect as setCurrTime.
     */
    public void setCurrTie(long currTime) {
        this.currTime = currTime;
    }

    public int getL() {
        return l;
    }

    public void setL(int l) {
        this.l = l;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public long getCurrTime() {    return currTime; }

    public void setCurrTime(long cutTime) {     this.currTime = cutTime;    }

    public int getFriendShip() {
        return friendShip;
    }

    public void setFriendShip(int friendShip) {
        this.friendShip = friendShip;
    }

    public FeedInfoContentModel getFc() {
        try {

            // The parsed result is cached; changing content afterwards does not re-parse unless
            // setFc(null) is called first.
            if (null != fc) {
                return fc;
            }
            // With null content, fc stays null and the fallback below supplies an empty model.
            if (null != content) {

                // For the four game types this empty instance becomes the wrapper that holds the
                // parsed game model; for a null or unmatched type it is replaced by the parse of
                // the whole content.
                fc = new FeedInfoContentModel();

                if (null == feedType) {

                    fc = JSON.parseObject(content, FeedInfoContentModel.class);

                } else if (101 == feedType) {

                    // Each game type parses content into its own class and attaches it to the
                    // wrapper, e.g. feedType 103 yields a FeedNRushContentModel set through
                    // setFeedSendBaseModel.
                    FeedNPersonalityContentModel personalityContentModel = JSON.parseObject(content, FeedNPersonalityContentModel.class);

                    fc.setFeedSendBaseModel(personalityContentModel);

                } else if (103 == feedType) {

                    FeedNRushContentModel feedNRushContentModel = JSON.parseObject(content, FeedNRushContentModel.class);
                    fc.setFeedSendBaseModel(feedNRushContentModel);


                } else if (105 == feedType) {

                    FeedNTruthContentModel feedNTruthContentModel = JSON.parseObject(content, FeedNTruthContentModel.class);
                    fc.setFeedSendBaseModel(feedNTruthContentModel);

                } else if (107 == feedType) {


                    FeedNDareContentModel feedNDareContentModel = JSON.parseObject(content, FeedNDareContentModel.class);

                    fc.setFeedSendBaseModel(feedNDareContentModel);
                } else {

                    fc = JSON.parseObject(content, FeedInfoContentModel.class);
                }

            }
        } catch (Exception e) {
            // A parse failure is only logged; fc is left as the empty wrapper made above or as
            // null, and the next line covers the null case.
            e.printStackTrace();
        }

        // Ensures the method never returns null.
        if (fc == null) fc = new FeedInfoContentModel();

        return fc;
    }

    public void setFc(FeedInfoContentModel fc) {
        this.fc = fc;
    }

    public String getIsRecommended() {
        return isRecommended;
    }

    public void setIsRecommended(String isRecommended) {
        this.isRecommended = isRecommended;
    }

    /**
     * 该动态是否是VIP用户发布的
     *
     * @return: true--是；false--否
     */
    public boolean isVip() {

        //是本人
        if (uid.equals(UserConfigs.getUid())) {
            // Taken when the post's uid equals the signed-in uid from UserConfigs; uid must be
            // non-null because equals is called on it, and the answer comes from the locally held
            // VIP status, not from vipInfo.
            return UserConfigs.getVipStatus() == VipStatus.VIP;
        }else{
            // For another user's post, missing vipInfo means not VIP.
            if(vipInfo == null || vipInfo.equals("")){
                return false;
            }else{
                // fastjson's getInteger returns null for a missing key; the post counts as VIP
                // only when VipStatus.getVipStatus yields VIP for the id and expiry time.
                JSONObject data = JSON.parseObject(vipInfo);
                return VipStatus.getVipStatus(data.getInteger("vipId"),data.getInteger("vipExpireTime"))
                        == VipStatus.VIP;
            }
        }
    }

}
