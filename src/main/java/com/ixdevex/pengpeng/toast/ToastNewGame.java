/*
 * Shows a full-width banner about a game message from a chat contact or group in a floating
 * toast-type window, and opens the one-to-one or group chat when it is touched. A caller builds it
 * with create and then calls refreshInfo. refreshInfo either fetches missing profile data through
 * ProfileDao, which answers in onResponse, or fills the views at once; bindContent then calls
 * show. Banners share a static current instance and a static queue, so only one is attached at a
 * time, and each hideWindow starts the next queued banner. Window changes run through showRunnable
 * and hideRunnable posted to the main looper handler.
 */
package com.ixdevex.pengpeng.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserPartInfo;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToastNewGame implements View.OnTouchListener, DaoResponse.Listener<UserPartInfo> {
    /**
     * The instance whose view is attached now. show and showWindow set it and hideWindow clears it,
     * all on the main looper.
     */
    private static ToastNewGame currentGame;
    /**
     * 弹框请求的时候通过队列管理显示对象
     */
    private static List<ToastNewGame> pendingGames = Collections.synchronizedList(new ArrayList<ToastNewGame>());

    /**
     * 是否点击该窗口
     */
    private boolean touched = false;
    private WindowManager windowManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds before the banner hides itself; create sets 10000, and zero or less means it
     * stays until dismiss or a touch hides it.
     */
    private int displayDuration = 2000;
    private int gravity = Gravity.TOP;
    private float horizontalMargin;
    private float verticalMargin;
    private int offsetX;
    private int offsetY;
    /**
     * The root view handed to the window manager; create sets it to a LinearLayout holding the
     * inflated banner.
     */
    private View containerLayout;
    /**
     * The view currently attached, or null; comparing it with containerLayout lets showWindow skip
     * a second add.
     */
    private View shownView;

    private NetworkImageView avatarView;
    private TextView nameText;
    private TextView contentText;
    private ImageView gameIconView;
    /**
     * Source of the avatar, name, type and game fields; refreshInfo and onResponse may overwrite
     * its name and profile fields before binding.
     */
    private ChatListModel chatModel;

    /**
     * Built once in initLayoutParams and adjusted on each showWindow; a failed add can switch its
     * type to TYPE_TOAST, and that type is kept for later shows.
     */
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    /**
     * Posting these runnables instead of calling the methods keeps every window add and remove on
     * the main looper, in the order posted.
     */
    private final Runnable showRunnable = new GameShowRunnable(ToastNewGame.this);
    private final Runnable hideRunnable = new GameHideRunnable(ToastNewGame.this);

    /**
     * Supplies views, strings, DAOs and navigation; its isAppMovedBack decides whether a queued
     * banner is skipped.
     */
    private BaseActivity activity;

    /**
     * Sets up window parameters only, because the views come from create; without them showWindow
     * does nothing, since shownView and containerLayout are both null.
     */
    public ToastNewGame(BaseActivity activity) {
        this.activity = activity;
        initLayoutParams();
    }

    /**
     * Builds the banner views and wires them to the new instance, but attaches nothing. The
     * inflated view spans the screen width at a fixed height on a semi-transparent black
     * container. Touches on the view, its container, the avatar, the name and the content all
     * reach onTouch. Call refreshInfo next to fill and show the banner.
     */
    public static ToastNewGame create(BaseActivity activity, ChatListModel chatListModel) {
        ToastNewGame newGame = new ToastNewGame(activity);
        LinearLayout layout = new LinearLayout(activity);
        View v = LayoutInflater.from(activity).inflate(2130903568, null);
        layout.setBackgroundColor(0xdd000000);
        layout.addView(v, activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDimensionPixelOffset(2131099896));
        newGame.containerLayout = layout;
        newGame.displayDuration = 10000;

        newGame.avatarView = (NetworkImageView) v.findViewById(R.id.toast_game_avatar);
        newGame.nameText = (TextView) v.findViewById(R.id.toast_game_name);
        newGame.contentText = (TextView) v.findViewById(R.id.toast_game_content);
        newGame.gameIconView = (ImageView) v.findViewById(R.id.toast_game_icon);

        newGame.chatModel = chatListModel;

        v.setOnTouchListener(newGame);
        layout.setOnTouchListener(newGame);
        newGame.avatarView.setOnTouchListener(newGame);
        newGame.nameText.setOnTouchListener(newGame);
        newGame.contentText.setOnTouchListener(newGame);
        return newGame;
    }

    /**
     * Hides the banner now on screen, if there is one; that hide also starts the next queued
     * banner, so the queue is not cleared.
     */
    public static void dismiss() {
        if (currentGame != null) {
            currentGame.scheduleHide();
        }
    }

    /**
     * Only the first banner posts itself; the rest queue and are started by hideWindow of the one
     * before. currentGame is set here for the first one, and again when showRunnable runs.
     */
    private void show() {
        if (currentGame == null) {
            currentGame = this;
            handler.post(showRunnable);
            if (displayDuration > 0) {
                handler.postDelayed(hideRunnable, displayDuration);
            }
        } else {
            pendingGames.add(this);
        }
    }

    /**
     * Asks ProfileDao for the sender's profile with this instance as listener; the banner is bound
     * and shown only when onResponse gets a matching answer.
     */
    private void loadProfile() {
        ProfileDao profileDao = new ProfileDao(activity);
        profileDao.loadUserPartInfo(chatModel.getFuid(), chatModel.getFuid(), 0, this);
    }

    /**
     * Fills the views from chatModel and then shows or queues the banner; with a null model
     * nothing is shown.
     */
    private void bindContent() {
        if (chatModel != null) {
            // One-to-one chats get a default avatar chosen by whether the sender is MALE and load
            // the resized avatar URL as a circle; group chats use one fixed image.
            if (TextUtils.isEmpty(chatModel.getGroupId())) {
                if (chatModel.getFsex() == ProfileModel.Gender.MALE) {
                    avatarView.setDefaultImageResId(2130837845);
                } else {
                    avatarView.setDefaultImageResId(2130837844);
                }
                avatarView.setImageUrl(UrlUtils.resizeImageUrl(chatModel.getFavatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);
            } else {
                avatarView.setDefaultImageResId(2130838146);
                avatarView.setImageResource(2130838146);
            }
            // An empty name falls back to a fixed string, and in either case a second string is
            // appended.
            if (TextUtils.isEmpty(chatModel.getFname())) {
                nameText.setText(activity.getString(2131166685) + activity.getString(2131165714));
            } else {
                nameText.setText(chatModel.getFname() + activity.getString(2131165714));
            }
            // Type 4 maps game types 3 and 4 to one icon and text, and 1 and 2 each to their own;
            // any other game type keeps what the inflated layout had. Type 300 loads the icon from
            // the model's URL, with the same placeholder while loading and on error, and shows the
            // model's text.
            if (chatModel.getType() == 4) {
                if (chatModel.getGameType() == 4 || chatModel.getGameType() == 3) {
                    gameIconView.setBackgroundResource(2130837765);
                    contentText.setText(2131165405);
                } else if (chatModel.getGameType() == 1) {
                    gameIconView.setBackgroundResource(2130837764);
                    contentText.setText(2131165400);
                } else if (chatModel.getGameType() == 2) {
                    gameIconView.setBackgroundResource(2130837763);
                    contentText.setText(2131165387);
                }
            } else if (chatModel.getType() == 300) {
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(gameIconView, 2130837846, 2130837846);
                ImageCacheManager.getInstance().getRectLoader().get(chatModel.getGameIcon(), listener);
                contentText.setText(chatModel.getText());
            }
            // show is reached only from here, so every path to the screen goes through refreshInfo
            // or onResponse.
            show();
        }
    }

    /**
     * The window wraps its content, takes no focus and lets touches outside it pass to windows
     * behind. Above API 18 it uses TYPE_TOAST, otherwise TYPE_PHONE. The window manager comes from
     * the application context, not from the activity.
     */
    private void initLayoutParams() {
        WindowManager.LayoutParams params = layoutParams;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //参数
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.setTitle("Toast");
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }


    /**
     * Attaches containerLayout with the stored gravity, offsets and margins and records this
     * instance as currentGame; a second call while attached does nothing.
     */
    final void showWindow() {
        if (shownView != containerLayout) {
            // Only a view this banner still holds is removed here; the queue is advanced by the
            // hide of this banner.
            if (shownView != null) {
                hideWindow();
            }
            shownView = containerLayout;
            final int gravity = this.gravity;
            layoutParams.gravity = gravity;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                layoutParams.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                layoutParams.verticalWeight = 1.0f;
            }
            layoutParams.x = offsetX;
            layoutParams.y = offsetY;
            layoutParams.verticalMargin = verticalMargin;
            layoutParams.horizontalMargin = horizontalMargin;
            // A view that still has a parent is removed first, because addView throws for a view
            // that is already added.
            if (shownView.getParent() != null) {
                windowManager.removeView(shownView);
            }

            // If the add fails, it is retried once as TYPE_TOAST; when that also fails, both
            // messages are joined with "|" and reported through StatisticsManager.
            try {
                windowManager.addView(shownView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                String exceptionMsg = "ToastNewGame.showError|" + e.getMessage();
                try {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    windowManager.addView(shownView, layoutParams);
                } catch (Exception e1) {
                    exceptionMsg += "|" + e1.getMessage();
                    StatisticsManager.reportMessage(activity, exceptionMsg);
                }
            }

            currentGame = this;
        }

    }

    /**
     * Detaches this banner if it is attached and clears currentGame, then starts the head of
     * pendingGames whether or not anything was detached.
     */
    final void hideWindow() {
        if (shownView != null) {
            if (shownView.getParent() != null) {
                windowManager.removeView(shownView);
            }
            shownView = null;
            currentGame = null;
        }

        if (pendingGames.size() > 0) {
            final ToastNewGame pendingToastNewGame = pendingGames.get(0);
            // While the app is in the background the head is not shown. Its hide runs 2000 ms
            // later, finds nothing attached and passes on to the next entry, so queued banners are
            // dropped one every two seconds while the app stays there.
            if (pendingToastNewGame.activity.isAppMovedBack()) {
                pendingToastNewGame.handler.postDelayed(pendingToastNewGame.hideRunnable, 2000);
            } else {
                pendingToastNewGame.handler.post(pendingToastNewGame.showRunnable);
                if (pendingToastNewGame.displayDuration > 0) {
                    pendingToastNewGame.handler.postDelayed(pendingToastNewGame.hideRunnable, displayDuration);
                }
            }
            // The head leaves the queue now, before its posted runnables run on the main looper.
            pendingGames.remove(0);
        }
    }

    /**
     * Copies the name, avatar, gender and VIP data into chatModel and binds only when the answer's
     * uid matches the sender's, ignoring case; a null or mismatched answer leaves the banner
     * unshown.
     */
    @Override
    public void onResponse(UserPartInfo partInfo) {
        if (chatModel != null && partInfo != null && chatModel.getFuid().equalsIgnoreCase(partInfo.getUid())) {
            chatModel.setFavatar(partInfo.getUrl());
            chatModel.setFname(partInfo.getAliasOrUsername());
            chatModel.setFsex(partInfo.getGender());
            chatModel.setVipId(partInfo.getVipId());
            chatModel.setVipExpireTime(partInfo.getVipExpireTime());
            bindContent();
        }
    }

    /**
     * Entry point after create. A one-to-one banner binds at once when both avatar and name are
     * known, and fetches the profile first when either is null. A group banner takes the sender's
     * name from the user's alias, else from the stored member's show name, else keeps the model's
     * name, and then binds directly.
     */
    public void refreshInfo() {
        if (chatModel != null) {
            if (TextUtils.isEmpty(chatModel.getGroupId())) {
                if (chatModel.getFavatar() == null || chatModel.getFname() == null) {
                    loadProfile();
                } else {
                    bindContent();
                }
            } else { //组队对话的处理
                /** 优先判断是否有备注，并且备注不为空 */
                String remarkName = UserUtils.getAliasByUid(chatModel.getFuid());
                if (!TextUtils.isEmpty(remarkName)) {
                    chatModel.setFname(remarkName);
                } else {
                    GroupDaoImpl groupDaoImpl = new GroupDaoImpl(activity);
                    GroupMemberModel groupMemberModel = groupDaoImpl.getGroupMember(chatModel.getGroupId(), chatModel.getFuid());
                    if (groupMemberModel != null && !TextUtils.isEmpty(groupMemberModel.getShowName())) {
                        chatModel.setFname(groupMemberModel.getShowName());
                    }
                }
                bindContent();
            }
        }
    }

    /**
     * Removing the timed hide keeps it from running hideWindow a second time later, which would
     * start another queued banner early.
     */
    public void scheduleHide() {
        handler.removeCallbacks(hideRunnable);
        handler.post(hideRunnable);
    }

    /**
     * 点击事件回调
     *
     * @param v     view
     * @param event motionEvent
     * @return always true
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touched flag lets only the first touch event act; later events, including the rest
        // of the same gesture, are consumed and ignored.
        if (!touched) {
            touched = true;
            ToastNewGame.this.scheduleHide();
            StatisticsManager.onEventHappenCount(new StatisticsModel(activity, "e_new_game_reminder"));
            // An empty group id opens the one-to-one chat with the sender's name, avatar, gender
            // and VIP state; otherwise the group chat opens with only the group id set.
            if (TextUtils.isEmpty(chatModel.getGroupId())) {
                ChatUserInfo chatUserInfo = new ChatUserInfo();
                chatUserInfo.setFrom(ChatUserInfo.FROM.CHAT_LIST);
                chatUserInfo.setSource("游戏邀请弹出");
                chatUserInfo.setUid(chatModel.getFuid());
                chatUserInfo.setAlias(chatModel.getFname());
                chatUserInfo.setUrl(chatModel.getFavatar());
                chatUserInfo.setProfileGender(chatModel.getFsex());
                chatUserInfo.setVip(VipStatus.getVipStatus(chatModel.getVipId(), chatModel.getVipExpireTime()) == VipStatus.VIP);
                JumpUtils.jumpToChat(activity, chatUserInfo);
            } else {
                GroupInfoModel groupInfoModel = new GroupInfoModel();
                groupInfoModel.setGroupId(chatModel.getGroupId());
                JumpUtils.jumpToWithSerializable(activity, GroupChatActivity.class, "groupInfo", groupInfoModel);
            }
        }
        return true;
    }
}
