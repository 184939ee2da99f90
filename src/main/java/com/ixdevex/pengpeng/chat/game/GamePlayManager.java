/*
 * Connects a web game page to native chat features. onJsCall posts each page callback to this
 * handler and picks a handle method by its action. That method updates the shared gameModel
 * through gameEngine, sends IM status or event messages to the peer, starts camera, album,
 * recording or uploads, and answers the callback with callJsOK, callJsError or callJsCancel.
 * Callbacks that cannot be answered at once are kept in fields and answered later from
 * handleMessage, onImageSelected or onUploadResult. setGameInfo must supply userInfo and gameModel
 * before the page calls in, because the handlers dereference both.
 */
package com.ixdevex.pengpeng.chat.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixdevex.pengpeng.aaclow.AmrRecoder;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.ChatEngine;
import com.ixdevex.pengpeng.chat.ChatManager;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.config.APIConfigs;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.game.ImGameDaoImpl;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.webview.ImGameCallBack;
import com.ixdevex.pengpeng.webview.ImGameListener;
import com.ixdevex.pengpeng.imgame.ImGamePlaySound;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.event.PhoneCallStateEvent;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PpPrefenrence;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.Xmpp;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GamePlayManager extends BaseManager implements ImGameListener, ImGamePlaySound.ImGamePlaySoundCompleteListener, Uploader.UploaderListener {

    /**
     * Queued by startTimeout. When it fires, the game is deleted, status 6 is sent, the page is
     * cleared and the game is finished. cancelTimers and buildGameParams remove it.
     */
    private static final int MSG_GAME_TIMEOUT = 1024;

    /**
     * Carries the page callback in msg.obj. handleMessage answers it with callJsOK once the delay
     * from handleStartTimer has passed.
     */
    private static final int MSG_GAME_STAT_TIMER = 1026;

    /**
     * Queued by sendGameInvite for ChatManager.gameCooldownMillis. handleAccept removes it for
     * types 3 and 4 when the winner is 1, and cancelTimers removes it.
     */
    private static final int MSG_INVITATION_TIMEOUT = 1025;

    /**
     * Used by sendCallBackDelayed to recheck a photo or record-start callback after a delay.
     */
    public static final int MSG_GAME_RETRY = 1027;//消息重试

    /**
     * Supplies gameView and engine to the constructor. Handlers call it to finish, hide or stop
     * the game.
     */
    GamePlayControllor controllor;

    ChatUserInfo userInfo;

    /**
     * Sends clear-game, animation and sound-completed events to the page.
     */
    GamePlayDC playDC;

    /**
     * Re-read from gameEngine in handleAccept and finishAnimation, so later handlers work on the
     * engine's copy.
     */
    ChatImGameModel gameModel;

    GamePlayEngine gameEngine;

    DbDaoImpl dbDao;

    ImGamePlaySound soundPlayer;

    /**
     * Length of the last recording, at least 1. It is sent with the audio upload result.
     */
    int audioDuration = 0;

    /**
     * Set to true before the game-state query in queryGameModel and back to false when its
     * response arrives.
     */
    boolean waitingForDb = false;

    /**
     * Kept so the camera or album result and the upload result can answer the same page call.
     * handleMessage compares it by identity.
     */
    ImGameCallBack photoCallBack;

    /**
     * Kept so the delayed check in handleMessage can recognise and answer this start call.
     */
    ImGameCallBack recordStartCallBack;

    /**
     * Answered later by onUploadResult, or at once when no usable recording exists.
     */
    ImGameCallBack recordEndCallBack;

    /**
     * Held until buildGameParams can answer it. buildGameParams clears it after answering, so each
     * init call gets one reply.
     */
    ImGameCallBack initCallBack;

    /**
     * The upload in progress, so that onLoadingCacel can cancel it.
     */
    Uploader uploader = null;

    /**
     * Blocks repeated finishAnimation calls until its 1000 ms delayed step sets this back to
     * false.
     */
    boolean finishing = false;

    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The controllor must already hold gameView and engine, since both are copied here. The sound
     * player reports completion back through onSoundComplete.
     */
    public GamePlayManager(BaseActivity context, GamePlayControllor controllor) {
        super(context);
        this.controllor = controllor;
        this.playDC = this.controllor.gameView;
        this.dbDao = new DbDaoImpl(
                this.context, "preload2.db");
        this.gameEngine = this.controllor.engine;
        this.soundPlayer = new ImGamePlaySound(context, this);
    }

    /**
     * 发送延迟回调消息
     */
    private void sendCallBackDelayed(ImGameCallBack callBack, long delay) {
        // The callback rides in msg.obj, so handleMessage can tell whether it is photoCallBack or
        // recordStartCallBack by identity.
        sendMessageDelayed(obtainMessage(MSG_GAME_RETRY, callBack), delay);
    }

    /**
     * Only a value below 1 logs the mute event: 0 counts as mute, 1 or more does nothing. The page
     * callback is not answered here.
     */
    final void handleVolume(ImGameCallBack back) {
        int volume = back.getParamsJson().getInt("value");
        if (volume < 1) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_game_page_mute"));
        }
    }

    /**
     * For a shake match the peer started, where greeting is not our uid, params are built only if
     * a game id exists and the model was updated less than 5000 ms ago. For example, updated 3000
     * ms ago builds at once, while 6000 ms ago leaves initCallBack pending for a later
     * buildGameParams call.
     */
    final void handleInitGameParam(ImGameCallBack back) {
        initCallBack = back;
        if (userInfo.getFrom() == ChatUserInfo.FROM.SHAKE && !UserConfigs.getUid().equals(userInfo.getGreeting())) {//摇一摇对方发起
            if (!TextUtils.isEmpty(gameModel.getGameId()) && (System.currentTimeMillis() - gameModel.getUpdateTime() < 5000)) {
                buildGameParams();
            }
        } else {
            buildGameParams();
        }
    }

    /**
     * Only the "exception" event is reported, as text like "ImGameException:<value>". All other
     * events are just acknowledged.
     */
    final void handleStat(ImGameCallBack back) {
        String eventName = back.getParamsJson().getString("eventId");
        String value = back.getParamsJson().getString("value");
        if ("exception".equals(eventName)) {
            StatisticsManager.reportMessage(context, "ImGameException:" + value);
        }
        back.callJsOK();
    }

    /**
     * An empty path stops every sound that is playing, and a given path stops only that sound.
     */
    final void handleStopSound(ImGameCallBack back) {
        String path = back.getParamsJson().getString("path");
        if (TextUtils.isEmpty(path)) {
            soundPlayer.stop();//清空正在播放的声音
        } else {
            soundPlayer.stop(path);
        }
        back.callJsOK();
    }

    final void handlePlaySound(ImGameCallBack back) {
        soundPlayer.play(back.getParamsJson().getString("path"), back.getParamsJson().getInt("loop"), back.getParamsJson().getString("type"));
        back.callJsOK();
    }

    /**
     * The value from stopRecord is divided by 1000 with integer truncation, then raised to at
     * least 1. For example, 2500 becomes 2, and 400 becomes 0 and then 1.
     */
    final void handleRecordEnd(ImGameCallBack back) {
        recordEndCallBack = back;
        String path = AmrRecoder.getInstance().getOutputPath();
        audioDuration = (int) (AmrRecoder.getInstance().stopRecord() / 1000);
        audioDuration = (audioDuration < 1 ? 1 : audioDuration);

        // Upload parameters tag the file with the chat module and the current uid.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("uid", UserConfigs.getUid());
        param.put("module", "chat");
        param.put("desc", "chat");

        // No output path means nothing was recorded, so the result is callJsCancel. A missing file, or
        // one of 100 bytes or less, gives callJsError. Only a larger file is uploaded, and the
        // result comes back in onUploadFinished.
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.length() > 100) {
                showLoading(context.getString(2131166910));
                uploader = Uploader.startUpload(context, Uploader.UploadType.AUDIO, path, param, this);
            } else {
                recordEndCallBack.callJsError();
            }
        } else {
            recordEndCallBack.callJsCancel();
        }
    }

    /**
     * The chosen path is written back into the callback's params, so the check 1000 ms later in
     * handleMessage inspects the same file.
     */
    final void handleRecordStart(ImGameCallBack back) {
        recordStartCallBack = back;
        String path = UserConfigs.createAudioFilePath();
        back.getParamsJson().putObject("path", path);
        AmrRecoder.getInstance().startRecord(path);
        sendCallBackDelayed(recordStartCallBack, 1000);
    }

    /**
     * Any earlier temp file is deleted first, so a file at that path after capture comes from this
     * capture. The crop flag picks the request code: 0 gives 301, any other value gives 303.
     */
    final void handlePhotoCamera(ImGameCallBack back) {
        File file = new File(Configs.cameraTmpFile);
        if (file.exists()) {
            file.delete();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

        if (back.getParamsJson().getInt("crop") == 0) {
            context.startActivityForResult(intent, 301);
        } else {
            context.startActivityForResult(intent, 303);
        }
        photoCallBack = back;
        // Checked 600 ms later in handleMessage, which reports an error if the capture screen did
        // not take over.
        sendCallBackDelayed(photoCallBack, 600);
    }

    /**
     * Uses the same temp file and crop flag as the camera, with request codes 302 and 304. No
     * delayed check is scheduled, so the answer comes only through onImageSelected.
     */
    final void handlePhotoAlbum(ImGameCallBack back) {
        File file = new File(Configs.cameraTmpFile);
        if (file.exists()) {
            file.delete();
        }

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        if (back.getParamsJson().getInt("crop") == 0) {
            context.startActivityForResult(intent, 302);
        } else {
            context.startActivityForResult(intent, 304);
        }
        photoCallBack = back;
    }

    final void handleStartTimer(ImGameCallBack back) {
        final long time = back.getParamsJson().getLong("time");
        // The callback is answered with callJsOK after the given delay. A time of 0 or less
        // schedules nothing.
        if (time > 0) {
            sendMessageDelayed(obtainMessage(MSG_GAME_STAT_TIMER, back), time);
        }
    }

    /**
     * The page is answered at once. Finishing the game and the activity animation waits 500 ms.
     */
    final void handleBack(ImGameCallBack back) {//游戏界面返回键
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_game_page_return"));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                controllor.finishGame();
                controllor.activity.finishAnimation();
            }
        }, 500);
        back.callJsOK();
    }

    /**
     * Forwards the page's input text to the chat, or the engine's game text when the input is
     * empty, then minimizes the game view.
     */
    final void handleMiniAndUrge(ImGameCallBack back) {//游戏界面催他
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_game_page_hurry"));
        if (TextUtils.isEmpty(back.getParamsJson().getString("input"))) {
            controllor.forwardMessage(gameEngine.getGameText());
        } else {
            controllor.forwardMessage(back.getParamsJson().getString("input"));
        }
        finishAnimation();
        back.callJsOK();
    }

    final void handleMinimize(ImGameCallBack back) {
        finishAnimation();
        back.callJsOK();
    }

    /**
     * uid1 and uid2 must match the values buildGameParams sent, our display name and the peer uid.
     * A page for another conversation gets callJsError and changes nothing.
     */
    final void handleGameCreated(ImGameCallBack back) {
        if (!(userInfo.getDisplayName().equals(back.getParamsJson().getString("uid1")) &&
                userInfo.getUid().equals(back.getParamsJson().getString("uid2")))) {
            back.callJsError();
            return;
        }

        // Reverses the type mapping in buildGameParams. An unknown type string leaves gameType
        // unchanged.
        String type = back.getParamsJson().getString("type");
        if ("PERSONALITY".equals(type)) {
            gameModel.setGameType(1);
        } else if ("RUSH_ANSWER".equals(type)) {
            gameModel.setGameType(2);
        } else if ("TRUTH".equals(type)) {
            gameModel.setGameType(3);
        } else if ("DARE".equals(type)) {
            gameModel.setGameType(4);
        }
        gameModel.setGameWinner(back.getParamsJson().getInt("winner"));
        gameModel.setGameId(back.getParamsJson().getString("session"));
        gameModel.setGameStatus(7);
        gameModel.setLang(Configs.language);
        gameModel.setGameStep(1);
        gameEngine.updateGameInfo(userInfo.getUid(), gameModel);
        // Status 2 is sent when we started the shake match, where greeting equals our uid. Every
        // other case sends status 1.
        if (userInfo.getFrom() == ChatUserInfo.FROM.SHAKE && UserConfigs.getUid().equals(userInfo.getGreeting())) {
            sendGameStatus(2, String.format(context.getString(2131165682), userInfo.getNickname()));
        } else {
            sendGameStatus(1, String.format(context.getString(2131165682), userInfo.getNickname()));
        }
        back.callJsOK();
        // Runs after the reply, so any pending game or invitation timeout no longer fires.
        cancelTimers();
    }

    /**
     * Types 1 and 2 leave timers as they are. Types 3 and 4 with winner 1 stop the invitation
     * timeout. The code then sends status 3 and the end event, and saves the model with status 7,
     * step 1 and view size 2.
     */
    final void handleAccept(ImGameCallBack back) {
        if (gameModel.getGameType() == 1 || gameModel.getGameType() == 2) {
        } else if (gameModel.getGameType() == 3) {
            if (gameModel.getGameWinner() == 1) {
                removeMessages(MSG_INVITATION_TIMEOUT);
            }
        } else if (gameModel.getGameType() == 4) {
            if (gameModel.getGameWinner() == 1) {
                removeMessages(MSG_INVITATION_TIMEOUT);
            }
        }
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_page_game_recept"));
        sendGameStatus(3, ChatEngine.gameStatusText(1, 3));
        sendGameEnd();
        gameModel = gameEngine.getGameModel(userInfo.getUid());
        if (gameModel != null) {
            gameModel.setGameStatus(7);
            gameModel.setGameStep(1);
            gameModel.setViewSize(2);
            gameEngine.updateGameInfo(userInfo.getUid(), gameModel);
        }
        playDC.hideInputLayout();
        back.callJsOK();
    }

    /**
     * Status -1 is saved to the engine and the pending timeouts are removed.
     */
    final void handleMineCompleted(ImGameCallBack back) {
        gameModel.setGameStatus(-1);
        gameEngine.updateGameInfo(userInfo.getUid(), gameModel);
        cancelTimers();
        back.callJsOK();
    }

    /**
     * The result data is handed to queryGameModel, which decides whether the game is over for this
     * peer.
     */
    final void handleGameCompleted(ImGameCallBack back) {
        queryGameModel(back.getParamsJson().getJson("data"));
        cancelTimers();
        back.callJsOK();
    }

    /**
     * The page is answered at once, and the cleanup waits for the dialog click. A non-zero status
     * sends status 6 to the peer, while status 0 sends only the end event.
     */
    final void handleTimeOut(ImGameCallBack back) {
        showAlert(context.getResources().getString(2131165686), new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                gameEngine.deleteGame(userInfo.getUid());
                if (gameModel.getGameStatus() != 0) {
                    sendGameStatus(6, ChatEngine.gameStatusText(1, 6));
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_game_close"));
                } else {
                    sendGameEnd();
                }
                playDC.sendClearGame(gameModel.getGameId());
                controllor.finishGame();
                cancelTimers();
            }
        });
        back.callJsOK();//游戏错误只提示,不影响游戏继续进行
    }

    /**
     * Same cleanup as a timeout, but a non-zero status sends status 4 and logs a refusal.
     */
    final void handleGameReject(ImGameCallBack back) {
        showAlert(context.getResources().getString(2131165675), new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        gameEngine.deleteGame(userInfo.getUid());
                        if (gameModel.getGameStatus() != 0) {
                            sendGameStatus(4, ChatEngine.gameStatusText(1, 4));
                            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_page_game_refuse"));
                        } else {
                            sendGameEnd();
                        }
                        playDC.sendClearGame(gameModel.getGameId());
                        controllor.finishGame();
                        cancelTimers();
                    }
                }, null

        );
        back.callJsOK();
    }

    /**
     * A non-zero status sends status 6. Status 1 logs the chat-page close event, and other
     * non-zero statuses log the game-page end event.
     */
    final void handleGameCancel(ImGameCallBack back) {
        showAlert(context.getResources().getString(2131165675), new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                gameEngine.deleteGame(userInfo.getUid());
                if (gameModel.getGameStatus() != 0) {
                    sendGameStatus(6, ChatEngine.gameStatusText(1, 6));
                    if (gameModel.getGameStatus() == 1) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_page_game_close"));
                    } else {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_game_page_end"));
                    }
                } else {
                    sendGameEnd();
                }
                playDC.sendClearGame(gameModel.getGameId());
                controllor.finishGame();
                cancelTimers();
            }

        }, null);
        back.callJsOK();//游戏错误只提示,不影响游戏继续进行
    }

    /**
     * Type 0 opens the url as a game. Any other type hands the url to an ACTION_VIEW intent.
     */
    final void handleForwardUrl(ImGameCallBack back) {
        if (back.getParamsJson().getInt("type") == 0) {
            GameUtils.openUrlGame(context, back.getParamsJson().getString("url"));//打开游戏链接
        } else {
            Uri uri = Uri.parse(back.getParamsJson().getString("url"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
        back.callJsOK();
    }

    /**
     * Saves view size 0 to the engine and hides the animation on the next handler turn. The game
     * itself is hidden 1000 ms later. A second call inside that window, such as a double back
     * press, returns at once.
     */
    public void finishAnimation() {
        if (finishing) {
            return;
        }
        finishing = true;
        gameModel = gameEngine.getGameModel(userInfo.getUid());
        if (gameModel != null) {
            gameModel.setViewSize(0);
            gameEngine.updateGameInfo(userInfo.getUid(), gameModel);
        }
        LogInfo.debug("PengPeng", "finishAnimation,manager=" + this);
        post(new Runnable() {
            @Override
            public void run() {
                playDC.hideAnimation();
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishing = false;
                controllor.hideGame();
            }
        }, 1000);
    }

    /**
     * The delay is seconds times 1000, so 30 gives 30000 ms. Any pending timeout is replaced, not
     * added to.
     */
    public void startTimeout(int seconds) {
        if (hasMessages(MSG_GAME_TIMEOUT))
            removeMessages(MSG_GAME_TIMEOUT);
        sendEmptyMessageDelayed(MSG_GAME_TIMEOUT, seconds * 1000);
    }

    /**
     * 发送到对方客户端上的IM--GameStatus消息
     */
    public void sendGameStatus(int status, String text) {
        Json json = new Json();
        ImMsgPack m = new ImMsgPack();
        json.putObject("gametype", String.valueOf(gameModel.getGameType()));
        json.putObject("gamewinner", String.valueOf(gameModel.getGameWinner() == 0 ? 1 : 0));
        json.putObject("gamestatus", String.valueOf(status));
        json.putObject("gameid", gameModel.getGameId());
        if (status == 1 || status == 2) {
            json.putObject("lang", Configs.language);
        }
        json.putObject("c", StringEscapeUtils.escapeJava(text));
        if (userInfo.getFrom() == ChatUserInfo.FROM.REG) {
            json.putObject("ftue", "1");
        }

        m.setBody(json.toString());
        m.setExtra(userInfo.getDisplayName());
        m.setTo(userInfo.getUid());
        m.setType(0);
        m.setMType(String.valueOf(4));
        ImMsg.send(m);
    }

    /**
     * Must run before any page call, since the handlers and buildGameParams read both fields
     * without null checks.
     */
    public void setGameInfo(ChatUserInfo userInfo, ChatImGameModel gameModel) {
        this.userInfo = userInfo;
        this.gameModel = gameModel;
    }

    /**
     * Posting moves every handler onto this handler's thread, in the order the calls arrived,
     * together with the timer messages. An action that is not listed is ignored and gets no reply.
     */
    @Override
    public void onJsCall(final ImGameCallBack back) {
        post(new Runnable() {
            @Override
            public void run() {
                switch (back.getAction()) {
                    case getInitGameParam:
                        handleInitGameParam(back);
                        break;
                    case onGameCreated:
                        handleGameCreated(back);
                        break;
                    case onAccept:
                        handleAccept(back);
                        break;
                    case onMineCompleted:
                        handleMineCompleted(back);
                        break;
                    case onGameCompleted:
                        handleGameCompleted(back);
                        break;
                    case onGameReject:
                        handleGameReject(back);
                        break;
                    case onGameCancel:
                        handleGameCancel(back);
                        break;
                    case setMinimize:
                        handleMinimize(back);
                        break;
                    case setMiniAndUrge:
                        handleMiniAndUrge(back);
                        break;
                    case setBack:
                        handleBack(back);
                        break;
                    case setTimeOut:
                        handleTimeOut(back);
                        break;
                    case getPhotoCamera:
                        handlePhotoCamera(back);
                        break;
                    case getPhotoAlbum:
                        handlePhotoAlbum(back);
                        break;
                    case getRecordStart:
                        handleRecordStart(back);
                        break;
                    case getRecordEnd:
                        handleRecordEnd(back);
                        break;
                    case playsound:
                        handlePlaySound(back);
                        break;
                    case stopsound:
                        handleStopSound(back);
                        break;
                    case forwardUrl:
                        handleForwardUrl(back);
                        break;
                    case startTimer:
                        handleStartTimer(back);
                        break;
                    case stat:
                        handleStat(back);
                        break;
                    case setVolume:
                        handleVolume(back);
                        break;
                }
            }
        });
    }

    public void onPhoneCallState(PhoneCallStateEvent e) {
        if (soundPlayer != null)
            soundPlayer.onPhoneCallState(e);
    }

    /**
     * First tries the result in data. If it belongs to the current peer, the page is cleared and
     * the game finished at once. Otherwise the stored state is queried by type, game id and user
     * id, and the same peer check runs in the response.
     */
    public void queryGameModel(Json data) {
        if (data != null) {
            ChatModel chatModel = ImGameDaoImpl.handleGameResult(context, data);
            if (chatModel != null && chatModel.getMsgWith() != null && chatModel.getGameId() != null && chatModel.getMsgWith().equals(userInfo.getUid())) {
                playDC.sendClearGame(chatModel.getGameId());
                controllor.finishGame();
                return;
            }
        }
        waitingForDb = true;
        ImGameDaoImpl imGameDaoImpl = new ImGameDaoImpl(context);
        imGameDaoImpl.getGameStateInfo(gameModel.getGameType(), gameModel.getGameId(), UserConfigs.getUserId(), new DaoResponse.Listener<ChatModel>() {
            @Override
            public void onResponse(ChatModel response) {
                waitingForDb = false;
                if (response != null && response.getMsgWith() != null && response.getGameId() != null && response.getMsgWith().equals(userInfo.getUid())) {
                    if (response.getGameResultDbModel() != null) {
                    }
                    playDC.sendClearGame(response.getGameId());
                    controllor.finishGame();
                }
            }
        });
    }

    /**
     * Only an OK result with an existing file is uploaded, tagged with the game module. Any other
     * outcome answers photoCallBack with callJsCancel, if one is pending.
     */
    public void onImageSelected(String path, int resultCode) {
        if (resultCode == Activity.RESULT_OK && path != null && new File(path).exists()) {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("uid", UserConfigs.getUid());
            param.put("module", "game");
            param.put("desc", "game");
            showLoading(context.getString(2131166910));
            uploader = Uploader.startUpload(context, Uploader.UploadType.IMAGE, path, param, this);
        } else {
            if (photoCallBack != null) {
                photoCallBack.callJsCancel();
            }
        }
    }

    @Override
    public void onClicked(int buttonId) {
    }

    /**
     * Cancelling the loading dialog also cancels the upload in progress.
     */
    @Override
    public void onLoadingCacel() {
        if (uploader != null) {
            uploader.cancel();
        }
    }

    @Override
    public void onUploadResult(String path, Uploader.UploadType type, Json data) {
        dismissLoading();
        // Success needs an OK code and a non-null "data" object. Any other outcome falls through
        // to callJsError for the callback that matches the upload type.
        if (data != null && BaseModel.isCodeOK(data.getString("code"))) {
            Json json = data.getJson("data");
            if (json != null) {
                Json obj = new Json();
                // An IMAGE upload answers photoCallBack. Any other type answers recordEndCallBack,
                // which also gets audioDuration. Both replies carry the server url and the local
                // path.
                if (type == Uploader.UploadType.IMAGE) {
                    if (photoCallBack != null) {
                        obj.putObject("url", json.getString("url"));
                        obj.putObject("path", path);
                        photoCallBack.callJsOK(obj);
                    }
                } else {
                    if (recordEndCallBack != null) {
                        obj.putObject("url", json.getString("url"));
                        obj.putObject("path", path);
                        obj.putInt("duration", audioDuration);
                        recordEndCallBack.callJsOK(obj);
                    }
                }
                return;
            }
        }

        if (type == Uploader.UploadType.IMAGE) {
            if (photoCallBack != null) {
                photoCallBack.callJsError();
            }
        } else {
            if (recordEndCallBack != null) {
                recordEndCallBack.callJsError();
            }
        }
    }

    /**
     * Passes the sound player's completion event on to the page.
     */
    @Override
    public void onSoundComplete(String eventName, String eventValue) {
        if (playDC != null)
            playDC.sendSoundCompleted(eventName, eventValue);
    }

    /**
     * Sends an empty event with mtype 201 to the peer. It then restarts the invitation timeout, so
     * the cooldown counts from the latest invite.
     */
    public void sendGameInvite() {
        ImMsgPack m = new ImMsgPack();
        m.setBody("{}");
        m.setTo(userInfo.getUid());
        m.setExtra(userInfo.getDisplayName());
        m.setType(0);
        m.setMType(String.valueOf(201));
        ImMsg.sendEvent(m);
        if (hasMessages(MSG_INVITATION_TIMEOUT))
            removeMessages(MSG_INVITATION_TIMEOUT);
        sendEmptyMessageDelayed(MSG_INVITATION_TIMEOUT, ChatManager.gameCooldownMillis);
    }

    /**
     * While the game view is shown, back minimizes it and consumes the key. Otherwise the base
     * class decides.
     */
    @Override
    public boolean backOnKeyDown() {
        if (playDC.isShown()) {
            finishAnimation();
            return true;
        }
        return super.backOnKeyDown();
    }

    /**
     * Sends an empty event with mtype 202, used when a game ends before it reached a non-zero
     * status and after acceptance.
     */
    public void sendGameEnd() {
        ImMsgPack m = new ImMsgPack();
        m.setBody("{}");
        m.setTo(userInfo.getUid());
        m.setExtra(userInfo.getDisplayName());
        m.setType(0);
        m.setMType(String.valueOf(202));
        ImMsg.sendEvent(m);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GAME_TIMEOUT:
                gameEngine.deleteGame(userInfo.getUid());
                sendGameStatus(6, ChatEngine.gameStatusText(1, 6));
                playDC.sendClearGame(gameModel.getGameId());
                controllor.finishGame();
                break;
            case MSG_INVITATION_TIMEOUT:
                // Acts only when the game url starts with "file" and a model exists. The game is
                // ended only if it has no id yet or the winner is 1.
                if (APIConfigs.localGameUrl.startsWith("file") && gameModel != null) {//杀死后台游戏
                    if (TextUtils.isEmpty(gameModel.getGameId()) || gameModel.getGameWinner() == 1) {//游戏还未开始
                        gameEngine.deleteGame(userInfo.getUid());
                        sendGameStatus(6, ChatEngine.gameStatusText(1, 6));
                        playDC.sendClearGame(gameModel.getGameId());
                        controllor.stopGame();
                    }
                }
                break;
            case MSG_GAME_STAT_TIMER:
                if (msg.obj != null && msg.obj instanceof ImGameCallBack) {
                    ((ImGameCallBack) msg.obj).callJsOK();
                }
                break;
            case MSG_GAME_RETRY:
                if (msg.obj != null && msg.obj instanceof ImGameCallBack) {
                    ImGameCallBack callBack = (ImGameCallBack) msg.obj;
                    // Fires 600 ms after the camera intent. If this activity is still showing by
                    // then, the capture screen never came up, so the game gets callJsError. Otherwise
                    // the result arrives later through onImageSelected.
                    if (callBack == photoCallBack) {
                        if (context.isShowing()) {
                            //到此处表示拍照没有完成
                            callBack.callJsError();
                        }
                        break;
                    }
                    // After 1000 ms a file larger than 100 bytes counts as a working recording,
                    // and anything else is reported as an error.
                    if (callBack == recordStartCallBack) {
                        File file = new File(recordStartCallBack.getParamsJson().getString("path"));
                        if (file.exists() && file.length() > 100) {
                            recordStartCallBack.callJsOK();
                        } else {
                            recordStartCallBack.callJsError();
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Removes only the game and invitation timeouts. Stat timers and retry checks stay queued.
     */
    public void cancelTimers() {
        removeMessages(MSG_GAME_TIMEOUT);
        removeMessages(MSG_INVITATION_TIMEOUT);
    }


    /**
     * Builds the init data for the page and answers initCallBack. Gender is encoded as female 0,
     * male 1 and anything else 2.
     */
    public void buildGameParams() {
        LogInfo.debug("onGetInitGameParamResult=" + gameModel.toString());
        Json json = new Json();
        json.putObject("uid1", userInfo.getDisplayName());
        json.putObject("uid2", userInfo.getUid());

        json.putInt("sex1", userInfo.getGender() == ProfileModel.Gender.FEMALE ? 0 : (userInfo.getGender() == ProfileModel.Gender.MALE ? 1 : 2));
        json.putInt("sex2", userInfo.getProfileGender() == ProfileModel.Gender.FEMALE ? 0 : (userInfo.getProfileGender() == ProfileModel.Gender.MALE ? 1 : 2));
        json.putObject("name1", userInfo.getNickname() == null ? "" : userInfo.getNickname());
        json.putObject("name2", userInfo.getAlias() == null ? "" : userInfo.getAlias());
        json.putObject("avatar1", userInfo.getUsername() == null ? "" : userInfo.getUsername());
        json.putObject("avatar2", userInfo.getUrl() == null ? "" : userInfo.getUrl());
        json.putInt("winner", gameModel.getGameWinner());
        // Type codes 1 to 4 map to the four names, and any other code, such as 0, is sent as
        // TRUTH_DARE.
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
        json.putInt("network", HttpUtils.isWifiConnected(context) ? 1 : 2);//1:wifi 2:other
        json.putObject("session", gameModel.getGameId());
        // Shake and REG users get shake=1 and gameAccepted=0. Others send the model's game step as
        // gameAccepted.
        if (userInfo.getFrom() == ChatUserInfo.FROM.SHAKE || userInfo.getFrom() == ChatUserInfo.FROM.REG) {
            json.putInt("shake", 1);
            json.putInt("gameAccepted", 0);//1 已应约
        } else {
            json.putInt("gameAccepted", gameModel.getGameStep());//1 已应约
        }
        // Tags are joined with commas and no trailing separator, so ["a","b"] becomes "a,b". A
        // null list gives "".
        if (userInfo.getTags() != null) {
            String categorys = "";
            for (int i = 0; i < userInfo.getTags().size(); i++) {
                if (i == 0) {
                    categorys = userInfo.getTags().get(i);
                } else {
                    categorys = categorys + "," + userInfo.getTags().get(i);
                }
            }
            json.putObject("category", categorys);//tag中间用逗号分隔
        } else {
            json.putObject("category", "");
        }

        // The model's stored language wins, and Configs.language fills in when it is empty.
        if (TextUtils.isEmpty(gameModel.getLang()))
            json.putObject("lang", Configs.language);
        else
            json.putObject("lang", gameModel.getLang());
        json.putInt("audio", PpPrefenrence.isSoundEnabled(context) ? 1 : 0);
        json.putInt("env", (TextUtils.isEmpty(APIConfigs.webHost) ? 1 : 0));//游戏启动环境 0 测试(只调试用) 1 正式
        json.putObject("imdomain", Xmpp.domain);
        json.putInt("level1", gameEngine.queryGameStatus(gameModel.getGameType()));//等级
        json.putObject("userToken", UserConfigs.getUserToken());
        // The game timeout is removed before the reply. If no init call is pending, the built data
        // is dropped.
        removeMessages(MSG_GAME_TIMEOUT);
        if (initCallBack != null) {
            initCallBack.callJsOK(json);
            initCallBack = null;
        }
    }

    /**
     * Stops every sound that is playing, the same as a page stop call with an empty path.
     */
    public void stopPlaySound() {
        soundPlayer.stop();
    }
}
