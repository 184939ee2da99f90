/*
 * Builds the shared chat screen. It inflates the given layout, styles the title bar, and wires up
 * the message list, background image, toast overlay and local-message bar. User actions go to the
 * manager as messages. A touch-down on the list hides the input and refreshes the manager's say
 * fragment. Topic toasts are appended to toastList, and a task on the manager removes expired ones
 * every 300 ms. Subclasses react through the empty onTouchDown and onPendingScroll hooks.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.dc.ChatBgImageView;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.ChatTopicToast;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.model.v3.ChatImageModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.manager.ChatBaseManager;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.ixdevex.pengpeng.widget.pulltorefresh.PullToRefreshListView;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

@NBSInstrumented
public class ChatBaseDC extends BaseDC implements AdapterView.OnItemClickListener {
    protected List<Integer> idList;
    /**
     * Holds every toast built by showToast2 or showStickyToast until removeExpiredToasts finds it
     * expired and drops it.
     */
    protected LinkedList<ChatTopicToast> toastList;
    protected Random random;
    protected FrameLayout toastContainer;

    protected ImageView imagePreview;

    public PopupWindow popupWindow;
    protected View popupContentView;
    protected View rootView;

    public PullToRefreshListView pullRefreshList;            // 消息列表
    protected PPTitle titleBar;                              // 标题栏
    protected ChatBgImageView bgImageView;                        // 背景图
    /**
     * Starts at 1, and getToastId pre-increments it, so the first id handed out is 2.
     */
    protected int toastCounter = 1;
    public ChatLocaMsgHolder localMsgHolder;           // 本地消息UI

    /**
     * 构造函数
     */
    public ChatBaseDC(Context context, int resourceId, BaseManager manager) {
        // Passes -1 rather than resourceId to the superclass, because the layout is inflated here
        // into rootView.
        super(context, -1, manager);
        rootView = inflate(this.context, resourceId, null);
        rootView.setBackgroundColor(getResources().getColor(R.color.baseui_bg));
        rootView.setOnTouchListener(this);

        titleBar = (PPTitle) rootView.findViewById(R.id.title);
        titleBar.setLeftText(getResources().getString(R.string.chat_conversations));
        titleBar.setLeftTextWhite();
        titleBar.setBtnListener(this);
        titleBar.setBg(R.drawable.bg_chat_titlebar);
        titleBar.setBottomLineVisible(View.GONE);
        titleBar.getLeftBtn().setBackgroundResource(R.drawable.bg_chat_title_button);
        titleBar.getRightBtn().setBackgroundResource(R.drawable.bg_chat_title_button);
        titleBar.getCenterBtn().setTextColor(getResources().getColor(R.color.white));
        toastContainer = (FrameLayout) rootView.findViewById(R.id.fl_chat_toast);
        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.lv_msgs);
        bgImageView = (ChatBgImageView) rootView.findViewById(R.id.cbiv_chat_bg);
        // 点击列表消失键盘
        pullRefreshList.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // Returns false, so the list still scrolls and handles item clicks after the keyboard is
        // hidden.
        pullRefreshList.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideInput();
                    updateManagerState();
                    onTouchDown();
                }
                return false;
            }
        });
        // Syncs the say fragment once at construction, before any touch has happened.
        updateManagerState();

        // Created before the check task is posted, because that task iterates this list.
        toastList = new LinkedList<>();
        // Starts the expiry loop, which reposts itself every 300 ms on the manager.
        this.manager.post(toastCheckTask);
        // The holder looks up its views in setView, so setView must run before any setMsgCount
        // call.
        localMsgHolder = new ChatLocaMsgHolder(this.manager);
        localMsgHolder.setView(rootView);
    }

    /**
     * 刷新列表完成
     */
    public void finishRefresh() {
        if (pullRefreshList != null) {
            pullRefreshList.onRefreshComplete();
        }
    }

    /**
     * 滚动到列表最底部
     */
    public void setStackFromBottom() {
        // Only switches the transcript mode back to ALWAYS_SCROLL, so the list follows new items
        // down to the bottom.
        pullRefreshList.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    protected void onTouchDown() {

    }

    /**
     * 滚动到指定位置
     *
     * @param scrollPos 滚动的位置
     */
    public void scrollToPosition(int scrollPos) {
        // NORMAL mode stops data changes from pulling the list to the bottom, so the position set
        // next is kept.
        pullRefreshList.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // A position of 0 or below leaves the scroll where it is, but onPendingScroll still runs.
        if (scrollPos > 0) {
            // Selects the position one past scrollPos, with its top shifted up by the current drag
            // distance; scrollPos 10 selects position 11.
            pullRefreshList.getRefreshableView().setSelectionFromTop(scrollPos + 1, -pullRefreshList.getDragDownDistance());
        }
        onPendingScroll();
    }

    public void scrollToTop() {
        // Posted, so the selection happens once the manager runs it rather than during the current
        // call.
        manager.post(new Runnable() {
            @Override
            public void run() {
                pullRefreshList.getRefreshableView().setSelection(0);
            }
        });
    }

    protected void onPendingScroll() {

    }

    // 每300毫秒检查一次并移除已过期的toast
    Runnable toastCheckTask = new Runnable() {
        @Override
        public void run() {
            removeExpiredToasts();
            manager.postDelayed(this, 300L);
        }
    };

    /**
     * Expired toasts are detached from the container and their tvToast is cleared. Their entries
     * are removed from toastList.
     */
    public void removeExpiredToasts() {
        if (!Utils.isEmpty(toastList)) {
            Iterator<ChatTopicToast> iterator = toastList.iterator();
            while (iterator.hasNext()) {
                ChatTopicToast toast = iterator.next();
                if (toast.shouldGone()) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // scanning the list.
                    toastContainer.removeView(toast.tvToast);
                    toast.tvToast = null;
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 获取图片在屏幕上的位置信息并发送消息
     */
    public void sendImageMessage(int msgId, String temp, ImageView ivSrc) {
        // Reads the source view's on-screen position and size at call time; a view not yet laid
        // out reports a width and height of 0.
        Message msg = manager.obtainMessage();
        msg.what = 13;
        msg.arg1 = msgId;
        int[] location = new int[2];
        ivSrc.getLocationOnScreen(location);
        ChatImageModel chatImageModel = new ChatImageModel();
        chatImageModel.temp = temp;
        chatImageModel.posX = location[0];
        chatImageModel.posY = location[1];
        chatImageModel.width = ivSrc.getWidth();
        chatImageModel.height = ivSrc.getHeight();
        msg.obj = chatImageModel;
        msg.sendToTarget();
    }

    public void sendRefreshMessage() {
        Message msg = manager.obtainMessage();
        msg.what = 2;
        msg.sendToTarget();
    }

    public void showToast2(String team) {
        ChatTopicToast topicToast = new ChatTopicToast(manager.context);
        // A new toast id comes from each call; the last argument, false here and true in
        // showStickyToast, is the only difference between the two methods.
        topicToast.buildToast(team, toastContainer, getToastId(), false);
        toastList.add(topicToast);
    }

    public void showStickyToast(String topicTeam) {
        ChatTopicToast topicToast = new ChatTopicToast(manager.context);
        topicToast.buildToast(topicTeam, toastContainer, getToastId(), true);
        toastList.add(topicToast);
    }

    public void onGameClicked(ChatModel model) {
        GameUtils.openWebUrlFromChat(manager.context, model);
    }

    public View getMainView() {
        return rootView;
    }

    /**
     * Toast id生成
     */
    public int getToastId() {
        return ++toastCounter;
    }

    public boolean isNearBottom() {
        // Counts as near the bottom when one of the last two rows is visible: with 20 rows the
        // threshold is 17, so 18 is true and 17 is false. An empty list gives -1 > -3, which is
        // true.
        return pullRefreshList.getRefreshableView().getLastVisiblePosition() > pullRefreshList.getRefreshableView().getCount() - 3;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        NBSEventTraceEngine.onItemClickExit();
    }

    public void showMenuDialog() {
        Resources res = context.getResources();
        TextMenuDialog dialog = new TextMenuDialog(context);
        // Option positions map in order to messages 37 and 38, each with arg1 100; any other
        // position sends nothing.
        dialog.setData(new String[]{res.getString(R.string.chat_photos_add), res.getString(R.string.secret_say_hi)}, new TextMenuDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        manager.sendMessage(manager.obtainMessage(37, 100, 0));
                        break;
                    case 1:
                        manager.sendMessage(manager.obtainMessage(38, 100, 0));
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on this view refreshes the say fragment before the normal handling runs.
        updateManagerState();
        return super.onTouchEvent(event);
    }

    /**
     * Casts the manager, so a manager that is not a ChatBaseManager throws ClassCastException here
     * and in isManagerActive.
     */
    public void updateManagerState() {
        ((ChatBaseManager) manager).refreshSayFragment();
    }

    public boolean isManagerActive() {
        return ((ChatBaseManager) manager).isSayShowing();
    }

    /**
     * 修改聊天背景图
     */
    public void setChatBg(String chatBgUrl) {
        // Passes default_message_box as the resource id for the loader along with the URL.
        ImageLoaderPP.getInstance().displayImageWithResId(bgImageView, chatBgUrl, R.drawable.default_message_box);
    }

    protected void setDefaultNoPlaying(List<ImBaseModel> list) {
        // A null or empty list is a no-op; null entries inside are skipped.
        if (list == null || list.size() == 0) return;
        for (ImBaseModel model : list) {
            if (model == null) continue;
            if (model instanceof ChatModel) {
                // Only ChatModels with subType 2 have their audio-playing flag cleared; every
                // other model is left as it is.
                if (((ChatModel) model).getSubType() == 2) {
                    ((ChatModel) model).setAudioPlaying(false);
                }
            }
        }

    }

    @Override
    public void setTitle(String text) {
        // Until the constructor assigns titleBar, the title goes to the superclass instead of the
        // title bar's center text.
        if (titleBar == null) {
            super.setTitle(text);
        } else {
            titleBar.setCenterText(text);
        }
    }
}
