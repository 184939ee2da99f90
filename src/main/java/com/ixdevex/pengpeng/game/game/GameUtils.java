/*
 * Static helpers for the game feature. They turn chat messages, list items, recommendations and
 * URLs into a GameShareModel and launch PlayGameActivity with it under the
 * "play_game_tranfer_object" extra. They keep share sessions in "GAME.db" and per-game badge
 * results in the per-user database, and they route numeric jump codes to pages. They send game
 * messages and dispatch shares per platform, reporting statistics along the way. Two statics are
 * shared by every caller: configModel, a lazily cached domain config read by isAllowedH5Domain,
 * and lastClickTime, the debounce mark for handleJumpCode.
 */
package com.ixdevex.pengpeng.game.game;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ForwardChat;
import com.ixdevex.pengpeng.chat.share.recent.RecentContactsActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.GroupReqestFactory;
import com.ixdevex.pengpeng.dao.im.GroupReqestFactoryImpl;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.ui.FeedActivity;
import com.ixdevex.pengpeng.feed.ui.FeedNativeGameActivity;
import com.ixdevex.pengpeng.feed.ui.UserFeedActivity;
import com.ixdevex.pengpeng.game.game.play.PlayGameActivity;
import com.ixdevex.pengpeng.game.game.play.PlayGameManager;
import com.ixdevex.pengpeng.game.shake.GameTypeModel;
import com.ixdevex.pengpeng.game.shake.ShakeSingleGameActivity;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.init.fb.FBManager;
import com.ixdevex.pengpeng.integralmall.IntegralMallActivity;
import com.ixdevex.pengpeng.integralmall.bubbles.BubblesActivity;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionActivity;
import com.ixdevex.pengpeng.model.SystemConfigsModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.dao.ChatImageTextItemModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.fb.FBShareModel;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.model.game.GameOutShareModel;
import com.ixdevex.pengpeng.game.gameshare.GameShareDialog;
import com.ixdevex.pengpeng.model.game.GameRecommendModel;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.model.game.UserH5GameData;
import com.ixdevex.pengpeng.model.game.UserH5GameResult;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.preload.SystemConfigModel;
import com.ixdevex.pengpeng.personalcustom.PersonalCusActivity;
import com.ixdevex.pengpeng.profile.ProfileEditActivity;
import com.ixdevex.pengpeng.search.global.SearchUserActivity;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.statistics.StatisticsConstant;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Downloader;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.v3.ui.ProfileVipActivity;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.BaseJson;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.StringEscapeUtils;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;

public class GameUtils {


