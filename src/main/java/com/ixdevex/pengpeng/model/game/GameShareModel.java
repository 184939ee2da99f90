/*
 * Describes one shared H5 game link: plain fields are columns of the xUtils table "h5GameResult2",
 * while @Transient fields hold share settings kept only in memory. The model moves between Android
 * components as a Parcelable, so writeToParcel and the Parcel constructor must handle the same
 * fields in the same order. toCJson turns the display fields into the outgoing message JSON and
 * adds the current user's bubble and text color from UserConfigs. initPPpkOrshow copies the title
 * and image of the "pp" entry in sharePlatform into a PlayGameManager's share model.
 */
package com.ixdevex.pengpeng.model.game;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.game.game.play.PlayGameManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

/**
 * 分享的完整model
 */
@Table(name = "h5GameResult2")
@NBSInstrumented
public class GameShareModel implements Parcelable
{
    /**
     * 主键id
     */
    public int id;
    /**
     * 场次号
     */
    public String gameId;
    /**
     * 代表第一次发起游戏的时间
     */
    public String gameCreatTime;
    /**
     * 游戏状态
     */
    public String gameStatus;

    /**
     * 总游戏数目
     */
    public String total;
    /**
     * js发给的额外信息
     */
    public String desc;
    /**
     * 对手分享出去的玩家的uid
     */
    @Transient
    public String otherId;
    /**
     * 用作区分徽标状态（已发起、赠送铃铛、赠送铃铛并等待回赠）
     */
    public int badgeNums;
    /**
     * 用来记录该场次游戏开始了多少次
     */
    public int playGameTotal;
    /**
     * 上次开始游戏的时间
     */
    public long lastPlayGameTime;

    /**
     * Stored in the table and written to the Parcel, but toCJson does not send it.
     */
    public String sessionId;
    /**
     * link的状态
     */
    public String linkStatus;
    /**
     * 第一次发起游戏的人的活动id
     */
    public String gameActorId;
    /**
     * 本次游戏分享的链接标题
     */
    public String gameText;
    /**
     * Sent as gameTitle by toCJson. gameText, described above as the link title, is a separate
     * field and is the one initPPpkOrshow fills.
     */
    public String gameTitle;
    /**
     * 本次游戏分享的链接的缩略图
     */
    public String gameIcon;
    /**
     * 本次游戏分享的链接标题下面描述的图片地址
     */
    public String gameImageUrl;
    /**
     * 落脚分享网址
     */
    public String originUrl;
    /**
     * 本次游戏的类型
     */
    public String gameType;
    /**
     * 本次游戏第一次发送的场地
     */
    public String gameStartPlace;
    /**
     * 发起游戏的昵称
     */
    public String userName;
    /**
     * 发起游戏的uid
     */
    public String userID;
    /**
     * 发起游戏的头像
     */
    public String userHeaderUrl;

    /**
     * 短连接
     */
    public String shortOriginUrl;

    /**
     * 原始url
     */
    public String oldUrl;

    /**
     * Kept as a string and copied unchanged into the share JSON by toCJson, as is isFullScreen.
     */
    public String orientation;
    public String isFullScreen;


    //过渡字段,保存取app的key值
    @Transient
    public String keep;
    /**
     * A stored column preset to "0". It is not written to the Parcel, so a copy rebuilt from one
     * always reads "0" whatever value the source held.
     */
    public String isDelete = "0";
    //过渡字段,保存取app的type值
    @Transient
    public String shareType = "pk";
    /**
     * JS回调方法名
     */
    public String jsCallback;

    /**
     * 转发app后是否需要自动发送给对方
     */
    @Transient
    public String autoShare;

    /**
     * otherName and otherUrl are neither stored in the table nor written to the Parcel, so they
     * exist only on the instance that set them.
     */
    @Transient
    public String otherName;
    @Transient
    public String otherUrl;
    /**
     * json文件中的share字段中的ContentType
     */
    @Transient
    public int shareContentType = 0;
    /**
     * 转发平台集合
     */
    @Transient
    public Bundle sharePlatform;
    @Transient
    public String shareTitle;
    /**
     * 分享到钵钵的描述 只是单纯转发
     */
    @Transient
    public String shareDes;

