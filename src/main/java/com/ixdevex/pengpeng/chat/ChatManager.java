package com.ixdevex.pengpeng.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.aaclow.AmrPlayer;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.dc.ChatDC;
import com.ixdevex.pengpeng.chat.dc.ChatTruthDialogContent;
import com.ixdevex.pengpeng.chat.game.GamePlayControllor;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.dao.setting.SettingDaoImpl;
import com.ixdevex.pengpeng.model.chat.ChatEmotionModel;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ChatSettingModel;
import com.ixdevex.pengpeng.model.chat.ChatTopicModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.model.dao.UpdateModel;
import com.ixdevex.pengpeng.model.dao.request.UpdateRequestModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.model.mall.ChatDecorateModel;
import com.ixdevex.pengpeng.model.v3.ChatImageModel;
import com.ixdevex.pengpeng.model.v3.TopicPartInfo;
import com.ixdevex.pengpeng.model.v3.TopicAnswerResult;
import com.ixdevex.pengpeng.model.v3.request.TopicAnswerRequest;
import com.ixdevex.pengpeng.utils.Downloader;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.v3.manager.ChatBaseManager;
import com.ixdevex.pengpeng.v3.utils.MsgUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.ppim.im.core.ImMsgUtils;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.model.v3.Main2BaseEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Controller of the one-to-one chat screen. It owns the chat partner (userInfo), the shown
 * messages, the screen (chatDC), the engine (chatEngine) and the in-chat game controller, and
 * handles the message codes that they send.
 */
