package com.ixdevex.pengpeng.game.game.play;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.alipay.AliPayFactory;
import com.ixdevex.alipay.utils.AlipayRequestEntity;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pay.PayResultCallback;
import com.ixdevex.pay.model.BasePayRequestEntity;
import com.ixdevex.pay.model.BasePayResponseEntity;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.game.gameshare.GameShareDialog;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.dao.ChatImageTextItemModel;
import com.ixdevex.pengpeng.model.event.MainBottomVisibleEvent;
import com.ixdevex.pengpeng.model.game.GameOutShareModel;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.model.user.InitLoginRsModel;
import com.ixdevex.pengpeng.model.user.UserLoginRequestModel;
import com.ixdevex.pengpeng.search.global.SearchUtils;
import com.ixdevex.pengpeng.statistics.StatisticsConstant;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.UserCenter;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.BaseJson;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.weixin.WeixinPayFactory;
import com.ixdevex.weixin.WeixinRequestEntity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;

/**
 * 方法扩展
 */
@NBSInstrumented
public class PlayGameEngine extends BaseEngine {
    /**
     * The same object as the base class's manager, cast once in the constructor so play-specific
     * members such as playView, shareModel and imageTextJson can be reached without a cast at each
     * use.
     */
    PlayGameManager gameManager;
    /**
     * Created by showShare on first use and reused afterwards; closeShareDialog acts only once it
     * exists.
     */
    GameShareDialog shareDialog;
    /**
     * Page callback name kept between getLoginToken and the asynchronous login response in
     * requestLoginToken, which posts it as the object of message 1001; a later getLoginToken call
     * overwrites it, so a response still pending at that point posts the newer value.
     */
    String jsCallback;

    public PlayGameEngine(BaseManager bussnessManager) {
        super(bussnessManager);
        // The cast throws ClassCastException if the manager is not a PlayGameManager, so this
        // engine can only be built for that manager type.
        gameManager = (PlayGameManager) bussnessManager;
    }

    /**
     * Pays with an Alipay order string and reports the result to the page callback as 1 for
     * success or 0 otherwise, tagged "alipay".
     */
    private void payByAlipay(String aliPayUrl, String jsCallback) {
        // The order string must carry the signature as &sign="..." followed by "&sign_type. An
        // empty string, or one missing either marker, is answered with 0 at once, and nothing is
        // sent to the payment library.
        if (TextUtils.isEmpty(aliPayUrl) || !(aliPayUrl.contains("&sign=\"") && aliPayUrl.contains("\"&sign_type"))) {
            gameManager.playView.callbackResult(jsCallback, 0, "alipay");
            return;
        }
        // Cuts out the signature value: for ...&sign="ab+c="&sign_type=..., the substring from
        // &sign=" up to "&sign_type is &sign="ab+c=, and removing the prefix leaves ab+c=. If
        // "&sign_type comes before &sign=", substring throws, and payment catches it.
        String sign =
                aliPayUrl.substring(aliPayUrl.indexOf("&sign=\""), aliPayUrl.indexOf("\"&sign_type")).replace("&sign=\"", "");

        AlipayRequestEntity requestEntity = new AlipayRequestEntity();
        // Swaps the raw signature for its URL-encoded form, so ab+c= becomes ab%2Bc%3D; replace
        // changes every occurrence of that text in the order string, not only the one after sign=.
        requestEntity.aliPay = aliPayUrl.replace(sign, URLEncoder.encode(sign));
        BasePayRequestEntity entityWrapper = new BasePayRequestEntity();
        entityWrapper.payEntity = requestEntity;
        entityWrapper.payInfo = "ALIPAY";
        entityWrapper.activity = manager.context;
        AliPayFactory.getInstance().pay(entityWrapper, new PayResultCallback() {
            @Override
            public void currentStatus(BasePayResponseEntity payResponseEntity) {
                	// Status 3 only shows a toast and leaves the page waiting. Status 1 is the
                	// only one that reports 1; 2, -1 and any other value report 0, each with its
                	// own toast.
                	if (payResponseEntity.status == 3) {
                // 开始支付
                Toast.makeText(manager.context.getApplicationContext(), "开始支付", Toast.LENGTH_SHORT).show();
            } else if (payResponseEntity.status == 2) {
                // 取消支付
                gameManager.playView.callbackResult(jsCallback, 0, "alipay");
                Toast.makeText(manager.context.getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
            } else if (payResponseEntity.status == 1) {
                // 支付成功
                gameManager.playView.callbackResult(jsCallback, 1, "alipay");
                Toast.makeText(manager.context.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
            } else if (payResponseEntity.status == -1) {
                gameManager.playView.callbackResult(jsCallback, 0, "alipay");

                // 支付失败
                Toast.makeText(manager.context.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
            } else {
                gameManager.playView.callbackResult(jsCallback, 0, "alipay");
                Toast.makeText(manager.context.getApplicationContext(), "支付异常", Toast.LENGTH_SHORT).show();
            }
            }
        });
    }

    /**
     * 判断是否安装了微信
     */
    private boolean isWeixinInstalled(Context context) {
        // Scans the installed package list for an exact package name match and stops at the first
        // hit; a null list counts as not installed.
        boolean bInstalled = false;
        final PackageManager pm = context.getPackageManager();
        // Flag 0 asks for basic package info only, which is enough to read packageName.
        final List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals("com.tencent.mm")) {
                    bInstalled = true;
                    break;
                }
            }
        }
        return bInstalled;
    }

