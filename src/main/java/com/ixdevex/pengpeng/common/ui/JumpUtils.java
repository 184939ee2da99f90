/*
 * Static helpers that build an Intent for one app screen, fill its extras and start it from the
 * given Context, Fragment or BaseActivity; nothing is shared between calls. Most BaseActivity
 * helpers start through startActivityAnimation, and the rest use a plain startActivity or a
 * for-result call. Every profile helper ends in jumpToProfile, which puts a JumpProfileModel under
 * "key_model_1". Several of them first log an "e_enter_profile" event with the source under "k1".
 * Most helpers do nothing when the activity or target class is null, but some dereference their
 * arguments without a check, so callers must pass non-null values.
 */
package com.ixdevex.pengpeng.common.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatImageActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.ui.FeedActivity;
import com.ixdevex.pengpeng.feed.ui.FeedDetailActivity;
import com.ixdevex.pengpeng.feed.ui.FeedLikeActivity;
import com.ixdevex.pengpeng.feed.ui.FeedMessageActivity;
import com.ixdevex.pengpeng.feed.ui.UserFeedActivity;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.v3.ChatImageModel;
import com.ixdevex.pengpeng.model.v3.JumpProfileModel;
import com.ixdevex.pengpeng.search.global.SearchUserActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.ui.FriendsActivity;
import com.ixdevex.pengpeng.v3.ui.GroupCreateActivity;
import com.ixdevex.pengpeng.v3.ui.GroupInfoViewActivity;
import com.ixdevex.pengpeng.v3.ui.GroupInviteActivity;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.v3.ui.ProfileActivity;
import com.ixdevex.pengpeng.v3.ui.ProfileBasicsInfoActivity;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * activity跳转统一管理
 */
public class JumpUtils {
    /**
     * Plain launch with no extras and no transition; a null context or class makes it a no-op.
     */
    public static void startActivity(Context context, Class<?> clz) {
        if (context != null && clz != null) {
            Intent intent = new Intent(context, clz);
            context.startActivity(intent);
        }
    }