    /**
     * Adds up badgeNums over every row of the per-user userH5GameResult table. It returns 0 when
     * the table is missing, when no row comes back, or when any exception is caught.
     */
    public static int queryBadgeSum(Context context) {
        Cursor cursor = null;
        try {
            int num = 0;

            // The database name comes from UserConfigs, so badges are counted for the signed-in
            // user only.
            DbDao db = new DbDaoImpl(context, UserConfigs.getUserDbName());

            if (db.tableExists(UserH5GameResult.class)) {
                cursor = db.rawQuery(
                        "select  sum(badgeNums) from userH5GameResult");
                if (cursor != null && cursor.moveToFirst()) {
                    num = cursor.getInt(0);
                }
            }

            return num;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even though the success path returns from
            // inside try.
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Cached config row listing extra allowed H5 domains. It is filled lazily by isAllowedH5Domain
     * or replaced by setConfigModel, and one instance is shared by all callers.
     */
    static SystemConfigModel configModel;

    /**
     * Wraps a JSON body into a direct message from the current user to toUid, with type 0 and the
     * given message type.
     */
    public static ImMsgPack buildImMsgPack(String toUid, String msgType, String json, Context context) {
        ImMsgPack pack = new ImMsgPack();
        pack.setBody(json);
        pack.setSender(UserConfigs.getUserId());
        pack.setTo(toUid);
        pack.setType(0);
        pack.setMType(msgType);

        return pack;

    }

    /**
     * Upserts by modelName in GAME.db. With no row of that name the model is inserted; otherwise
     * only the vTime column of the existing row is updated, so its other columns keep their stored
     * values.
     */
    public static void saveSystemConfig(Context context, SystemConfigsModel model) {
        DbDaoImpl dbDao = new DbDaoImpl(context, "GAME.db");
        SystemConfigsModel configsModel = dbDao
                .findByColumn(SystemConfigsModel.class, "modelName", model.getModelName());

        if (configsModel == null) {
            dbDao.save(model);
        } else {
            dbDao.updateByColumn(model, "modelName", model.getModelName(),
                    "vTime");
        }

    }


    /**
     * Records a game share session in GAME.db at most once per sessionId; a session already stored
     * is left untouched. A null model, null sessionId or null userID saves nothing, and exceptions
     * are printed and swallowed.
     */
    public static void saveGameShare(Context context, GameShareModel gameShareModel) {
        try {
            if (gameShareModel == null) {
                return;
            }
            // The time is stamped before the session check, so the caller's model changes even
            // when nothing ends up saved.
            gameShareModel.setLastPlayGameTime(System.currentTimeMillis());

            if (gameShareModel.sessionId != null) {
                DbDaoImpl db = new DbDaoImpl(context, "GAME.db");

                GameShareModel shareModel = db.findByColumn(GameShareModel.class, "sessionId",
                        gameShareModel.sessionId);

                // Only unseen sessions are written, so later shares of the same session never
                // update the stored play total here.
                if (shareModel == null) {
                    if (gameShareModel.userID != null) {
                        //发起方
                        if (gameShareModel.userID.equals(UserConfigs.getUserId())) {
                            // The originator's row starts with a play total of 1.
                            gameShareModel.setPlayGameTotal(1);
                            db.save(gameShareModel);
                        } else {
                            //接收方
                            if (gameShareModel.gameActorId != null
                                    && !gameShareModel.userID.equals(
                                    UserConfigs.getUserId())
                                    && gameShareModel.gameActorId
                                    .equals(UserConfigs.getUserId())
                                    ) {
                                // A receiver's row is saved only when the current user is the
                                // named actor. A share from someone else with a different or null
                                // actor is dropped.
                                db.save(gameShareModel);
                            }
                        }

                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The value is stored in the "pengpengpre" preferences and read back by openGameList, which
     * falls back to a built-in list page when the key is unset.
     */
    public static void saveGameListUrl(Context context, String url) {
        new PreferenceUtil(context, "pengpengpre").putString("gameListUrl", url);
    }


    /**
     * Puts a default model (start place "2", a fixed portal page as the short URL) into the
     * activity's own launch intent, so later getIntent() reads see it. Nothing is started.
     */
    public static void attachDefaultGameShare(BaseActivity context) {
        Intent intent = context.getIntent();
        GameShareModel model = new GameShareModel();
        model.setGameStartPlace("2");

        model.setShortOriginUrl(
                "http://web-c.example/portal/index.html?clientType=h5_native_app&td_channelid=native_app");
        intent.putExtra("play_game_tranfer_object", model);
    }

    /**
     * type travels as the "gameType" extra; handleJumpCode passes 1001, 1002 or 1003.
     */
    public static void openPersonalCus(BaseActivity context, int type) {
        Intent intent = new Intent(context, PersonalCusActivity.class);
        intent.putExtra("gameType", type);
        intent.putExtra("uid", UserConfigs.getUserId());
        context.startActivityAnimation(intent);
    }

    /**
     * Copies the game fields kept in the chat message's numbered text slots into a share model and
     * opens the recent-contacts picker to forward it. It uses the same slot-to-field mapping as
     * playChatGame and parseGameMsg.
     */
    public static void openSharedGameFromChat(BaseActivity context, ChatModel model) {
        GameShareModel shareModel = new GameShareModel();
        shareModel.gameText = model.getMsgText1();
        shareModel.originUrl = model.getMsgText2();
        shareModel.gameImageUrl = model.getMsgText3();
        shareModel.gameTitle = model.getMsgText4();
        shareModel.linkStatus = model.getMsgText5();
        shareModel.gameIcon = model.getMsgText6();
        shareModel.isFullScreen = model.getMsgText7();
        shareModel.orientation = model.getMsgText10();
        shareModel.gameType = model.getMsgText8();
        shareModel.userName = model.getMsgText9();
        shareModel.userID = model.getMsgText11();
        shareModel.shortOriginUrl = model.getMsgText13();
        shareModel.sessionId = model.getMsgText14();
        shareModel.userHeaderUrl = model.getMsgText15();
        shareModel.oldUrl = model.getMsgText16();
        shareModel.gameStartPlace = "2";

        // When someone else created the share, the current user becomes the actor and the link
        // status is forced to "actor". The creator's own shares keep the stored status.
        if (!UserConfigs.getUserId().equals(shareModel.userID)) {
            shareModel.setGameActorId(UserConfigs.getUserId());
            shareModel.setLinkStatus("actor");
        }

        // otherId is the chat partner the message came from.
        shareModel.otherId = model.getMsgWith();

        Intent intent = new Intent(context, RecentContactsActivity.class);
        // The raw message text and its subtype travel alongside the model to the forwarding
        // screen.
        intent.putExtra("message", model.getMsgText());
        intent.putExtra("type", model.getSubType());
        intent.putExtra("play_game_share_object", shareModel);
        context.startActivityAnimation(intent);
    }

    /**
     * A requestCode of 0 makes playChatGame start the game without waiting for a result.
     */
    public static void playGameFromChat(BaseActivity activity, ChatModel model,
                                        String startPlace) {
        playChatGame(activity, model, startPlace, 0);
    }

    /**
     * Rebuilds the share model from the chat message's text slots and opens PlayGameActivity. The
     * caller's start place is used, except in the two fixed conversations. Start place "3" sets
     * otherId to the chat partner and the play place to "4". Start place "4" uses the group id and
     * play place "3". Any other value sets neither.
     */
    public static void playChatGame(BaseActivity activity, ChatModel model,
                                    String startPlace, int requestCode) {
        if (model != null) {
            Intent intent = new Intent(activity, PlayGameActivity.class);

            GameShareModel shareModel = new GameShareModel();
            shareModel.gameText = model.getMsgText1();
            shareModel.originUrl = model.getMsgText2();
            shareModel.gameImageUrl = model.getMsgText3();
            shareModel.gameTitle = model.getMsgText4();
            shareModel.linkStatus = model.getMsgText5();
            shareModel.gameIcon = model.getMsgText6();
            shareModel.gameType = model.getMsgText8();
            shareModel.userName = model.getMsgText9();
            shareModel.userID = model.getMsgText11();
            shareModel.shortOriginUrl = model.getMsgText13();
            shareModel.sessionId = model.getMsgText14();
            shareModel.userHeaderUrl = model.getMsgText15();
            shareModel.oldUrl = model.getMsgText16();

            String id = model.getMsgWith();
            //这两个会话固定使用启动位置2
            if ("20001".equals(id) || "10001".equals(id)) {
                shareModel.gameStartPlace = "2";
            } else {
                shareModel.gameStartPlace = startPlace;
            }

            if (!UserConfigs.getUserId().equals(shareModel.userID)) {
                shareModel.setGameActorId(UserConfigs.getUserId());
                shareModel.setLinkStatus("actor");
            }

            // The check uses the caller's startPlace, not the forced value. Example: startPlace
            // "3" in conversation 20001 yields gameStartPlace "2", otherId "20001" and
            // play_game_place "4".
            if ("3".equals(startPlace)) {
                shareModel.otherId = id;
                intent.putExtra("play_game_place", "4");
            } else if ("4".equals(startPlace)) {
                shareModel.otherId = model.getGroupId();
                intent.putExtra("play_game_place", "3");
            }


            intent.putExtra("play_game_tranfer_object", shareModel);

            // Any positive requestCode starts the game for a result; 0 or a negative code starts a
            // plain launch.
            if (requestCode > 0) {
                activity.startActivityForResultAnimation(intent, requestCode);
            } else {
                activity.startActivityAnimation(intent);
            }


        }


    }

    /**
     * Opens a feed game with start place "1". The feed channel is stored in the model's
     * channelModel bundle under "feedchannelname", and the model travels inside the intent's
     * extras bundle. A null gameModel does nothing.
     */
    public static void playFeedGame(BaseActivity activity, GameListModel gameModel,
                                    FeedChannelModel channelModel) {
        if (gameModel != null) {
            HashMap<String, String> feedStatics = new HashMap<>();
            feedStatics.put("game-type", gameModel.name);

            Intent intent = new Intent(activity, PlayGameActivity.class);

            Bundle bundle = new Bundle();

            GameShareModel model = new GameShareModel();
            model.channelModel.putParcelable("feedchannelname", channelModel);

            model.setGameStartPlace("1");
            model.setGameTitle(gameModel.getName());
            model.setOriginUrl(gameModel.getUrl());
            model.setGameType(gameModel.game);
            model.setGameIcon(gameModel.image);
            model.setTotal(gameModel.total);
            model.setDesc(gameModel.desc);
            model.setGameId(gameModel.gameId);
            model.setOrientation(gameModel.orientation);
            model.setIsFullScreen(gameModel.isFullScreen);
            bundle.putParcelable("play_game_tranfer_object", model);
            intent.putExtras(bundle);
            activity.startActivityAnimation(intent);
        }


    }

    /**
     * Logs a click event with the game name under "game-type", then opens the game with the
     * caller's start place. A null gameModel does nothing, not even the event.
     */
    public static void playGameListItem(BaseActivity activity, GameListModel gameModel,
                                        String gameStartPlace) {
        if (gameModel != null) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("game-type", gameModel.name);
            StatisticsManager
                    .onEventHappenType(new StatisticsModel(activity, "e_game_page_game_click", maps));
            Intent intent = new Intent(activity, PlayGameActivity.class);

            Bundle bundle = new Bundle();

            GameShareModel model = new GameShareModel();
            model.setGameStartPlace(gameStartPlace);
            model.setGameTitle(gameModel.getName());
            model.setOriginUrl(gameModel.getUrl());
            model.setGameType(gameModel.game);
            model.setGameIcon(gameModel.image);
            model.setTotal(gameModel.total);
            model.setDesc(gameModel.desc);
            model.setGameId(gameModel.gameId);
            model.setOrientation(gameModel.orientation);
            model.setIsFullScreen(gameModel.isFullScreen);
            bundle.putParcelable("play_game_tranfer_object", model);
            intent.putExtras(bundle);
            activity.startActivityAnimation(intent);

        }


    }

    /**
     * Opens a game from a one-to-one chat with toUid as the other player; start place "3" plays as
     * place "4", as in playChatGame.
     */
    public static void inviteGame(BaseActivity activity, String toUid, GameListModel gameModel,
                                  String gameStartPlace) {
        if (gameModel != null) {
            Intent intent = new Intent(activity, PlayGameActivity.class);
            GameShareModel model = new GameShareModel();
            model.setGameStartPlace(gameStartPlace);
            model.setGameTitle(gameModel.getName());
            model.setOriginUrl(gameModel.getUrl());
            model.setGameType(gameModel.game);
            model.setGameIcon(gameModel.image);
            model.setGameId(gameModel.gameId);
            model.setOrientation(gameModel.orientation);
            model.setIsFullScreen(gameModel.isFullScreen);
            model.setOtherId(toUid);
            if ("3".equals(gameStartPlace)) {
                intent.putExtra("play_game_place", "4");
            }
            intent.putExtra("play_game_tranfer_object", model);
            activity.startActivityAnimation(intent);
        }
    }

    /**
     * Converts a recommendation into a list item and plays it with start place "2", so it also
     * logs the click event. gameId and isFullScreen are not copied. gameRecommendModel must be
     * non-null because it is read without a check.
     */
    public static void playRecommendGame(BaseActivity activity, GameRecommendModel gameRecommendModel) {
        GameListModel gameListModel = new GameListModel();
        gameListModel.name = gameRecommendModel.name;
        gameListModel.url = gameRecommendModel.url;
        gameListModel.image = gameRecommendModel.image;
        gameListModel.desc = gameRecommendModel.desc;
        gameListModel.total = gameRecommendModel.total;
        gameListModel.game = gameRecommendModel.game;
        gameListModel.orientation = gameRecommendModel.orientation;
        playGameListItem(activity, gameListModel, "2");
    }

    /**
     * Only the "uploadphoto" type adds extras, namely the type and the current user id. A null
     * type or any other type starts the page with no extras.
     */
    public static void jumpWithType(BaseActivity activity, Class<?> pageTransitionActivity,
                                    String commontype) {
        Intent intent = new Intent(activity, pageTransitionActivity);
        if (commontype != null) {
            if ("uploadphoto".equals(commontype)) {
                intent.putExtra("commonType", commontype);
                intent.putExtra("userId", UserConfigs.getUserId());
            }
        }

        activity.startActivityAnimation(intent);
    }

    public static void openUrlGame(BaseActivity activity, String url) {
        openUrl(activity, url, 0);
    }

    public static void openUrl(BaseActivity activity, String url, int requestCode) {
        if (url == null) {
            url = "";
        }

        if (!url.contains("//")) {
            url = "http://" + url;
        }


        Intent intent = new Intent(activity, PlayGameActivity.class);

        Bundle bundle = new Bundle();

        GameShareModel model = new GameShareModel();
        model.setGameStartPlace("2");
        model.setShortOriginUrl(url);
        bundle.putParcelable("play_game_tranfer_object", model);
        intent.putExtras(bundle);
        if (requestCode > 0) {
            activity.startActivityForResultAnimation(intent, requestCode);
        } else {
            activity.startActivityAnimation(intent);
        }
    }

    /**
     * Sends the item as a type 7 message whose body is {"c": item JSON}, then opens the chat with
     * profileModel. A JSON failure skips both the send and the chat, and a null item does nothing.
     */
    public static void forwardImageText(BaseActivity context, String toUid,
                                        ChatImageTextItemModel itemModel, ProfileModel profileModel) {

        if (itemModel != null) {

            try {
                JSONObject content = BaseJson.toJsonObject(itemModel);
                JSONObject cjson = new JSONObject().put("c", content);
                ImMsgPack pack = new ImMsgPack();
                pack.setBody(cjson.toString());
                pack.setSender(UserConfigs.getUserId());
                pack.setTo(toUid);
                pack.setType(0);
                pack.setMType(String.valueOf(7));
                ImMsg.send(pack);
                ForwardChat.openProfileChat(context, profileModel);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds a group-chat game with otherId set to the group and source "groupchat". gameModel
     * must be non-null because it is read without a check.
     */
    public static void playGroupGame(BaseActivity context, String groupId,
                                     GameListModel gameModel, String gameStartPlace) {
        Intent intent = new Intent(context, PlayGameActivity.class);

        Bundle bundle = new Bundle();

        GameShareModel model = new GameShareModel();
        model.setGameStartPlace(gameStartPlace);
        model.setGameTitle(gameModel.getName());
        model.setOriginUrl(gameModel.getUrl());
        model.setGameType(gameModel.game);
        model.setGameIcon(gameModel.image);
        model.setTotal(gameModel.total);
        model.setDesc(gameModel.desc);
        model.setGameId(gameModel.gameId);
        model.setOtherId(groupId);
        model.setOrientation(gameModel.orientation);
        model.setIsFullScreen(gameModel.isFullScreen);
        model.setGameSource("groupchat");

        bundle.putParcelable("play_game_tranfer_object", model);
        intent.putExtras(bundle);
        context.startActivityAnimation(intent);

    }

    /**
     * Time of the last accepted handleJumpCode call, shared by every caller in the process.
     */
    static long lastClickTime = 0;

    /**
     * Maps a numeric code string to a page. A null code returns before the debounce. Non-numeric
     * text throws while parsing and is caught. Unknown numbers, including 14, fall to default and
     * do nothing.
     */
    public static void handleJumpCode(BaseActivity context, String code, String extra) {
        if (code == null) {
            return;
        }

        try {
            long nextclickTime = System.currentTimeMillis();
            // Calls within 1500 ms of the last accepted call are dropped without moving the mark.
            // Example: after an accepted call at t=10000, a call at 11200 is dropped, and a call
            // at 11600 is accepted and becomes the new mark. The mark is set before parsing, so an
            // unparseable code still starts a window.
            if (nextclickTime - lastClickTime > 1500) {
                lastClickTime = nextclickTime;
            } else {
                return;
            }

            // Trimming lets " 22 " parse as 22.
            int iCode = Integer.valueOf(code.trim());
            switch (iCode) {
                // Codes 1 and 2 open the same 1001 page.
                case 1: {
                    openPersonalCus(context, 1001);
                    break;
                }
                case 2: {
                    openPersonalCus(context, 1001);
                    break;
                }
                case 3: {
                    openPersonalCus(context, 1002);
                    break;
                }
                case 4: {
                    openPersonalCus(context, 1003);
                    break;
                }
                case 5: {
                    Intent intent = new Intent(context, UserFeedActivity.class);
                    intent.putExtra("uid", UserConfigs.getUserId());
                    intent.putExtra("avater", UserConfigs.getUserAvatar());
                    intent.putExtra("uname", UserConfigs.getUserName());
                    context.startActivityAnimation(intent);
                    break;
                }
                case 6: {//info flow stream
                    JumpUtils.jumpTo(context, FeedActivity.class);
                    break;
                }
                // Codes 6, 7 and 8 all open FeedActivity.
                case 7: {
                    JumpUtils.jumpTo(context, FeedActivity.class);
                    break;
                }
                case 8: {
                    JumpUtils.jumpTo(context, FeedActivity.class);
                    break;
                }
                case 9: {
                    // extra is passed unchanged as the channel argument.
                    FeedUitls.openChannel(context, extra);
                    break;
                }
                case 10://search
                {
                    jumpWithType(context, SearchUserActivity.class, null);
                    break;
                }
                // Codes 11 to 13 open the shake game, with the model's second value set to 1, 2 or
                // 3 respectively.
                case 11: {
                    JumpUtils.jumpToWithSerializable(context, ShakeSingleGameActivity.class,
                            "game_type",
                            new GameTypeModel(2131166624, 1));
                    break;
                }
                case 12: {
                    JumpUtils.jumpToWithSerializable(context, ShakeSingleGameActivity.class,
                            "game_type",
                            new GameTypeModel(2131166625, 2));
                    break;
                }
                case 13:
                {
                    JumpUtils.jumpToWithSerializable(context, ShakeSingleGameActivity.class,
                            "game_type",
                            new GameTypeModel(2131166626, 3));
                    break;
                }

                case 15://profile
                {
                    JumpUtils.jumpToOwnProfile(context);
                    break;
                }

                case 16://upload profile
                {
                    JumpUtils.jumpToOwnProfileWithType(context, "uploadphoto");
                    break;
                }

                case 17: //Integralmall
                {
                    jumpWithType(context, IntegralMallActivity.class, null);
                    break;
                }

                case 18: //ExpressionActivity
                {
                    jumpWithType(context, ExpressionActivity.class, null);
                    break;
                }
                case 19:// BubblesActivity
                {
                    jumpWithType(context, BubblesActivity.class, null);
                    break;
                }
                case 20:
                {
                    // Code 20 does the same as code 15.
                    JumpUtils.jumpToOwnProfile(context);
                    break;
                }
                case 21://ProfileEditActivity
                {
                    jumpWithType(context, ProfileEditActivity.class, null);
                    break;
                }

                case 22://url jump game
                {
                    // extra is used as the game's origin URL.
                    playGameByUrl(context, extra);
                    break;
                }

                case 23://open profile
                {
                    // extra is the id of the user whose profile opens.
                    JumpUtils.jumpToProfileByUserId(context, extra);
                    break;
                }

                case 24://open group create
                {
                    JumpUtils.jumpToGroupCreate(context);
                    break;
                }

                case 25://open v3 profile
                {
                    jumpWithType(context, ProfileVipActivity.class, null);
                    break;
                }
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shares through the singleton ShareController and wraps listener in GameShareListener, so
     * completion dismisses loading and success reaches listener. manager.context must be usable as
     * a Context for the cast.
     */
    public static void shareGame(BaseManager manager, GameShareModel shareModel, int shareplatform,
                                 DaoResponse.Listener<Object> listener) {
        doShare(ShareController.getInstance((Context) manager.context), manager, shareModel, shareplatform,
                new GameShareListener(manager, listener));
    }


    private static String hostOf(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            host = Uri.parse("http://" + url).getHost();
        }
        // Locale.US keeps lowercasing independent of the device locale.
        return host == null ? null : host.toLowerCase(Locale.US);
    }

    /**
     * True when host equals the domain or is a subdomain of it. The domain is trimmed, lowercased
     * and stripped of one leading dot. Example: " .B.test" matches "b.test" and "a.b.test" but not
     * "ab.test", because a suffix match must follow a dot. An empty domain never matches.
     */
    private static boolean hostMatches(String host, String domain) {
        if (host == null || TextUtils.isEmpty(domain)) {
            return false;
        }
        String d = domain.trim().toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.length() == 0) {
            return false;
        }
        return host.equals(d) || host.endsWith("." + d);
    }

    /**
     * Accepts url when its host is under one of four built-in domains, or under one listed in the
     * config row named "webapptopdomain", whose value is a JSON array of domain strings. The row
     * is read from "preload2.db" once and cached in configModel. When the row is absent nothing is
     * cached, so the lookup repeats on the next call. Any parse or database error yields false.
     */
    public static boolean isAllowedH5Domain(String url) {
        try {
            String host = hostOf(url);
            if (host == null) {
                return false;
            }
            if (!hostMatches(host, "games-a.example")
                    && !hostMatches(host, "fans-b.example") && !hostMatches(host, "web-c.example")
                    && !hostMatches(host, "mobile-d.example")) {
                if (configModel == null) {
                    DbDaoImpl dbDao = new DbDaoImpl(PengpengApplication.getInstance(), "preload2.db");
                    configModel = dbDao.findByColumn(SystemConfigModel.class, "name", "webapptopdomain");
                    if (configModel == null) {
                        return false;
                    }
                }
                String homewebPage = configModel.getConfigValue();
                LogInfo.log("h5url", homewebPage);
                // A null or empty config value falls through to false.
                if (homewebPage != null && homewebPage.length() > 0) {
                    List<String> result = com.alibaba.fastjson.JSON.parseArray(homewebPage, String.class);
                    if (result != null) {
                        for (String str : result) {
                            if (hostMatches(host, str)) {
                                return true;
                            }
                        }
                    }
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes every row of the per-user H5 results table when the table exists. The return value
     * is 0 whether rows were removed, the table was absent or an error occurred.
     */
    public static int deleteUserH5GameResults(Context context) {
        try {
            DbDao db = new DbDaoImpl(context, UserConfigs.getUserDbName());
            if (db.tableExists(UserH5GameResult.class)) {
                db.deleteAll(UserH5GameResult.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Upserts the result row keyed by gameid and gametype. A new row gets playGameTotal minus one
     * as both num and badgeNums, role "originator" and the last play time. An existing row only
     * has its gamedata num set to playGameTotal. Example: a total of 3 gives a new row num 2 and
     * badges 2, while an update sets num 3 and leaves badgeNums alone. The lookup runs outside the
     * try, so its failures reach the caller.
     */
    public static void saveUserH5GameResult(Context context, GameShareModel model) {
        DbDaoImpl dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());

        UserH5GameResult h5GameResult = dbDao.findFirstWhere(UserH5GameResult.class, WhereBuilder
                .b("gameid", "=", model.gameId)
                .and("gametype", "=", model.gameType));
        try {
            if (h5GameResult == null) {
                UserH5GameResult result = new UserH5GameResult();
                UserH5GameData userH5GameData = new UserH5GameData();
                userH5GameData.setNum(model.getPlayGameTotal() - 1);

                result.setGamedata(userH5GameData);
                result.setGameid(model.getGameId());
                result.setGametype(model.getGameType());
                result.setBadgeNums(userH5GameData.num);
                result.setUpdatetime(model.getLastPlayGameTime());
                result.setGameRole("originator");
                dbDao.save(result);
            } else {
                h5GameResult.gamedata.setNum(model.getPlayGameTotal());
                dbDao.update(h5GameResult);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads "weburl" from the message's "c" payload, which is stored as an escaped JSON string and
     * is unescaped before the second parse. It closes the chat panels or dismisses the group input
     * panel, then opens the URL through openUrl. An empty URL shows an error toast instead.
     */
    public static void openWebUrlFromChat(BaseActivity context, ChatModel model) {
        Json json = new Json(model.getMsgText());
        json = new Json(StringEscapeUtils.unescapeJava(json.getString("c")));
        String webUrl = json.getString("weburl");
        if (!TextUtils.isEmpty(webUrl)) {
            if (context instanceof ChatActivity) {
                ((ChatActivity) context).closeChatPanels();
            }
            if (context instanceof GroupChatActivity) {
                ((GroupChatActivity) context).dismissInputPanel();
            }
            openUrlGame(context, webUrl);
        } else {
            context.showToast(context.getString(R.string.chat_toast_error));
        }
    }

    public static void openGroupChat(BaseActivity context, String groupId) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        GroupInfoModel model = new GroupInfoModel();
        model.setGroupId(groupId);

        // Only the group id is set on the model passed as "groupInfo".
        intent.putExtra("groupInfo", model);
        context.startActivityAnimation(intent);

    }

    public static void openFeedNativeGame(BaseActivity context, String params, int gameType) {
        Intent intent = new Intent(context, FeedNativeGameActivity.class);
        intent.putExtra("params", params);
        intent.putExtra("gametype", gameType);
        context.startActivityAnimation(intent);
    }

    /**
     * Returns the latest of updatetime and createtime across all result rows. The inner max picks
     * the later value per row and the outer max the latest row: rows (5, 9) and (12, 3) give 9 and
     * 12, so 12. It returns 0 when the table is missing or the query fails.
     */
    public static long queryLastPlayTime(Context context) {
        Cursor cursor = null;
        long num = 0;
        try {
            DbDao db = new DbDaoImpl(context, UserConfigs.getUserDbName());

            if (db.tableExists(UserH5GameResult.class)) {
                cursor = db.rawQuery(
                        "select max(m) from (select max(updatetime,createtime) as m from userH5GameResult)");

                if (cursor != null && cursor.moveToFirst()) {
                    num = cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        LogInfo.logMessage("queryLastPlayTime=" + num);
        return num;
    }

    /**
     * Soft-deletes the session. It sets isDelete to "1" on the caller's model and updates only
     * that column on rows with the model's sessionId. A null model or context does nothing.
     */
    public static void deleteGameShare(Context context, GameShareModel model) {
        if (model != null) {
            if (context != null) {
                DbDao db = new DbDaoImpl(context, "GAME.db");
                model.setIsDelete("1");
                db.updateWhere(model, WhereBuilder
                        .b("sessionId", "=", model.getSessionId()), "isDelete");
            }
        }
    }

    /**
     * Puts url in originUrl as given. Unlike openUrl, it does not handle null, add a scheme or set
     * shortOriginUrl.
     */
    public static void playGameByUrl(BaseActivity activity, String url) {
        Intent intent = new Intent(activity, PlayGameActivity.class);

        Bundle bundle = new Bundle();

        GameShareModel model = new GameShareModel();
        model.setOriginUrl(url);
        model.setGameStartPlace("2");
        bundle.putParcelable("play_game_tranfer_object", model);
        intent.putExtras(bundle);
        activity.startActivityAnimation(intent);
    }

    /**
     * open gameList page
     */
    public static void openGameList(Context context) {
        // context must be a BaseActivity, or the cast throws ClassCastException.
        openUrlGame((BaseActivity) context, new PreferenceUtil(context, "pengpengpre")
                .getString("gameListUrl", "http://lists-e.example/n-gamecenter/list.html"));
    }

    /**
     * Zeroes badgeNums on the row matching the model's gameid and gametype, writing only that
     * column. The value comes from the row found first. Any failure, including no matching row, is
     * printed and ignored.
     */
    public static void clearBadgeNums(Context context, GameShareModel model) {
        try {

            DbDao db = new DbDaoImpl(context, UserConfigs.getUserDbName());

            UserH5GameResult result = db.findFirstWhere(UserH5GameResult.class, WhereBuilder
                    .b("gameid", "=", model.gameId)
                    .and("gametype", "=", model.gameType));

            result.setBadgeNums(0);

            db.updateWhere(result, WhereBuilder
                    .b("gameid", "=", model.gameId)
                    .and("gametype", "=", model.gameType), "badgeNums");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openGameUrl(BaseActivity activity, String url) {
        // The url string is treated as a numeric jump code, so only numeric text does anything,
        // and the same 1500 ms debounce applies.
        handleJumpCode(activity, url, null);
    }

    /**
     * Opens the share panel for a game result over the activity's window, run by its current
     * manager.
     */
    public static void showShareDialog(BaseActivity activity, GameShareModel shareModel) {
        new GameShareDialog(activity.currentManager).showWithModel(shareModel, activity.getWindow().getDecorView());
    }

    /**
     * Sends the share model as a type "300" direct message to otherId, then stamps the creation
     * time and records the session with saveGameShare. The body is toCJson plus the user's bubble
     * id under "b" when it is positive and the text color as {"c": color} under "f"; otherwise
     * those keys are removed. A JSON error skips the rest of this decoration, but the message is
     * still sent.
     */
    public static void sendGameMsg(Context context, GameShareModel shareModel) {
        if (shareModel != null && shareModel.otherId != null) {
            JSONObject cJson = shareModel.toCJson();

            try {
                if (UserConfigs.getCurrentBubbleId() > 0) {
                    cJson.put("b", UserConfigs.getCurrentBubbleId());
                } else {
                    cJson.remove("b");
                }

                if (!TextUtils.isEmpty(UserConfigs.getCurrentTextColor())) {
                    Map<String, String> ft = new HashMap<>();
                    ft.put("c", UserConfigs.getCurrentTextColor());
                    cJson.put("f", new JSONObject(ft));
                } else {
                    cJson.remove("f");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ImMsg.send(buildImMsgPack(shareModel.otherId, "300", cJson.toString(),
                    context));
            // The creation time is a millisecond string set after the send, so it is not part of
            // the message body.
            shareModel.setGameCreatTime("" + System.currentTimeMillis());
            GameUtils.saveGameShare(context, shareModel);
        }
    }

    /**
     * Same body decoration as sendGameMsg. Here otherId is a group id, the group factory builds
     * the request with type 300, and a group-send statistic is reported first. A null model or
     * otherId skips the statistic too.
     */
    public static void sendGroupGameMsg(Context context, GameShareModel shareModel) {
        if (shareModel != null && shareModel.otherId != null) {
            GameUtils.reportShareStat(StatisticsConstant.sendGroupChatEvent, null, context, shareModel);
            GroupReqestFactory factory = GroupReqestFactoryImpl.getInstance(context);
            JSONObject cJson = shareModel.toCJson();

            try {
                if (UserConfigs.getCurrentBubbleId() > 0) {
                    cJson.put("b", UserConfigs.getCurrentBubbleId());
                } else {
                    cJson.remove("b");
                }
                if (!TextUtils.isEmpty(UserConfigs.getCurrentTextColor())) {
                    Map<String, String> ft = new HashMap<>();
                    ft.put("c", UserConfigs.getCurrentTextColor());
                    cJson.put("f", new JSONObject(ft));
                } else {
                    cJson.remove("f");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImMsg.send(factory.buildGroupRequest(UserConfigs.getUserId(),
                    shareModel.otherId, 300, cJson.toString()));
            shareModel.setGameCreatTime("" + System.currentTimeMillis());
            GameUtils.saveGameShare(context, shareModel);

        }

    }

    /**
     * Fills the chat model's numbered text slots from a game message body. When the body has a "c"
     * key, the bubble id comes from "b" and the game fields from the unescaped "c" string;
     * otherwise the fields are read from the top level. Slots 2, 12 and 16 are not written here.
     */
    public static void parseGameMsg(ChatModel model) {
        //parse c json
        Json json = new Json(model.getMsgText());

        if (json != null && json.containsKey("c")) {
            // "b" is read before json is replaced, because it sits beside "c" rather than inside
            // it.
            model.setBubId(json.getInt("b"));
            json = new Json(StringEscapeUtils.unescapeJava(json.getString("c")));
            LogInfo.log("cjson", json.toString());
        }

        if (json != null) {
            model.setMsgText1(json.getString("gameText"));

            model.setMsgText3(json.getString("gameImageUrl"));

            model.setMsgText4(json.getString("gameTitle"));

            model.setMsgText5(json.getString("linkStatus"));

            model.setMsgText6(json.getString("gameIcon"));

            model.setMsgText7(json.getString("isFullScreen"));

            model.setMsgText8(json.getString("gameType"));

            model.setMsgText9(json.getString("userName"));

            model.setMsgText10(json.getString("orientation"));

            model.setMsgText11(json.getString("userID"));

            model.setMsgText13(json.getString("shortOriginUrl"));

            model.setMsgText14(json.getString("sessionId"));

            model.setMsgText15(json.getString("userHeaderUrl"));
        }


    }

    /**
     * Replaces the cached domain config used by isAllowedH5Domain. Passing null makes the next
     * check reload it from the database.
     */
    public static void setConfigModel(SystemConfigModel configModel) {
        GameUtils.configModel = configModel;
    }

    /**
     * Picks the title, text and image for one platform from the model's sharePlatform bundle and
     * sends the share. Share type "pk" takes the pk fields, "show" takes the show fields, and
     * anything else leaves all three empty. Codes 19 to 25 and 28 report a statistic first. Codes
     * 29 and 33 share inside the app, and any other code does nothing after selectPlatform.
     */
    public static void doShare(final ShareController controller, final BaseManager manager,
                               final GameShareModel shareModel, int shareplatform,
                               final SocializeListeners.SnsPostListener listener) {
        // Each case reads its platform entry from this bundle with no null check, except case 28,
        // which has a fallback.
        Bundle outBundle = shareModel.sharePlatform;
        String outTitle = "";
        String outDesc = "";
        String outImageUrl = "";

        String shortOrOldUrl
                = shareModel.getShortOriginUrl();

        String oriurl = shareModel.getOldUrl();

        // Example: a null old URL and short URL "s" give oriurl "s"; if both are null, the second
        // check makes oriurl "".
        if (oriurl == null) {
            oriurl = shortOrOldUrl;
        }

        String finshortUrl = shortOrOldUrl;

        // Example: pkUrl "p" wins over showUrl "q". If both are empty, the short URL stays and may
        // be null. Only case 24 reads finshortUrl.
        if (!TextUtils.isEmpty(shareModel.pkUrl)) {
            finshortUrl = shareModel.pkUrl;
        } else if (!TextUtils.isEmpty(shareModel.showUrl)) {
            finshortUrl = shareModel.showUrl;
        }

        if (oriurl == null) {
            oriurl = "";
        }

        // The platform is selected with the game event id before the switch, even for codes the
        // switch ignores.
        controller.selectPlatform(shareplatform, shareModel.game_event_id);

        switch (shareplatform) {
            case 19: {
                GameUtils.reportShareStat("e_game_share_weixin_friend",
                        StatisticsConstant.wechatFriendsChannel, manager.context, shareModel);
                GameOutShareModel wechat_friends =
                        outBundle.getParcelable("wechat_friends");
                if ("pk".equals(shareModel.getShareType())) {
                    outTitle = wechat_friends.pkTitle;
                    outDesc = wechat_friends.pkText;
                    outImageUrl = wechat_friends.pkImageUrl;
                } else if ("show".equals(shareModel.getShareType())) {
                    outTitle = wechat_friends.showTitle;
                    outDesc = wechat_friends.showText;
                    outImageUrl = wechat_friends.showImageUrl;
                }
                controller.shareWeixinWithPath(outTitle, oriurl, outDesc, outImageUrl);
                controller.directShare(shareplatform, listener);
                break;
            }
            case 20: {
                GameUtils.reportShareStat("e_game_share_weixin_pengyouquan",
                        StatisticsConstant.wechatCircleChannel, manager.context, shareModel);
                GameOutShareModel wechat_friends =
                        outBundle.getParcelable("wechat_circle");
                if ("pk".equals(shareModel.getShareType())) {
                    outTitle = wechat_friends.pkTitle;
                    outDesc = wechat_friends.pkText;
                    outImageUrl = wechat_friends.pkImageUrl;
                } else if ("show".equals(shareModel.getShareType())) {
                    outTitle = wechat_friends.showTitle;
                    outDesc = wechat_friends.showText;
                    outImageUrl = wechat_friends.showImageUrl;
                }
                controller.shareWeixinCircleWithPath(outTitle, oriurl, outDesc, outImageUrl);
                controller.directShare(shareplatform, listener);
                break;
            }
            case 21: {
                GameUtils.reportShareStat("e_game_share_QQ", StatisticsConstant.qqChannel,
                        manager.context, shareModel);
                GameOutShareModel wechat_friends =
                        outBundle.getParcelable("qq");
                if ("pk".equals(shareModel.getShareType())) {
                    outTitle = wechat_friends.pkTitle;
                    outDesc = wechat_friends.pkText;
                    outImageUrl = wechat_friends.pkImageUrl;
                } else if ("show".equals(shareModel.getShareType())) {
                    outTitle = wechat_friends.showTitle;
                    outDesc = wechat_friends.showText;
                    outImageUrl = wechat_friends.showImageUrl;
                }
                controller.shareQQWithPath(outTitle, oriurl, outDesc, outImageUrl);
                controller.directShare(shareplatform, listener);
                break;
            }
            case 22: {
                GameUtils.reportShareStat("e_game_share_qzone",
                        StatisticsConstant.qzoneChannel, manager.context, shareModel);
                GameOutShareModel wechat_friends =
                        outBundle.getParcelable("qzone");
                if ("pk".equals(shareModel.getShareType())) {
                    outTitle = wechat_friends.pkTitle;
                    outDesc = wechat_friends.pkText;
                    outImageUrl = wechat_friends.pkImageUrl;
                } else if ("show".equals(shareModel.getShareType())) {
                    outTitle = wechat_friends.showTitle;
                    outDesc = wechat_friends.showText;
                    outImageUrl = wechat_friends.showImageUrl;
                }
                controller.shareQZoneWithPath(outTitle, oriurl, outDesc, outImageUrl);
                controller.directShare(shareplatform, listener);
                break;
            }
            case 23: {
                GameUtils.reportShareStat("e_game_share_phonebook",
                        StatisticsConstant.mobilePhoneChannel, manager.context, shareModel);
                // The sms, sina and renren entries supply the comment fields; the other entries
                // supply the text fields.
                GameOutShareModel sms_outbundle =
                        outBundle.getParcelable("sms");
                if ("pk".equals(shareModel.getShareType())) {
                    outTitle = sms_outbundle.pkTitle;
                    outDesc = sms_outbundle.pkComment;
                    outImageUrl = sms_outbundle.pkImageUrl;
                } else if ("show".equals(shareModel.getShareType())) {
                    outTitle = sms_outbundle.showTitle;
                    outDesc = sms_outbundle.showComment;
                    outImageUrl = sms_outbundle.showImageUrl;
                }
                // The SMS text is outDesc followed directly by the link, with an empty title and
                // no image. The caller's listener is not attached, so it never runs for this
                // platform.
                controller.shareWebPage(shareplatform, "", outDesc + oriurl, null);
                controller.directShare(shareplatform, (SocializeListeners.SnsPostListener) null);
                break;
            }
            case 24: {
                GameUtils.reportShareStat("e_game_share_weibo",
                        StatisticsConstant.sinaChannel, manager.context, shareModel);
                GameOutShareModel sina_outbundle =
                        outBundle.getParcelable("sina");
                if ("pk".equals(shareModel.getShareType())) {
                    outTitle = sina_outbundle.pkTitle;
                    outDesc = sina_outbundle.pkComment;
                    outImageUrl = sina_outbundle.pkImageUrl;
                } else if ("show".equals(shareModel.getShareType())) {
                    outTitle = sina_outbundle.showTitle;
                    outDesc = sina_outbundle.showComment;
                    outImageUrl = sina_outbundle.showImageUrl;
                }
                // With no short link the image is shared. With one, the link is appended to the
                // text and no image is passed. Example: text "Beat me " and link "u" share "Beat
                // me u".
                if (TextUtils.isEmpty(finshortUrl)) {
                    controller.shareSinaWithPath(outTitle, oriurl, outDesc, outImageUrl);
                } else {
                    controller.shareSinaWithPath(outTitle, oriurl, outDesc + finshortUrl, null);
                }
                controller.directShare(shareplatform, listener);
                break;
            }
            case 25: {
                GameUtils.reportShareStat("e_game_share_renren",
                        StatisticsConstant.renrenChannel, manager.context, shareModel);
                GameOutShareModel wechat_friends =
                        outBundle.getParcelable("renren");
                if ("pk".equals(shareModel.getShareType())) {
                    outTitle = wechat_friends.pkTitle;
                    outDesc = wechat_friends.pkComment;
                    outImageUrl = wechat_friends.pkImageUrl;
                } else if ("show".equals(shareModel.getShareType())) {
                    outTitle = wechat_friends.showTitle;
                    outDesc = wechat_friends.showComment;
                    outImageUrl = wechat_friends.showImageUrl;
                }
                // An empty title falls back to the description; a null title is kept as it is.
                if ("".equals(outTitle)) {
                    outTitle = outDesc;
                }
                String shareFile =
                        Configs.imageCacheDir
                                + outImageUrl.replace("/", "").replace(":", "");
                // A cached image is shared at once, scaled to 300x300. Otherwise it is downloaded
                // to that same path, and GameShareDownloadListener finishes the share at 100x100.
                if (new File(shareFile).exists()) {
                    Bitmap bitmap =
                            ImageUtils.loadScaledBitmap(shareFile, 300, 300);
                    controller.shareRenren(outTitle, oriurl,
                            outDesc + oriurl, bitmap, null);
                    controller.directShare(shareplatform, listener);
                } else {
                    // These values go to the download listener, and oriurl is passed again as its
                    // link suffix.
                    String finOutTitle = outTitle;
                    String finshortOrOld = oriurl;
                    String finOutDesc = outDesc;
                    Downloader.startDownload(manager.context,
                            outImageUrl, shareFile,
                            new GameShareDownloadListener(finOutTitle, finshortOrOld, finOutDesc,
                                    oriurl, controller,
                                    shareplatform, listener));
                }
                break;
            }
            case 29: {
                // The page's JS callback gets result 1 with "pp" before the contact picker opens.
                // Whenever jsCallback is set, the cast requires manager to be a PlayGameManager.
                if (shareModel.jsCallback != null) {
                    ((PlayGameManager) manager).playView
                            .callbackResult(shareModel.jsCallback, 1, "pp");
                }
                Intent intent = new Intent(manager.context,
                        RecentContactsActivity.class);

                intent.putExtra("play_game_share_object", shareModel);
                // Type 300 is the same message type that sendGameMsg uses.
                intent.putExtra("type", 300);
                manager.context.startActivityAnimation(intent);
                break;
            }
            case 33: {
                // Content type 0 shares as a feed post; any other value shares as a web link. Here
                // the JS callback runs after the share rather than before it.
                if (shareModel.getShareContentType() == 0) {
                    FeedUitls.shareGameFeed(manager.context, shareModel);
                } else {
                    FeedUitls.shareGameWeb(manager.context, shareModel);
                }

                if (shareModel.jsCallback != null) {
                    ((PlayGameManager) manager).playView
                            .callbackResult(shareModel.jsCallback, 1, "pp");
                }
                break;
            }
            case 28: {
                GameUtils.reportShareStat("e_game_share_fb",
                        StatisticsConstant.facebookChannel, manager.context, shareModel);
                GameOutShareModel fb_outbundle =
                        outBundle.getParcelable("fb");

                // When there is no "fb" entry, the "wechat_circle" entry is used.
                if (fb_outbundle == null) {
                    fb_outbundle = outBundle
                            .getParcelable("wechat_circle");
                }

                if ("pk".equals(shareModel.getShareType())) {
                    outTitle = fb_outbundle.pkTitle;
                    outDesc = fb_outbundle.pkText;
                    outImageUrl = fb_outbundle.pkImageUrl;
                } else if ("show".equals(shareModel.getShareType())) {
                    outTitle = fb_outbundle.showTitle;
                    outDesc = fb_outbundle.showText;
                    outImageUrl = fb_outbundle.showImageUrl;
                }

                // With neither pkUrl nor showUrl, loading is dismissed and shareIfEnabled is
                // called with false. Otherwise share is called and the loading state is left as it
                // is.
                if (TextUtils.isEmpty(shareModel.pkUrl) && TextUtils.isEmpty(shareModel.showUrl)) {

                    manager.context.dismissLoading();
                    FBShareModel fbShareModel = new FBShareModel("", outTitle, outDesc, oriurl,
                            outImageUrl);
                    FBManager.getInstance().shareIfEnabled(manager.context, fbShareModel, false);
                } else {
                    FBShareModel fbModel = new FBShareModel("", outTitle, outDesc, oriurl,
                            outImageUrl);
                    FBManager.getInstance().share(manager.context, fbModel);
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Reports a share statistic only when the model has both a group id and an event id. If
     * event_id and logId are both non-empty, it logs event_id with {logId: page event id} and
     * stops. Otherwise it logs statId + "_" + group id with {game_event_id: page event id}.
     * Example: statId "e_game_share_QQ" with group "g1" logs "e_game_share_QQ_g1".
     */
    public static void reportShareStat(String statId, String logId, Context context, GameShareModel model) {
        if (model != null) {
            LogInfo.log("statics",
                    model.game_group_id + " |" + model.game_event_id + " |" + model.game_page_event_id + " |" + logId + " |" + model.event_id);

            if (model.game_group_id != null && model.game_event_id != null) {
                Map<String, String> maps = new HashMap<>();
                if (!TextUtils.isEmpty(model.event_id) && !TextUtils.isEmpty(logId)) {
                    maps.put(logId, model.game_page_event_id);

                    StatisticsManager.onEventHappenType(
                            new StatisticsModel(context, model.event_id, maps));
                    return;
                }


                maps.put(model.game_event_id, model.game_page_event_id);

                StatisticsManager.onEventHappenType(
                        new StatisticsModel(context, statId
                                + "_"
                                + model.game_group_id, maps));


            }
        }
    }
}
