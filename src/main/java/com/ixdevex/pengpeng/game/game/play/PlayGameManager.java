package com.ixdevex.pengpeng.game.game.play;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.aaclow.AmrRecoder;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.chat.share.recent.RecentContactsActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.APIConfigs;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.game.GameDao;
import com.ixdevex.pengpeng.dao.game.GameDaoImpl;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.imgame.ImGamePlaySound;
import com.ixdevex.pengpeng.init.fb.FBManager;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;
import com.ixdevex.pengpeng.model.dao.ChatImageTextItemModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.fb.FBShareModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNDareContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNPersonalityContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNRushContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNTruthContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NDareAnswerModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NDareQuestionModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NPersonalityAnswerModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NPersonalityQuestionModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NRushAnswerModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NRushQuestionModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NRushRaResult;
import com.ixdevex.pengpeng.model.feed.nativegame.NRushRaResultSelf;
import com.ixdevex.pengpeng.model.feed.nativegame.NTruthAnswerModel;
import com.ixdevex.pengpeng.model.feed.nativegame.NTruthQuestionModel;
import com.ixdevex.pengpeng.model.game.GameOutShareModel;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PpPrefenrence;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.webview.ImGameCallBack;
import com.ixdevex.pengpeng.webview.ImGameListener;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.ppim.im.core.Xmpp;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.BaseJson;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayGameManager extends BaseManager implements ImGamePlaySound.ImGamePlaySoundCompleteListener,
        Uploader.UploaderListener, ImGameListener {
    /**
     * Static, so it is shared by every instance; handleJumpUrl stores the last buttonShare link
     * here, and message 11004 uses it if set or falls back to the default share.
     */
    public static String pendingUrl = null;
    public GameShareModel shareModel;
    public boolean active = true;
    /**
     * Holds the image-text item under key "c"; saveImageText writes it and handleImageTextShare
     * reads title, weburl and imgurl from it.
     */
    public JSONObject imageTextJson;
    public PlayGameDC playView;
    public String filePath = null;
    public String fileName = null;
    public long lastTime;
    public long createTime = System.currentTimeMillis();

    GameDao gameDao;
    private ImGamePlaySound soundPlayer;
    ChatImGameModel gameModel;
    ChatUserInfo userInfo;
    /**
     * Each field keeps the latest request of its kind so that a later, asynchronous result (upload
     * reply, delayed check) can answer the same JS call.
     */
    private ImGameCallBack imageCallBack, audioCallBack, recordCallBack;

    /**
     * Kept only until sendInitGameParam answers it, then cleared, so each init request gets
     * exactly one reply.
     */
    private ImGameCallBack initCallBack;
    private int[] shareIds;
    String imagePath = null;
    String audioPath = null;
    String extraText = null;
    /**
     * Starts at 1, so the first handleRefresh does not reload and every later one does.
     */
    private int refreshCount = 1;
    /**
     * Recording length in whole seconds, at least 1; set in handleRecordEnd and sent back with the
     * audio upload result.
     */
    private int audioDuration = 0;
    /**
     * Upload in progress, kept so onLoadingCacel can cancel it.
     */
    private Uploader uploader = null;
    /**
     * Both start at -1; the DARE feed writes any non-positive value as "0.000000".
     */
    private int imageWidth = -1;
    private int imageHeight = -1;

    PlayGameEngine engine;

    public PlayGameManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        // The view must exist before initGameData runs, because that method binds the intent's
        // share model to playView.
        playView = new PlayGameDC(this, inflater, parent);
        engine = new PlayGameEngine(this);

        // This manager is the completion listener, so a finished sound is passed on to the view
        // through onSoundComplete.
        soundPlayer = new ImGamePlaySound(inflater.getContext(), this);
        initGameData();
    }

    /**
     * A null url is ignored; any other value is passed as a user id to the profile jump.
     */
    void jumpToUrl(String url) {
        if (url != null) {
            JumpUtils.jumpToProfileByUserId(context, url);
        }
    }

    @Override
    public void onUploadResult(String localPath, Uploader.UploadType type, Json json) {
        dismissLoading();

        // Success needs a non-null reply, an OK "code" and a non-null "data" object; any other
        // outcome falls through to the error replies below.
        if (json != null && BaseModel.isCodeOK(json.getString("code"))) {
            final Json uploadJson = json.getJson("data");

            if (uploadJson != null) {
                Json params = new Json();

                // Image results answer imageCallBack; every other upload type is treated as audio
                // and answers audioCallBack, adding the recorded duration.
                if (type == Uploader.UploadType.IMAGE) {
                    if (imageCallBack != null) {
                        params.putObject("url", uploadJson.getString("url"));
                        params.putObject("path", localPath);
                        imageCallBack.callJsOK(params);
                    }
                } else {

                    if (audioCallBack != null) {
                        params.putObject("url", uploadJson.getString("url"));
                        params.putObject("path", localPath);
                        params.putInt("duration", audioDuration);
                        audioCallBack.callJsOK(params);
                    }
                }
                // Returning here keeps a successful upload from also sending an error reply.
                return;
            }
        }
        if (type == Uploader.UploadType.IMAGE) {
            if (imageCallBack != null) {
                imageCallBack.callJsError();
            }
        } else {
            if (audioCallBack != null) {
                audioCallBack.callJsError();
            }
        }
    }

    @Override
    public void onSoundComplete(String url, String localPath) {
        if (playView != null) {
            playView.onSoundComplete(url, localPath);
        }
    }

    /**
     * Example: the first call sees 1 and only raises the count to 2; the second call sees 2 and
     * reloads the page.
     */
    public void handleRefresh() {
        if (refreshCount > 1) {
            playView.reload();
        }
        refreshCount++;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message object is used as a link target only if it is a String; otherwise target
        // stays null and handleJumpUrl ignores the message.
        String target = null;
        if (msg.obj instanceof String) {
            target = (String) msg.obj;
        }
        dispatchMessage(msg, target);
    }

    void jumpToUser(String uid, String objectId) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(objectId)) {
            JumpUtils.jumpToProfileByOpenId(context, uid, objectId);
        }
    }

    private void dispatchMessage(Message msg, String target) {
        if (msg.what < 1000) {
            handleCallbackMessage(msg);
        } else if (msg.what == 1000) {
            handleJumpUrl(msg, target);
        } else if (msg.what >= 11001 && msg.what <= 11005) {
            handleEngineMessage(msg);
        } else if (msg.what > 1000 && msg.what < 2000) {
            handleUiMessage(msg);
        }
    }

    private void sendDelayedCallback(ImGameCallBack imImageCallBack, long delay) {
        // Message 102 carries the callback; handleCallbackMessage checks which pending request it
        // is when the delay ends.
        sendMessageDelayed(obtainMessage(102, imImageCallBack), delay);
    }

    /**
     * Builds the init payload for the page; userInfo holds the local user in both slots, so uid1
     * and uid2 carry the same id.
     */
    public void sendInitGameParam() {
        LogInfo.info("onGetInitGameParamResult=" + gameModel.toString());
        Json json = new Json();
        json.putObject("uid1", userInfo.getDisplayName());
        json.putObject("uid2", userInfo.getUid());
        // Gender becomes 0 for female, 1 for male and 2 for anything else, including unknown.
        json.putInt("sex1",
                userInfo.getGender() == ProfileModel.Gender.FEMALE ? 0 : userInfo.getGender() == ProfileModel.Gender.MALE ? 1
                        : 2);
        json.putInt("sex2",
                userInfo.getProfileGender() == ProfileModel.Gender.FEMALE ? 0
                        : userInfo.getProfileGender() == ProfileModel.Gender.MALE ? 1 : 2);
        json.putObject("name1", userInfo.getNickname() == null ? "" : userInfo.getNickname());
        json.putObject("name2", userInfo.getAlias() == null ? "" : userInfo.getAlias());
        json.putObject("avatar1", userInfo.getUsername() == null ? "" : userInfo.getUsername());
        json.putObject("avatar2", userInfo.getUrl() == null ? "" : userInfo.getUrl());
        json.putInt("winner", gameModel.getGameWinner());
        // Game types 1 to 4 map to PERSONALITY, RUSH_ANSWER, TRUTH and DARE; any other value, such
        // as 0 on a new model, is sent as TRUTH_DARE.
        if (gameModel.getGameType() == 1) {
            json.putObject("type", "PERSONALITY");
        } else if (gameModel.getGameType() == 2) {
            json.putObject("type", "RUSH_ANSWER");
        } else if (gameModel.getGameType() == 3) {
            json.putObject("type", "TRUTH");
        } else if (gameModel.getGameType() == 4) {
            json.putObject("type", "DARE");
        } else {
            json.putObject("type", "TRUTH_DARE");
        }
        // Network is sent as 1 when available and 2 when not, rather than 0.
        json.putInt("network", HttpUtils.isNetworkAvailable(context) ? 1 : 2);
        json.putObject("session", gameModel.getGameId());
        // The model's language wins; an empty or null one falls back to the app language.
        if (TextUtils.isEmpty(gameModel.getLang())) {
            json.putObject("lang", Configs.language);
        } else {
            json.putObject("lang", gameModel.getLang());
        }

        json.putInt("audio", PpPrefenrence.isSoundEnabled(context) ? 1 : 0);
        // env is 1 only when no web host is set.
        json.putInt("env", TextUtils.isEmpty(APIConfigs.webHost) ? 1 : 0);
        json.putObject("imdomain", Xmpp.domain);
        json.putInt("level1", -1);
        json.putObject("userToken", UserConfigs.getToken());
        json.putInt("feedGame", 1);
        // Without a stored init request nothing is sent, so a second call after the reply does
        // nothing.
        if (initCallBack != null) {
            initCallBack.callJsOK(json);
            initCallBack = null;
        }
    }

    /**
     * Sound is stopped before the view closes so no clip keeps playing after the game is gone.
     */
    public void finishGame() {
        stopSound();
        playView.closeGame(gameModel.getGameId());
    }

    @Override
    public void onJsCall(final ImGameCallBack imGameCallBack) {
        post(new Runnable() {

            @Override
            public void run() {
                switch (imGameCallBack.getAction()) {

                    case getInitGameParam:
                        handleInitGameParam(imGameCallBack);
                        break;
                    case onGameCreated:
                        handleGameCreated(imGameCallBack);
                        break;
                    case onMineCompleted:
                        acknowledgeOk(imGameCallBack);
                        break;
                    case onGameCompleted:
                        acknowledgeCompleted(imGameCallBack);
                        break;
                    case onFeedCompleted:
                        handleFeedCompleted(imGameCallBack);
                        break;
                    case onGameReject:
                        handleGameReject(imGameCallBack);
                        break;
                    case onGameCancel:
                        handleGameCancel(imGameCallBack);
                        break;
                    case setMiniAndUrge:
                        handleSetMiniAndUrge(imGameCallBack);
                        break;
                    case setBack:
                        handleSetBack(imGameCallBack);
                        break;
                    case setTimeOut:
                        handleTimeOut(imGameCallBack);
                        break;
                    case getPhotoCamera:
                        handlePhotoCamera(imGameCallBack);
                        break;
                    case getPhotoAlbum:
                        handlePhotoAlbum(imGameCallBack);
                        break;
                    case getRecordStart:
                        handleRecordStart(imGameCallBack);
                        break;
                    case getRecordEnd:
                        handleRecordEnd(imGameCallBack);
                        break;
                    case playsound:
                        handlePlaySound(imGameCallBack);
                        break;
                    case stopsound:
                        handleStopSound(imGameCallBack);
                        break;
                    case forwardUrl:
                        handleForwardUrl(imGameCallBack);
                        break;
                    case startTimer:
                        handleStartTimer(imGameCallBack);
                        break;
                    case stat:
                        handleStat(imGameCallBack);
                        break;
                    case setVolume:
                        reportMute(imGameCallBack);
                        break;
                }
            }
        });
    }

    @Override
    public void onLoadingCacel() {
        if (uploader != null) {
            uploader.cancel();
        }
    }

    private void reportMute(final ImGameCallBack imGameCallBack) {
        // A value below 1 counts as muting and is logged as a statistics event; this action sends
        // no reply to the page.
        if (imGameCallBack.getParamsJson().getInt("value") < 1) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_game_page_mute"));
        }
    }

    private void acknowledgeOk(ImGameCallBack imGameCallBack) {
        imGameCallBack.callJsOK();
    }

    private void acknowledgeCompleted(ImGameCallBack imGameCallBack) {
        imGameCallBack.callJsOK();
    }

    private void handleCallbackMessage(Message msg) {
        switch (msg.what) {
            case 101:
                // Message 101 comes from handleStartTimer and replies OK once the page's timer has
                // run out.
                if (msg.obj != null && msg.obj instanceof ImGameCallBack) {
                    ((ImGameCallBack) msg.obj).callJsOK();
                }
                break;
            case 102:
                // Photo requests are refused if the page is still showing; recordings only succeed with real data
                if (msg.obj != null && msg.obj instanceof ImGameCallBack) {
                    // Which pending request this is decides the check, so a stale callback that
                    // matches neither field is ignored.
                    ImGameCallBack temp = (ImGameCallBack) msg.obj;
                    if (temp == imageCallBack) {
                        if (context.isShowing()) {
                            temp.callJsRefuse();
                        }
                    } else if (temp == recordCallBack) {
                        // The path was written into the request's params by handleRecordStart;
                        // after one second a file over 100 bytes means recording has started.
                        File recordFile = new File(recordCallBack.getParamsJson().getString("path"));
                        if (recordFile.exists() && recordFile.length() > 100) {
                            recordCallBack.callJsOK();
                        } else {
                            recordCallBack.callJsRefuse();
                        }
                    }
                }
                break;
            // Shows the same rejection alert as handleGameReject, but without replying to any JS
            // call.
            case 103: {
                showAlert(context.getResources().getString(R.string.play_game_rejected),
                        new CommonDialog.CommonOnClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                finishGame();
                            }
                        }, null);
                break;
            }
            default:
        }
    }

    private void handleUiMessage(Message message) {
        switch (message.what) {
            case 1001:
                // The message object must be a String here; it is passed to the view as the
                // auto-reply text.
                playView.showAutoReply((String) message.obj);
                break;
        }
    }

    private void handleEngineMessage(Message message) {
        switch (message.what) {
        case 11001:
            saveImageText(message);
            break;
        case 11002:
            // Opens the recent-contacts screen with type 7; handleImageTextShare sends this
            // message for item 29.
            engine.startActivityWithType(7, RecentContactsActivity.class);
            break;
        case 11004:
            if (pendingUrl != null) {
                engine.buttonShare(pendingUrl);
            } else {
                playView.showDefaultShare();
            }
            break;
        case 11005:
            handleImageTextShare(message);
            break;
        }

    }

    // Dispatches pengpeng://user/ bridge calls by their path up to the '?'
    private void handleJumpUrl(Message message, String target) {
        if (message.what == 1000 && !TextUtils.isEmpty(target)) {
            switch (target.substring(0, target.indexOf("?") + 1)) {
            case "pengpeng://user/shareInfo?":
                engine.handleShareInfo(target);
                break;
            case "pengpeng://user/getUserInfo?":
                engine.getUserInfo(target);
                break;
            case "pengpeng://user/shareJoinInfo?":
                engine.shareJoinInfo(target);
                break;
            case "pengpeng://user/gamePlayed?":
                engine.gamePlayed(target);
                break;
            case "pengpeng://user/goProfile?":
                engine.goProfile(target);
                break;
            case "pengpeng://user/gameConfigs?":
                engine.gameConfigs(target);
                break;
            case "pengpeng://user/gameShare?":
                engine.gameShare(target);
                break;
            case "pengpeng://user/getProfile?":
                engine.getProfile(target);
                break;
            case "pengpeng://user/gameAutoShare?":
                engine.gameAutoShare(target);
                break;
            case "pengpeng://user/gameAutoReply?":
                engine.gameAutoReply(target);
                break;
            case "pengpeng://user/gofansGroup?":
                engine.gofansGroup(target);
                break;
            case "pengpeng://user/magazineShare?":
                engine.magazineShare(target);
                break;
            case "pengpeng://user/openWindow?":
                engine.openWindow(context, target);
                break;
            case "pengpeng://user/gameTitle?":
                engine.gameTitle(target);
                break;
            case "pengpeng://user/getSystemInfo?":
                playView.sendSystemInfo();
                break;
            case "pengpeng://user/getLoginToken?":
                engine.getLoginToken(target);
                break;
            case "pengpeng://user/showButton?":
                engine.showButton(target);
                break;
            case "pengpeng://user/sharePage?":
                engine.sharePage(target);
                break;
            case "pengpeng://user/getConfigs?":
                engine.getConfigs(target);
                break;
            case "pengpeng://user/getLocation?":
                engine.getLocation(target);
                break;
            case "pengpeng://user/orientation?":
                engine.setOrientation(target);
                break;

            case "pengpeng://user/simplePlatformShare?":
                engine.simplePlatformShare(target);
                break;
            case "pengpeng://user/payment?":
                engine.payment(target);
                break;
            case "pengpeng://user/buttonShare?": {
                // No action is taken right away; the link is stored for message 11004 to use
                // later.
                pendingUrl = target;
                break;
            }
            case "pengpeng://user/mainbottom?":
                engine.mainbottom(target);
                break;
            }
        }
    }

    private void handleTimeOut(final ImGameCallBack imImageCallBack) {
        // The page gets its reply first; the game closes only when the user taps the alert.
        imImageCallBack.callJsOK();
        showAlert(context.getResources().getString(R.string.play_game_time_out_message),
                new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        finishGame();
                    }
                }, null);
    }

    final void handleGameReject(final ImGameCallBack imImageCallBack) {
        imImageCallBack.callJsOK();
        showAlert(context.getResources().getString(R.string.play_game_rejected), new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                finishGame();
            }
        }, null);
    }

    /**
     * Cancel shows the same rejection text as reject and also closes the game on tap.
     */
    final void handleGameCancel(final ImGameCallBack imImageCallBack) {
        imImageCallBack.callJsOK();
        showAlert(context.getResources().getString(R.string.play_game_rejected), new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                finishGame();
            }
        }, null);
    }

    final void handleForwardUrl(ImGameCallBack imGameCallBack) {
        // Type 0 opens the url as an in-app game; any other type hands it to the system with
        // ACTION_VIEW.
        if (imGameCallBack.getParamsJson().getInt("type") == 0) {
            GameUtils.openUrlGame(context, imGameCallBack.getParamsJson().getString("url"));
        } else {
            Uri uri = Uri.parse(imGameCallBack.getParamsJson().getString("url"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
        imGameCallBack.callJsOK();
    }

    final void handleInitGameParam(ImGameCallBack imGameCallBack) {
        // Stored so sendInitGameParam, which is also public, can answer this exact request once.
        initCallBack = imGameCallBack;
        sendInitGameParam();
    }

    final void handleStat(ImGameCallBack imGameCallBack) {

        String eventId = imGameCallBack.getParamsJson().getString("eventId");
        String value = imGameCallBack.getParamsJson().getString("value");
        // Only the "exception" event is reported, with its value as a message; every stat call
        // gets an OK reply anyway.
        if ("exception".equals(eventId)) {
            StatisticsManager.reportMessage(context, "ImGameException:" + value);
        }
        imGameCallBack.callJsOK();
    }

    final void handleStopSound(ImGameCallBack imGameCallBack) {
        String path = imGameCallBack.getParamsJson().getString("path");
        // An empty or missing path stops all sounds; a given path stops only that one.
        if (TextUtils.isEmpty(path)) {
            soundPlayer.stop();
        } else {
            soundPlayer.stop(path);
        }
        imGameCallBack.callJsOK();
    }

    final void handlePlaySound(ImGameCallBack imGameCallBack) {
        // Playback is skipped while the activity is finishing, but the page still gets OK so it
        // does not wait.
        if (!context.isFinishing()) {
            soundPlayer.play(imGameCallBack.getParamsJson().getString("path"), imGameCallBack.getParamsJson().getInt("loop"),
                    imGameCallBack.getParamsJson().getString("type"));
        }
        imGameCallBack.callJsOK();
    }

    public void stopSound() {
        soundPlayer.stop();
    }

    final void handleRecordEnd(ImGameCallBack imImageCallBack) {
        // Stored before the upload so onUploadResult can reply to this request.
        audioCallBack = imImageCallBack;
        String path = AmrRecoder.getInstance().getOutputPath();

        // Example: a return of 2500 gives 2 seconds; 400 gives 0, which is raised to 1.
        int time = (int) (AmrRecoder.getInstance().stopRecord() / 1000);
        audioDuration = time >= 1 ? time : 1;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", UserConfigs.getUid());
        params.put("module", "chat");
        params.put("desc", "chat");

        // A null output path cancels the request, a file of 100 bytes or less is an error, and
        // only a larger file is uploaded with a loading dialog.
        if (path != null) {
            File temp = new File(path);
            if (temp.exists() && temp.length() > 100) {
                showLoading(context.getString(R.string.bottom_sending));
                uploader = Uploader.startUpload(context, Uploader.UploadType.AUDIO, path, params, this);
            } else {
                audioCallBack.callJsError();
            }
        } else {
            audioCallBack.callJsCancel();
        }
    }

    final void handleRecordStart(ImGameCallBack imGameCallBack) {

        recordCallBack = imGameCallBack;
        // The new path goes into the request's own params so message 102 can find the file one
        // second later.
        String path = UserConfigs.createAudioFilePath();
        imGameCallBack.getParamsJson().putObject("path", path);
        AmrRecoder.getInstance().startRecord(path);
        sendDelayedCallback(recordCallBack, 1000);
    }

    final void handlePhotoCamera(final ImGameCallBack imImageCallBack) {
        // Input is hidden first and the camera starts 100 ms later; the stale temp file is deleted
        // so the new capture does not mix with an old one.
        playView.hideInput();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                File file = new File(Configs.cameraTmpFile);
                if (file.exists()) {
                    file.delete();
                }
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                // crop 0 uses request code 301 and any other value 303, so the result handler can
                // tell whether to crop.
                if (imImageCallBack.getParamsJson().getInt("crop") == 0) {
                    fragment.startActivityForResult(intent, 301);
                } else {
                    fragment.startActivityForResult(intent, 303);
                }

            }
        }, 100);

        // Set at once, before the delayed launch, so the 600 ms check in message 102 can match it.
        imageCallBack = imImageCallBack;
        sendDelayedCallback(imageCallBack, 600);

    }

    final void handlePhotoAlbum(final ImGameCallBack imImageCallBack) {
        playView.hideInput();
        // Works like the camera path, with request codes 302 and 304, but schedules no 102 check,
        // so only the pick result answers the page.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                File file = new File(Configs.cameraTmpFile);
                if (file.exists()) {
                    file.delete();
                }
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                if (imImageCallBack.getParamsJson().getInt("crop") == 0) {
                    fragment.startActivityForResult(intent, 302);
                } else {
                    fragment.startActivityForResult(intent, 304);
                }
            }
        }, 100);

        imageCallBack = imImageCallBack;
    }

    final void handleStartTimer(ImGameCallBack imGameCallBack) {
        // The value is passed straight through as the message delay; zero or negative means no
        // timer and no reply.
        long sec = imGameCallBack.getParamsJson().getLong("time");
        if (sec > 0L) {
            sendMessageDelayed(obtainMessage(101, imGameCallBack), sec);
        }
    }

    /**
     * Both back and minimise replies are sent before the game closes, so the page gets its answer
     * first.
     */
    final void handleSetBack(ImGameCallBack imImageCallBack) {
        imImageCallBack.callJsOK();
        finishGame();
    }

    final void handleSetMiniAndUrge(ImGameCallBack imImageCallBack) {
        imImageCallBack.callJsOK();
        finishGame();
    }

    final void handleGameCreated(ImGameCallBack imGameCallBack) {

        // Only a game whose uid1 is the local user is accepted; any other creator gets an error
        // reply and the model is left unchanged.
        if (userInfo.getDisplayName().equals(imGameCallBack.getParamsJson().getString("uid1"))) {
            // This reverses the mapping in sendInitGameParam; an unknown type string keeps the
            // previous game type.
            String type = imGameCallBack.getParamsJson().getString("type");
            if ("PERSONALITY".equals(type)) {
                gameModel.setGameType(1);
            } else if ("RUSH_ANSWER".equals(type)) {
                gameModel.setGameType(2);
            } else if ("TRUTH".equals(type)) {
                gameModel.setGameType(3);
            } else if ("DARE".equals(type)) {
                gameModel.setGameType(4);
            }
            gameModel.setGameWinner(imGameCallBack.getParamsJson().getInt("winner"));
            gameModel.setGameId(imGameCallBack.getParamsJson().getString("session"));
            // Session, winner, status 7 and the current app language are written into the shared
            // model, which later feed and close calls read.
            gameModel.setGameStatus(7);
            gameModel.setLang(Configs.language);

            imGameCallBack.callJsOK();
        } else {
            imGameCallBack.callJsError();
        }
    }

    private void initGameData() {
        gameDao = new GameDaoImpl(context);
        // A missing extra leaves shareModel null and nothing is bound to the view.
        shareModel = (GameShareModel) context.getIntent().getParcelableExtra("play_game_tranfer_object");
        if (shareModel != null) {
            playView.bindShareModel(shareModel);
        }
        userInfo = new ChatUserInfo();
        // Both slots of userInfo are filled with the local user: avatar as username and url, uid
        // as display name and uid, name as nickname and alias.
        userInfo.setUsername(UserConfigs.getUserAvatar());
        userInfo.setDisplayName(UserConfigs.getUid());
        userInfo.setNickname(UserConfigs.getUserName());
        userInfo.setGender(ProfileModel.parseGender(UserConfigs.getUserGender()));
        userInfo.setUrl(userInfo.getUsername());
        userInfo.setUid(userInfo.getDisplayName());
        userInfo.setAlias(userInfo.getNickname());
        userInfo.setProfileGender(userInfo.getGender());
        gameModel = new ChatImGameModel();
    }

    private void saveImageText(Message message) {
        // The message object must be a ChatImageTextItemModel; a different type throws
        // ClassCastException here.
        ChatImageTextItemModel model = (ChatImageTextItemModel) message.obj;
        // An item is stored the first time, and after that only when it has an image url, so items
        // without an image never replace an earlier one.
        if (imageTextJson == null || model.getImgurl() != null) {
            JSONObject query = BaseJson.toJsonObjectWithoutId(model);
            imageTextJson = new JSONObject();
            try {
                LogInfo.debug("pwjson", imageTextJson + "imageTextToJson");
                imageTextJson.put("c", query);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleImageTextShare(Message message) {
        try {
            // Built lazily on the first share request and kept for later ones.
            if (shareIds == null) {
                shareIds = new int[] { 20, 22, 28, 19, 21, 24, 25, 23, 26 };
            }
            JSONObject msg = null;
            // Without a stored item, or one with no "weburl", nothing is shared; a missing "c" key
            // throws JSONException, which the catch below takes.
            if (imageTextJson != null) {
                LogInfo.debug("pwjson", imageTextJson + "imageTextShareItemSelect");
                msg = imageTextJson.getJSONObject("c");
            }
            if (msg != null && msg.has("weburl")) {
                // The message object must be an Integer share item id; item 28 goes through
                // FBManager's share instead of GameUtils.
                if ((Integer) message.obj == 28) {
                    FBShareModel shareModel = new FBShareModel(context.getString(R.string.feed_button_more), "",
                            msg.optString("title"), msg.optString("weburl"), msg.optString("imgurl"));
                    FBManager.getInstance().share(context, shareModel);
                } else {
                    GameShareModel shareModel = new GameShareModel();
                    shareModel.setShareContentType(1);

                    GameOutShareModel model = new GameOutShareModel();
                    // The title is reused as the share text and comment, with imgurl as the image
                    // and weburl as the link.
                    model.showTitle = msg.optString("title");
                    model.showText = model.showTitle;
                    model.showComment = model.showTitle;
                    model.showImageUrl = msg.optString("imgurl");
                    shareModel.shortOriginUrl = msg.optString("weburl");
                    int selectItem = (Integer) message.obj;
                    String key = null;
                    // Items 19 to 22 show a loading dialog before sharing and 23 to 25 and 33 do
                    // not; 26 copies the link and leaves key null, so nothing is shared; 29
                    // forwards to message 11002 and returns; unknown ids set no key.
                    switch (selectItem) {
                        case 19:
                            showLoading();
                            key = "wechat_friends";
                            break;
                        case 20:
                            showLoading();
                            key = "wechat_circle";
                            break;
                        case 21:
                            showLoading();
                            key = "qq";
                            break;
                        case 22:
                            showLoading();
                            key = "qzone";
                            break;
                        case 23:
                            key = "sms";
                            break;
                        case 24:
                            key = "sina";
                            break;
                        case 25:
                            key = "renren";
                            break;
                        case 26:
                            Utils.copyToClipboard(msg.optString("weburl"), context);
                            playView.onUrlCopied();
                            break;
                        case 29:
                            sendEmptyMessage(11002);
                            return;
                        case 33:
                            key = "feed";
                            break;
                    }
                    // The platform key selects the entry in sharePlatform, and the chosen item id
                    // goes with it to shareGame.
                    if (key != null) {
                        shareModel.sharePlatform.putParcelable(key, model);
                        shareModel.shareType = "show";
                        GameUtils.shareGame(PlayGameManager.this, shareModel, selectItem, new DaoResponse.Listener<Object>() {
                            @Override
                            public void onResponse(Object response) {
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleFeedCompleted(ImGameCallBack imGameCallBack) {
        // The page gets OK before the feed is built, so a parse failure below cannot hold back the
        // reply.
        imGameCallBack.callJsOK();

        // The game type set in handleGameCreated picks the feed model; types 1, 2, 3 and 4 are
        // sent with codes 101, 103, 105 and 107, and any other type sends no feed but still closes
        // the game.
        if (gameModel.getGameType() == 1) {
            Json contentJson = imGameCallBack.getParamsJson().getJson("content");

            FeedNPersonalityContentModel feed = new FeedNPersonalityContentModel();
            feed.gameSessionID = contentJson.getString("gameSessionID");
            feed.gameType = String.valueOf(gameModel.getGameType());
            feed.title = contentJson.getString("title");

            Json answer = contentJson.getJson("answer");
            feed.answer = new NPersonalityAnswerModel();
            // The page's "choose" field becomes pt_option.
            feed.answer.pt_option = answer.getString("choose");
            feed.answer.winnerUid = answer.getString("winnerUid");
            feed.answer.text = answer.getString("text");

            Json question = contentJson.getJson("question");
            feed.question = new NPersonalityQuestionModel();
            feed.question.image = question.getString("image");
            feed.question.num = question.getStringList("questionNo");
            feed.question.option = question.getStringList("option");
            feed.question.optionResult = question.getStringList("result");
            feed.question.text = question.getString("text");
            feed.question.title = question.getString("title");
            FeedUitls.sendFeed(context, feed, userInfo.getChannel(), 101);
        } else if (gameModel.getGameType() == 2) {
            FeedNRushContentModel feed = new FeedNRushContentModel();
            // For this type gameContentID is read from the top-level params, not from "content".
            feed.setGameContentID(imGameCallBack.getParamsJson().getStringList("gameContentID"));

            Json contentJson = imGameCallBack.getParamsJson().getJson("content");
            feed.gameSessionID = contentJson.getString("gameSessionID");
            feed.gameType = String.valueOf(gameModel.getGameType());
            feed.title = contentJson.getString("title");

            Json answer = contentJson.getJson("answer");
            feed.answer = new NRushAnswerModel();
            // Only the local player's result is filled in; showAll is fixed to "0" and uid and
            // name come from the stored user settings.
            feed.answer.ra_showAll = "0";
            feed.answer.winnerUid = answer.getString("winnerUid");
            feed.answer.ra_result = new NRushRaResult();
            feed.answer.ra_result.self = new NRushRaResultSelf();
            feed.answer.ra_result.self.result = answer.getStringList("results");
            feed.answer.ra_result.self.sumTime = answer.getString("time");
            feed.answer.ra_result.self.uid = UserConfigs.getUid();
            feed.answer.ra_result.self.uname = UserConfigs.getUserName();

            Json question = contentJson.getJson("question");
            feed.question = new NRushQuestionModel();
            feed.question.image = question.getString("image");
            feed.question.num = question.getStringList("questionNo");
            feed.question.text = question.getString("text");
            FeedUitls.sendFeed(context, feed, userInfo.getChannel(), 103);
        } else if (gameModel.getGameType() == 3) {
            Json contentJson = imGameCallBack.getParamsJson().getJson("content");

            FeedNTruthContentModel feed = new FeedNTruthContentModel();
            feed.gameSessionID = contentJson.getString("gameSessionID");
            feed.gameType = String.valueOf(gameModel.getGameType());
            feed.title = contentJson.getString("title");

            Json answer = contentJson.getJson("answer");
            feed.answer = new NTruthAnswerModel();
            feed.answer.tod_anonymous = answer.getString("tod_anonymous");
            feed.answer.winnerUid = answer.getString("winnerUid");
            feed.answer.text = answer.getString("text");
            feed.answer.voice = answer.getString("voice");
            feed.answer.voiceTime = answer.getString("voiceTime");
            // Truth answers carry text and voice only, so the image size is always written as
            // "0.000000".
            feed.answer.imageWidth = "0.000000";
            feed.answer.imageHeight = "0.000000";
            feed.answer.userGender = UserConfigs.getUserGender();

            Json question = contentJson.getJson("question");
            feed.question = new NTruthQuestionModel();
            feed.question.image = question.getString("image");
            feed.question.num = question.getStringList("num");
            feed.question.text = question.getString("text");
            FeedUitls.sendFeed(context, feed, userInfo.getChannel(), 105);

        } else if (gameModel.getGameType() == 4) {
            Json contentJson = imGameCallBack.getParamsJson().getJson("content");

            FeedNDareContentModel feed = new FeedNDareContentModel();
            feed.gameSessionID = contentJson.getString("gameSessionID");
            feed.gameType = String.valueOf(gameModel.getGameType());
            feed.title = contentJson.getString("title");

            Json answer = contentJson.getJson("answer");
            feed.answer = new NDareAnswerModel();
            feed.answer.tod_anonymous = answer.getString("tod_anonymous");
            feed.answer.winnerUid = answer.getString("winnerUid");
            feed.answer.image = answer.getString("image");
            // Example: the initial -1 is sent as "0.000000", while 640 would be sent as "640".
            feed.answer.imageWidth = imageWidth > 0 ? String.valueOf(imageWidth) : "0.000000";
            feed.answer.imageHeight = imageHeight > 0 ? String.valueOf(imageHeight) : "0.000000";
            feed.answer.userGender = UserConfigs.getUserGender();

            Json question = contentJson.getJson("question");
            feed.question = new NDareQuestionModel();
            feed.question.image = question.getString("image");
            feed.question.num = question.getStringList("num");
            feed.question.text = question.getString("text");
            FeedUitls.sendFeed(context, feed, userInfo.getChannel(), 107);
        }
        // Runs for every game type, so the page closes even when no feed was sent.
        playView.closeGame(gameModel.getGameId());
    }
}