    /**
     * Starting through the fragment sends the result to the fragment's onActivityResult with
     * reqCode, not to its host activity's. The slide transition is set right after the start call
     * because overridePendingTransition only applies to the launch that has just been made.
     */
    public static void startFragmentForResult(Fragment fragment, Class<?> clz, int reqCode) {
        if (fragment != null && fragment.getActivity() != null && clz != null) {
            Intent intent = new Intent(fragment.getActivity(), clz);
            fragment.startActivityForResult(intent, reqCode);
            fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 群组拉群列表
     */
    public static void jumpToGroupInvite(Fragment fragment, String groupId, int reqCode) {
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), GroupInviteActivity.class);
            // The group id goes under "KEY0". Unlike startFragmentForResult, no transition is
            // overridden here.
            intent.putExtra("KEY0", groupId);
            fragment.startActivityForResult(intent, reqCode);
        }
    }

    /**
     * 创建群组邀请好友列表
     */
    public static void jumpToSelectFriends(Fragment fragment, String groupId, int maxSelectNum, String[] groupMemberIds) {
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), FriendsActivity.class);
            // from_type 0 is the same value jumpToFriendsForResult sends, while
            // jumpToFriendsForEmotion sends 3.
            intent.putExtra("from_type", 0);
            intent.putExtra("groupId", groupId);
            // A max of 0 falls back to 50, so maxSelectNum 0 sends 50 and 20 sends 20; other
            // values, negatives included, pass through unchanged.
            intent.putExtra("groupmaxnum", maxSelectNum == 0 ? 50 : maxSelectNum);
            intent.putExtra("groupMemberIds", groupMemberIds);
            // The fixed request code 10004 is shared with jumpToFriendsForResult, so the result
            // handler sees the same code from both entry points.
            fragment.startActivityForResult(intent, 10004);
        }
    }


    /**
     * 跳转到首页
     */
    public static void jumpToMain(BaseActivity baseActivity) {
        if (baseActivity != null) {
            baseActivity.startActivity(new Intent(baseActivity, MainActivity.class));
        }
    }

    /**
     * 跳转消息，单聊，群聊
     */
    public static void jumpToChat(BaseActivity baseActivity, ChatUserInfo chatUserInfo) {
        if (baseActivity != null && chatUserInfo != null) {
            // The enter-chat event is logged only when a source is set, with that source under
            // "k1".
            if (!TextUtils.isEmpty(chatUserInfo.getSource())) {
                Map<String, String> map = new HashMap<>();
                map.put("k1", chatUserInfo.getSource());
                StatisticsManager.onEventHappenType(new StatisticsModel(baseActivity, "e_enter_chat", map));
            }
            // For these two fixed uids the vip flag is cleared on the caller's own object before
            // it is put in the intent, so the caller sees the change too. getUid must not return
            // null here.
            if (chatUserInfo.getUid().equals("10001") || chatUserInfo.getUid().equals("20001")) {
                chatUserInfo.setVip(false);
            }
            // Single and group chats both open ChatActivity, and the info travels under
            // "chatUserInfo".
            Intent intent = new Intent(baseActivity, ChatActivity.class);
            intent.putExtra("chatUserInfo", chatUserInfo);
            baseActivity.startActivityAnimation(intent);
        }
    }

    /**
     * Opens one chat picture full size (a picture message or a game answer's photo) from the image
     * tapped, which gives the viewer its place on screen. url is a remote address or a file path; the
     * message, the partner and the cached bitmap the callers hold are not needed to show it.
     */
    public static void jumpToViewPhotoActivity(Context context, String url, ImBaseModel model, ChatUserInfo chatUserInfo,
                                               ImageView imageView, Bitmap bitmap) {
        ChatImageModel image = new ChatImageModel();
        image.urls = new ArrayList<>();
        image.urls.add(url);
        // getLocationOnScreen fills the view's top-left corner as [x, y] in screen pixels.
        // Position and size are read at call time, so before the view is laid out the width and
        // height are 0.
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        image.posX = location[0];
        image.posY = location[1];
        image.width = imageView.getWidth();
        image.height = imageView.getHeight();
        Intent intent = new Intent(context, ChatImageActivity.class);
        // imageView and context are used without null checks.
        intent.putExtra("data", image);
        context.startActivity(intent);
    }

    /**
     * No null check, so baseActivity must be non-null. The model goes under "key_model_1", the
     * same key jumpToProfile uses.
     */
    public static void jumpToProfileBasicsInfo(BaseActivity baseActivity, ProfileModel model) {
        Intent intent2 = new Intent(baseActivity, ProfileBasicsInfoActivity.class);
        intent2.putExtra("key_model_1", model);
        baseActivity.startActivityAnimation(intent2);
    }

    /**
     * Shared end point of every profile helper below. baseActivity must be non-null because
     * nothing checks it.
     */
    public static void jumpToProfile(BaseActivity baseActivity, JumpProfileModel model) {
        Intent intent2 = new Intent(baseActivity, ProfileActivity.class);
        intent2.putExtra("key_model_1", model);
        baseActivity.startActivityAnimation(intent2);
    }


    /**
     * The next three helpers differ only in the type of the single extra and all start with
     * startActivityAnimation.
     */
    public static void jumpTo(BaseActivity baseActivity, Class<?> clz) {
        if (baseActivity != null && clz != null) {
            baseActivity.startActivityAnimation(new Intent(baseActivity, clz));
        }
    }

    public static void jumpToWithInt(BaseActivity baseActivity, Class<?> clz, String key, int intvalue) {
        if (baseActivity != null && clz != null) {
            Intent intent = new Intent(baseActivity, clz);
            intent.putExtra(key, intvalue);
            baseActivity.startActivityAnimation(intent);
        }
    }

    public static void jumpToWithParcelable(BaseActivity baseActivity, Class<?> clz, String key, Parcelable parcelable) {
        if (baseActivity != null && clz != null) {
            Intent intent = new Intent(baseActivity, clz);
            intent.putExtra(key, parcelable);
            baseActivity.startActivityAnimation(intent);
        }
    }

    public static void jumpToWithSerializable(BaseActivity baseActivity, Class<?> clz, String key, Serializable serializable) {
        if (baseActivity != null && clz != null) {
            Intent intent = new Intent(baseActivity, clz);
            intent.putExtra(key, serializable);
            baseActivity.startActivityAnimation(intent);
        }
    }

    /**
     * The result returns to baseActivity's onActivityResult with reqCode. This is a plain
     * for-result start with no animated variant.
     */
    public static void jumpToForResult(BaseActivity baseActivity, Class<?> clz, String key, Serializable serializable, int reqCode) {
        if (baseActivity != null && clz != null) {
            Intent intent = new Intent(baseActivity, clz);
            intent.putExtra(key, serializable);
            baseActivity.startActivityForResult(intent, reqCode);
        }
    }

    /**
     * This helper and jumpToWithBoolean use plain startActivity; jumpToAnimatedWithString and
     * jumpToAnimatedWithBoolean are the animated forms.
     */
    public static void jumpToWithString(BaseActivity baseActivity, Class<?> clz, String key, String value) {
        if (baseActivity != null && clz != null) {
            Intent intent = new Intent(baseActivity, clz);
            intent.putExtra(key, value);
            baseActivity.startActivity(intent);
        }
    }

    public static void jumpToWithBoolean(BaseActivity baseActivity, Class<?> clz, String key, boolean value) {
        if (baseActivity != null && clz != null) {
            Intent intent = new Intent(baseActivity, clz);
            intent.putExtra(key, value);
            baseActivity.startActivity(intent);
        }
    }


    /**
     * Returns before logging anything when the activity is null or uid is empty.
     */
    public static void jumpToProfileByUserId(BaseActivity baseActivity, String uid) {
        if (baseActivity == null || TextUtils.isEmpty(uid)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // k1 is chosen by the calling screen's type. Any of the five feed screens gives "社区",
        // SearchUserActivity gives "全球" and ProfileActivity gives "profile". For example, a call
        // from FeedLikeActivity logs k1 "社区".
        if (baseActivity instanceof FeedActivity || baseActivity instanceof FeedDetailActivity
                || baseActivity instanceof UserFeedActivity || baseActivity instanceof FeedLikeActivity
                || baseActivity instanceof FeedMessageActivity) {
            map.put("k1", "社区");
        } else if (baseActivity instanceof SearchUserActivity) {
            map.put("k1", "全球");
        } else if (baseActivity instanceof ProfileActivity) {
            map.put("k1", "profile");
        }
        // The event is logged before the launch even when no screen type matched, in which case
        // the map is empty.
        StatisticsManager.onEventHappenType(new StatisticsModel(baseActivity, "e_enter_profile", map));

        JumpProfileModel jumpProfileModel = new JumpProfileModel();
        jumpProfileModel.setUserId(uid);
        JumpUtils.jumpToProfile(baseActivity, jumpProfileModel);
    }

    public static void jumpToGroupInfo(BaseActivity baseActivity, String gid, int gmaxnum) {
        // No null check. The group id goes under "KEY0" with "KEY1" false and the max member count
        // under "KEY2"; jumpToGroupInfoById instead uses "gid" and -1.
        Intent intent = new Intent(baseActivity, GroupInfoViewActivity.class);
        intent.putExtra("KEY0", gid);
        intent.putExtra("KEY1", false);
        intent.putExtra("KEY2", gmaxnum);
        baseActivity.startActivityAnimation(intent);
    }

    public static void jumpToFriendsForResult(BaseActivity baseActivity, String gid, int groupMaxNum, String[] groupMemberIds) {
        if (baseActivity != null) {
            Intent intent = new Intent(baseActivity, FriendsActivity.class);
            intent.putExtra("from_type", 0);
            intent.putExtra("groupId", gid);
            // Same 0→50 default as jumpToSelectFriends. Here the launch comes from an activity
            // through startActivityForResultAnimation, with the same code 10004.
            intent.putExtra("groupmaxnum", groupMaxNum == 0 ? 50 : groupMaxNum);
            intent.putExtra("groupMemberIds", groupMemberIds);
            baseActivity.startActivityForResultAnimation(intent, 10004);
        }
    }

    public static void jumpToMainWithJump(BaseActivity baseActivity, String jump, String jumpTarget) {
        if (baseActivity != null) {
            // MainActivity is reopened with "splash" true and the jump and jumpTarget strings as
            // extras, using a plain start.
            Intent intent = new Intent(baseActivity, MainActivity.class);
            intent.putExtra("splash", true);
            intent.putExtra("jump", jump);
            intent.putExtra("jumpTarget", jumpTarget);
            baseActivity.startActivity(intent);
        }
    }

    /**
     * 从聊天页面进入资料页
     */
    public static void jumpToProfileFromChat(BaseActivity baseActivity, String uid, boolean isGroupChat) {
        if (baseActivity == null || TextUtils.isEmpty(uid)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // k1 depends only on the activity type. The isGroupChat argument is stored separately
        // through setIsFromChat and does not affect the logged value.
        if (baseActivity instanceof GroupChatActivity) {
            map.put("k1", "群聊");
        } else {
            map.put("k1", "单聊");
        }
        StatisticsManager.onEventHappenType(new StatisticsModel(baseActivity, "e_enter_profile", map));

        JumpProfileModel jumpProfileModel = new JumpProfileModel();
        jumpProfileModel.setUserId(uid);
        jumpProfileModel.setIsFromChat(isGroupChat);
        JumpUtils.jumpToProfile(baseActivity, jumpProfileModel);
    }

    /**
     * 跳转群创建页
     */
    public static void jumpToGroupCreate(BaseActivity baseActivity) {
        if (baseActivity != null) {
            Intent intent = new Intent(baseActivity, GroupCreateActivity.class);
            baseActivity.startActivityAnimation(intent);
        }
    }

    /**
     * 带动画效果的跳转跳转
     */
    public static void jumpToAnimatedWithString(BaseActivity baseActivity, Class<?> clz, String key, String value) {
        if (baseActivity != null && clz != null) {
            Intent intent = new Intent(baseActivity, clz);
            intent.putExtra(key, value);
            baseActivity.startActivityAnimation(intent);
        }
    }

    /**
     * 带动画效果的跳转
     */
    public static void jumpToAnimatedWithBoolean(BaseActivity baseActivity, Class<?> clz, String key, boolean value) {
        if (baseActivity != null && clz != null) {
            Intent intent = new Intent(baseActivity, clz);
            intent.putExtra(key, value);
            baseActivity.startActivityAnimation(intent);
        }
    }

    /**
     * 跳转到表情回调页
     */
    public static void jumpToFriendsForEmotion(BaseActivity baseActivity, String emojivalue) {
        if (baseActivity != null) {
            Intent intent = new Intent(baseActivity, FriendsActivity.class);
            // from_type 3 with the emotion id under "emotionId"; no result is requested.
            intent.putExtra("from_type", 3);
            intent.putExtra("emotionId", emojivalue);
            baseActivity.startActivityAnimation(intent);
        }
    }

    /**
     * 带来源统计的跳转
     */
    public static void jumpToProfileWithSource(BaseActivity baseActivity, String uid, String source) {
        // Only uid is checked, so source is logged exactly as given, even when it is null or
        // empty.
        if (baseActivity != null && !TextUtils.isEmpty(uid)) {
            Map<String, String> map = new HashMap<>();
            map.put("k1", source);
            StatisticsManager.onEventHappenType(new StatisticsModel(baseActivity, "e_enter_profile", map));
            JumpProfileModel jumpProfileModel = new JumpProfileModel();
            jumpProfileModel.setUserId(uid);
            JumpUtils.jumpToProfile(baseActivity, jumpProfileModel);
        }
    }

    public static void jumpToHelpPage(BaseActivity baseActivity) {
        // A fixed page address is opened through GameUtils.playGameByUrl.
        String url = "http://pub.app.example/20150302/199.html";
        GameUtils.playGameByUrl(baseActivity, url);
    }


    /**
     * 带commontype的跳转,构建方式都是本人uid
     */
    public static void jumpToOwnProfileWithType(BaseActivity baseActivity, String commonType) {
        // The profile is always the current user's, taken from UserConfigs.getUserId, and
        // commonType is passed along. baseActivity is not checked.
        JumpProfileModel model = new JumpProfileModel();
        model.setUserId(UserConfigs.getUserId());
        model.setCommonType(commonType);
        jumpToProfile(baseActivity, model);
    }

    /**
     * 带来源的跳转
     */
    public static void jumpToProfileWithFrom(BaseActivity baseActivity, String uid, String from) {
        if (baseActivity != null && !TextUtils.isEmpty(uid)) {
            JumpProfileModel model = new JumpProfileModel();
            model.setUserId(uid);
            // from is only stored on the model; unlike jumpToProfileWithSource, no event is
            // logged.
            model.setFrom(from);
            JumpUtils.jumpToProfile(baseActivity, model);
        }
    }

    public static void jumpToOwnProfile(BaseActivity baseActivity) {
        JumpProfileModel model = new JumpProfileModel();
        model.setUserId(UserConfigs.getUserId());
        JumpUtils.jumpToProfile(baseActivity, model);
    }

    public static void jumpToGroupInfoById(BaseActivity baseActivity, String gid) {
        Intent intent = new Intent(baseActivity, GroupInfoViewActivity.class);
        // The id goes under "gid" rather than "KEY0", and "KEY2" is -1 where jumpToGroupInfo
        // passes a max member count.
        intent.putExtra("gid", gid);
        intent.putExtra("KEY1", false);
        intent.putExtra("KEY2", -1);
        baseActivity.startActivityAnimation(intent);
    }

    //根据openId跳转
    public static void jumpToProfileByOpenId(BaseActivity baseActivity, String openId, String appId) {
        // No user id is set; the profile is identified by the openid and appid pair instead.
        // Nothing here is null-checked.
        JumpProfileModel model = new JumpProfileModel();
        model.setOpenid(openId);
        model.setAppid(appId);
        jumpToProfile(baseActivity, model);
    }
}
