/*
 * Chat screen view for one conversation partner. It binds a message list to the pull-to-refresh
 * list and plays or downloads voice messages. It also opens game and magazine links, and manages
 * title-bar icons, a tip view and two banners. Work reaches the manager in two ways: as Handler
 * messages (numeric what codes) or as direct ChatManager calls, and the manager posts the delayed
 * dismissals back. bindMessages must run before any method that reads userInfo; the center-icon
 * checks, playback and click handlers all dereference it. The tip view and banners come from
 * ViewStubs inflated lazily, so each one is created once and then only shown or hidden.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.aaclow.AmrPlayer;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatManager;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.dao.report.ReportDaoImpl;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.group.chat.activity.GroupProfileActivity;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Downloader;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrfcWarnTip;
import com.ixdevex.pengpeng.v3.dc.ChatBaseDC;
import com.ixdevex.pengpeng.v3.ui.FriApplyActivity;
import com.ixdevex.pengpeng.v3.utils.AlertUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.pulltorefresh.PullToRefreshBase;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Instances are built in code with a custom constructor rather than inflated from XML, so the lint
 * check for the standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class ChatDC extends ChatBaseDC {
    /**
     * Null until bindMessages sets it; every title-bar click handler and the acceptSender checks
     * read it.
     */
    ChatUserInfo userInfo;
    /**
     * Created in the constructor, so the null checks in the refresh methods only matter if the
     * field is later reassigned.
     */
    ChatSingleAdapter adapter = null;
    /**
     * Set by initTipView; stays null if that is never called, which onTouchDown and hideRequestTip
     * tolerate.
     */
    private View tipView;

    private View reportBanner;

    private View friendBanner;

    public ChatDC(Context context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
        // The manager is cast to ChatManager here and throughout, so constructing with any other
        // BaseManager fails with ClassCastException.
        adapter = new ChatSingleAdapter(context, this, null, null, (ChatManager)this.manager);
        pullRefreshList.setAdapter(adapter);
    }

    @Override
    public void onTouchDown() {
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            // The view is set GONE right after startAnimation; the parent still draws a child that
            // has a running animation, so the fade plays out before it disappears.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim1_tipmsg_fade_out);
            tipView.startAnimation(animation);
            tipView.setVisibility(View.GONE);
        }
    }

    public void showFirstCenterIcon() {
        // The icon is added only when the filter rejects this partner's uid.
        if (!ImDataFilterImpl.getInstance().acceptSender(userInfo.getUid())) {
            showCenterIconType1();
        }
    }

    /**
     * Adds without clearing, so repeated calls stack icons in the container;
     * clearCenterIconIfAllowed is the only removal shown here.
     */
    private void showCenterIcon(int layoutId) {
        View view = inflate(getContext(), layoutId, null);
        titleBar.getCenterIcon().addView(view);
        titleBar.getCenterIcon().setVisibility(View.VISIBLE);
    }

    public void sendGameInvite(ChatModel model) {
        hideInput();
        GameUtils.playGameFromChat(manager.context, model,"3");
    }

    public void onGameSelected(GameListModel gameModel) {
        if (gameModel != null) {
            // An image value of "-100" marks an entry handled by the manager (message what 11 with
            // the game id as arg1) instead of a network invite; a non-numeric game id throws
            // NumberFormatException here.
            if ("-100".equals(gameModel.getImage())) {
                Message message = manager.obtainMessage();
                message.what = 11;
                message.arg1 = Integer.parseInt(gameModel.getGameId());
                message.sendToTarget();
            } else {
                if (HttpUtils.isNetworkAvailable(context) ) { //网络通畅
                    GameUtils.inviteGame(manager.context, userInfo.getUid(), gameModel, "3");
                } else {
                    showAlert(context.getString(R.string.http_failed_tip_information));
                }
            }
            // Runs for both branches, including when the invite is refused for lack of network.
            updateManagerState();
        } else {
            LogInfo.log("personalhaoshi", "chatDc Error game model is null");
        }
    }

    public void shareWith(ShareController shareController, int key, int[] platformCode) {
        shareController.showShareDialogByRes(manager.context, key, this, platformCode);
    }

    /**
     * Each call replaces the stored partner, clears playing flags on the new data and reinstalls
     * the refresh listener; a pull sends empty message 3 to the manager, which is expected to load
     * older messages.
     */
    public void bindMessages(List<ImBaseModel> data, ChatUserInfo userInfo) {
        this.userInfo = userInfo;
        setDefaultNoPlaying(data);
        adapter.setData(data, userInfo);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                manager.sendEmptyMessage(3);
            }
        });
    }

    public void showTopicPopup() {
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_page_topic_truth_same"));
        // The popup, its image view, the three drawables and the Random are created on the first
        // call only and reused afterwards.
        if (this.popupWindow == null) {
            this.popupContentView = inflate(manager.context, R.layout.topic_popwindow, null);
            this.popupWindow = new PopupWindow(popupContentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            this.imagePreview = (ImageView)popupContentView.findViewById(R.id.imageview_topic_thumb);
            this.popupWindow.setAnimationStyle(R.style.common_popwnd_anim);
            this.idList = new ArrayList<>();
            this.idList.add(R.drawable.topic1);
            this.idList.add(R.drawable.topic2);
            this.idList.add(R.drawable.topic3);
            this.random = new Random();
        }
        // nextInt(3) yields 0, 1 or 2, so each showing picks one of the three topic images at
        // random.
        imagePreview.setBackgroundResource(idList.get(random.nextInt(idList.size())));
        this.popupWindow.showAtLocation((View) rootView.findViewById(R.id.frame), Gravity.CENTER_VERTICAL, 0, 0);
        // Dismissal is posted on the manager's handler 2500 ms after showing, whether or not the
        // user has already closed it.
        manager.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 2500);
    }

    public void playVoice(final ChatModel model) {
        // An empty path returns silently, with no toast.
        if (TextUtils.isEmpty(model.getPath())) {
            return;
        }
        File file = new File(model.getPath());
        // A missing file is only fetched, from the "c" field of the message JSON, with no
        // listener; playback does not start, so the user must tap again once the file exists.
        if (!file.exists()) {
            manager.showToast(R.string.download_audio_todo_toast);
            String url = new Json(model.getMsgText()).getString("c");
            Downloader.startDownload(manager.context, url, model.getPath(), null);
            return;
        }
        ((ChatManager)manager).playAudio(model.getPath(), new AmrPlayer.Listener() {
            @Override
            public void onFinished() {
                model.setAudioPlaying(false);
                sendRefreshMessage();
            }
        });
        model.setReadFlag(true);
        ((ChatManager)manager).resendChatModel(model);
        ((ChatManager)manager).stopOtherAudio(model);
        // A toggle rather than a set: a model already marked playing becomes not playing, so the
        // row shows it stopped even though playAudio was just called.
        model.setAudioPlaying(!model.isAudioPlaying());
        sendRefreshMessage();
    }

    public void initTipView() {
        // A ViewStub leaves the hierarchy once inflated, so a second call finds no stub and fails;
        // call this once per screen.
        tipView = ((ViewStub) rootView.findViewById(R.id.viewstub_tip)).inflate();
        tipView.setOnClickListener(this);
        // The tip hides itself with the fade after 5000 ms if no touch or click has hidden it
        // earlier.
        manager.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTouchDown();
            }
        }, 5000);
    }

    /**
     * 播放语音，文件不存在时下载语音
     */
    public void playOrResend(final ChatModel model) {
        // Status 0 is what downloadMedia sets while fetching, so a message still in that state
        // restarts the download instead of playing.
        if (model.getMsgStatus() == 0) {
            manager.showToast(R.string.download_audio_todo_toast);
            downloadMedia(model);
        } else {
            if (TextUtils.isEmpty(model.getPath())) {
                manager.showToast(R.string.download_audio_todo_toast);
                downloadMedia(model);
                return;
            }
            if (!new File(model.getPath()).exists()) {
                manager.showToast(R.string.download_audio_todo_toast);
                downloadMedia(model);
            } else {
                model.setReadFlag(true);
                ((ChatManager)manager).resendChatModel(model);
                ((ChatManager)manager).stopOtherAudio(model);
                // Same toggle as in playVoice; the adapter is refreshed at once instead of through
                // a message.
                model.setAudioPlaying(!model.isAudioPlaying());
                refreshAdapter();
                ((ChatManager)manager).playAudio(model.getPath(), new AmrPlayer.Listener() {
                    @Override
                    public void onFinished() {
                        // On finish the flag clears and playNextVoice is asked to continue with
                        // the following voice message, so playback chains.
                        model.setAudioPlaying(false);
                        sendRefreshMessage();
                        ((ChatManager)manager).playNextVoice(model);
                    }
                });
            }
        }
    }

    public void setupGroupProfileButton() {
        titleBar.addRightIcon(2130903354);
        titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouchDown();
                Intent intent = new Intent(manager.context, GroupProfileActivity.class);
                intent.putExtra("from_type", 4374);
                intent.putExtra("KEY0", userInfo.getUid());
                // The partner uid travels under "KEY0", and the result comes back to the activity
                // under request code 2457.
                manager.context.startActivityForResult(intent, 2457);
            }
        });
    }

    public void openMagazine(ChatModel model) {
        Json json = new Json(model.getMsgText());
        // The "c" field holds a Java-escaped JSON string, which must be unescaped before it can be
        // parsed for "weburl".
        Json j = new Json(StringEscapeUtils.unescapeJava(json.getString("c")));
        String weburl = j.getString("weburl");
        if (!TextUtils.isEmpty(weburl)){
            String reportId = "";
            String tempUrl = weburl;
            int index = weburl.lastIndexOf("/") + 1; //取html文件名
            // A URL ending in "/" makes index equal the length, so no report is sent, but the page
            // still opens.
            if (index > 0 && index < weburl.length()){
                String htmlName = weburl.substring(index);
                // index - 1 also drops the slash, so the next lastIndexOf finds the parent
                // separator.
                weburl = weburl.substring(0, index - 1);

                index = weburl.lastIndexOf("/") + 1; //取路径下文件目录
                if (index > 0 && index < weburl.length()){
                    weburl = weburl.substring(index);
                }

                htmlName = htmlName.replace(".html", "");
                reportId = weburl + "_" + htmlName;
                ReportDaoImpl.getInstance().reportEvent("magazine", reportId);
            }

            hideInput();
            // The untouched original URL is opened, not the trimmed pieces.
            GameUtils.openUrlGame(manager.context, tempUrl);
        } else {
            showToast(getResources().getString(R.string.network_is_error));
        }
    }

    public void setupFriendApplyButton() {
        titleBar.addRightIcon(2130903050);
        titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only for login type 7, each click first increments a per-uid counter; when it
                // reads exactly 2, the bind-phone dialog is shown and the apply screen is skipped
                // for that click.
                if (UserConfigs.getLoginType() == 7) {
                    PrfcWarnTip preferenceIm = PrefenrenceFactory.getWarnTipPrefs();
                    preferenceIm.incrementFriApply(UserConfigs.getUid());
                    int warnTip = preferenceIm.getFriApply(UserConfigs.getUid());
                    if (warnTip == 2) {
                        AlertUtils.showBindPhoneDialog(PengpengApplication.getTopActivity());
                        return;
                    }
                }
                JumpUtils.jumpToForResult(manager.context, FriApplyActivity.class, "KEY0", userInfo.getUid(), 10002);
            }
        });
    }

    public void downloadMedia(final ChatModel model) {
        // Reads the "url" field, unlike playVoice, which reads "c"; an empty url does nothing and
        // leaves the status unchanged.
        String url = new Json(model.getMsgText()).getString("url");
        if (!TextUtils.isEmpty(url)) {
            String path;

            if (TextUtils.isEmpty(model.getPath())) {
                path = Configs.baseDir + url.replace(":", "").replace("/", "");
            } else {
                path = model.getPath();
            }

            if (TextUtils.isEmpty(model.getPath())) {
                model.setPath(path);
            }
            model.setMsgStatus(0);
            // Maps the file path to the message id so ChatManager, passed as the download
            // listener, can find the message when the file arrives.
            ChatManager.pathToMsgId.put(path, model.getMsgId());
            Downloader.startDownload(context, url, path, (ChatManager) manager);
            refreshAdapter();
        }
    }

    public void hideRightButton() {
        // INVISIBLE keeps the button's space in the title bar, so the layout does not shift.
        titleBar.getRightBtn().setVisibility(View.INVISIBLE);
    }


    public View getGameControllorRootView() {
        return rootView.findViewById(R.id.frame_gameInvite);
    }

    public void clearCenterIconIfAllowed() {
        // Removes all center icons, not just one type, under the same filter condition as the show
        // methods.
        if (!ImDataFilterImpl.getInstance().acceptSender(userInfo.getUid())) {
            titleBar.clearCenterIcon();
        }
    }

    public void showSpecialCenterIcon() {
        // Only recalled users get the add-friend icon; for others, nothing is shown.
        if (userInfo.isRecalledUser()) {
            showCenterIcon(R.layout.layout_chat_center_icon_add_friend);
        }
    }

    public void showCenterIconType1() {
        showCenterIcon(R.layout.layout_chat_center_icon_mutiple_game);
    }

    public void showCenterIconType2() {
        showCenterIcon(R.layout.layout_chat_center_icon_fanqie);
    }

    public void showCenterIconType3() {
        showCenterIcon(R.layout.layout_chat_center_icon_gold_frame);
    }

    public void showCenterIconType4() {
        showCenterIcon(2130903044);
    }

    public void showFourthCenterIcon() {
        showCenterIconType4();
    }

    public void showSecondCenterIcon() {
        if (!ImDataFilterImpl.getInstance().acceptSender(userInfo.getUid())) {
            showCenterIconType2();
        }
    }

    public void showThirdCenterIcon() {
        if (!ImDataFilterImpl.getInstance().acceptSender(userInfo.getUid())) {
            showCenterIconType3();
        }
    }

    public void setReportTipShow(boolean show) {
        if (show){
            if (this.reportBanner == null){
                // The shown event is counted only on first inflation, not on later re-shows of the
                // same banner.
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_chat_page_report_banner_shown"));

                this.reportBanner = ((ViewStub) this.rootView.findViewById(R.id.viewstub_report_tip)).inflate();
                View reportLayout = this.reportBanner.findViewById(R.id.layout_report_bg);
                reportLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_chat_page_report_banner_click"));
                        // Tapping the banner reports the current partner's uid through the
                        // manager.
                        Utils.reportUser(manager, userInfo.getUid());
                    }
                });
            }
            this.reportBanner.setVisibility(View.VISIBLE);
        }else{
            if (null != this.reportBanner){
                // Hidden rather than removed, because the stub can inflate only once.
                this.reportBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The banner telling that the partner is a friend, inflated once like the report banner.
     */
    public void showFriendTip() {
        if (friendBanner == null) {
            // The stub is inflated on first show; later calls only toggle visibility.
            friendBanner = ((ViewStub) rootView.findViewById(R.id.viewstub_friend_tip)).inflate();
        }
        friendBanner.setVisibility(View.VISIBLE);
    }

    public void hideFriendTip() {
        if (friendBanner != null) {
            friendBanner.setVisibility(View.GONE);
        }
    }

    /**
     * The tip over the list (initTipView) goes at once, without its fade.
     */
    public void hideRequestTip() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    public void refreshAdapterDelayed() {
        // Refreshes immediately, then again after 100 ms with ALWAYS_SCROLL so the list jumps to
        // the newest row; the other refresh methods put it back to NORMAL.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        manager.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshList.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 100);
    }

    public void refreshAdapterAndScroll() {
        pullRefreshList.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Ends the pull-to-refresh indicator before the pending scroll, so older messages loaded
        // by a pull settle in place.
        finishRefresh();
        onPendingScroll();
    }

    public void refreshAdapter() {
        pullRefreshList.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        onPendingScroll();
    }

    public void showConfirmDialog() {
        CommonDialog commonDialog = new CommonDialog(context, 1);
        commonDialog.setDesStr(R.string.match_request_tip).setLeftButton(R.string.talk_kb_confirm, null);
        // Only the confirm button stays, so the dialog can only be acknowledged.
        commonDialog.getBtnright().setVisibility(View.GONE);
        manager.context.showDialog(commonDialog);
    }

    public void flushChatManager() {
        ((ChatManager)manager).stopVoiceRecord();
    }

    @Override
    public void onClick(View v) {
        onTouchDown();
        // Any click hides the tip first; while the manager reports itself active, the click goes
        // no further than that.
        if (isManagerActive()) {
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row position is sent as both arg1 and arg2 of message 7.
        manager.sendMessage(manager.obtainMessage(7, i, i));
    }
    
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		super.onTouch(v, event);
		updateManagerState();
		onTouchDown();
		// Returning false lets the list and other handlers still receive the touch.
		return false;
	}
}