    /**
     * 分享到钵钵的标题 针对游演分享不一样
     */
    @Transient
    public String showShareTitle;
    /**
     * 分享到钵钵的描述 针对游演分享
     */
    @Transient
    public String showShareDes;
    /**
     * 跳转地方
     */
    @Transient
    public String goWhere;
    /**
     *区分：游演
     */
    @Transient
    public String gameSource;

    /**
     * The no-argument constructor creates this Bundle empty. It is carried as the final item of
     * the Parcel sequence.
     */
    @Transient
    public Bundle channelModel;

    /**
     * event_id, game_group_id, game_event_id and game_page_event_id each have two accessor
     * spellings that read and write the same field, so a value set through either spelling is seen
     * through both.
     */
    @Transient
    public String event_id;
    @Transient
    public String game_group_id;
    @Transient
    public String game_event_id;
    @Transient
    public String game_page_event_id;
    /**
     * 游演的图片地址 pk或者show
     */
    @Transient
    public String showUrl;
    /**
     * 只是单纯的转发 可以自定义的一个链接
     */
    @Transient
    public String pkUrl;

    /**
     * Both Bundles start empty rather than null, so initPPpkOrshow can call getParcelable on a
     * freshly built model. The Parcel constructor does not run this and instead takes whatever
     * Bundles were written.
     */
    public GameShareModel()
    {
        sharePlatform=new Bundle();
        channelModel=new Bundle();
    }

    /**
     * Returns 0 because writeToParcel writes no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    public String getAutoShare()
    {
        return autoShare;
    }

    public int getBadgeNums()
    {
        return badgeNums;
    }

    public Bundle getChannelModel()
    {
        return channelModel;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getEvent_id()
    {
        return event_id;
    }

    public String getGameActorId()
    {
        return gameActorId;
    }

    public String getGameCreatTime()
    {
        return gameCreatTime;
    }

    public String getGameIcon()
    {
        return gameIcon;
    }

    public String getGameId()
    {
        return gameId;
    }

    public String getGameImageUrl()
    {
        return gameImageUrl;
    }

    public String getGameSource()
    {
        return gameSource;
    }

    public String getGameStartPlace()
    {
        return gameStartPlace;
    }

    public String getGameStatus()
    {
        return gameStatus;
    }

    public String getGameText()
    {
        return gameText;
    }

    public String getGameTitle()
    {
        return gameTitle;
    }

    public String getGameType()
    {
        return gameType;
    }

    public String getGame_event_Id()
    {
        return game_event_id;
    }

    public String getGame_event_id()
    {
        return game_event_id;
    }

    public String getGame_gorup_id()
    {
        return game_group_id;
    }

    public String getGame_group_id()
    {
        return game_group_id;
    }

    public String getGame_page_event_Id()
    {
        return game_page_event_id;
    }

    public String getGame_page_event_id()
    {
        return game_page_event_id;
    }

    public String getGoWhere()
    {
        return goWhere;
    }

    public int getId()
    {
        return id;
    }

    public String getIsDelete()
    {
        return isDelete;
    }

    public String getIsFullScreen()
    {
        return isFullScreen;
    }

    public String getKeep()
    {
        return keep;
    }

    public long getLastPlayGameTime()
    {
        return lastPlayGameTime;
    }

    public String getLinkStatus()
    {
        return linkStatus;
    }

    public String getOldUrl()
    {
        return oldUrl;
    }

    public String getOrientation()
    {
        return orientation;
    }

    public String getOriginUrl()
    {
        return originUrl;
    }

    public String getOtherId()
    {
        return otherId;
    }

    public String getOtherName()
    {
        return otherName;
    }

    public String getOtherUrl()
    {
        return otherUrl;
    }

    public String getPkUrl()
    {
        return pkUrl;
    }

    public int getPlayGameTotal()
    {
        return playGameTotal;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public int getShareContentType()
    {
        return shareContentType;
    }

    public String getShareDes()
    {
        return shareDes;
    }

    public Bundle getSharePlatform()
    {
        return sharePlatform;
    }

    public String getShareTitle()
    {
        return shareTitle;
    }

    public String getShareType()
    {
        return shareType;
    }

    public String getShortOriginUrl()
    {
        return shortOriginUrl;
    }

    public String getShowShareDes()
    {
        return showShareDes;
    }

    public String getShowShareTitle()
    {
        return showShareTitle;
    }

    public String getShowUrl()
    {
        return showUrl;
    }

    public String getTotal()
    {
        return total;
    }

    public String getUserHeaderUrl()
    {
        return userHeaderUrl;
    }

    public String getUserID()
    {
        return userID;
    }

    public String getUserName()
    {
        return userName;
    }

    /**
     * Fills manager.shareModel, which need not be this object, from the GameOutShareModel stored
     * under "pp" in this model's sharePlatform, and does nothing when that entry is missing. The
     * title is copied into gameText only when the target's gameText is empty. For example, an
     * empty gameText with a pp title "A" becomes "A", but a gameText of "B" stays "B".
     */
    public void initPPpkOrshow(PlayGameManager manager)
    {
        GameOutShareModel ppPkModel = getSharePlatform().getParcelable("pp");
        if (ppPkModel != null) {
            //用应用内分享的配置填充标题和图片
            if (TextUtils.isEmpty(manager.shareModel.getGameText()) && !TextUtils.isEmpty(ppPkModel.getTitle())) {
                manager.shareModel.setGameText(ppPkModel.getTitle());
            }
            if (!TextUtils.isEmpty(ppPkModel.getImageUrl())) {
                // Unlike the title, a non-empty pp image URL always replaces the existing
                // gameImageUrl.
                manager.shareModel.setGameImageUrl(ppPkModel.getImageUrl());
            }
        }
    }

