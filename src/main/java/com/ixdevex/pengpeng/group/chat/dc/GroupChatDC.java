/*
 * Drives the group chat screen's message list. It builds the list adapter and wires up the
 * pull-to-refresh list, the title bar button and the voice, picture, magazine, resend and game
 * actions. Many of these call the manager cast to GroupChatManager or send it numbered messages.
 * setChatData stores the group info that the right button, picture preview and game invite read,
 * so it must run before those are used. Voice taps mark the message read, toggle its playing flag
 * and redraw the list, and missing voice files are fetched through Downloader. refreshList and
 * refreshListDelayed redraw the list and switch its transcript mode; the delayed form keeps the
 * newest row in view.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.aaclow.AmrPlayer;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatImageActivity;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.group.chat.manager.GroupChatManager;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.v3.ChatImageModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Downloader;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.utils.StringEscapeUtils;
import com.ixdevex.pengpeng.v3.dc.ChatBaseDC;
import com.ixdevex.pengpeng.v3.dc.adapter.SpyChatHolder;
import com.ixdevex.pengpeng.v3.ui.GroupInfoActivity;
import com.ixdevex.pengpeng.v3.ui.GroupLockedActivity;
import com.ixdevex.pengpeng.widget.pulltorefresh.PullToRefreshBase;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息列表的操作逻辑控制
 */
@NBSInstrumented
@SuppressLint("ViewConstructor")
public class GroupChatDC extends ChatBaseDC {

    /**
     * Stays null until setChatData runs; checkGroupValid treats that case as an invalid group.
     */
    GroupInfoModel groupInfo;
    float ratio = 0f;
    GroupChatAdapter adapter = null; // 列表适配器
    View headerView;
    View footerView;
    private boolean pending = false;
    /**
     * Gets the same manager and root view as this DC; callers reach it through getSpyChatHolder.
     */
    private SpyChatHolder spyChatHolder;

    public GroupChatDC(Context context, int layout, BaseManager manager) {
        super(context, layout, manager);
        // The group chat shows this DC in its activity's container (setMainManager), so the DC holds its layout.
        addView(rootView);
        headerView = rootView.findViewById(R.id.layout_top_font);
        footerView = rootView.findViewById(R.id.sendMessageRoot);
        // The cast requires the manager passed to the constructor to be a GroupChatManager; any
        // other type fails here, during construction.
        adapter = new GroupChatAdapter(context, this, null, null, (GroupChatManager) this.manager);
        pullRefreshList.setAdapter(adapter);
        initRightButton();
        spyChatHolder = new SpyChatHolder();
        spyChatHolder.setManager(this.manager);
        spyChatHolder.setView(rootView);
    }

    public void startGame(ChatModel model) {
        // Only a GroupChatActivity host is notified through onGameStart before the game is
        // launched.
        if (manager.context instanceof GroupChatActivity) {
            ((GroupChatActivity) context).onGameStart();
        }
        GameUtils.playGameFromChat(manager.context, model, "4");
    }

    public void sendGameInvite(GameListModel gameListModel) {
        // With no network, no invite goes out and an alert is shown instead; updateManagerState
        // runs in either case.
        if (HttpUtils.isNetworkAvailable(context)) {
            GameUtils.playGroupGame(manager.context, groupInfo.getGroupId(), gameListModel, "4");
        } else {
            showAlert(context.getString(R.string.general_no_net));
        }
        updateManagerState();
    }

    public void updateMembers(HashMap<String, GroupMemberModel> hashMap) {
        if (adapter != null) {
            adapter.setMemberMap(hashMap);
            refreshList();
        }
    }