public class ChatManager extends ChatBaseManager implements Uploader.UploaderListener,
        Downloader.DownloaderListener {

    /**
     * How long a game invitation waits for an answer before it times out.
     */
    public static long gameCooldownMillis = 60 * 1000L;

    /**
     * The last update answer with a version id, and when it came; set by AppUpdateListener.
     */
    public static UpdateModel updateInfo;
    public static long lastUpdateCheckTime;

    public ChatUserInfo userInfo;
    public ChatDC chatDC;
    public ChatEngine chatEngine;
    public GamePlayControllor gamePlayControllor;
    public ChatImGameModel gameModel;
    public Bitmap shareBitmap;

    /**
     * The chat partner comes from the "chatUserInfo" extra that JumpUtils.jumpToChat puts.
     */
    public ChatManager(BaseActivity activity) {
        super(activity);
        userInfo = (ChatUserInfo) activity.getIntent().getSerializableExtra("chatUserInfo");
        chatEngine = new ChatEngine(this);
        chatEngine.refreshChatInfo(userInfo);
        chatDC = new ChatDC(activity, R.layout.chat_single, this);
        setMainDC(chatDC);
        gamePlayControllor = new GamePlayControllor((ChatActivity) activity, chatDC.getGameControllorRootView());
        gameModel = chatEngine.getChatGame(userInfo.getUid());
        chatEngine.loadTopicRecord(userInfo.getUid());
        messages = chatEngine.loadRecentChats(userInfo, 10);
        chatDC.bindMessages(messages, userInfo);
        // The messages shown here are seen: the chat list's badge for this chat goes, and the tab's
        // count is taken again. A friend request stays unread (its add button answers) until it is
        // accepted, which marks it read.
        new ChatlistDao(context).refreshChat(userInfo.getUid());
        EventUtils.post(new Main2BaseEvent());
        refreshTitle();
        // A partner who is not a friend gets the title's button that asks to be friends.
        if (!ImDataFilterImpl.getInstance().acceptSender(userInfo.getUid())) {
            chatDC.setupFriendApplyButton();
        }
        applyChatBackground();
        chatEngine.reloadGames();
    }

    /**
     * The title shows the partner's name (the alias the opener hands in).
     */
    public void refreshTitle() {
        chatDC.setTitle(userInfo.getAlias());
    }

    /**
     * The chat background the user has in use (UserConfigs.getChatSetting()), while it has not
     * expired, shows behind the messages: the mall's background at its resource address (its
     * logo and preview are the mall's pictures of it).
     */
    void applyChatBackground() {
        ChatSettingModel setting = UserConfigs.getChatSetting();
        if (setting != null && setting.isValid()) {
            ChatDecorateModel current = JSON.parseObject(UserConfigs.perSetting.getCurrentChatBackground(), ChatDecorateModel.class);
            chatDC.setChatBg(current.getUrl());
        }
    }

    /**
     * Asks the server for the newest version; AppUpdateListener opens its url when it is newer.
     */
    public static void checkAppUpdate(BaseActivity activity) {
        activity.showLoading(activity.getString(R.string.request_loading));
        UpdateRequestModel request = new UpdateRequestModel();
        request.setChannel(Configs.channel);
        request.setProductType("pengpeng");
        request.setVersionId(Configs.appVersion);
        new SettingDaoImpl(activity).checkUpdate(request, new AppUpdateListener(activity));
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // The long-press menu's Forward sends its message; ChatSayDC asks for a redraw.
                if (msg.obj instanceof ChatModel) {
                    forwardMessage((ChatModel) msg.obj);
                } else {
                    chatDC.refreshAdapter();
                }
                break;
            case 6:
                // A tapped voice bubble plays (or downloads first).
                if (msg.obj instanceof ChatModel) {
                    chatDC.playOrResend((ChatModel) msg.obj);
                }
                break;
            case 3:
                // The long-press menu's Delete asks first, then removes the message.
                if (msg.obj instanceof ImBaseModel) {
                    showAlert(context.getString(R.string.chat_delete_message_confirm),
                            new RemoveMessageClickListener(this, (ImBaseModel) msg.obj), null);
                    break;
                }
                // Pulling the list down loads older messages than the oldest one shown.
                long before = messages.isEmpty() ? Long.MAX_VALUE : messages.get(0).getCreateTime();
                chatEngine.queryChatRecords(userInfo, 10, before, 3);
                break;
            case 7:
                Object item = chatDC.pullRefreshList.getRefreshableView().getItemAtPosition(msg.arg1);
                if (item instanceof ImBaseModel) {
                    openChatItem((ImBaseModel) item);
                }
                break;
            case 1:
                // The long-press menu's Save keeps the message's picture in the phone's Pictures folder.
                savePicture((ChatModel) msg.obj);
                break;
            case 11:
                // The long-press menu's Report sends his message to the backend; 19 tells how it went.
                if (msg.obj instanceof ChatModel) {
                    chatEngine.shareChatMessage((ChatModel) msg.obj, false);
                    break;
                }
                // A built-in game: arg1 is its game type, played inside the chat.
                ChatImGameModel game = new ChatImGameModel();
                game.setFuid(userInfo.getUid());
                game.setGameType(msg.arg1);
                gamePlayControllor.startGame(userInfo, game);
                break;
            case 12:
                // The long-press menu's Block reports his message and puts him on my black list (20).
                if (msg.obj instanceof ChatModel) {
                    chatEngine.shareChatMessage((ChatModel) msg.obj, true);
                    break;
                }
                sayFragment.setGameList((List<GameListModel>) msg.obj);
                break;
            case 13:
                // From the chat list an image carries its place on screen; a picture bubble of the
                // adapter sends its ChatModel.
                if (msg.obj instanceof ChatModel) {
                    ChatImageModel picture = new ChatImageModel();
                    picture.temp = ((ChatModel) msg.obj).getMsgId() + ",";
                    showImage(picture);
                } else {
                    showImage((ChatImageModel) msg.obj);
                }
                break;
            case 14:
                // A tapped game message of an analysis game is played from the chat.
                chatDC.sendGameInvite((ChatModel) msg.obj);
                break;
            case 1011:
                // A game picked in the say panel's grid is played inside the chat.
                GameListModel picked = (GameListModel) msg.obj;
                ChatImGameModel pickedGame = new ChatImGameModel();
                pickedGame.setFuid(userInfo.getUid());
                pickedGame.setGameType(picked.gameType);
                pickedGame.setGameId(picked.gameId);
                gamePlayControllor.startGame(userInfo, pickedGame);
                break;
            case 18:
                List<ImBaseModel> loaded = (List<ImBaseModel>) msg.obj;
                if (msg.arg1 == 3) {
                    chatDC.finishRefresh();
                    if (loaded != null) {
                        messages.addAll(0, loaded);
                    }
                    chatDC.refreshAdapter();
                } else {
                    messages = loaded == null ? new ArrayList<ImBaseModel>() : loaded;
                    chatDC.bindMessages(messages, userInfo);
                    chatDC.refreshAdapter();
                }
                break;
            case 201:
            case 214:
                // The topic panel was built (214) or opened with no topics yet (201).
                chatEngine.loadTopicGames(msg.what == 201, false);
                break;
            case 207:
                TopicPartInfo topic = (TopicPartInfo) msg.obj;
                chatEngine.startTopicByUser(userInfo.getUid(), topic.getType(), topic.getSetId());
                break;
            case 202:
                addTopicMessage((ChatTopicModel) msg.obj);
                break;
            case 210:
                // An option picked on a topic message is the answer.
                chatEngine.answerTopic((TopicAnswerRequest) msg.obj);
                break;
            case 211:
                // The answer's result goes out as a result message, then the set's next topic.
                TopicAnswerResult result = (TopicAnswerResult) msg.obj;
                addTopicResult(result);
                if (result.getTopic() != null) {
                    result.compeleteTopic();
                    post(new TopicMessageRunnable(this, result));
                }
                break;
            case 16:
                // The add button of a friend request row: the partner becomes a contact (source
                // 03, as UserDaoImpl.onFriendAdded lists it); GameSendListener answers over IM.
                showLoading();
                new UserDaoImpl(context).fetchString(userInfo.getUid(), "3", new GameSendListener(this));
                break;
            case 10006:
                showToast(R.string.error_network_tips);
                break;
            case 1025:
            case 2112:
            case 2109:
                if (msg.obj instanceof String) {
                    showToast((String) msg.obj);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Opens the tapped image full size, paging over every image of the chat.
     */
    void showImage(ChatImageModel model) {
        model.urls = new ArrayList<>();
        for (ImBaseModel m : messages) {
            if (m instanceof ChatModel && ((ChatModel) m).getSubType() == 3) {
                ChatModel c = (ChatModel) m;
                String src = !TextUtils.isEmpty(c.getPath()) ? c.getPath() : c.getMsgText1();
                // The tapped picture's temp is "msgId,source".
                if (model.temp != null && model.temp.startsWith(c.getMsgId() + ",")) {
                    model.position = model.urls.size();
                }
                model.urls.add(src);
            }
        }
        Intent intent = new Intent(context, ChatImageActivity.class);
        intent.putExtra("data", model);
        context.startActivity(intent);
    }

    /**
     * Shows a tapped game message's question over the chat in the common dialog.
     */
    public void call(ChatTruthDialogContent content) {
        context.showDialog(content.fill(new CommonDialog(context)));
    }

    public GamePlayControllor getMoreInputManager() {
        return gamePlayControllor;
    }

    public void refreshGameButton() {
        sayFragment.refreshGame();
    }

    public void onStatusReceived() {
        chatDC.refreshAdapter();
    }

    public void setChatEnabled(boolean enabled) {
        if (!enabled) {
            sayFragment.hidePanel();
        }
    }

    public void playAudio(String path, AmrPlayer.Listener listener) {
        AmrPlayer.getInstance().play(path, listener);
    }

    public void stopAudio() {
        AmrPlayer.getInstance().stop();
        stopOtherAudio(null);
    }

    /**
     * Marks every voice message but model as not playing.
     */
    public void stopOtherAudio(ChatModel model) {
        for (ImBaseModel m : messages) {
            if (m != model && m instanceof ChatModel) {
                ((ChatModel) m).setAudioPlaying(false);
            }
        }
    }

    /**
     * Plays the next received voice message after model that is not read yet.
     */
    public void playNextVoice(ChatModel model) {
        int index = messages.indexOf(model);
        for (int i = index + 1; index >= 0 && i < messages.size(); i++) {
            ImBaseModel m = messages.get(i);
            if (m instanceof ChatModel && ((ChatModel) m).getSubType() == 2
                    && ((ChatModel) m).getFromto() != 0 && !((ChatModel) m).isReadFlag()) {
                chatDC.playOrResend((ChatModel) m);
                return;
            }
        }
    }

    /**
     * Stores the changed state (read flag, status) of a shown message.
     */
    public void resendChatModel(ChatModel model) {
        chatEngine.updateMessageStatus(model);
    }

    public void stopVoiceRecord() {
        sayFragment.cancelInput();
    }

    public void removeMessages(ImBaseModel model) {
        messages.remove(model);
        if (model instanceof ChatModel) {
            chatEngine.deleteMessage((ChatModel) model);
        }
        chatDC.refreshAdapter();
    }

    /**
     * Lets the user pick the recent contacts that msg goes to.
     */
    public void forwardMessage(String msg) {
        forwardMessage(msg, 7);
    }

    public void sendImages(String[] paths) {
        if (paths != null) {
            for (String path : paths) {
                sendImage(path);
            }
        }
    }

    /**
     * Shows the picture at once as an unsent message (status 0), uploads it, and sends its url
     * when the upload answers. A failed upload leaves the message unsent.
     */
    public void sendImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            addOutgoing(3, path);
            Uploader.startUpload(context, Uploader.UploadType.IMAGE, path, new HashMap<String, Object>(), this);
        }
    }

    /**
     * A recorded voice message (subType 2), sent like a picture once its file is uploaded.
     */
    public void sendVoice(String path, long durationMillis) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            ChatModel model = addOutgoing(2, path);
            model.setDuration((int) (durationMillis / 1000));
            Uploader.startUpload(context, Uploader.UploadType.AUDIO, path, new HashMap<String, Object>(), this);
        }
    }

    /**
     * A package emotion (subType 8): its id, package, type and name go out at once.
     */
    public void sendEmotion(ChatEmotionModel emotion) {
        ChatModel model = addOutgoing(8, emotion.getPath());
        send(model, emotionBody(model, emotion));
    }

    /**
     * A topic the server picked for this chat goes out as a topic message (subType 60).
     */
    public void addTopicMessage(ChatTopicModel topic) {
        ChatModel model = addOutgoing(60, null);
        model.setMsgText(MsgUtils.topicToJson(topic).toString());
        MsgUtils.fillTopicModel(model);
        send(model, MsgUtils.topicToJson(topic));
    }

    /**
     * A topic's result (subType 61): who answered it, each with the topics of the set answered.
     */
    void addTopicResult(TopicAnswerResult result) {
        ChatModel model = addOutgoing(61, null);
        model.setMsgText(MsgUtils.resultToJson(result).toString());
        MsgUtils.parseResultMessage(model);
        send(model, MsgUtils.resultToJson(result));
    }

    private ChatModel addOutgoing(int subType, String path) {
        ChatModel model = new ChatModel();
        model.setMsgId(ImMsgUtils.createPacketId());
        model.setMsgWith(userInfo.getUid());
        model.setType(0);
        model.setSubType(subType);
        model.setFromto(0);
        model.setMsgStatus(0);
        model.setPath(path);
        model.setCreateTime(System.currentTimeMillis());
        chatEngine.saveMessage(model);
        messages.add(model);
        if (path != null) {
            pathToMsgId.put(path, model.getMsgId());
        }
        chatDC.refreshAdapterAndScroll();
        return model;
    }

    /**
     * Sent the way MsgUtils.sendTextMessage sends text, with the stored message as payload.
     */
    private void send(ChatModel model, Json body) {
        model.setMsgText(body.toString());
        model.setMsgStatus(1);
        ImMsgPack pack = new ImMsgPack();
        pack.setBody(body.toString());
        pack.setExtra(UserConfigs.getUid());
        pack.setTo(userInfo.getUid());
        pack.setType(0);
        pack.setMType(String.valueOf(model.getSubType()));
        pack.setSender(model.getMsgId());
        pack.setPayload(model);
        ImMsg.sendEvent(pack);
        chatEngine.updateSentMessage(model);
        chatDC.refreshAdapter();
    }

    /**
     * Sends an unsent message again: a picture or voice whose upload never answered is uploaded
     * again, any other message goes out with its stored body.
     */
    public void resendMessage(ChatModel model) {
        if (TextUtils.isEmpty(model.getMsgText()) && !TextUtils.isEmpty(model.getPath())) {
            Uploader.startUpload(context, model.getSubType() == 2 ? Uploader.UploadType.AUDIO
                    : Uploader.UploadType.IMAGE, model.getPath(), new HashMap<String, Object>(), this);
        } else {
            send(model, new Json(model.getMsgText()));
        }
    }

    @Override
    public void onUploadResult(String originPath, Uploader.UploadType type, Json result) {
        ChatModel model = findUnsentUpload(originPath);
        if (model != null && result != null && BaseModel.isCodeOK(result.getString("code"))) {
            String url = result.getJson("data").getString("url");
            Json body = new Json();
            body.putInt("b", UserConfigs.getCurrentBubbleId());
            body.putObject("c", url);
            if (type == Uploader.UploadType.AUDIO) {
                body.putObject("voiceduration", String.valueOf(model.getDuration()));
            } else {
                model.setMsgText1(url);
            }
            send(model, body);
        }
    }

    /**
     * A voice or image file that ChatDC.downloadMedia started has arrived: its message leaves
     * status 0. A failed download keeps status 0, so a tap downloads again.
     */
    @Override
    public void onDownloadResult(String path, String url, boolean result) {
        ChatModel model = findMessage(pathToMsgId.get(path));
        if (model != null && result) {
            model.setMsgStatus(1);
            chatEngine.updateMessageStatus(model);
            chatDC.refreshAdapter();
        }
    }

    ChatModel findMessage(String msgId) {
        for (ImBaseModel m : messages) {
            if (m instanceof ChatModel && msgId != null && msgId.equals(((ChatModel) m).getMsgId())) {
                return (ChatModel) m;
            }
        }
        return null;
    }

    /**
     * Fetches the partner's name, avatar and gender again; UserInfoLoadListener applies them.
     */
    public void requestFriendInfo(String uid) {
        new UserDaoImpl(context).getUserBaseInfoList(UserConfigs.getUid(), Collections.singletonList(uid),
                new UserInfoLoadListener(this));
    }

    /**
     * The chat guide floats once over a friend's chat, until the user taps it away.
     */
    public void refreshGuideFloater() {
        chatDC.showGuideFloater(R.layout.guide_float_chat);
    }

    /**
     * The message stored for an answered request is shown at the end of the chat.
     */
    public void processGameInviteResponse(ChatModel model) {
        messages.add(model);
        chatDC.refreshAdapterAndScroll();
    }

    /**
     * The chat's game, as stored (an invite from the friend, or a game under way), plays in the
     * chat's game panel.
     */
    public void launchGame() {
        gameModel = chatEngine.getChatGame(userInfo.getUid());
        if (gameModel.isHadGame()) {
            gamePlayControllor.startGame(userInfo, gameModel);
        }
    }

    public void onResume() {
        chatEngine.queryChatRecords(userInfo, Math.max(10, messages.size()), Long.MAX_VALUE, 0);
    }

    public void onResumeAfterResult() {
        chatDC.refreshAdapter();
    }

    public void onPause() {
        chatEngine.saveDraft(userInfo, sayFragment.getInputText());
    }

    public void destroy() {
        AmrPlayer.getInstance().stop();
        gamePlayControllor.release();
        removeCallbacksAndMessages(null);
    }
}