    public void setAutoShare(String autoShare)
    {
        this.autoShare=autoShare;
    }

    public void setBadgeNums(int badgeNums)
    {
        this.badgeNums=badgeNums;
    }

    public void setChannelModel(Bundle channelModel)
    {
        this.channelModel=channelModel;
    }

    public void setDesc(String desc)
    {
        this.desc=desc;
    }

    public void setEvent_Id(String event_id)
    {
        this.event_id=event_id;
    }

    public void setEvent_id(String event_id)
    {
        this.event_id=event_id;
    }

    public void setGameActorId(String gameActorId)
    {
        this.gameActorId=gameActorId;
    }

    public void setGameCreatTime(String gameCreatTime)
    {
        this.gameCreatTime=gameCreatTime;
    }

    public void setGameIcon(String gameIcon)
    {
        this.gameIcon=gameIcon;
    }

    public void setGameId(String gameId)
    {
        this.gameId=gameId;
    }

    public void setGameImageUrl(String gameImageUrl)
    {
        this.gameImageUrl=gameImageUrl;
    }

    public void setGameSource(String gameSource)
    {
        this.gameSource=gameSource;
    }

    public void setGameStartPlace(String gameStartPlace)
    {
        this.gameStartPlace=gameStartPlace;
    }

    public void setGameStatus(String gameStatus)
    {
        this.gameStatus=gameStatus;
    }

    public void setGameText(String gameText)
    {
        this.gameText=gameText;
    }

    public void setGameTitle(String gameTitle)
    {
        this.gameTitle=gameTitle;
    }

    public void setGameType(String gameType)
    {
        this.gameType=gameType;
    }

    public void setGame_event_Id(String game_event_id)
    {
        this.game_event_id=game_event_id;
    }

    public void setGame_event_id(String game_event_id)
    {
        this.game_event_id=game_event_id;
    }

    public void setGame_gorup_id(String game_group_id)
    {
        this.game_group_id=game_group_id;
    }

    public void setGame_group_id(String game_group_id)
    {
        this.game_group_id=game_group_id;
    }

    public void setGame_page_event_Id(String game_page_event_id)
    {
        this.game_page_event_id=game_page_event_id;
    }

    public void setGame_page_event_id(String game_page_event_id)
    {
        this.game_page_event_id=game_page_event_id;
    }

    public void setGoWhere(String goWhere)
    {
        this.goWhere=goWhere;
    }

    public void setId(int id)
    {
        this.id=id;
    }

    public void setIsDelete(String isDelete)
    {
        this.isDelete=isDelete;
    }

    public void setIsFullScreen(String isFullScreen)
    {
        this.isFullScreen=isFullScreen;
    }

    public void setKeep(String keep)
    {
        this.keep=keep;
    }

    public void setLastPlayGameTime(long lastPlayGameTime)
    {
        this.lastPlayGameTime=lastPlayGameTime;
    }

    public void setLinkStatus(String linkStatus)
    {
        this.linkStatus=linkStatus;
    }

