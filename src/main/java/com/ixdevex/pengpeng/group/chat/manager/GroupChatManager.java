package com.ixdevex.pengpeng.group.chat.manager;

import android.os.Message;
import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.aaclow.AmrPlayer;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.GroupReqestFactoryImpl;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.group.chat.dc.GroupChatDC;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.model.chat.ChatEmotionModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.utils.Downloader;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.v3.manager.ChatBaseManager;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Controller of the group chat screen. It owns the group (groupInfo, from the "groupInfo" extra),
 * its members, the shown messages, the screen (chatDC) and the engine (chatEngine), and handles
 * the message codes that they send.
 */
public class GroupChatManager extends ChatBaseManager implements Uploader.UploaderListener, Downloader.DownloaderListener {

    public GroupInfoModel groupInfo;
    public GroupChatDC chatDC;
    public GroupChatEngine chatEngine;
    private HashMap<String, GroupMemberModel> memberMap = new HashMap<>();
    /** Members whose info was already asked for while this screen is open. */
    private Set<String> requestedMembers = new HashSet<>();
    /** The time part of the last outgoing message id, so that no two ids are the same. */
    private static long lastMsgIdTime;

    public GroupChatManager(BaseActivity activity) {
        super(activity);
        groupInfo = (GroupInfoModel) activity.getIntent().getSerializableExtra("groupInfo");
        chatEngine = new GroupChatEngine(this);
        GroupChatEngine.fillGroupInfo(groupInfo, context);
        chatDC = new GroupChatDC(activity, R.layout.chat_group, this);
        setMainDC(chatDC);
        memberMap = chatEngine.getMemberMap(groupInfo);
        refreshTitle();
        loadMessages();
        loadMembers();
        chatEngine.checkSendFrequency();
    }

    /** The title bar names the group, or its members while it has no name. */
    private void refreshTitle() {
        chatDC.setTitle(TextUtils.isEmpty(groupInfo.getGroupName())
                ? GroupChatEngine.getGroupName(context, groupInfo.getGroupId()) : groupInfo.getGroupName());
    }

    public HashMap<String, GroupMemberModel> getMemberMap() {
        return memberMap;
    }

    /** The shown messages count as read: the group's row in Messages loses its badge. */
    private void loadMessages() {
        chatEngine.clearChat(groupInfo.getGroupId());
        messages = chatEngine.loadMessages(groupInfo, Math.max(10, messages.size()), Long.MAX_VALUE);
        chatDC.setChatData(messages, groupInfo, memberMap);
    }