    /**
     * Pays through the Weixin pay wrapper using the prepared order fields that the page passed in;
     * jsCallback is read from this same payment object, not from the outer command.
     */
    private void weixinPay(JSONObject jsonObject) {
        final String jsCallback = jsonObject.getString("jsCallback");
        // Without the app installed, a toast is shown and the page gets 0 at once, so the payment
        // library is never called.
        if (!isWeixinInstalled(manager.context)) {
            manager.showToast(R.string.install_weixin);
            gameManager.playView.callbackResult(jsCallback, 0, "weixin");
            return;
        } else {
            /** WEB微信支付*/
            WeixinRequestEntity weixinRequestEntity = new WeixinRequestEntity();
            // Each request field is copied from the key of the same name, except packageName,
            // which comes from the "package" key. getString returns null for a missing key, so an
            // absent field is passed on as null.
            weixinRequestEntity.appid = jsonObject.getString("appid");
            weixinRequestEntity.noncestr = jsonObject.getString("noncestr");
            weixinRequestEntity.packageName = jsonObject.getString("package");
            weixinRequestEntity.partnerid = jsonObject.getString("partnerid");
            weixinRequestEntity.prepayid = jsonObject.getString("prepayid");
            weixinRequestEntity.timestamp = jsonObject.getString("timestamp");
            weixinRequestEntity.sign = jsonObject.getString("sign");
            BasePayRequestEntity entityWrapper = new BasePayRequestEntity();
            entityWrapper.payEntity = weixinRequestEntity;
            entityWrapper.payInfo = "WEIXIN";
            entityWrapper.activity = manager.context;
            WeixinPayFactory.getInstance().pay(entityWrapper, new PayResultCallback() {
                @Override
                public void currentStatus(BasePayResponseEntity payResponseEntity) {
                     // Same status handling as the Alipay path: 3 shows a toast only, 1 reports 1,
                     // and everything else reports 0, all tagged "weixin".
                     if (payResponseEntity.status == 3) {
                        // 开始支付
                        Toast.makeText(manager.context.getApplicationContext(), "开始支付", Toast.LENGTH_SHORT).show();
                    } else if (payResponseEntity.status == 2) {
                        // 取消支付
                        gameManager.playView.callbackResult(jsCallback, 0, "weixin");
                        Toast.makeText(manager.context.getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
                    } else if (payResponseEntity.status == 1) {
                        // 支付成功
                        gameManager.playView.callbackResult(jsCallback, 1, "weixin");
                        Toast.makeText(manager.context.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (payResponseEntity.status == -1) {
                        // 支付失败
                        gameManager.playView.callbackResult(jsCallback, 0, "weixin");
                        Toast.makeText(manager.context.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    } else {
                        gameManager.playView.callbackResult(jsCallback, 0, "weixin");
                        Toast.makeText(manager.context.getApplicationContext(), "支付异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Fills the shared share model from a sharePage or buttonShare payload and then starts the
     * game flow with it. Each entry under "platform" is parsed into a GameOutShareModel and stored
     * under its platform key.
     */
    private void handleSharePage(String url) {
        try{
            JSONObject jsonObject = JSONObject.parseObject(url);
            gameManager.shareModel.setGameIcon(jsonObject.getString("gameIcon"));
            gameManager.shareModel.userHeaderUrl = jsonObject.getString("userHeaderUrl");
            gameManager.shareModel.userName = jsonObject.getString("userName");
            gameManager.shareModel.userID = jsonObject.getString("userId");
            gameManager.shareModel.jsCallback=jsonObject.getString("jsCallback");
            // If "platform" is missing, getJSONObject returns null and keySet throws; the catch
            // below swallows it, so startGame is never reached.
            JSONObject platfromObject = jsonObject.getJSONObject("platform");
            for (String platfrom : platfromObject.keySet()) {
                GameOutShareModel model = JSON.parseObject(platfromObject.getString(platfrom), GameOutShareModel.class);
                LogInfo.log("next_key", platfrom);
                gameManager.shareModel.sharePlatform.putParcelable(platfrom, model);
                // The "pp" entry also supplies the model's own title, image, text and short URL
                // from its pk fields.
                if ("pp".equals(platfrom)) {
                    gameManager.shareModel.gameTitle = model.pkTitle;
                    gameManager.shareModel.gameImageUrl = model.pkImageUrl;
                    gameManager.shareModel.gameText = model.pkText;
                    gameManager.shareModel.shortOriginUrl = model.url;
                }
            }
            // Runs only after all fields are set, since startGame reads the start place and
            // goWhere from this same model.
            startGame(gameManager.shareModel);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows the success toast before dismissing; when no dialog has been created yet, nothing
     * happens.
     */
    public void closeShareDialog() {
        if (shareDialog != null) {
            manager.context.showToast(manager.context.getString(R.string.pp_sharesuccess));
            shareDialog.dismiss();
        }
    }

    /**
     * 网页打开新的activity
     */
    public void startActivityWithType(int type, Class<?> cls) {
        // The "type" extra carries the caller's type, and the "message" extra carries the
        // image-text JSON built by magazineShare, if there is one.
        Intent intent = new Intent(gameManager.context, cls);
        intent.putExtra("type", type);
        String messageString = null;
        // imageTextJson stays null until magazineShare sets it; in that case the message extra is
        // put as null.
        if (gameManager.imageTextJson != null) {
            try {
                // The current bubble id is stored under "b" only when it is positive. Otherwise
                // any earlier "b" is removed, so an old id does not ride along in this message.
                if (UserConfigs.getCurrentBubbleId() > 0) {
                    gameManager.imageTextJson.put("b", UserConfigs.getCurrentBubbleId());
                } else {
                    gameManager.imageTextJson.remove("b");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The JSON is turned into text through the instrumentation helper when it is an
            // org.json object, and with plain toString otherwise.
            messageString = !(gameManager.imageTextJson instanceof org.json.JSONObject) ? gameManager.imageTextJson
                    .toString() : NBSJSONObjectInstrumentation.toString(gameManager.imageTextJson);
        }
        intent.putExtra("message", messageString);
        gameManager.context.startActivityAnimation(intent);
    }

    /**
     * 申请token，用于调用服务器方法
     */
    public void requestLoginToken(Context context) {
        // Refreshes only when both a stored password and a stored token exist; an empty value for
        // either ends the call with no request and no page callback.
        if ("".equals(UserConfigs.getUserPass()) || "".equals(UserConfigs.getUserToken())) {
            return;
        }
        UserLoginRequestModel model = new UserLoginRequestModel();

        // The location is read from the file under the empty key. A coordinate of exactly 0 is
        // sent as "0.00", and any other value as its String.valueOf form, such as "116.4".
        final LBSModel lbsModel = new LBSModel();
        lbsModel.readFromFile(context, "");
        String lang = lbsModel.getLon() != 0 ? String.valueOf(lbsModel.getLon()) : "0.00";
        String lat = lbsModel.getLat() != 0 ? String.valueOf(lbsModel.getLat()) : "0.00";

        // The login id is the stored user id with "pp_" in front; for example, user 123 logs in as
        // pp_123.
        model.setLoginId("pp_" + UserConfigs.getUserId());
        model.setPassword(UserConfigs.getUserPass());
        model.setZip_latitude(lat + "");
        model.setZip_longtitude(lang + "");
        new UserDaoImpl(manager.context).login(
                model,
                new DaoResponse.Listener<org.json.JSONObject>() {

                    @Override
                    public void onResponse(org.json.JSONObject rsObject) {

                        // A null response is ignored, so the page gets no answer.
                        if (null != rsObject) {

                            try {
                                LogInfo.log("token", "token失效重新获取");
                                InitLoginRsModel model = new InitLoginRsModel();
                                model.parseJson(new Json(!(rsObject instanceof org.json.JSONObject) ? rsObject.toString()
                                        : NBSJSONObjectInstrumentation.toString(rsObject)));

                                // On a good code, the returned uid, token, name, gender and avatar
                                // replace the stored ones before message 1001 carries jsCallback
                                // back, so the page is answered only after the new token is saved.
                                if (model.isCodeOK()) {
                                    UserConfigs.setUserId(model.getUid());
                                    UserConfigs.setUserToken(model.getUserToken());
                                    UserConfigs.setUserName(model.getUsername());
                                    UserConfigs.setUserGender(model.getGender());
                                    UserConfigs.setUserAvatar(model.getAvatar());

                                    manager.sendMessage(manager.obtainMessage(1001, jsCallback));
                                } else {
                                    // A failing code that is not empty calls logout(2). An empty
                                    // code changes nothing, and the page gets no answer.
                                    if (!model.isCodeEmpty()) {
                                        UserCenter.getInstance().logout(2);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    }
                }
        );

    }

    /**
     * 处理游戏url信息.包括游戏事件+参数+URL(NOW)
     */
    public void handleGameUrls(JSONObject jsonObject) {
        // Maps the page's URL keys onto the manager and share model: showURL goes to audioPath,
        // newURL to originUrl, and pkURL to extraText, which also becomes the short and old URL.
        gameManager.audioPath = jsonObject.getString("showURL");
        String oldUrl = jsonObject.getString("newURL");
        gameManager.extraText = jsonObject.getString("pkURL");
        // A missing newURL keeps whatever originUrl was already there.
        if (oldUrl != null) {
            gameManager.shareModel.originUrl = oldUrl;
        }
        gameManager.shareModel.setShortOriginUrl(gameManager.extraText);
        gameManager.shareModel.setOldUrl(gameManager.extraText);
        // The model is saved before autoShare is set from the command.
        GameUtils.saveGameShare(gameManager.context, gameManager.shareModel);
        gameManager.shareModel.setAutoShare(jsonObject.getString("autoShare"));
    }

    /**
     * Opens a native screen chosen by the "name" field. "10" opens search with city, gender and
     * time. "9", "22" and "23" pass jump, url or uid to handleJumpCode along with the name. Any
     * other name is opened as a game URL.
     */
    public void openWindow(BaseActivity context, String data) {
        if (data != null) {
            try {
                JSONObject json = null;
                // Only the exact prefix is removed; the rest must be a JSON object, and a parse
                // error is caught below, so nothing opens.
                json = JSONObject.parseObject(data.replace("pengpeng://user/openWindow?json=", ""));
                if (json != null) {
                    String id = json.getString("name");
                     // A command without "name" is ignored.
                     if (id != null) {
                        if ("10".equals(id)) {
                            // 刷选
                            String city = json.getString("city");
                            String gender = json.getString("gender");
                            String time = json.getString("time");
                            SearchUtils.openSearchFromArgs(context, city, gender, time, null);
                        } else if("9".equals(id)){
                            String code = json.getString("jump");
                            GameUtils.handleJumpCode(context, id, code);

                        } else if ("22".equals(id)) {
                            // web 页；
                            String url = json.getString("url");
                            GameUtils.handleJumpCode(context, id, url);

                        } else if ("23".equals(id)) {
                            // 个人信息 ；
                            String uid = json.getString("uid");
                            GameUtils.handleJumpCode(context, id, uid);
                        } else {
                            // 跟网页一样；
                            GameUtils.openGameUrl(context, id);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示分享信息
     */
    public void showShare(GameShareModel gameShareModel) {
        // Stamps the play time and prepares the model before the dialog reads it.
        gameShareModel.setLastPlayGameTime(System.currentTimeMillis());
        gameShareModel.initPPpkOrshow(gameManager);
        // The dialog is built once per engine and reused, so later calls only show it again with
        // the new model.
        if (shareDialog == null) {
            shareDialog = new GameShareDialog(manager);
        }
        shareDialog.showWithModel(gameShareModel, gameManager.playView);
        // The listener is set again on each call, replacing the previous one. It reports on
        // gameManager.shareModel's jsCallback rather than the model passed in: status 200 gives 1,
        // any other status gives 0, and a null platform is reported as "pp".
        shareDialog.setShareCompleteListener(new GameShareDialog.OnShareCompleteListener() {

            @Override
            public void onShareComplete(String platform, int status) {
                LogInfo.log("share", platform + status);
                gameManager.playView.callbackResult(gameManager.shareModel.jsCallback, status == 200 ? 1 : 0, platform == null ? "pp" : platform);
            }
        });
        // fileName is cleared once the dialog is up; startGame is where it is set again from
        // goWhere.
        gameManager.fileName = null;
        gameManager.playView.onShareDialogShown();
    }

    /**
     * 解析分享信息
     */
    @Deprecated
    public void handleShareInfo(String data) {
        // Parses a shareInfo command into the shared share model and passes it on as the
        // originator's share.
        String result = data.replace("pengpeng://user/shareInfo?json=", "");
        JSONObject json;
        try {
            json = JSONObject.parseObject(result);
            gameManager.shareModel.setSessionId(json.getString("linkInfoId"));
            gameManager.shareModel.setShareType(json.getString("shareType"));// 分享类型
            gameManager.shareModel.setShareTitle(json.getString("shareTitle"));
            gameManager.shareModel.setShareDes(json.getString("shareDes"));
            gameManager.shareModel.setGoWhere(json.getString("gowhere"));
            gameManager.shareModel.setGameIcon(json.getString("gameIcon"));// 游戏图标
            // Each id is read under one spelling of its key and, if that is absent, under the
            // other capitalisation, so either form from the page fills the field.
            gameManager.shareModel.game_group_id = json.getString("game_gorup_id");
            if (gameManager.shareModel.game_group_id == null) {
                gameManager.shareModel.game_group_id = json.getString("game_gorup_Id");
            }
            gameManager.shareModel.game_event_id = json.getString("game_event_Id");
            if (gameManager.shareModel.game_event_id == null) {
                gameManager.shareModel.game_event_id = json.getString("game_event_id");
            }
            gameManager.shareModel.game_page_event_id = json.getString("game_page_event_Id");
            if (gameManager.shareModel.game_page_event_id == null) {
                gameManager.shareModel.game_page_event_id = json.getString("game_page_event_id");
            }
            gameManager.shareModel.event_id = json.getString("event_id");
            gameManager.shareModel.showUrl = json.getString("showUrl");// 消息打开URL
            gameManager.shareModel.pkUrl = json.getString("pkUrl");
            gameManager.shareModel.keep = json.getString("keep");
            // Same per-platform loop as handleSharePage, except that the "pp" entry does not set
            // shortOriginUrl here; applyGameInfo sets it from "url" next.
            JSONObject platfromObject = json.getJSONObject("platform");
            for (String platfrom : platfromObject.keySet()) {
                GameOutShareModel model = JSON.parseObject(platfromObject.getString(platfrom), GameOutShareModel.class);
                LogInfo.log("next_key", platfrom);
                gameManager.shareModel.sharePlatform.putParcelable(platfrom, model);
                if ("pp".equals(platfrom)) {
                    gameManager.shareModel.gameTitle = model.pkTitle;
                    gameManager.shareModel.gameImageUrl = model.pkImageUrl;
                    gameManager.shareModel.gameText = model.pkText;
                }
            }
            // With tag "shareinfo" and isEngineShare true, this leads through onShareInfoLoaded to
            // startGame, but only when the JSON has a "url" key.
            gameManager.engine.applyGameInfo("shareinfo", json, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新游戏信息
     */
    public void applyGameInfo(final String TAG, final JSONObject jsonObject, final boolean isEngineShare) {
        // A null object does nothing.
        if (jsonObject != null) {
            // "num" is the played count. An empty or missing value is skipped, and a non-numeric
            // one such as "12a" throws NumberFormatException, which is printed and leaves the old
            // total in place.
            String playedTime = jsonObject.getString("num");
            if (playedTime != null && !playedTime.equals("")) {
                try {
                    gameManager.shareModel.setPlayGameTotal(Integer.valueOf(playedTime));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String url = jsonObject.getString("url");
            // Without "url" the flow stops here, so onShareInfoLoaded is not reached, and with it
            // neither dismissLoading nor the game or share step.
            if (url != null) {
                gameManager.shareModel.setShortOriginUrl(url);
                gameManager.shareModel.setOldUrl(url);
                gameManager.engine.onShareInfoLoaded(TAG, isEngineShare);
            }
        }
    }

    public void onShareInfoLoaded(String TAG, boolean isEngineShare) {
        // Creates a model if none exists, so the fields below have a target.
        if (gameManager.shareModel == null) {
            gameManager.shareModel = new GameShareModel();
        }
        // true marks the current user as the link's originator, with their stored name, id and
        // avatar; false marks them as an actor and records their id as the actor id.
        if (isEngineShare) {
            gameManager.shareModel.setLinkStatus("originator");
            gameManager.shareModel.setUserName(UserConfigs.getUserName());
            gameManager.shareModel.setUserID(UserConfigs.getUserId());
            gameManager.shareModel.setUserHeaderUrl(UserConfigs.getUserAvatar());
        } else {
            gameManager.shareModel.setGameActorId(UserConfigs.getUserId());
            gameManager.shareModel.setLinkStatus("actor");
        }
        gameManager.dismissLoading();
        // Only the "shareinfo" tag goes to startGame; every other tag, including the empty one
        // from gameShare, opens the share dialog.
        if ("shareinfo".equals(TAG)) {
            startGame(gameManager.shareModel);
        } else {
            showShare(gameManager.shareModel);
        }
    }

    /**
     * 启动游戏游戏
     */
    public void startGame(GameShareModel shareModel) {
        // Sets the play time, prepares the model and records goWhere as fileName before branching
        // on the start place.
        shareModel.setLastPlayGameTime(System.currentTimeMillis());
        shareModel.initPPpkOrshow(gameManager);
        gameManager.fileName = shareModel.getGoWhere();
        String gameStartSite = shareModel.getGameStartPlace();
        // Start place "3" reports a chat-send stat and sends the game as a one-to-one message, "4"
        // sends it to a group chat, and "1" shares it to the feed; each of these then closes the
        // activity. "2" opens the share dialog and keeps the activity open; any other value does
        // nothing more.
        if ("3".equals(gameStartSite)) {
            // 单聊；
            GameUtils.reportShareStat(StatisticsConstant.sendChatEvent, null, gameManager.context, shareModel);
            GameUtils.sendGameMsg(gameManager.context, shareModel);
            gameManager.context.finishAnimation();
        } else if ("2".equals(gameStartSite)) {
            // 发布出去；
            showShare(shareModel);
        } else if ("4".equals(gameStartSite)) {
            // 群chat;
            GameUtils.sendGroupGameMsg(gameManager.context, shareModel);
            gameManager.context.finishAnimation();
        } else if ("1".equals(gameStartSite)) {
            FeedUitls.shareGameFeed(manager.context, shareModel);
            gameManager.context.finishAnimation();
        }
    }

    /**
     * 获取用户信息
     */
    @Deprecated
    public void getUserInfo(String data) {
        // Verifies a link with linkInfoId and sign through the game DAO. If the check passes, it
        // tells the page callback named by "cb" where the game was started.
        if (data != null) {
            gameManager.showLoading();
            // The loading indicator is shown before parsing and is dismissed only in the verify
            // response.
            String json = data.replace("pengpeng://user/getUserInfo?json=", "");
            JSONObject js = null;
            try {
                js = JSONObject.parseObject(json);
            } catch (Exception e) {
                e.printStackTrace();
                return;

            }
            String linkInfoId = js.getString("linkInfoId");
            gameManager.imagePath = js.getString("cb");
            String sign = js.getString("sign");
            // Both keys are needed; if either is missing, no request is made.
            if (linkInfoId != null && sign != null) {
                gameManager.gameDao.verifyLinkAuth(linkInfoId, sign, new DaoResponse.Listener<Boolean>() {

                    @Override
                    public void onResponse(Boolean t) {
                        gameManager.dismissLoading();
                        // Only an explicit true triggers the callback; false or null only
                        // dismisses the loading indicator.
                        if(t!=null&& t.booleanValue()){
                            gameManager.playView.callbackStartPlace(gameManager.imagePath, gameManager.shareModel.getGameStartPlace());
                        }
                    }
                });
            }
        }
    }

    @Deprecated
    public void shareJoinInfo(String data) {
        // Loads a join payload into the shared model without starting anything.
        String url = data.replace("pengpeng://user/shareJoinInfo?json=", "");
        try {
            JSONObject json = JSONObject.parseObject(url);
            gameManager.shareModel.gameIcon = json.getString("gameIcon");
            gameManager.shareModel.sessionId = json.getString("linkInfoId");
            gameManager.shareModel.gameType = json.getString("gameType");
            gameManager.shareModel.userHeaderUrl = json.getString("userHeaderUrl");
            gameManager.shareModel.userName = json.getString("userName");
            gameManager.shareModel.showShareTitle = json.getString("showShareTitle");
            gameManager.shareModel.showShareDes = json.getString("showShareDes");
            // shareTitle and shareDes are read a second time from the same keys, so the second
            // read gives the same values.
            gameManager.shareModel.shareTitle = json.getString("shareTitle");
            gameManager.shareModel.shareDes = json.getString("shareDes");
            gameManager.shareModel.userID = json.getString("userID");
            gameManager.shareModel.shareTitle = json.getString("shareTitle");
            gameManager.shareModel.shareDes = json.getString("shareDes");
            gameManager.shareModel.goWhere = json.getString("gowhere");
            gameManager.shareModel.game_group_id = json.getString("game_gorup_id");
            if (gameManager.shareModel.game_group_id == null) {
                gameManager.shareModel.game_group_id = json.getString("game_gorup_Id");
            }
            gameManager.shareModel.game_event_id = json.getString("game_event_Id");
            if (gameManager.shareModel.game_event_id == null) {
                gameManager.shareModel.game_event_id = json.getString("game_event_id");
            }
            gameManager.shareModel.game_page_event_id = json.getString("game_page_event_Id");
            if (gameManager.shareModel.game_page_event_id == null) {
                gameManager.shareModel.game_page_event_id = json.getString("game_page_event_id");
            }
            gameManager.shareModel.event_id = json.getString("event_id");
            gameManager.shareModel.showUrl = json.getString("showUrl");
            gameManager.shareModel.pkUrl = json.getString("pkUrl");
            // A userID different from the stored user id makes the current user an actor on
            // someone else's link; the same id makes them the originator.
            if (!UserConfigs.getUserId().equals(gameManager.shareModel.userID)) {
                gameManager.shareModel.setGameActorId(UserConfigs.getUserId());
                gameManager.shareModel.setLinkStatus("actor");
            } else {
                gameManager.shareModel.setLinkStatus("originator");
            }
            JSONObject platfromObject = json.getJSONObject("platform");
            for (String platfrom : platfromObject.keySet()) {
                GameOutShareModel model = JSON.parseObject(platfromObject.getString(platfrom), GameOutShareModel.class);
                LogInfo.log("next_key", platfrom);
                gameManager.shareModel.sharePlatform.putParcelable(platfrom, model);
                if ("pp".equals(platfrom)) {
                    gameManager.shareModel.gameTitle = model.pkTitle;
                    gameManager.shareModel.gameImageUrl = model.pkImageUrl;
                    gameManager.shareModel.gameText = model.pkText;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理游戏参与的信息
     */
    @Deprecated
    public void gamePlayed(String data) {
        // The entry time is stored before parsing, so it is updated even when the JSON turns out
        // to be invalid.
        gameManager.shareModel.setLastPlayGameTime(System.currentTimeMillis()); // 存储游戏进入时间
        String json = data.replace("pengpeng://user/gamePlayed?json=", "");
        JSONObject js = null;
        try {
            js = JSONObject.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            return;

        }
        // Same "num" handling as applyGameInfo; the URLs are then handled from the same object.
        String playedTime = js.getString("num");
        if (playedTime != null && !playedTime.equals("")) {
            try {
                gameManager.shareModel.setPlayGameTotal(Integer.valueOf(playedTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        gameManager.engine.handleGameUrls(js);
    }

    /**
     * 点击头像跳转到个人页面
     */
    public void goProfile(String data) {
        try {
            // Taps are accepted only when more than 1500 ms have passed since the last accepted
            // one. With createTime 10000, a tap at 11000 (1000 ms later) is ignored, while one at
            // 11600 (1600 ms later) is accepted and moves createTime to 11600.
            gameManager.lastTime = System.currentTimeMillis();
            if (gameManager.lastTime - gameManager.createTime > 1500) {
                gameManager.active = true;
                gameManager.createTime = gameManager.lastTime;
            } else {
                gameManager.active = false;
            }
            if (data != null && gameManager.active) {
                JSONObject json = JSONObject.parseObject(data.replace("pengpeng://user/goProfile?json=", ""));
                String userId = json.getString("userId");
                String openid = json.getString("openid");
                String appId = json.getString("appid");

                String keep = json.getString("keep");
                // A non-empty userId opens that user through jumpToUrl; otherwise the openid and
                // appid pair goes to jumpToUser.
                if (!TextUtils.isEmpty(userId)) {
                    gameManager.jumpToUrl(userId);
                } else {
                    gameManager.jumpToUser(openid, appId);
                }
                // The activity closes after the jump unless keep is exactly "1".
                if (!"1".equals(keep)) {
                    manager.context.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Deprecated
    public void getProfile(String data) {
        // Returns the start place to the callback named by "cb". There is no null check or try
        // block here, so a null or invalid command throws to the caller.
        data = data.replace("pengpeng://user/getProfile?json=", "");
        JSONObject jsonObject = JSONObject.parseObject(data);

        String jsCallback = jsonObject.getString("cb");
        gameManager.playView.callbackStartPlace(jsCallback, gameManager.shareModel.getGameStartPlace());

    }

    /**
     * 设置游戏标题的显示隐藏
     */
    public void gameTitle(String data) {
        if (data != null) {
            try {
                // The title bar is shown even when "gameTitle" is absent; in that case null is
                // passed to showGameTitle.
                data = data.replace("pengpeng://user/gameTitle?json=", "");
                JSONObject json = JSONObject.parseObject(data);
                String gameTitle = json.getString("gameTitle");
                gameManager.playView.showGameTitle(true, gameTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置游戏标题等配置信息
     */
    @Deprecated
    public void gameConfigs(String data) {
        if (data != null) {
            try {
                // Same as gameTitle, but it also skips a payload that parses to null.
                String url = data.replace("pengpeng://user/gameConfigs?json=", "");
                JSONObject json = JSONObject.parseObject(url);
                if (json != null) {
                    String gameTitle = json.getString("gameTitle");
                    gameManager.playView.showGameTitle(true, gameTitle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 自动回复
     */
    @Deprecated
    public void gameAutoReply(String data) {
        if (data != null) {
            try {
                // Fills the shared model from an auto-reply payload, using the show* keys for the
                // model's title, text, image and short URL, and then runs startGame with it.
                data = data.replace("pengpeng://user/gameAutoReply?json=", "");
                JSONObject json = JSONObject.parseObject(data);
                gameManager.shareModel.sessionId = json.getString("linkInfoId");
                gameManager.shareModel.gameType = json.getString("gameType");
                gameManager.shareModel.userHeaderUrl = json.getString("userHeaderUrl");
                gameManager.shareModel.userName = json.getString("userName");
                gameManager.shareModel.userID = json.getString("userID");
                gameManager.shareModel.gameIcon = json.getString("gameIcon");
                gameManager.shareModel.gameText = json.getString("showText");
                gameManager.shareModel.gameImageUrl = json.getString("showImageUrl");
                gameManager.shareModel.gameTitle = json.getString("showTitle");
                gameManager.shareModel.shortOriginUrl = json.getString("showURL");
                gameManager.shareModel.game_group_id = json.getString("game_gorup_id");
                if (gameManager.shareModel.game_group_id == null) {
                    gameManager.shareModel.game_group_id = json.getString("game_gorup_Id");
                }
                gameManager.shareModel.game_event_id = json.getString("game_event_Id");
                if (gameManager.shareModel.game_event_id == null) {
                    gameManager.shareModel.game_event_id = json.getString("game_event_id");
                }
                gameManager.shareModel.game_page_event_id = json.getString("game_page_event_Id");
                if (gameManager.shareModel.game_page_event_id == null) {
                    gameManager.shareModel.game_page_event_id = json.getString("game_page_event_id");
                }
                gameManager.shareModel.event_id = json.getString("event_id");
                // 处理参与人数；
                String autoReplayTotal = json.getString("num");
                if (autoReplayTotal != null && !autoReplayTotal.equals("")) {
                    try {
                        gameManager.shareModel.setPlayGameTotal(Integer.valueOf(autoReplayTotal));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Same actor or originator choice as shareJoinInfo.
                if (!UserConfigs.getUserId().equals(gameManager.shareModel.userID)) {
                    gameManager.shareModel.setGameActorId(UserConfigs.getUserId());
                    gameManager.shareModel.setLinkStatus("actor");
                } else {
                    gameManager.shareModel.setLinkStatus("originator");
                }
                startGame(gameManager.shareModel);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares an image-text message for a magazine link and asks the manager, through message
     * 11005, to share it on the chosen platform.
     */
    public void magazineShare(String data) {
        if (data != null) {
            try {
                data = data.replace("pengpeng://user/magazineShare?json=", "");
                JSONObject json = JSONObject.parseObject(data);
                if (json != null) {
                    // 分享至某个平台；
                    String sharePlatform = json.getString("sharePlatform");
                    String imageUrl = json.getString("imageUrl");
                    String title = json.getString("title");
                    String url = json.getString("url");
                    // imageTextJson is replaced by a new object {"c": item} only when a url is
                    // given. Otherwise the earlier value stays, and startActivityWithType would
                    // send that one.
                    if (url != null) {
                        ChatImageTextItemModel model = new ChatImageTextItemModel();
                        model.setWeburl(url);
                        model.setTitle(title);
                        model.setImgurl(imageUrl);
                        org.json.JSONObject js = BaseJson.toJsonObjectWithoutId(model);
                        gameManager.imageTextJson = new org.json.JSONObject();
                        try {
                            gameManager.imageTextJson.put("c", js);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Platform names map to fixed share codes; for example, "wechat_friends" gives
                    // 19 and "feed" gives 33. An unknown name leaves 0, and the message is still
                    // sent with 0; a missing platform sends no message.
                    int from = 0;
                    if (sharePlatform != null) {
                        if ("qq".equals(sharePlatform)) {
                            from = 21;
                        } else if ("qzone".equals(sharePlatform)) {
                            from = 22;
                        } else if ("renren".equals(sharePlatform)) {
                            from = 25;
                        } else if ("wechat_friends".equals(sharePlatform)) {
                            from = 19;
                        } else if ("wechat_circle".equals(sharePlatform)) {
                            from = 20;
                        } else if ("sina".equals(sharePlatform)) {
                            from = 24;
                        } else if ("sms".equals(sharePlatform)) {
                            from = 23;
                        } else if ("fb".equals(sharePlatform)) {
                            from = 28;
                        } else if ("feed".equals(sharePlatform)) {
                            from = 33;
                        }
                        gameManager.sendMessage(gameManager.obtainMessage(11005, from));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Deprecated
    public void gameAutoShare(String data) {
        if (data != null) {
            try {
                data = data.replace("pengpeng://user/gameAutoShare?json=", "");
                JSONObject json = JSONObject.parseObject(data);
                if (json != null) {
                    // 分享至某个平台；
                    String sharePlatform = json.getString("sharePlatform");
                    // Works on a fresh model, so the shared share model is left untouched.
                    GameShareModel shareModel = new GameShareModel();
                    GameOutShareModel outShareModel = new GameOutShareModel();
                    outShareModel.showTitle = json.getString("title");
                    outShareModel.showImageUrl = json.getString("imageUrl");
                    // An empty or missing description falls back to the title, and the same text
                    // is then used as the comment.
                    String des = json.getString("desc");
                    if (des == null || des.length() < 1) {
                        des = outShareModel.showTitle;
                    }
                    outShareModel.showText = des;
                    outShareModel.showComment = outShareModel.showText;
                    shareModel.shortOriginUrl = json.getString("url");
                    shareModel.game_event_id = json.getString("game_event_id");
                    // The single platform entry is stored under the requested platform name, and
                    // shareType is set to "show".
                    shareModel.sharePlatform.putParcelable(sharePlatform, outShareModel);
                    shareModel.shareType = "show";
                    // Same code table as magazineShare but without "feed", so "feed" is shared
                    // with code 0. The listener is empty, so the result is never reported to the
                    // page.
                    int from = 0;
                    if (sharePlatform != null) {
                        if ("qq".equals(sharePlatform)) {
                            from = 21;
                        } else if ("qzone".equals(sharePlatform)) {
                            from = 22;
                        } else if ("renren".equals(sharePlatform)) {
                            from = 25;
                        } else if ("wechat_friends".equals(sharePlatform)) {
                            from = 19;
                        } else if ("wechat_circle".equals(sharePlatform)) {
                            from = 20;
                        } else if ("sina".equals(sharePlatform)) {
                            from = 24;
                        } else if ("sms".equals(sharePlatform)) {
                            from = 23;
                        } else if ("fb".equals(sharePlatform)) {
                            from = 28;
                        }
                        GameUtils.shareGame(gameManager, shareModel, from, new DaoResponse.Listener<Object>() {

                            @Override
                            public void onResponse(Object t) {

                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 分享游戏到PP平台
     */
    @Deprecated
    public void gameShare(String data) {
        if (data != null) {
            try {
                JSONObject json;
                data = data.replace("pengpeng://user/gameShare?json=", "");
                json = JSONObject.parseObject(data);
                if (json != null) {
                    // Sets fileName and goWhere from "gowhere" and fixes the start place to "2"
                    // before calling applyGameInfo. With an empty tag and false, that marks the
                    // user as an actor and opens the share dialog when "url" is present.
                    gameManager.fileName = json.getString("gowhere");
                    gameManager.shareModel.setGoWhere(json.getString("gowhere"));
                    gameManager.shareModel.setGameStartPlace("2");
                    gameManager.shareModel.keep = json.getString("keep");
                    applyGameInfo("", json, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 跳转至粉丝团聊天界面
     */
    public void gofansGroup(String data) {
        if (data != null) {
            try {
                data = data.replace("pengpeng://user/gofansGroup?json=", "");
                JSONObject json = JSONObject.parseObject(data);
                if (json != null) {
                    String groupId = json.getString("groupId");
                    // A missing groupId opens nothing.
                    if (groupId != null) {
                        GameUtils.openGroupChat(gameManager.context, groupId);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取用户登录信息
     */
    public void getLoginToken(String data) {
        if (data != null) {
            try {
                data = data.replace("pengpeng://user/getLoginToken?json=", "");
                JSONObject json = JSONObject.parseObject(data);
                String invalid = json.getString("invalid");
                // The callback is stored in the field because the login response needs it later.
                // invalid "1" answers at once through message 1001. Any other value, including
                // none, first runs requestLoginToken, which answers only after a successful login.
                jsCallback = json.getString("jsCallback");
                if ("1".equals(invalid)) {
                    manager.sendMessage(manager.obtainMessage(1001, jsCallback));
                } else {
                    requestLoginToken(manager.context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示分享,聊天，用户头像按钮
     */
    public void showButton(String data) {
        if (data != null) {
            try {
                data = data.replace("pengpeng://user/showButton?json=", "");
                JSONObject json = JSONObject.parseObject(data);
                String hide = json.getString("hide");
                // Only the exact string "1" hides the buttons; any other value, or no value, shows
                // them.
                if ("1".equals(hide)) {
                    gameManager.playView.hideButtons();
                } else {
                    gameManager.playView.showButtons();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享游戏
     */
    public void sharePage(String data) {
        // data must not be null here, since replace runs before any check and outside a try block.
        data = data.replace("pengpeng://user/sharePage?json=", "");
        handleSharePage(data);
    }

    /**
     * 获取游戏配置信息
     */
    public void getConfigs(String data) {
        try {
            if (data != null) {
                data = data.replace("pengpeng://user/getConfigs?json=", "");
                JSONObject json = JSONObject.parseObject(data);
                String jsCallback = json.getString("jsCallback");
                org.json.JSONObject jo = new org.json.JSONObject();
                // The reply is a one-key object such as {"gameStartSite":"2"}; org.json drops a
                // key whose value is null, so with no start place the page gets {}.
                jo.put("gameStartSite", gameManager.shareModel.getGameStartPlace());
                String value = !(jo instanceof org.json.JSONObject) ? jo.toString() : NBSJSONObjectInstrumentation.toString(jo);
                gameManager.playView.callbackJson(jsCallback, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取地理位置
     */
    public void getLocation(String data) {
        try {
            if (data != null) {
                data = data.replace("pengpeng://user/getLocation?json=", "");
                JSONObject json = JSONObject.parseObject(data);
                String jsCallback = json.getString("jsCallback");
                org.json.JSONObject result = new org.json.JSONObject();
                LBSModel location = new LBSModel();
                // The location is read from the file kept for the current user id.
                location.readFromFile(manager.context, UserConfigs.getUserId());
                double latitude = location.getLat();
                double longitude = location.getLon();
                String address = location.getCity();
                // Long.MAX_VALUE in either coordinate is treated as no location, and the page gets
                // an empty object. Otherwise both coordinates are sent, and the city is added
                // unless it is null or "unknown" in any letter case.
                if (!(latitude == Long.MAX_VALUE || longitude == Long.MAX_VALUE)) {
                    result.put("userGeolatitude", location.getLat());
                    result.put("userGeolongitude", location.getLon());
                    if (address != null && !address.equalsIgnoreCase("unknown")) {
                        result.put("userLocation", location.getCity());
                    }
                }
                String value = !(result instanceof org.json.JSONObject) ? result.toString() : NBSJSONObjectInstrumentation.toString(result);
                gameManager.playView.callbackJson(jsCallback, value);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置横竖屏
     */
    public void setOrientation(String data) {
        if (data != null) {
            try {
                data = data.replace("pengpeng://user/orientation?json=", "");
                // getInteger returns an Integer that is unboxed here. A missing "landscape" key
                // therefore throws a NullPointerException, which is caught below, and the
                // orientation stays as it was.
                int landscape = JSONObject.parseObject(data)
                        .getInteger("landscape");
                // 1 requests landscape; any other number requests portrait.
                if (landscape == 1) {
                    manager.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    manager.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 单个平台分享
     */
    public void simplePlatformShare(String data) {
        // Shares to one platform using the shared model. The title, image, text, URL, user fields
        // and jsCallback set here are therefore also what showShare's listener later reports on.
        if (data != null) {
            try {
                data = data.replace("pengpeng://user/simplePlatformShare?json=", "");
                JSONObject json = JSONObject.parseObject(data);
                if (json != null) {
                    // 分享至某个平台；
                    String sharePlatform = json.getString("platform");
                    GameOutShareModel outShareModel = new GameOutShareModel();
                    outShareModel.showTitle = json.getString("title");
                    outShareModel.showImageUrl = json.getString("imageUrl");
                    // The description falls back to the title when empty, as in gameAutoShare.
                    String des = json.getString("desc");
                    if (des == null || des.length() < 1) {
                        des = outShareModel.showTitle;
                    }
                    outShareModel.showText = des;
                    outShareModel.showComment = outShareModel.showText;
                    gameManager.shareModel.gameTitle = outShareModel.showTitle;
                    gameManager.shareModel.gameImageUrl = outShareModel.showImageUrl;
                    gameManager.shareModel.gameText = outShareModel.showComment;
                    gameManager.shareModel.shortOriginUrl = json.getString("url");
                    gameManager.shareModel.jsCallback=json.getString("jsCallback");
                    gameManager.shareModel.setUserName(json.getString("userName"));
                    gameManager.shareModel.setUserHeaderUrl(json.getString("userHeaderUrl"));
                    gameManager.shareModel.setGameIcon(json.getString("gameIcon"));
                    gameManager.shareModel.sharePlatform.putParcelable(sharePlatform, outShareModel);
                    gameManager.shareModel.shareType = "show";
                    // This table differs from the others: it adds "pp" as 29 and "ppfeed" as 33,
                    // and it has no "sms" or "fb", which share with 0. A null platform skips both
                    // the share and the loading indicator.
                    int from = 0;
                    if (sharePlatform != null) {
                        if ("qq".equals(sharePlatform)) {
                            from = 21;
                        } else if ("qzone".equals(sharePlatform)) {
                            from = 22;
                        } else if ("renren".equals(sharePlatform)) {
                            from = 25;
                        } else if ("wechat_friends".equals(sharePlatform)) {
                            from = 19;
                        } else if ("wechat_circle".equals(sharePlatform)) {
                            from = 20;
                        } else if ("sina".equals(sharePlatform)) {
                            from = 24;
                        } else if ("pp".equals(sharePlatform)) {
                            from = 29;
                        } else if ("ppfeed".equals(sharePlatform)) {
                            from = 33;
                        }
                        // Loading is shown before the share request and dismissed in its response.
                        manager.showLoading();
                        GameUtils.shareGame(gameManager, gameManager.shareModel, from, new DaoResponse.Listener<Object>() {

                            @Override
                            public void onResponse(Object t) {
                                manager.dismissLoading();
                            }
                        });// 分享信息的Model,分享的平台，以及回调。
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 支付
     */
    public void payment(String data) {
        // Routes by "platform". "weixin" passes the nested "payment" object, which must carry its
        // own jsCallback. "alipay" passes "payment" as an order string together with the top-level
        // jsCallback. Any other platform does nothing, and the page is not called back.
        if (data != null) {
            try {
                data = data.replace("pengpeng://user/payment?json=", "");
                JSONObject json = JSONObject.parseObject(data);
                String platform = json.getString("platform");
                if ("weixin".equals(platform)) {
                    JSONObject payment = json.getJSONObject("payment");
                    weixinPay(payment);
                } else if ("alipay".equals(platform)) {
                    payByAlipay(json.getString("payment"), json.getString("jsCallback"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 游戏 Web分享
     */
    public void buttonShare(String data) {
        // Same handling as sharePage; only the stripped prefix differs.
        data = data.replace("pengpeng://user/buttonShare?json=", "");
        handleSharePage(data);

    }

    /**
     * 底部tab
     */
    public void mainbottom(String data) {
        if (data != null) {
            try {
                data = data.replace("pengpeng://user/mainbottom?json=", "");
                JSONObject json = JSONObject.parseObject(data);
                // The "visible" flag is posted as a MainBottomVisibleEvent to whatever listens
                // through EventUtils.
                EventUtils.post(new MainBottomVisibleEvent(json.getBoolean("visible")));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
