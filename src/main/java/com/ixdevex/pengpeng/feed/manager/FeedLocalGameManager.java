/*
 * Runs an in-app JavaScript game page whose result is posted as a feed entry. initGame fills a
 * player profile from the signed-in user's settings and a ChatImGameModel, then has
 * FeedLocalGameDC load the page. The page calls back through onJsCall, which queues each action
 * and dispatches it to a handle method that answers through the given ImGameCallBack. Camera,
 * album, recording and upload requests are kept in fields and answered later from
 * handleActivityResult, onUploadResult or the delayed messages in handleMessage. initGame must run
 * before getInitGameParam or onGameCreated arrive, because both read chatUserInfo and gameModel;
 * handleFeedCompleted turns the page's final JSON into a typed feed model, sends it and closes the
 * game.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.app.Activity;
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
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.APIConfigs;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.dc.FeedLocalGameDC;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.webview.ImGameCallBack;
import com.ixdevex.pengpeng.webview.ImGameListener;
import com.ixdevex.pengpeng.imgame.ImGamePlaySound;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.event.PhoneCallStateEvent;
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
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.profile.photo.PhotoCropActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PpPrefenrence;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.ppim.im.core.Xmpp;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.io.File;
import java.util.HashMap;

public class FeedLocalGameManager extends BaseManager implements ImGameListener, ImGamePlaySound.ImGamePlaySoundCompleteListener, Uploader.UploaderListener {
    /**
     * View side of the game, built with a reference to this manager; it is told to load, resume,
     * report finished sounds, clear and close.
     */
    private FeedLocalGameDC gameView;
    /**
     * Type, id, winner, status and language of the current session; created in initGame and filled
     * further by handleGameCreated, so it stays null until initGame runs with a non-null game.
     */
    ChatImGameModel gameModel;
    /**
     * Profile sent to the page; initGame copies the signed-in user's uid, name, avatar and gender
     * into both the first-player and second-player getters, and stores the feed channel here.
     */
    ChatUserInfo chatUserInfo;
    private ImGamePlaySound soundPlayer;
    /**
     * Length in whole seconds of the last recording, never below 1; set in handleRecordEnd and
     * sent as duration when the audio upload succeeds.
     */
    private int audioDuration = 0;
    /**
     * Latest camera or album request; answered with pending, cancel, the upload result or an
     * error. A newer request replaces it, so later results go to the most recent one.
     */
    private ImGameCallBack imageCallBack;
    /**
     * Latest record-start request; also the identity key that message 1027 compares against before
     * checking the recorded file.
     */
    private ImGameCallBack recordCallBack;
    /**
     * Latest record-end request, answered by onUploadResult or directly with error or cancel from
     * handleRecordEnd.
     */
    private ImGameCallBack audioCallBack;
    /**
     * Waiting getInitGameParam request; cleared after its one reply in sendInitGameParam, so a
     * later call to sendInitGameParam does not answer it again.
     */
    private ImGameCallBack initCallBack;
    /**
     * Last upload started, image or audio; kept only so onLoadingCacel can stop it.
     */
    private Uploader uploader = null;
    /**
     * Pixel size read back from the last image upload's parameter map; -1 until then, and
     * handleFeedCompleted writes 0.000000 for a Dare feed while a value is not positive.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;

    /**
     * Builds the view and sound player up front; the game page is not loaded until initGame.
     */
    public FeedLocalGameManager(Fragment fragment, LayoutInflater inflater, ViewGroup vg) {
        super(fragment, inflater, vg);
        gameView = new FeedLocalGameDC(this, inflater, vg);
        soundPlayer = new ImGamePlaySound(inflater.getContext(), this);
    }

    /**
     * Tells the game that its request is still waiting: result "pending" beside the
     * ok/error/cancel/refused results of ImGameCallBack.
     */
    private void sendPending(ImGameCallBack callBack) {
        Json result = new Json();
        result.putObject(callBack.RESULT_KEY, "pending");
        callBack.callJsOK(result);
    }

    /**
     * Schedules message 1027 carrying the callback; handleMessage matches it by identity against
     * imageCallBack or recordCallBack, so if a newer request has replaced that field the old
     * message does nothing.
     */
    private void sendCallBackDelayed(ImGameCallBack callBack, long delayMillis) {
        sendMessageDelayed(obtainMessage(1027, callBack), delayMillis);
    }

    /**
     * Final step for every picture: on RESULT_OK with an existing file it uploads under module
     * game behind a loading dialog; any other outcome, such as a cancelled picker or a missing
     * file, replies cancel to the stored image request if there is one.
     */
    private void uploadPickedImage(String imagePath, int resultCode) {
        if (resultCode == Activity.RESULT_OK && imagePath != null && new File(imagePath).exists()) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("uid", UserConfigs.getUid());
            params.put("module", "game");
            params.put("desc", "game");
            showLoading(context.getString(R.string.label_uploading));
            uploader = Uploader.startUpload(context, Uploader.UploadType.IMAGE, imagePath, params, this);
            // Width and height are read back out of the same params map after startUpload returns,
            // and kept for the Dare feed's image size.
            imageWidth = (Integer) params.get("width");
            imageHeight = (Integer) params.get("height");
        } else {
            if (imageCallBack != null) {
                imageCallBack.callJsCancel();
            }
        }
    }

    @Override
    public void onJsCall(final ImGameCallBack callBack) {
        // Each action is queued with post rather than handled on the caller's thread, then
        // dispatched by action name below.
        post(new Runnable() {
            @Override
            public void run() {
                switch (callBack.getAction()) {
                    case getInitGameParam:
                        handleInitGameParam(callBack);
                        break;
                    case onMineCompleted:
                        // 我方完成
                        handleMineCompleted(callBack);
                        break;
                    case onGameCompleted:
                        // 游戏完成
                        handleGameCompleted(callBack);
                        break;
                    case onGameCreated:
                        // 游戏创建
                        handleGameCreated(callBack);
                        break;
                    case onFeedCompleted:
                        // 游戏完成
                        handleFeedCompleted(callBack);
                        break;
                    case onGameReject:
                        handleGameReject(callBack);
                        break;
                    case onGameCancel:
                        // 对方取消游戏
                        handleGameCancel(callBack);
                        break;
                    case setMiniAndUrge:
                        // 游戏缩小
                        handleSetMiniAndUrge(callBack);
                        break;
                    case setBack:
                        // 游戏退出
                        handleSetBack(callBack);
                        break;
                    case setTimeOut:
                        // 游戏超时
                        handleTimeOut(callBack);
                        break;
                    case getPhotoCamera:
                        // 获取拍照界面
                        handleGetPhotoCamera(callBack);
                        break;
                    case getPhotoAlbum:
                        // 获取相册
                        handleGetPhotoAlbum(callBack);
                        break;
                    case getRecordStart:
                        // 开始录音
                        handleRecordStart(callBack);
                        break;
                    case getRecordEnd:
                        // 停止录音
                        handleRecordEnd(callBack);
                        break;
                    case playsound:
                        // 播放音频
                        handlePlaySound(callBack);
                        break;
                    case stopsound:
                        // 停止音频
                        handleStopSound(callBack);
                        break;
                    case forwardUrl:
                        // 跳转浏览器
                        handleForwardUrl(callBack);
                        break;
                    case startTimer:
                        // 启动时钟
                        handleStartTimer(callBack);
                        break;
                    case stat:
                        // 统计
                        handleStat(callBack);
                        break;
                    case goProfile:
                        // 个人信息
                        handleGoProfile(callBack);
                        break;
                    case setVolume:
                        handleSetVolume(callBack);
                        break;
                    // Unknown actions are dropped and the page gets no reply.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only records a mute statistic when value is below 1, for example 0; no reply is sent to the
     * page.
     */
    final void handleSetVolume(ImGameCallBack callBack) {
        int value = callBack.getParamsJson().getInt("value");

        if (value < 1) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_game_page_mute"));
        }
    }

    /**
     * Acknowledged only; neither this nor handleGameCompleted changes any state here.
     */
    final void handleMineCompleted(ImGameCallBack callBack) {
        callBack.callJsOK();
    }

    final void handleGameCompleted(ImGameCallBack callBack) {
        callBack.callJsOK();
    }

    /**
     * Replies OK before showing the expired alert; the game closes only when the alert's listener
     * fires and calls finishGame.
     */
    final void handleTimeOut(ImGameCallBack callBack) {
        CommonDialog.CommonOnClickListener listener = new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                finishGame();
            }
        };
        callBack.callJsOK();
        showAlert(context.getResources().getString(R.string.game_expired), listener, null);
    }

    final void handleGameReject(ImGameCallBack callBack) {
        CommonDialog.CommonOnClickListener listener = new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                finishGame();
            }
        };
        callBack.callJsOK();
        showAlert(context.getResources().getString(R.string.game_reject), listener, null);

    }

    /**
     * Shows the same game_reject text as handleGameReject; both close the game through finishGame
     * from the alert listener.
     */
    final void handleGameCancel(ImGameCallBack callBack) {
        CommonDialog.CommonOnClickListener listener = new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                finishGame();
            }
        };
        callBack.callJsOK();
        showAlert(context.getResources().getString(R.string.game_reject), listener, null);
    }

    /**
     * Both branches read url from params and reply OK afterwards; the non-zero branch hands the
     * URI to any activity registered for ACTION_VIEW.
     */
    final void handleForwardUrl(ImGameCallBack callBack) {
        // 游戏内部调用时type为0
        int type = callBack.getParamsJson().getInt("type");
        if (type == 0) {
            //内部
            GameUtils.openUrlGame(context, callBack.getParamsJson().getString("url"));
        } else {
            //外部
            Uri uri = Uri.parse(callBack.getParamsJson().getString("url"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
        callBack.callJsOK();
    }

    //游戏初始化
    final void handleInitGameParam(ImGameCallBack callBack) {
        // Stored because sendInitGameParam answers it and then clears the field.
        this.initCallBack = callBack;
        sendInitGameParam();
    }

    final void handleStat(ImGameCallBack callBack) {
        // Only eventId exception is reported, with value appended after ImGameException:; every
        // other event is acknowledged and dropped.
        String eventId = callBack.getParamsJson().getString("eventId");
        String value = callBack.getParamsJson().getString("value");
        if ("exception".equals(eventId)) {
            StatisticsManager.reportMessage(context, "ImGameException:" + value);
        }
        callBack.callJsOK();
    }

    /**
     * Replies OK first; with a non-empty userId it opens that profile, and keep below 1 (for
     * example 0) also calls finishAnimation on the context, while keep 1 does not.
     */
    final void handleGoProfile(ImGameCallBack callBack) {
        callBack.callJsOK();
        int keep = callBack.getParamsJson().getInt("keep");
        String uid = callBack.getParamsJson().getString("userId");
        if (!TextUtils.isEmpty(uid)) {
            JumpUtils.jumpToProfileByUserId(context, uid);
            if (keep < 1) {
                context.finishAnimation();
            }
        }
    }

    //停止音频
    final void handleStopSound(ImGameCallBack callBack) {
        // An empty or null path stops every sound; otherwise only the named one.
        String path = callBack.getParamsJson().getString("path");
        if (TextUtils.isEmpty(path)) {
            soundPlayer.stop();
        } else {
            soundPlayer.stop(path);
        }
        callBack.callJsOK();
    }

    final void handlePlaySound(ImGameCallBack callBack) {
        // Playback is skipped while the activity is finishing, but OK is sent either way.
        if (!context.isFinishing()) {
            soundPlayer.play(callBack.getParamsJson().getString("path"), callBack.getParamsJson().getInt("loop"), callBack.getParamsJson().getString("type"));
        }
        callBack.callJsOK();
    }

    /**
     * Stops the recorder and uploads the file under module chat; the page gets its answer from
     * onUploadResult, or at once as error when the file is missing or 100 bytes or less, and
     * cancel when the recorder has no output path.
     */
    final void handleRecordEnd(ImGameCallBack callBack) {
        this.audioCallBack = callBack;
        String audioPath = AmrRecoder.getInstance().getOutputPath();
        // stopRecord's value is divided by 1000 and truncated, so 2500 becomes 2 and 600 becomes
        // 0, which the next check raises to 1.
        audioDuration = (int) (AmrRecoder.getInstance().stopRecord() / 1000);
        if (audioDuration < 1) {
            audioDuration = 1;//录音至少1s，不足1s设置为1s
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", UserConfigs.getUid());
        params.put("module", "chat");
        params.put("desc", "chat");

        if (audioPath != null) {
            File mFile = new File(audioPath);
            if (mFile.exists() && mFile.length() > 100) {
                showLoading(context.getString(R.string.label_uploading));
                uploader = Uploader.startUpload(context, Uploader.UploadType.AUDIO, audioPath, params, this);
            } else {
                this.audioCallBack.callJsError();
            }
        } else {
            this.audioCallBack.callJsCancel();
        }
    }

    /**
     * Starts recording into a new file and writes that path into the request's own params, so the
     * 1027 message can find the file one second later.
     */
    final void handleRecordStart(ImGameCallBack callBack) {
        this.recordCallBack = callBack;
        String audioPath = UserConfigs.createAudioFilePath();
        callBack.getParamsJson().putObject("path", audioPath);
        AmrRecoder.getInstance().startRecord(audioPath);
        // After 1000 ms handleMessage replies OK if the file already holds more than 100 bytes,
        // otherwise pending.
        sendCallBackDelayed(recordCallBack, 1000);
    }

    /**
     * Hides the input, then after 100 ms launches the picker; crop 0 picks request code 302
     * (upload as is) and any other value picks 304 (crop first).
     */
    final void handleGetPhotoAlbum(final ImGameCallBack callBack) {
        gameView.hideInput();
        postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = null;
                // The shared temp file is deleted before launching so it starts empty for this
                // request.
                File targetFile = new File(Configs.cameraTmpFile);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(targetFile));
                if (callBack.getParamsJson().getInt("crop") == 0) {
                    fragment.startActivityForResult(intent, 302);
                } else {
                    //相册
                    fragment.startActivityForResult(intent, 304);
                }
            }
        }, 100);
        // Stored right away, before the delayed launch runs; unlike the camera path no pending
        // reply is scheduled.
        imageCallBack = callBack;
    }

    /**
     * Same flow as the album with the capture intent: 301 uploads the shot as is and 303 rotates
     * and crops it first; the picture is written to Configs.cameraTmpFile.
     */
    final void handleGetPhotoCamera(final ImGameCallBack callBack) {
        gameView.hideInput();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                File targetFile = new File(Configs.cameraTmpFile);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(targetFile));
                if (callBack.getParamsJson().getInt("crop") == 0) {
                    fragment.startActivityForResult(captureIntent, 301);
                } else {
                    //相机
                    fragment.startActivityForResult(captureIntent, 303);
                }

            }
        }, 100);
        imageCallBack = callBack;
        // After 600 ms handleMessage sends pending, but only while context.isShowing() is true.
        sendCallBackDelayed(imageCallBack, 600);
    }

    /**
     * Replies OK only when message 1026 fires after time ms; a time of 0 or less gets no reply at
     * all.
     */
    final void handleStartTimer(ImGameCallBack callBack) {
        long time = callBack.getParamsJson().getLong("time");
        if (time > 0) {
            sendMessageDelayed(obtainMessage(1026, callBack), time);
        }
    }

    /**
     * Back and minimize both acknowledge and then close the game the same way.
     */
    final void handleSetBack(ImGameCallBack callBack) {
        callBack.callJsOK();
        finishGame();
    }

    final void handleSetMiniAndUrge(ImGameCallBack callBack) {
        callBack.callJsOK();
        finishGame();
    }

    /**
     * Accepts the session only when uid1 equals the signed-in uid stored as display name; it then
     * maps the type name to 1 through 4 and stores winner, session id, status 7 and the current
     * language. Any other uid1 gets an error and changes nothing.
     */
    final void handleGameCreated(ImGameCallBack callBack) {
        //me first start game
        if (chatUserInfo.getDisplayName().equals(callBack.getParamsJson().getString("uid1"))) {

            // An unknown type name leaves the type set by initGame unchanged.
            String temp = callBack.getParamsJson().getString("type");
            if ("PERSONALITY".equals(temp)) {
                gameModel.setGameType(1);
            } else if ("RUSH_ANSWER".equals(temp)) {
                gameModel.setGameType(2);
            } else if ("TRUTH".equals(temp)) {
                gameModel.setGameType(3);
            } else if ("DARE".equals(temp)) {
                gameModel.setGameType(4);
            }

            gameModel.setGameWinner(callBack.getParamsJson().getInt("winner"));
            gameModel.setGameId(callBack.getParamsJson().getString("session"));
            gameModel.setGameStatus(7);
            gameModel.setLang(Configs.language);
            callBack.callJsOK();
        } else {
            callBack.callJsError();
        }
    }

    public void stopSound() {
        soundPlayer.stop();
    }

    public void onPhoneCallState(PhoneCallStateEvent phoneCallStateEvent) {
        if (soundPlayer != null) {
            soundPlayer.onPhoneCallState(phoneCallStateEvent);
        }
    }

    /**
     * A null game does nothing and leaves the view unloaded; otherwise the game's type string must
     * parse as an int, or Integer.parseInt throws NumberFormatException.
     */
    public void initGame(GameListModel game) {
        if (game != null) {
            // Self and other-player fields are all filled from the signed-in user, so the page
            // sees the same person as uid1 and uid2.
            chatUserInfo = new ChatUserInfo();
            chatUserInfo.setUsername(UserConfigs.getUserAvatar());
            chatUserInfo.setDisplayName(UserConfigs.getUid());
            chatUserInfo.setNickname(UserConfigs.getUserName());
            chatUserInfo.setGender(ProfileModel.parseGender(UserConfigs.getUserGender()));
            chatUserInfo.setUrl(chatUserInfo.getUsername());
            chatUserInfo.setUid(chatUserInfo.getDisplayName());
            chatUserInfo.setAlias(chatUserInfo.getNickname());
            chatUserInfo.setProfileGender(chatUserInfo.getGender());


            gameModel = new ChatImGameModel();
            gameModel.setGameType(Integer.parseInt(game.getType()));
            // txt1 of the list entry becomes the channel later passed to FeedUitls.sendFeed.
            chatUserInfo.setChannel(game.txt1);

            gameView.loadGamePage(gameModel.getGameType());
        }
    }

    /**
     * Routes picker and camera results by request code: 301 and 302 upload at once, 303 and 304
     * open the crop screen first, and 305 uploads the cropped result; any other code is ignored.
     */
    public void handleActivityResult(String path, int requestCode, int resultCode) {
        switch (requestCode) {
            case 301:
            case 302:
                uploadPickedImage(path, resultCode);
                break;
            case 303:
                if (resultCode == Activity.RESULT_OK) {
                    // Rotates the temp photo in place by the degree ImageUtils reports, so a
                    // reported 90 rotates the file by 90; 0 leaves it alone.
                    int cameraDegree = ImageUtils.getImageDegree(Configs.cameraTmpFile);
                    if (cameraDegree != 0) {

                        ImageUtils.rotateImage(Configs.cameraTmpFile,
                                Configs.cameraTmpFile, cameraDegree);
                    }
                    Intent intent = new Intent(context,
                            PhotoCropActivity.class);
                    intent.putExtra("uri",
                            Uri.fromFile(new File(Configs.cameraTmpFile)));

                    intent.putExtra("path",
                            ChatActivity.tmpCorpPicPath);
                    // Crop ratio is 32 divided by 25, which is 1.28.
                    intent.putExtra(
                            "ratio", ((float) 1 * 32) / ((float) 1 * 25));
                    fragment.startActivityForResult(intent,
                            305);
                } else {
                    // A failed capture reaches uploadPickedImage only to send cancel, because
                    // resultCode is not RESULT_OK.
                    uploadPickedImage(path, resultCode);
                }
                break;
            case 304:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(context,
                            PhotoCropActivity.class);
                    // Unlike 303 no rotation is done here; the picked file's path is handed
                    // straight to the crop screen.
                    intent.putExtra("uri",
                            Uri.fromFile(new File(path)));
                    intent.putExtra("path",
                            ChatActivity.tmpCorpPicPath);
                    intent.putExtra(
                            "ratio", ((float) 1 * 32) / ((float) 1 * 25));
                    fragment.startActivityForResult(intent,
                            305);
                } else {
                    uploadPickedImage(path, resultCode);
                }
                break;
            // The crop screen's result is uploaded like any other path, or cancelled if it did not
            // return RESULT_OK.
            case 305:
                uploadPickedImage(path, resultCode);
                break;
        }
    }

    /**
     * Stops the last started upload if there is one; the field is not cleared afterwards.
     */
    @Override
    public void onLoadingCacel() {
        if (uploader != null)
            uploader.cancel();
    }

    /**
     * Answers the matching stored request: success needs an OK code and a data object, and replies
     * url and the local path, plus duration in seconds for audio. Every other case falls through
     * to callJsError.
     */
    @Override
    public void onUploadResult(String filePath, Uploader.UploadType type, Json resp) {
        dismissLoading();
        // parse returned json, and send to sdk
        if (resp != null && BaseModel.isCodeOK(resp.getString("code"))) {
            resp = resp.getJson("data");
            if (resp != null) {
                Json json = new Json();
                // Any type other than IMAGE is treated as audio.
                if (type == Uploader.UploadType.IMAGE) {
                    if (imageCallBack != null) {
                        json.putObject("url", resp.getString("url"));
                        json.putObject("path", filePath);
                        imageCallBack.callJsOK(json);
                    }
                } else {
                    if (audioCallBack != null) {
                        json.putObject("url", resp.getString("url"));
                        json.putObject("path", filePath);
                        json.putInt("duration", audioDuration);
                        audioCallBack.callJsOK(json);
                    }
                }
                return;
            }
        }
        // Reached on a null response, a non-OK code or missing data.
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

    /**
     * Passes the finished sound's path and type on to the view.
     */
    @Override
    public void onSoundComplete(String path, String type) {
        if (gameView != null) {
            gameView.playSoundCompleted(path, type);
        }
    }

    /**
     * Builds the init payload from chatUserInfo and gameModel, answers the stored getInitGameParam
     * request once, and resumes the view; with no stored request it only resumes the view.
     */
    public void sendInitGameParam() {
        LogInfo.debug("onGetInitGameParamResult=" + gameModel.toString());
        Json gamePlayInfo = new Json();
        gamePlayInfo.putObject("uid1", chatUserInfo.getDisplayName());
        gamePlayInfo.putObject("uid2", chatUserInfo.getUid());

        // Gender codes for both players: FEMALE 0, MALE 1, anything else 2.
        gamePlayInfo.putInt("sex1", chatUserInfo.getGender() == ProfileModel.Gender.FEMALE ? 0
                : (chatUserInfo.getGender() == ProfileModel.Gender.MALE ? 1 : 2));
        gamePlayInfo.putInt("sex2", chatUserInfo.getProfileGender() == ProfileModel.Gender.FEMALE ? 0
                : (chatUserInfo.getProfileGender() == ProfileModel.Gender.MALE ? 1 : 2));
        gamePlayInfo.putObject("name1", chatUserInfo.getNickname() == null ? ""
                : chatUserInfo.getNickname());
        gamePlayInfo.putObject("name2", chatUserInfo.getAlias() == null ? ""
                : chatUserInfo.getAlias());
        gamePlayInfo.putObject("avatar1", chatUserInfo.getUsername() == null ? ""
                : chatUserInfo.getUsername());
        gamePlayInfo.putObject("avatar2", chatUserInfo.getUrl() == null ? ""
                : chatUserInfo.getUrl());
        // winner and session are whatever handleGameCreated stored, or the model defaults if it
        // has not run yet.
        gamePlayInfo.putInt("winner", gameModel.getGameWinner());

        // Types 1 through 4 map back to the names handleGameCreated accepts; any other type, such
        // as 0, is sent as TRUTH_DARE.
        if (gameModel.getGameType() == 1) {
            gamePlayInfo.putObject("type", "PERSONALITY");
        } else if (gameModel.getGameType() == 2) {
            gamePlayInfo.putObject("type", "RUSH_ANSWER");
        } else if (gameModel.getGameType() == 3) {
            gamePlayInfo.putObject("type", "TRUTH");
        } else if (gameModel.getGameType() == 4) {
            gamePlayInfo.putObject("type", "DARE");
        } else {
            gamePlayInfo.putObject("type", "TRUTH_DARE");
        }

        // network is 1 when a connection is available and 2 when not.
        gamePlayInfo.putInt("network", HttpUtils.isNetworkAvailable(context) ? 1 : 2);
        gamePlayInfo.putObject("session", gameModel.getGameId());
        // The language stored at game creation is used first; before that the current
        // Configs.language is sent.
        if (TextUtils.isEmpty(gameModel.getLang())) {
            gamePlayInfo.putObject("lang", Configs.language);
        } else {
            gamePlayInfo.putObject("lang", gameModel.getLang());
        }

        gamePlayInfo.putInt("audio", PpPrefenrence.isSoundEnabled(context) ? 1 : 0);
        // env is 1 when APIConfigs.webHost is empty and 0 otherwise.
        int isDebug = TextUtils.isEmpty(APIConfigs.webHost) ? 1 : 0;
        gamePlayInfo.putInt("env", isDebug);
        gamePlayInfo.putObject("imdomain", Xmpp.domain);
        gamePlayInfo.putInt("level1", -1);

        gamePlayInfo.putObject("userToken", UserConfigs.getUserToken());
        gamePlayInfo.putInt("feedGame", 1);

        if (initCallBack != null) {
            initCallBack.callJsOK(gamePlayInfo);
            initCallBack = null;
        }
        // Resume runs whether or not a request was waiting.
        gameView.onResume();
    }

    /**
     * Replies OK at once, then copies the page's content JSON into the feed model for the current
     * type and sends it with a per-type code: 1 gives 101, 2 gives 103, 3 gives 105 and 4 gives
     * 107. Any other type sends nothing but still clears and closes the game.
     */
    public void handleFeedCompleted(ImGameCallBack callBack) {
        callBack.callJsOK();
        if (gameModel.getGameType() == 1) {// 个人性格
            Json temp = callBack.getParamsJson().getJson("content");
            FeedNPersonalityContentModel content = new FeedNPersonalityContentModel();
            content.gameSessionID = temp.getString("gameSessionID");
            content.gameType = String.valueOf(gameModel.getGameType());
            content.title = temp.getString("title");

            Json temp2 = temp.getJson("answer");
            content.answer = new NPersonalityAnswerModel();
            // The page's choose field becomes pt_option, and questionNo, option and result fill
            // the question's lists.
            content.answer.pt_option = temp2.getString("choose");
            content.answer.winnerUid = temp2.getString("winnerUid");
            content.answer.text = temp2.getString("text");

            temp2 = temp.getJson("question");
            content.question = new NPersonalityQuestionModel();
            content.question.image = temp2.getString("image");
            content.question.num = temp2.getStringList("questionNo");
            content.question.option = temp2.getStringList("option");
            content.question.optionResult = temp2.getStringList("result");
            content.question.text = temp2.getString("text");
            content.question.title = temp2.getString("title");

            FeedUitls.sendFeed(context, content, chatUserInfo.getChannel(), 101);
        } else if (gameModel.getGameType() == 2) {// 快速问答
            FeedNRushContentModel content = new FeedNRushContentModel();
            // gameContentID is read from the top-level params, not from content like the rest.
            content.setGameContentID(callBack.getParamsJson().getStringList("gameContentID"));

            Json temp = callBack.getParamsJson().getJson("content");
            content.gameSessionID = temp.getString("gameSessionID");
            content.gameType = String.valueOf(gameModel.getGameType());
            content.title = temp.getString("title");

            Json temp2 = temp.getJson("answer");
            content.answer = new NRushAnswerModel();
            // ra_showAll is fixed at 0 and only the signed-in user's own results, time, uid and
            // name are filled.
            content.answer.ra_showAll = "0";
            content.answer.winnerUid = temp2.getString("winnerUid");
            content.answer.ra_result = new NRushRaResult();
            content.answer.ra_result.self = new NRushRaResultSelf();
            content.answer.ra_result.self.result = temp2.getStringList("results");
            content.answer.ra_result.self.sumTime = temp2.getString("time");
            content.answer.ra_result.self.uid = UserConfigs.getUid();
            content.answer.ra_result.self.uname = UserConfigs.getUserName();

            temp2 = temp.getJson("question");
            content.question = new NRushQuestionModel();
            content.question.image = temp2.getString("image");
            content.question.num = temp2.getStringList("questionNo");
            content.question.text = temp2.getString("text");

            FeedUitls.sendFeed(context, content, chatUserInfo.getChannel(), 103);
        } else if (gameModel.getGameType() == 3) {//真心话
            Json temp = callBack.getParamsJson().getJson("content");
            FeedNTruthContentModel content = new FeedNTruthContentModel();
            content.gameSessionID = temp.getString("gameSessionID");
            content.gameType = String.valueOf(gameModel.getGameType());
            content.title = temp.getString("title");

            Json temp2 = temp.getJson("answer");
            content.answer = new NTruthAnswerModel();
            content.answer.tod_anonymous = temp2.getString("tod_anonymous");
            content.answer.winnerUid = temp2.getString("winnerUid");
            content.answer.text = temp2.getString("text");
            content.answer.voice = temp2.getString("voice");
            content.answer.voiceTime = temp2.getString("voiceTime");
            // Truth answers send fixed 0.000000 sizes, unlike Dare, which uses the last uploaded
            // image size.
            content.answer.imageWidth = "0.000000";
            content.answer.imageHeight = "0.000000";
            content.answer.userGender = UserConfigs.getUserGender();

            temp2 = temp.getJson("question");
            content.question = new NTruthQuestionModel();
            content.question.image = temp2.getString("image");
            content.question.num = temp2.getStringList("num");
            content.question.text = temp2.getString("text");

            FeedUitls.sendFeed(context, content, chatUserInfo.getChannel(), 105);
        } else if (gameModel.getGameType() == 4) {// 大冒险
            Json temp = callBack.getParamsJson().getJson("content");
            FeedNDareContentModel content = new FeedNDareContentModel();
            content.gameSessionID = temp.getString("gameSessionID");
            content.gameType = String.valueOf(gameModel.getGameType());
            content.title = temp.getString("title");

            Json temp2 = temp.getJson("answer");
            content.answer = new NDareAnswerModel();
            content.answer.tod_anonymous = temp2.getString("tod_anonymous");
            content.answer.winnerUid = temp2.getString("winnerUid");

            content.answer.image = temp2.getString("image");
            // Uses the size kept from the last image upload: a width of 640 is sent as 640, while
            // the initial -1 or 0 becomes 0.000000.
            content.answer.imageWidth = imageWidth > 0 ? String.valueOf(imageWidth) : "0.000000";
            content.answer.imageHeight = imageHeight > 0 ? String.valueOf(imageHeight) : "0.000000";
            content.answer.userGender = UserConfigs.getUserGender();

            temp2 = temp.getJson("question");
            content.question = new NDareQuestionModel();
            content.question.image = temp2.getString("image");
            content.question.num = temp2.getStringList("num");
            content.question.text = temp2.getString("text");

            FeedUitls.sendFeed(context, content, chatUserInfo.getChannel(), 107);
        }


        // Clears the saved state for this session id before closing, like finishGame but without
        // stopping sound.
        gameView.clearGame(gameModel.getGameId());
        gameView.closeGame();
    }

    /**
     * Stops all sound, then clears and closes the session; the alert listeners and the back and
     * minimize actions all end here.
     */
    public void finishGame() {
        stopSound();
        gameView.clearGame(gameModel.getGameId());
        gameView.closeGame();
    }

    /**
     * 1026 ends a startTimer wait with OK, 1027 is the delayed check from sendCallBackDelayed, and
     * 1028 shows the reject alert whose listener closes the game.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1026:
                if (msg.obj != null && msg.obj instanceof ImGameCallBack) {
                    ((ImGameCallBack) msg.obj).callJsOK();
                }
                break;
            case 1027:
                // 延时函数
                if (msg.obj != null && msg.obj instanceof ImGameCallBack) {
                    ImGameCallBack callBack = (ImGameCallBack) msg.obj;
                    // Identity check: a message for an image request that has since been replaced
                    // falls through and does nothing.
                    if (callBack == imageCallBack) {
                        // Pending is sent only while the activity is showing; otherwise the image
                        // request waits for the activity result.
                        if (context.isShowing()) {
                            sendPending(callBack);
                        }
                    } else if (callBack == recordCallBack) {
                        // Reads back the path handleRecordStart wrote into the params; more than
                        // 100 bytes gives OK, anything less gives pending.
                        File mFile = new File(recordCallBack.getParamsJson().getString("path"));
                        if (mFile.exists() && mFile.length() > 100) {
                            recordCallBack.callJsOK();
                        } else {
                            sendPending(recordCallBack);
                        }
                    }
                }
                break;
            case 1028: {
                showAlert(context.getResources().getString(R.string.game_reject), new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        finishGame();
                    }
                }, null);
                break;
            }
        }
    }
}