    /**
     * The steps run in order: store the group info, reset the playing flags, give the data to the
     * adapter, register the pull listener again, then end any refresh in progress.
     */
    public void setChatData(List<ImBaseModel> models, GroupInfoModel groupInfo, HashMap<String, GroupMemberModel> hashMap) {
        this.groupInfo = groupInfo;
        setDefaultNoPlaying(models);
        adapter.setChatData(models, groupInfo, hashMap);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull sends code 3 with arg1 10 to the manager, and the manager's handler
                // acts on it.
                manager.sendMessage(manager.obtainMessage(3, 10, 0));
            }
        });
        pullRefreshList.onRefreshComplete();
    }

    /**
     * 初始化右边按钮
     */
    public void initRightButton() {
        titleBar.setRightDrawable(R.drawable.nav_add);
        titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // For an invalid group, checkGroupValid shows a toast and nothing else happens.
                if (checkGroupValid()) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_add_members"));
                    Intent intent;
                    // A closed group opens the locked screen instead of the info screen. Both
                    // screens get the same extras and request code 2457.
                    if (groupInfo.isClosed()) {
                        intent = new Intent(manager.context, GroupLockedActivity.class);
                    } else {
                        intent = new Intent(manager.context, GroupInfoActivity.class);
                    }
                    intent.putExtra("from_type", 4375);
                    intent.putExtra("KEY0", groupInfo.getGroupId());
                    manager.context.startActivityForResult(intent, 2457);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * When the path is empty nothing happens. When the file exists, playback starts before the
     * flags change; when it is missing, a toast is shown and the "c" field of the message JSON is
     * downloaded to that path with no listener.
     */
    public void playVoice(final ChatModel model) {
        if (!TextUtils.isEmpty(model.getPath())) {
            File emp_voc_2 = new File(model.getPath());
            if (emp_voc_2.exists()) {
                ((GroupChatManager) manager).playAudio(model.getPath(), new AmrPlayer.Listener() {
                    @Override
                    public void onFinished() {
                        model.setAudioPlaying(false);
                        sendRefreshMessage();
                    }
                });
                model.setReadFlag(true);
                ((GroupChatManager) manager).updateReadFlag(model);
                ((GroupChatManager) manager).updateVoiceState(model);
                // The flag is toggled rather than set, so the first tap makes it true; onFinished
                // later sets it back to false.
                model.setAudioPlaying(!model.isAudioPlaying());
                sendRefreshMessage();
            } else {
                // 语音文件不存在
                manager.showToast(R.string.im_voice_file_loss);
                Downloader.startDownload(PengpengApplication.getInstance(), new Json(model.getMsgText()).getString("c"), model.getPath(), null);
            }
        }
    }

    public void onVoiceItemClick(final ChatModel model) {
        LogInfo.log("OnItemClFriVoice.path-" + model.getPath() + ",MsgStatus=" + model.getMsgStatus());

        // downloadFile sets status 0, so a tap while a download is pending shows the toast and
        // starts the download again.
        if (model.getMsgStatus() == 0) {
            manager.showToast(R.string.im_voice_file_loss);
            downloadFile(model);
        } else if (!TextUtils.isEmpty(model.getPath())) {
            File emp_voc_2 = new File(model.getPath());
            LogInfo.log("OnItemClFriVoice.path-" + model.getPath() + ",duration=" + model.getDuration() + ",length=" + emp_voc_2.length());
            // A zero-length file counts as missing and leads to a download, just like an absent
            // file.
            if (emp_voc_2.exists() && emp_voc_2.length() > 0) {
                model.setReadFlag(true);
                ((GroupChatManager) manager).updateReadFlag(model);
                ((GroupChatManager) manager).updateVoiceState(model);
                model.setAudioPlaying(!model.isAudioPlaying());
                // The list is redrawn before playback starts, so the playing state shows at once.
                // onFinished clears the flag, redraws and reports to the manager through
                // onVoiceFinished.
                refreshList();

                ((GroupChatManager) manager).playAudio(model.getPath(), new AmrPlayer.Listener() {
                    @Override
                    public void onFinished() {
                        model.setAudioPlaying(false);
                        sendRefreshMessage();
                        ((GroupChatManager) manager).onVoiceFinished(model);
                    }
                });
            } else {
                // 语音文件不存在
                manager.showToast(R.string.im_voice_file_loss);
                downloadFile(model);
            }
        } else {
            manager.showToast(R.string.im_voice_file_loss);
            downloadFile(model);
        }
    }


    /**
     * 检查义群组数据是否正确
     */
    public boolean checkGroupValid() {
        // The group is valid only when groupInfo is set, its id is non-empty and its type is 0 or
        // more; for example, type -1 fails and shows the toast.
        boolean b = groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupId()) && groupInfo.getGroupType() > -1;

        if (!b) {
            manager.showToast(R.string.group_not_exists_title);
        }

        return b;
    }

    public void refreshList() {
        // Normal transcript mode scrolls to new rows only when the last row is already in view, so
        // a user reading older messages keeps their place.
        pullRefreshList.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void launchGame(ChatModel model) {
        GameUtils.openWebUrlFromChat(manager.context, model);
    }


    public void refreshListDelayed() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // After 100 ms the list switches to always-scroll and redraws again, so it jumps to the
        // last row. It stays in that mode until refreshList sets normal again.
        manager.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullRefreshList.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 100);
    }

    public void downloadFile(ChatModel model) {

        Json json = new Json(model.getMsgText());
        // With no "url" in the message JSON, the method returns without changing the status, the
        // path or the list.
        String url = json.getString("url");

        if (!TextUtils.isEmpty(url)) {
            String path = UserConfigs.getAudioPath(url);
            // An existing path is kept; only an empty path is replaced by the one UserConfigs
            // derives from the URL.
            if (TextUtils.isEmpty(model.getPath())) {
                model.setPath(path);
            }

            model.setMsgStatus(0);
            // Status 0 marks the message as pending. The static map links the target path to the
            // message id before the download starts, with the manager passed as the download
            // listener.
            GroupChatManager.pathToMsgId.put(model.getPath(), model.getMsgId());

            Downloader.startDownload(context, url, model.getPath(), (GroupChatManager) manager);
            refreshList();
        }
    }

    /** Opens the picture full size, paging over every picture of the group. */
    public void previewImage(ChatModel model) {
        // This reads groupInfo without a null check, so setChatData must have run first.
        ArrayList<String> paths = ((GroupChatManager) manager).chatEngine.getImageMsgPaths(groupInfo,
                ((GroupChatManager) manager).messages);
        // Each path is "msgId,source"; the image screen reads the sources and the page to open.
        ChatImageModel images = new ChatImageModel();
        images.urls = new ArrayList<>();
        images.name = groupInfo.getGroupName();
        for (int i = 0; i < paths.size(); i++) {
            // The comma in the prefix stops message 1 from matching "12,b". For paths ["7,a",
            // "12,b"] and message 12, the position is 1 and the urls are ["a", "b"]. With no
            // match, the position keeps ChatImageModel's default.
            if (paths.get(i).startsWith(model.getMsgId() + ",")) {
                images.position = i;
            }
            // Only the text after the first comma is kept, so a source that itself contains commas
            // stays whole.
            images.urls.add(paths.get(i).substring(paths.get(i).indexOf(',') + 1));
        }
        Intent intent = new Intent(manager.context, ChatImageActivity.class);
        intent.putExtra("data", images);
        manager.context.startActivity(intent);
    }

    /** Sends a message that did not go out again. */
    public void resendMessage(ChatModel model) {
        ((GroupChatManager) manager).resendMessage(model);
        // The list is redrawn after the manager's resend call returns.
        refreshList();
    }

    /** Opens the web page of a magazine card ("weburl" in its escaped "c" JSON). */
    public void openMagazine(ChatModel model) {
        // The message text is JSON whose "c" field holds Java-escaped JSON, so it is unescaped and
        // parsed a second time to read weburl.
        Json content = new Json(StringEscapeUtils.unescapeJava(new Json(model.getMsgText()).getString("c")));
        String weburl = content.getString("weburl");
        if (!TextUtils.isEmpty(weburl)) {
            hideInput();
            GameUtils.openUrlGame(manager.context, weburl);
        } else {
            // An empty or absent weburl shows the network error toast and opens nothing.
            showToast(getResources().getString(R.string.network_is_error));
        }
    }

    public SpyChatHolder getSpyChatHolder() {
        return spyChatHolder;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A click on headMoreImg skips the group check; every other click needs a valid group
        // before the superclass handles it.
        if (v.getId() == R.id.headMoreImg || checkGroupValid()) {

            // While the manager is active the click is dropped, and the early return still closes
            // the trace.
            if (isManagerActive()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            super.onClick(v);
        }

        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The item position is sent to the manager as both arg1 and arg2 of code 7.
        manager.sendMessage(manager.obtainMessage(7, position, position));
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        super.onTouch(v, event);
        updateManagerState();
        // Returning false leaves the touch unconsumed, so the touched view still handles it after
        // the manager state is updated.
        return false;
    }


}
