/*
 * Builds and shows a status-bar notification for one incoming private or group chat push. A static
 * factory formats the content with formatContent, records sender, group, time and type, and for
 * most types starts resolving the sender's alias. showNotification then picks the screen to open
 * from the type and shows the content, prefixed with the alias when one is known. The builder is
 * itself the listener for the profile lookup, so an alias that reaches onResponse after
 * showNotification has run is not part of that notification.
 */
package com.ixdevex.pengpeng.chatlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.game.game.play.PlayGameActivity;
import com.ixdevex.pengpeng.model.dao.UserPartInfo;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.push.PushNotification;
import com.ixdevex.pengpeng.v3.ui.FriMayKnowActivity;
import com.ixdevex.pengpeng.v3.ui.GroupMessageActivity;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pplib.dao.DaoResponse;

public class ChatListNotificationBuilder implements DaoResponse.Listener<UserPartInfo> {
    Context context;
    long timestamp;
    int type;
    String alias = null;
    String uid = null;
    String gid = null;
    String content = null;

    private ChatListNotificationBuilder(Context context) {
        this.context = context;
    }

    /**
     * 创建个人聊天提示
     *
     * @param type      状态
     * @param chileType 文字subtype
     * @param content   服务器发过来的内容
     */
    public static ChatListNotificationBuilder createPrivate(Context context, String fuid, int type, int chileType, String content, long timestamp) {
        ChatListNotificationBuilder builder = new ChatListNotificationBuilder(context);
        builder.content = builder.formatContent(type, chileType, content);
        builder.uid = fuid;
        builder.timestamp = timestamp;
        builder.type = type;

        // 请求不需要解析别名的type
        if (chileType != 200 && type != 400 && type != 406 && type != 61) {
            // 解析别名
            builder.resolveAlias();
        }
        return builder;
    }

    /**
     * 创建群聊提示
     *
     * @param type      状态
     * @param content   服务器发过来的内容
     */
    public static ChatListNotificationBuilder createGroup(Context context, String gid, String fuid, int type, String content, long timestamp) {
        ChatListNotificationBuilder builder = new ChatListNotificationBuilder(context);
        builder.content = builder.formatContent(type, 0, content);
        builder.uid = fuid;
        builder.gid = gid;
        builder.timestamp = timestamp;
        builder.type = type;

        // 请求不需要解析别名的type
        if (type != 19 && type != 61) {
            // 解析别名
            builder.resolveAlias();
        }
        return builder;
    }

    /**
     * 根据推送格式化推送内容
     */
    public String formatContent(int chatType, int childType, String content) {
        // Returns null for any type not listed, and for type 4 with an unlisted child type through
        // the break below; showNotification then shows nothing. Pass-through types keep the server
        // text, while the others replace it with an app string.
        switch (chatType) {
            case 1:
            case 8:
            case 19:
            case 60:
            case 61:
            case 71:
            case 73:
            case 300:
            case 400:
            case 406:
                return content;
            case 2:
                content = PengpengApplication.getInstance().getString(2131165353);
                return content;
            case 3:
                content = PengpengApplication.getInstance().getString(2131165354);
                return content;
            case 4:
                // Child types 4 and 6 map to the same string, and child type 200 keeps the server
                // text.
                switch (childType) {
                    case 1:
                        content = PengpengApplication.getInstance().getString(2131165694);
                        return content;
                    case 3:
                        content = PengpengApplication.getInstance().getString(2131165707);
                        return content;
                    case 4:
                        content = PengpengApplication.getInstance().getString(2131165706);
                        return content;
                    case 6:
                        content = PengpengApplication.getInstance().getString(2131165706);
                        return content;
                    case 8:
                        content = PengpengApplication.getInstance().getString(2131165709);
                        return content;
                    case 12:
                        content = PengpengApplication.getInstance().getString(2131165712);
                        return content;
                    case 200:
                        return content;
                }
                break;
            case 7:
            case 200:
                content = PengpengApplication.getInstance().getString(2131165355);
                return content;
            case 74:
                // Type 74 wraps an app string in brackets ahead of the server text: with content
                // "hi" the result is "[" + that string + "]hi". Only this case reads the string
                // through the builder's context; the others go through the application instance.
                content = "[" + context.getString(2131165761) + "]" + content;
                return content;
        }
        return null;
    }

    /**
     * 显示消息通知栏提醒
     */
    public void showNotification() {
        // A null content, which comes from an unformatted type, means no notification is shown at
        // all.
        if (content != null) {

            Intent intent;
            // Type 400 opens the game screen with a share model whose start place is "2". Types
            // 406 and 71 bring their own screens to the front, and every other type opens the main
            // screen, clearing the activities above it.
            if (type == 400) {
                intent = new Intent(context, PlayGameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                Bundle bundle = new Bundle();
                GameShareModel gameShareModel = new GameShareModel();
                gameShareModel.setGameStartPlace("2");
                gameShareModel.setShortOriginUrl("http://social.app.example/game-record/index.html");
                bundle.putParcelable("play_game_tranfer_object", gameShareModel);
                intent.putExtras(bundle);
            } else if (type == 406) {
                intent = new Intent(context, FriMayKnowActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            } else if (type == 71) {
                intent = new Intent(context, GroupMessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            } else {
                intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // Both extras are always set; for private chats gid is null.
            intent.putExtra("fuid", uid);
            intent.putExtra("gid", gid);

            PushNotification n = new PushNotification(context);
            // With an alias the text reads alias, full-width colon, content, for example
            // "Ann：hello"; otherwise it is the bare content.
            if (TextUtils.isEmpty(alias)) {
                n.setText(content);
            } else {
                n.setText(alias + "：" + content);
            }
            n.setTime(timestamp);
            n.setIntent(intent);
            n.show(gid, uid, 0);
        }
    }

    @Override
    public void onResponse(UserPartInfo partInfo) {
        // Called by the profile lookup started in resolveAlias; a null result leaves alias as it
        // was.
        if (partInfo != null) {
            alias = partInfo.getAliasOrUsername();
        }
    }

    /**
     * Tries three sources in order and stops at the first non-empty name: the stored alias for
     * uid, then the sender's show name in group gid, then a profile load whose answer arrives
     * through onResponse.
     */
    public void resolveAlias() {
        alias = UserUtils.getAliasByUid(uid);
        if (TextUtils.isEmpty(alias)) {
            GroupDaoImpl groupDaoImpl = new GroupDaoImpl(context);
            GroupMemberModel groupMemberModel = groupDaoImpl.getGroupMember(gid, uid);
            if (groupMemberModel != null && !TextUtils.isEmpty(groupMemberModel.getShowName())) {
                alias = groupMemberModel.getShowName();
            } else {
                ProfileDao profileDao = new ProfileDao(context);
                profileDao.loadUserPartInfo(uid, uid, 0, this);
            }
        }
    }
}