    public void setOldUrl(String oldUrl)
    {
        this.oldUrl=oldUrl;
    }

    public void setOrientation(String orientation)
    {
        this.orientation=orientation;
    }

    public void setOriginUrl(String originUrl)
    {
        this.originUrl=originUrl;
    }

    public void setOtherId(String otherId)
    {
        this.otherId=otherId;
    }

    public void setOtherName(String otherName)
    {
        this.otherName=otherName;
    }

    public void setOtherUrl(String otherUrl)
    {
        this.otherUrl=otherUrl;
    }

    public void setPkUrl(String pkUrl)
    {
        this.pkUrl=pkUrl;
    }

    public void setPlayGameTotal(int playGameTotal)
    {
        this.playGameTotal=playGameTotal;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId=sessionId;
    }

    public void setShareContentType(int shareContentType)
    {
        this.shareContentType=shareContentType;
    }

    public void setShareDes(String shareDes)
    {
        this.shareDes=shareDes;
    }

    public void setSharePlatform(Bundle sharePlatform)
    {
        this.sharePlatform=sharePlatform;
    }

    public void setShareTitle(String shareTitle)
    {
        this.shareTitle=shareTitle;
    }

    public void setShareType(String shareType)
    {
        this.shareType=shareType;
    }

    public void setShortOriginUrl(String shortOriginUrl)
    {
        this.shortOriginUrl=shortOriginUrl;
    }

    public void setShowShareDes(String showShareDes)
    {
        this.showShareDes=showShareDes;
    }

    public void setShowShareTitle(String showShareTitle)
    {
        this.showShareTitle=showShareTitle;
    }

    public void setShowUrl(String showUrl)
    {
        this.showUrl=showUrl;
    }

    public void setTotal(String total)
    {
        this.total=total;
    }

    public void setUserHeaderUrl(String userHeaderUrl)
    {
        this.userHeaderUrl=userHeaderUrl;
    }

    public void setUserID(String userID)
    {
        this.userID=userID;
    }

    public void setUserName(String userName)
    {
        this.userName=userName;
    }

    /**
     * 生成分享消息的json
     */
    public JSONObject toCJson()
    {
        // The message content goes under "c". The top level also gets "b" for the bubble id and
        // "f" for font settings, but only when the user has them.
        JSONObject shareJson=new JSONObject();
        JSONObject cJson=new JSONObject();
        try
        {
            // org.json's put with a null value removes the key instead of storing null, so any of
            // these fields left null is simply absent from "c".
            cJson.put("gameText",gameText);
            cJson.put("gameImageUrl",gameImageUrl);
            cJson.put("gameTitle",gameTitle);
            cJson.put("gameIcon",gameIcon);
            cJson.put("gameType",gameType);
            cJson.put("userName",userName);
            cJson.put("userID",userID);
            cJson.put("userHeaderUrl",userHeaderUrl);
            cJson.put("linkStatus",linkStatus);
            // oldUrl is sent under the shortOriginUrl key whenever it is non-null, even if it is
            // empty. shortOriginUrl is used only when oldUrl is null.
            cJson.put("shortOriginUrl",oldUrl==null?shortOriginUrl:oldUrl);
            cJson.put("orientation",orientation);
            cJson.put("isFullScreen",isFullScreen);

            shareJson.put("c",cJson);

            //加入气泡、字体颜色
            if(UserConfigs.getCurrentBubbleId()>0)
            {
                shareJson.put("b",UserConfigs.getCurrentBubbleId());
            }else
            {
                shareJson.remove("b");
            }

            // A non-empty text color is nested as "f": {"c": color}. A null or empty color leaves
            // "f" out.
            if(!TextUtils.isEmpty(UserConfigs.getCurrentTextColor()))
            {
                HashMap fMap = new HashMap();
                fMap.put("c", UserConfigs.getCurrentTextColor());
                shareJson.put("f", new JSONObject(fMap));
            }else
            {
                shareJson.remove("f");
            }

            LogInfo.log("cJson",NBSJSONObjectInstrumentation.toString(shareJson));

        } catch (JSONException e)
            {
                // On a JSONException the stack trace is printed and the partly filled object is
                // still returned, so the method never returns null.
                e.printStackTrace();
            }
        return shareJson;
    }

