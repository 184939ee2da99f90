/*
 * Runs the main screen's bottom tabs and launch routing. onClicked maps each tab view id to an
 * index and passes it to showFragment. showFragment hides every fragment created so far, tells
 * mainDC which tab is selected, then adds the chosen fragment on first use or shows the kept one,
 * all in one transaction. Reselecting the visible chat tab posts delayed messages to this manager,
 * and handleMessage turns them into a refresh or a clear of the chat list. handleLaunchIntent
 * waits 300 ms, then reads the launching intent's extras to pick a splash jump, a feed screen, a
 * single chat or a group chat, selecting a tab first.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.report.ReportDaoImpl;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.ui.FeedMessageActivity;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedHomePageFragment;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.game.game.play.PlayGameFragment;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.dc.MainDC;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ChatFriendFragment;
import com.ixdevex.pengpeng.v3.ui.fragment.MoreFragment;
import com.ixdevex.pengpeng.v3.ui.fragment.SearchNUserFragment;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.HashMap;

public class MainManager extends BaseManager {

    /**
     * Created by showFragment(3) and kept afterwards. While it is null, resumeInitFragment treats
     * the chat tab as never shown and selects it.
     */
    public ChatFriendFragment chatFriendFragment;
    /**
     * Each tab fragment stays null until its tab is first selected and is then reused.
     * hideAllFragments skips the ones still null.
     */
    SearchNUserFragment searchUserFragment;

    MoreFragment moreFragment;
    FeedHomePageFragment feedHomePageFragment;
    PlayGameFragment playGameFragment;

    /**
     * Set once by the constructor through initFragmentManager. Every showFragment call begins its
     * transaction on it.
     */
    FragmentManager fragmentManager;

    /**
     * Message codes this manager posts to itself. handleMessage turns 1 into a chat list refresh
     * and 2 into a chat list clear.
     */
    private static final int WHAT_REFRESHCHATLIST = 1;
    private static final int WHAT_REMOVECHATLIST = 2;

    /**
     * Time in ms of the last chat tab reselect while chat was visible. It starts at 0, so the
     * first reselect is always more than 400 ms after it and takes the refresh path.
     */
    long lastSwitchTime = 0;

    public MainDC mainDC;

    /**
     * The constructor casts the activity it receives to MainActivity, so any other BaseActivity
     * subclass throws ClassCastException.
     */
    MainActivity mainActivity;

    /**
     * mainActivity must be assigned before initFragmentManager runs, because that method reads the
     * fragment manager from it.
     */
    public MainManager(BaseActivity activity) {
        super(activity);
        mainActivity = (MainActivity) activity;
        mainDC = new MainDC(activity, 2130903059, this);
        initFragmentManager();
    }

    /**
     * Runs before the chosen fragment is added or shown, so only one fragment is visible in
     * content_frame once the transaction commits.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (feedHomePageFragment != null) {
            transaction.hide(feedHomePageFragment);
        }

        if (searchUserFragment != null) {
            transaction.hide(searchUserFragment);
        }
        if (chatFriendFragment != null) {
            transaction.hide(chatFriendFragment);
        }
        if (moreFragment != null) {
            transaction.hide(moreFragment);
        }
        if (playGameFragment != null) {
            transaction.hide(playGameFragment);
        }
    }

    private void initFragmentManager() {
        fragmentManager = mainActivity.getSupportFragmentManager();
    }

    /**
     * Selects chat as the default tab only when the user is logged in and the chat fragment does
     * not exist yet. Later resumes find it non-null and leave the current tab alone. When the user
     * is not logged in, nothing is shown.
     */
    public void resumeInitFragment() {
        LogInfo.log("onResumeInitFragment", "" + mainActivity.getIntent().getBooleanExtra("KEY0", false));
        if (UserConfigs.isLoggedIn()) {
            //主页default消息页面
            if (chatFriendFragment == null) {
                showFragment(3);
            }
        }
    }

    /**
     * Indexes are 2 feed, 3 chat, 4 more, 5 search and 6 game. Any other index still hides every
     * fragment, sets the selected tab and commits, but shows nothing.
     */
    public void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        mainDC.setSelectedTab(index);
        switch (index) {
            case 3:
                if (chatFriendFragment == null) {
                    chatFriendFragment = new ChatFriendFragment();
                    transaction.add(R.id.content_frame, chatFriendFragment);
                } else {
                    // Example: with lastSwitchTime at 0, a reselect at t=1000 queues a refresh for
                    // 1500. A second reselect at t=1300 is 300 ms later, under 400, so it drops
                    // that refresh and queues a clear for 1400. lastSwitchTime only moves when
                    // chat is visible.
                    if (chatFriendFragment.isChatVisible()) {
                        // 短时间内连续点击聊天标签时取消延迟刷新
                        if (System.currentTimeMillis() - lastSwitchTime < 400) {
                            removeMessages(WHAT_REFRESHCHATLIST);
                            sendEmptyMessageDelayed(WHAT_REMOVECHATLIST, 100);
                        } else {
                            sendEmptyMessageDelayed(WHAT_REFRESHCHATLIST, 500);
                        }
                        lastSwitchTime = System.currentTimeMillis();
                    }
                    transaction.show(chatFriendFragment);
                }
                break;
            case 4:
                // Tabs 2, 4, 5 and 6 set CommonConstant.enabledFlag to true, while the chat tab
                // leaves it unchanged.
                CommonConstant.enabledFlag = true;
                if (moreFragment == null) {
                    moreFragment = new MoreFragment();
                    transaction.add(R.id.content_frame, moreFragment);
                } else {
                    transaction.show(moreFragment);
                }
                break;
            case 5:
                CommonConstant.enabledFlag = true;
                if (searchUserFragment == null) {
                    searchUserFragment = new SearchNUserFragment();
                    transaction.add(R.id.content_frame, searchUserFragment);
                } else {
                    transaction.show(searchUserFragment);
                }
                break;

            case 6:
                CommonConstant.enabledFlag = true;

                GameUtils.attachDefaultGameShare(mainActivity);
                // When CommonConstant.disabledFlag is set, the existing game fragment is removed
                // and nulled in this same transaction, so the next block adds a new
                // PlayGameFragment. The flag is not reset here, so every later selection of this
                // tab replaces the fragment again while it stays set.
                if (CommonConstant.disabledFlag) {
                    if (playGameFragment != null) {
                        transaction.remove(playGameFragment);
                        playGameFragment = null;
                    }
                }
                if (playGameFragment == null) {
                    playGameFragment = new PlayGameFragment();
                    transaction.add(R.id.content_frame, playGameFragment);
                } else {
                    transaction.show(playGameFragment);
                }
                break;

            case 2:
                CommonConstant.enabledFlag = true;
                if (feedHomePageFragment == null) {
                    feedHomePageFragment = new FeedHomePageFragment();
                    transaction.add(R.id.content_frame, feedHomePageFragment);
                } else {
                    transaction.show(feedHomePageFragment);
                }
                break;

            default:
                break;
        }
        // Hiding, adding and showing are committed together, so the tab switch is applied as one
        // change.
        transaction.commit();
    }

    @Override
    public void handleMessage(Message msg) {
        // Both cases check for null because the chat fragment field is read when the delayed
        // message arrives, not when it was sent.
        switch (msg.what) {
            case WHAT_REFRESHCHATLIST:
                if (chatFriendFragment != null) {
                    chatFriendFragment.refreshList();
                }
                break;

            case WHAT_REMOVECHATLIST:
                if (chatFriendFragment != null) {
                    chatFriendFragment.clearList();
                }
                break;

            default:
                break;
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClicked(int id) {
        // Tab view ids 1 to 5 map to indexes 2, 3, 4, 5 and 6. Any exception thrown while
        // switching is caught and printed, so it does not propagate out of the click callback.
        try {
            switch (id) {
                case R.id.tab_view_2:
                    showFragment(3);
                    break;
                case R.id.tab_view_5:
                    showFragment(6);
                    break;
                case R.id.tab_view_4:
                    showFragment(5);
                    break;
                case R.id.tab_view_1:
                    showFragment(2);
                    break;
                case R.id.tab_view_3:
                    showFragment(4);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 延迟处理推送或启动页带来的跳转
     */
    public void handleLaunchIntent(final Intent intent) {
        // Routing runs 300 ms later on this manager's handler. A null intent does nothing. The
        // checks run in order (splash, then "t" of 403, then "t" of 440, then "gid" or "fuid"),
        // and the first route that matches returns.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (intent != null) {
                    // splash
                    if (intent.getBooleanExtra("splash", false)) {
                        GameUtils.handleJumpCode(mainActivity, intent.getStringExtra("jump"), intent.getStringExtra("jumpTarget"));
                        return;
                    }

                    String gid = intent.getStringExtra("gid");
                    String p = intent.getStringExtra("p");
                    // When "p" is non-empty, an event is logged with it and reportPushOpen
                    // receives it along with "c". This step does not return, so routing goes on to
                    // the checks below.
                    if (!TextUtils.isEmpty(p)) {
                        HashMap<String, String> extra = new HashMap<String, String>();
                        extra.put("p", p);
                        StatisticsManager.onEventHappenType(new StatisticsModel(mainActivity, "e_push_open_x", extra));
                        ReportDaoImpl.getInstance().reportPushOpen(p, intent.getStringExtra("c"));
                    }

                    // The comparison calls equals on the constant string, so a missing "t" extra
                    // simply fails it. For 403 the search tab is selected and FeedMessageActivity
                    // is opened.
                    if (String.valueOf(403).equals(intent.getStringExtra("t"))) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(mainActivity, "e_push_community_center_open"));
                        showFragment(5);
                        JumpUtils.jumpTo(mainActivity, FeedMessageActivity.class);
                        return;
                    }

                    // For 440 the search tab is selected, then the channel whose id is in the "j"
                    // extra is opened.
                    if (String.valueOf(440).equals(intent.getStringExtra("t"))) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(mainActivity, "e_push_community_home_open"));
                        //来自推送打开社区
                        showFragment(5);
                        String topicId = intent.getStringExtra("j");
                        FeedUitls.openChannel(mainActivity, topicId);
                        return;
                    }

                    // With no "gid", a non-empty "fuid" opens a one-to-one chat. If "fuid" is
                    // empty too, nothing happens.
                    if (TextUtils.isEmpty(gid)) {
                        String friendUid = intent.getStringExtra("fuid");
                        if (!TextUtils.isEmpty(friendUid)) {
                            // Any open ChatActivity instance is finished and released before the
                            // new chat is opened.
                            if (ChatActivity.instance != null) {
                                ChatActivity.instance.finish();
                                ChatActivity.instance.release();
                            }
                            ChatUserInfo info = new ChatUserInfo();
                            info.setFrom(ChatUserInfo.FROM.CHAT_LIST);
                            info.setUid(friendUid);
                            // User details come from UserDaoImpl first and from ProfileDao only
                            // when that returns null. If both return null, info carries only the
                            // from value, the uid and the source.
                            UserBaseInfoModel model = new UserDaoImpl(mainActivity).getUserBaseInfo(friendUid);
                            if (model != null) {
                                info.setAlias(model.getAliasOrUsername());
                                info.setUrl(model.getUrl());
                                info.setProfileGender(ProfileModel.parseGender(model.getGender()));
                                info.setVip(VipStatus.getVipStatus(model.vipId, model.vipExpireTime) == VipStatus.VIP);
                            } else {
                                // 检索本地数据库
                                ProfileModel profileModel = new ProfileDao(mainActivity).getProfileByUid(friendUid);
                                if (profileModel != null) {
                                    info.setAlias(profileModel.getAliasOrUsername());
                                    info.setUrl(profileModel.getUrl());
                                    info.setProfileGender(ProfileModel.parseGender(profileModel.getGender()));
                                    info.setVip(VipStatus.getVipStatus(profileModel.vipId, profileModel.vipExpireTime) == VipStatus.VIP);
                                }
                            }
                            // The chat tab is selected before jumpToChat opens the chat screen.
                            showFragment(3);
                            info.setSource("通知栏");
                            JumpUtils.jumpToChat(mainActivity, info);
                        }
                    } else {
                        // 进入群聊
                        showFragment(3);
                        // The group model carries only the group id, and it is sent as the
                        // "groupInfo" extra to GroupChatActivity.
                        GroupInfoModel groupInfoModel = new GroupInfoModel();
                        groupInfoModel.setGroupId(gid);
                        Intent groupIntent = new Intent(mainActivity, GroupChatActivity.class);
                        groupIntent.putExtra("groupInfo", groupInfoModel);
                        mainActivity.startActivityAnimation(groupIntent);
                    }
                }

            }
        }, 300);
    }
}