    private void loadMembers() {
        chatEngine.loadMembers(groupInfo, new DaoResponse.Listener<HashMap<String, GroupMemberModel>>() {
            @Override
            public void onResponse(HashMap<String, GroupMemberModel> members) {
                if (members != null) {
                    memberMap = members;
                    chatDC.updateMembers(memberMap);
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // A redraw, as a played voice asks for (ChatBaseDC.sendRefreshMessage).
                chatDC.refreshList();
                break;
            case 3: {
                // Pulling the list down loads older messages than the oldest one shown.
                long before = messages.isEmpty() ? Long.MAX_VALUE : messages.get(0).getCreateTime();
                List<ImBaseModel> older = chatEngine.loadMessages(groupInfo, msg.arg1, before);
                messages.addAll(0, older);
                chatDC.setChatData(messages, groupInfo, memberMap);
                break;
            }
            case 7: {
                Object item = chatDC.pullRefreshList.getRefreshableView().getItemAtPosition(msg.arg1);
                if (item instanceof ImBaseModel) {
                    openChatItem((ImBaseModel) item);
                }
                break;
            }
            case 1101:
                sayFragment.setGameList((List<GameListModel>) msg.obj);
                break;
            case 1011:
                // A game picked in the say panel's grid is played for the group (start place 4).
                GameUtils.playGroupGame(context, groupInfo.getGroupId(), (GameListModel) msg.obj, "4");
                break;
            case 1201: {
                // A member's name and avatar came back from the server.
                GroupMemberModel updated = (GroupMemberModel) msg.obj;
                GroupMemberModel member = memberMap.get(updated.getUid());
                if (member != null) {
                    member.setName(updated.getName());
                    member.setAvatar(updated.getAvatar());
                    chatDC.updateMembers(memberMap);
                }
                break;
            }
            case 1001:
                // Delete takes the row off the list and the message out of the group's store.
                messages.remove(msg.obj);
                chatEngine.deleteMsg((ChatModel) msg.obj);
                chatDC.refreshList();
                break;
            case 1003:
                savePicture((ChatModel) msg.obj);
                break;
            case 1004:
                // Forward lets me pick where the message goes on to, as the single chat's forward does.
                forwardMessage((ChatModel) msg.obj);
                break;
            case 1006:
            case 1007:
                // Report sends the member's message to the backend (19); Block also puts him on my black list (20).
                chatEngine.shareChatMessage((ChatModel) msg.obj, msg.what == 1007);
                break;
            case 10003:
                showToast(R.string.group_joined_success);
                refresh();
                break;
            case 10007:
                showToast(R.string.group_in_refuse);
                break;
            case 10:
                showToast(R.string.net_work_error);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /** Asks the server once for a member's name and avatar; 1201 brings the answer. */
    public void requestMemberInfo(String uid) {
        if (!TextUtils.isEmpty(uid) && requestedMembers.add(uid)) {
            chatEngine.loadUserInfo(Collections.singletonList(uid));
        }
    }

    /** Puts "@name " into the input, so the message mentions that member. */
    public void mentionMember(String uid, String name) {
        sayFragment.insertText("@" + name + " ");
    }

    public void setGroupName(String groupName) {
        groupInfo.setGroupName(groupName);
        refreshTitle();
    }

    /** Keeps the input as the group's draft. */
    public void saveState() {
        if (sayFragment.hasText()) {
            Json extra = new Json();
            extra.putObject("c", sayFragment.getInputText());
            chatEngine.saveDraft(groupInfo.getGroupId(), sayFragment.getInputText(), extra);
        } else {
            chatEngine.saveDraft(groupInfo.getGroupId(), "", null);
        }
    }

    /** Reloads the group, its members and its messages. */
    public void refresh() {
        GroupChatEngine.fillGroupInfo(groupInfo, context);
        memberMap = chatEngine.getMemberMap(groupInfo);
        refreshTitle();
        loadMessages();
        loadMembers();
    }

    /** Back from a picker: only the list is redrawn. */
    public void resumeQuietly() {
        chatDC.refreshList();
    }

    public void pause() {
        AmrPlayer.getInstance().stop();
        updateVoiceState(null);
    }

    public void release() {
        AmrPlayer.getInstance().stop();
        removeCallbacksAndMessages(null);
    }

    public void playAudio(String path, AmrPlayer.Listener listener) {
        AmrPlayer.getInstance().play(path, listener);
    }

    public void updateReadFlag(ChatModel model) {
        chatEngine.markRead(model);
    }

    /** Marks every voice message but model as not playing. */
    public void updateVoiceState(ChatModel model) {
        for (ImBaseModel m : messages) {
            if (m != model && m instanceof ChatModel) {
                ((ChatModel) m).setAudioPlaying(false);
            }
        }
    }

    /** Plays the next received voice message after model that is not read yet. */
    public void onVoiceFinished(ChatModel model) {
        int index = messages.indexOf(model);
        for (int i = index + 1; index >= 0 && i < messages.size(); i++) {
            ImBaseModel m = messages.get(i);
            if (m instanceof ChatModel && ((ChatModel) m).getSubType() == 2
                    && ((ChatModel) m).getFromto() != 0 && !((ChatModel) m).isReadFlag()) {
                chatDC.onVoiceItemClick((ChatModel) m);
                return;
            }
        }
    }

    public void sendImages(String[] paths) {
        if (paths != null) {
            for (String path : paths) {
                sendImage(path);
            }
        }
    }

    /**
     * Shows the picture at once as an unsent message (status 0), uploads it, and sends its url to
     * the group when the upload answers. A failed upload leaves the message unsent.
     */
    public void sendImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        addOutgoing(3, path, 0);
        Uploader.startUpload(context, Uploader.UploadType.IMAGE, path, new HashMap<String, Object>(), this);
    }

    /** A recorded voice message (subType 2), sent like a picture once its file is uploaded. */
    public void sendVoice(String path, long durationMillis) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            addOutgoing(2, path, (int) (durationMillis / 1000));
            Uploader.startUpload(context, Uploader.UploadType.AUDIO, path, new HashMap<String, Object>(), this);
        }
    }

    private ChatModel addOutgoing(int subType, String path, int duration) {
        ChatModel model = new ChatModel();
        lastMsgIdTime = Math.max(System.currentTimeMillis(), lastMsgIdTime + 1);
        model.setMsgId(UserConfigs.getUid() + lastMsgIdTime);
        model.setMsgWith(UserConfigs.getUid());
        model.setGroupId(groupInfo.getGroupId());
        model.setType(19);
        model.setSubType(subType);
        model.setFromto(0);
        model.setMsgStatus(0);
        model.setShowFlag(true);
        model.setPath(path);
        model.setDuration(duration);
        model.setCreateTime(System.currentTimeMillis());
        UserConfigs.getUserDaoByGroup(groupInfo.getGroupId()).save(model);
        messages.add(model);
        pathToMsgId.put(path, model.getMsgId());
        modelsById.put(model.getMsgId(), model);
        chatDC.refreshList();
        return model;
    }

    /**
     * A package emotion (subType 8) tapped in the panel goes to the group with its id, package,
     * type and name.
     */
    public void sendEmotion(ChatEmotionModel emotion) {
        ChatModel model = addOutgoing(8, emotion.getPath(), 0);
        model.setMsgText(emotionBody(model, emotion).toString());
        chatEngine.updateMsgText(model);
        // The stored body goes out as resendMessage sends it.
        resendMessage(model);
    }

    /**
     * Sends a message that did not go out again: a picture or voice without its url is uploaded
     * again, anything else is sent with its stored body.
     */
    public void resendMessage(ChatModel model) {
        model.setMsgStatus(0);
        if (TextUtils.isEmpty(model.getMsgText()) && !TextUtils.isEmpty(model.getPath())) {
            pathToMsgId.put(model.getPath(), model.getMsgId());
            modelsById.put(model.getMsgId(), model);
            Uploader.startUpload(context, model.getSubType() == 2 ? Uploader.UploadType.AUDIO : Uploader.UploadType.IMAGE,
                    model.getPath(), new HashMap<String, Object>(), this);
        } else {
            ImMsg.send(GroupReqestFactoryImpl.getInstance(context).buildGroupRequest(UserConfigs.getUid(),
                    groupInfo.getGroupId(), model.getSubType(), model.getMsgText()));
            model.setMsgStatus(1);
            chatEngine.updateMsgStatus(model);
        }
    }

    @Override
    public void onUploadResult(String originPath, Uploader.UploadType type, Json result) {
        ChatModel model = findUnsentUpload(originPath);
        if (model == null) {
            return;
        }
        if (result != null && BaseModel.isCodeOK(result.getString("code"))) {
            String url = result.getJson("data").getString("url");
            Json body = new Json();
            body.putInt("b", UserConfigs.getCurrentBubbleId());
            body.putObject("c", url);
            if (type == Uploader.UploadType.AUDIO) {
                body.putObject("voiceduration", String.valueOf(model.getDuration()));
            } else {
                model.setMsgText1(url);
            }
            model.setMsgText(body.toString());
            model.setMsgStatus(1);
            ImMsgPack pack = GroupReqestFactoryImpl.getInstance(context).buildGroupRequest(UserConfigs.getUid(),
                    groupInfo.getGroupId(), model.getSubType(), body.toString());
            ImMsg.send(pack);
            // The group's row in Messages is built again from the stored message, so it needs its body.
            chatEngine.updateMsgText(model);
            chatEngine.updateMsgStatus(model);
        }
        chatDC.refreshList();
    }

    /** A voice or file the list asked for has arrived (or failed); the row shows its new state. */
    @Override
    public void onDownloadResult(String path, String url, boolean result) {
        ChatModel model = modelsById.get(pathToMsgId.get(path));
        if (model == null) {
            for (ImBaseModel m : messages) {
                if (m instanceof ChatModel && path != null && path.equals(((ChatModel) m).getPath())) {
                    model = (ChatModel) m;
                }
            }
        }
        if (model != null) {
            model.setMsgStatus(result ? 1 : 2);
            chatEngine.updateMsgStatus(model);
        }
        chatDC.refreshList();
    }
}