    /**
     * Writes 41 values in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a value here without the same change there shifts every later
     * read. id, keep, isDelete, jsCallback, autoShare, otherName, otherUrl and shareContentType
     * are not written.
     */
    public void writeToParcel(Parcel parcel,int flags)
    {
        parcel.writeString(gameId);
        parcel.writeString(gameCreatTime);
        parcel.writeString(gameStatus);
        parcel.writeString(total);
        parcel.writeString(desc);
        parcel.writeString(otherId);
        parcel.writeInt(badgeNums);
        parcel.writeInt(playGameTotal);
        parcel.writeLong(lastPlayGameTime);
        parcel.writeString(sessionId);
        parcel.writeString(linkStatus);
        parcel.writeString(gameActorId);
        parcel.writeString(gameText);
        parcel.writeString(gameTitle);
        parcel.writeString(gameIcon);
        parcel.writeString(gameImageUrl);
        parcel.writeString(originUrl);
        parcel.writeString(gameType);
        parcel.writeString(gameStartPlace);
        parcel.writeString(userName);
        parcel.writeString(userID);
        parcel.writeString(userHeaderUrl);
        parcel.writeString(shortOriginUrl);
        parcel.writeString(oldUrl);
        parcel.writeString(orientation);
        parcel.writeString(isFullScreen);
        parcel.writeString(shareType);
        parcel.writeBundle(sharePlatform);
        parcel.writeString(shareTitle);
        parcel.writeString(shareDes);
        parcel.writeString(showShareTitle);
        parcel.writeString(showShareDes);
        parcel.writeString(goWhere);
        parcel.writeString(gameSource);
        parcel.writeString(game_group_id);
        parcel.writeString(game_event_id);
        parcel.writeString(game_page_event_id);
        parcel.writeString(event_id);
        parcel.writeString(showUrl);
        parcel.writeString(pkUrl);
        parcel.writeBundle(channelModel);
    }

    /**
     * Called by CREATOR to rebuild a model. Field initializers still run, so isDelete comes back
     * as "0" and shareContentType as 0, while shareType is overwritten by the value read from the
     * Parcel.
     */
    GameShareModel(Parcel parcel)
    {
        gameId=parcel.readString();
        gameCreatTime=parcel.readString();
        gameStatus=parcel.readString();
        total=parcel.readString();
        desc=parcel.readString();
        otherId=parcel.readString();
        badgeNums=parcel.readInt();
        playGameTotal=parcel.readInt();
        lastPlayGameTime=parcel.readLong();
        sessionId=parcel.readString();
        linkStatus=parcel.readString();
        gameActorId=parcel.readString();
        gameText=parcel.readString();
        gameTitle=parcel.readString();
        gameIcon=parcel.readString();
        gameImageUrl=parcel.readString();
        originUrl=parcel.readString();
        gameType=parcel.readString();
        gameStartPlace=parcel.readString();
        userName=parcel.readString();
        userID=parcel.readString();
        userHeaderUrl=parcel.readString();
        shortOriginUrl=parcel.readString();
        oldUrl=parcel.readString();
        orientation=parcel.readString();
        isFullScreen=parcel.readString();
        shareType=parcel.readString();
        // GameShareModel's class loader is passed to the Bundle so that Parcelable values inside
        // it, such as the "pp" entry read by initPPpkOrshow, can be unmarshalled as app classes.
        sharePlatform=parcel.readBundle(GameShareModel.class.getClassLoader());
        shareTitle=parcel.readString();
        shareDes=parcel.readString();
        showShareTitle=parcel.readString();
        showShareDes=parcel.readString();
        goWhere=parcel.readString();
        gameSource=parcel.readString();
        game_group_id=parcel.readString();
        game_event_id=parcel.readString();
        game_page_event_id=parcel.readString();
        event_id=parcel.readString();
        showUrl=parcel.readString();
        pkUrl=parcel.readString();
        channelModel=parcel.readBundle(GameShareModel.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR to rebuild GameShareModel objects and arrays from a
     * Parcel.
     */
    public static Parcelable.Creator<GameShareModel> CREATOR=new Parcelable.Creator<GameShareModel>()
    {
        public GameShareModel createFromParcel(Parcel parcel)
        {
            return new GameShareModel(parcel);
        }

        public GameShareModel[] newArray(int size)
        {
            return new GameShareModel[size];
        }
    };

}
