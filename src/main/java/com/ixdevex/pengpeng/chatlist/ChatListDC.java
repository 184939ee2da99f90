/*
 * Builds the chat-list screen: a title bar with a friends entry, a sound toggle and a two-item
 * action menu, plus a ListView whose rows are drawn by the inner adapter from a shared list of
 * ChatListModel. The adapter sorts each model into one of nine row kinds by its group id and type,
 * then fills a recycled view through a per-kind holder. Clicks on the title bar, avatars and share
 * icons all come back to onClicked. Row taps and deletes are posted to the manager as messages 11
 * and 13. setData must run before refreshEmptyState, because the adapter is only created there.
 */
package com.ixdevex.pengpeng.chatlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.BaseHolder;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.friends.FriendsActivity;
import com.ixdevex.pengpeng.friends.activity.AddFriendsActivity;
import com.ixdevex.pengpeng.group.chat.activity.GroupAddMemberActivity;
import com.ixdevex.pengpeng.group.chat.activity.GroupProfileActivity;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.LogInfo;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.utils.PpPrefenrence;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.widget.PPActionModel;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.quickaction.ActionItem;
import com.ixdevex.pengpeng.widget.quickaction.QuickAction;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.Json;
import com.ixdevex.pplib.utils.UrlUtils;
import com.pengpeng.volley.toolbox.ImageLoader;
import com.pengpeng.volley.toolbox.NetworkImageView;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class ChatListDC extends BaseDC implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Shared by the adapter's getItemViewType and row builders and by the long-click and
     * empty-state checks; setData replaces it together with the adapter.
     */
    List<ChatListModel> chatList;
    /**
     * Null until setData runs, so refreshEmptyState cannot be called before that.
     */
    Adpter adapter;
    ViewPager headerPager;
    View emptyView;
    PPTitle titleBar;
    ListView listView;
    TextView friendBadge;
    View headerView;

    public ChatListDC(Context context, int layoutId, final BaseManager manager) {
        super(context, layoutId, manager);
        this.setBackgroundColor(getResources().getColor(R.color.chat_list_bk));
        titleBar = (PPTitle) findViewById(R.id.ppbar);
        listView = (ListView) findViewById(R.id.chat_listview);
        // Inflated with a null parent and never added to this view here; it is handed out through
        // getHeader.
        headerView = manager.context.getLayoutInflater().inflate(R.layout.header_banner, null);
        headerPager = (ViewPager) headerView.findViewById(R.id.header_banner_pager);
        emptyView = findViewById(R.id.chat_list_empty);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        // A fully transparent drawable, so rows are drawn with no visible divider.
        listView.setDivider(new ColorDrawable(0));

        titleBar.setCenterText(getResources().getString(R.string.chatlist_title));

        CommonUiUtils.initListView(manager.context, listView);
        setupTitleMenu();

        titleBar.getIvLeft().setVisibility(View.GONE);
        titleBar.addLeftView(R.layout.chatlist_left);
        // Looked up only after addLeftView has put chatlist_left into the title bar, since the
        // badge view does not exist before that.
        friendBadge = (TextView) titleBar.findViewById(R.id.friend_badge);
        titleBar.getLeftContent().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jump(manager.context, FriendsActivity.class);
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_message_button_friends_onclick"));
            }
        });

        // Runs last so the sound icon is added once titleBar is already bound.
        refreshVoiceIcon();
    }

    // medium: 19 wechat friends, 20 wechat circle, 21 qq, 22 qzone, 24 sina
    private void shareTo(int medium) {
        // Kept as the image only for mediums 21, 22, 24 and unknown codes; 19 and 20 clear it to
        // null.
        String url = "http://f.qcloudcos.com/1000401/game/html5/NewLogo120.png";
        String title = "";
        String content = "";
        ShareController shareController = ShareController.getInstance(manager.context);
        switch (medium) {
            case 19:
                StatisticsManager.onEvent("wechat_friends", context);
                url = null;
                title = context.getString(R.string.wx_share_friend);
                content = buildInviteText(manager.context, context.getString(R.string.invite_target_url));
                break;
            case 20:
                StatisticsManager.onEvent("wechat_circle", context);
                url = null;
                title = context.getString(R.string.wx_share_circle);
                content = buildInviteText(manager.context, context.getString(R.string.invite_target_url));
                break;
            case 21:
                StatisticsManager.onEvent("qq", context);
                String targeturl = context.getString(R.string.invite_target_url);
                // The invite code is built inline here without the '#' wrappers that
                // buildInviteText adds, and both "$inviteCode" and "$url" in the QQ template are
                // filled before the content is set.
                shareController.setQQContent(context.getString(R.string.qq_share_title), targeturl, context.getString(R.string.qq_share_content).replace("$inviteCode", UserConfigs.getUserId() + MD5.encode(UserConfigs.getUserId()).substring(0, 6).toUpperCase(Locale.ROOT)).replace("$url", targeturl), url);
                shareController.postShare(medium, (SocializeListeners.SnsPostListener) null);
                // Returns early, so case 21 never reaches the generic setShareContent call below.
                return;
            case 22:
                StatisticsManager.onEvent("qzone", context);
                title = context.getString(R.string.qzone_share_title);
                content = buildInviteText(manager.context, context.getString(R.string.invite_target_url));
                break;
            case 24:
                StatisticsManager.onEvent("sina", context);
                title = context.getString(R.string.weibo_share_title);
                content = buildInviteText(manager.context, context.getString(R.string.invite_target_url));
                break;
            // An unknown medium still reaches setShareContent, with an empty title and content and
            // the default image.
            default:
                break;
        }

        shareController.setShareContent(medium, title, content, url);
        shareController.postShare(medium, (SocializeListeners.SnsPostListener) null);
    }

    /**
     * Fills the share template's "$inviteCode" with '#', the user id, the first six characters of
     * MD5.encode of that id upper-cased, and '#'. For user id 123 the code is "#123" followed by
     * those six characters and "#". "$url" is then replaced by shareUrl. Locale.ROOT keeps the
     * upper-casing the same on every device locale.
     */
    public static String buildInviteText(Context context, String shareUrl) {
        return context.getString(R.string.share_target_content)
                .replace(
                        "$inviteCode",
                        "#" + UserConfigs.getUserId() + MD5.encode(UserConfigs.getUserId()).substring(0, 6).toUpperCase(Locale.ROOT) + "#")
                .replace("$url", shareUrl);
    }

    /**
     * Caches the banner row's pager, close button, pager frame and dot strip so a recycled banner
     * row is not searched again.
     */
    class HeadBannerHolder {
        ViewPager pager;
        Button closeButton;
        FrameLayout pagerParent;
        LinearLayout dots;
    }

    static class ShareHolder {
        public ImageView wxTimeline;
        public ImageView wxFriend;
        public ImageView qq;
        public ImageView qzone;
    }

    /**
     * Row adapter over chatList. Each row kind uses its own builder and holder, so the nine view
     * types keep recycling within one kind.
     */
    class Adpter extends PengBaseAdapter<ChatListModel> {

        public Adpter(Context context, List<ChatListModel> list) {
            super(context, list);
        }

        // maps the model type to the row view used in getView
        @Override
        public int getItemViewType(int position) {
            // The group id is checked first, so any model with a non-empty group id is a group row
            // (3), whatever its type. Otherwise type -2 gives 0, -3 gives 2, -4 to -8 give 4 to 8,
            // and any other type gives 1. For example a type -3 model with no group id maps to 2
            // and is drawn by systemItemView.
            int index = 0;
            ChatListModel chatListModel = chatList.get(position);

            String gid = chatListModel.getGroupId();
            if (TextUtils.isEmpty(gid)) {
                switch (chatListModel.getType()) {
                    case -8:
                        index = 8;
                        break;
                    case -7:
                        index = 7;
                        break;
                    case -6:
                        index = 6;
                        break;
                    case -5:
                        index = 5;
                        break;
                    case -4:
                        index = 4;
                        break;
                    case -3:
                        index = 2;
                        break;
                    case -2:
                        index = 0;
                        break;
                    default:
                        index = 1;

                }
            } else {
                index = 3;
            }

            return index;
        }

        @Override
        public int getViewTypeCount() {
            // Must be larger than the highest index getItemViewType returns (8), or ListView's
            // recycler would reject the type.
            return 9;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView;

            // ListView only passes in a convertView from a row of the same type, so each builder
            // can cast the tag to the holder type it created itself.
            switch (getItemViewType(position)) {
                case 0:
                    retView = visitItemView(convertView, position);
                    break;
                case 1:
                    retView = chatItemView(convertView, position);
                    break;
                case 2:
                    retView = systemItemView(convertView, position);
                    break;
                case 3:
                    retView = groupItemView(convertView, position);
                    break;
                case 4:
                    retView = stubItemView(convertView, position);
                    break;
                case 5:
                    retView = headBannerView(convertView, position);
                    break;
                case 6:
                    retView = shareItemView(convertView, position);
                    break;
                case 7:
                    retView = tipItemView(convertView, position);
                    break;
                case 8:
                    retView = timeoutItemView(convertView, position);
                    break;
                default:
                    retView = super.getView(position, convertView, parent);
                    break;
            }

            return retView;
        }

        private View timeoutItemView(View convertView, int position) {
            VisitViewHolder holder = null;
            if (convertView == null) {
                // Shares visit_item with the visit, system, stub and tip rows, but only this
                // builder looks up the mark view. That works because the separate view type keeps
                // timeout rows recycled among themselves.
                convertView = View.inflate(manager.context, R.layout.visit_item, null);
                holder = new VisitViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.visit_head);
                holder.mark = (ImageView) convertView.findViewById(R.id.chatlist_mark);
                holder.badge = (TextView) convertView.findViewById(R.id.visit_new_num);
                holder.desc = (TextView) convertView.findViewById(R.id.visit_desc);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (VisitViewHolder) convertView.getTag();
            }

            // the mark shows once more than five minutes have passed
            if (System.currentTimeMillis() - UserConfigs.getTimeoutTimestamp() > 5 * 60 * 1000) {
                holder.mark.setVisibility(View.VISIBLE);
            } else {
                holder.mark.setVisibility(View.GONE);
            }

            // Text, icon and hidden time and badge are fixed for this row, so nothing here reads
            // from the model at this position.
            holder.desc.setText(R.string.timeout_desc);
            holder.icon.setBackgroundResource(R.drawable.limit_time);
            holder.time.setVisibility(View.GONE);
            holder.badge.setVisibility(View.GONE);
            return convertView;

        }

        private View tipItemView(View convertView, int position) {
            VisitViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(manager.context, R.layout.visit_item, null);
                holder = new VisitViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.visit_head);
                holder.badge = (TextView) convertView.findViewById(R.id.visit_new_num);
                holder.desc = (TextView) convertView.findViewById(R.id.visit_desc);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.line = convertView.findViewById(R.id.line);
                // Set once at inflation only, since every recycled tip row shows the same
                // description.
                holder.desc.setText(R.string.tip_msg_desc);
                convertView.setTag(holder);
            } else {
                holder = (VisitViewHolder) convertView.getTag();
            }

            holder.icon.setBackgroundResource(R.drawable.ic_msg_update);
            holder.time.setVisibility(View.GONE);
            holder.badge.setVisibility(View.GONE);
            return convertView;
        }

        private View shareItemView(View convertView, int position) {
            ShareHolder holder;
            if (convertView == null) {
                convertView = View.inflate(manager.context, R.layout.share_item, null);
                holder = new ShareHolder();
                holder.qq = (ImageView) convertView.findViewById(R.id.share_qq);
                holder.wxTimeline = (ImageView) convertView.findViewById(R.id.share_wx_timeline);
                holder.wxFriend = (ImageView) convertView.findViewById(R.id.share_wx_friend);
                holder.qzone = (ImageView) convertView.findViewById(R.id.share_qzone);
                convertView.setTag(holder);
            } else {
                holder = (ShareHolder) convertView.getTag();
            }
            // Listeners are attached on every bind, so taps go to onClicked, whose switch maps
            // each share icon id to a medium code.
            holder.qq.setOnClickListener(ChatListDC.this);
            holder.wxTimeline.setOnClickListener(ChatListDC.this);
            holder.wxFriend.setOnClickListener(ChatListDC.this);
            holder.qzone.setOnClickListener(ChatListDC.this);

            return convertView;
        }

        private View headBannerView(View convertView, int position) {
            HeadBannerHolder holder;
            if (convertView == null) {
                convertView = View.inflate(manager.context, R.layout.header_banner, null);
                holder = new HeadBannerHolder();
                holder.pager = (ViewPager) convertView.findViewById(R.id.header_banner_pager);
                holder.closeButton = (Button) convertView.findViewById(R.id.close);
                holder.pagerParent = (FrameLayout) convertView.findViewById(R.id.header_banner_pager_parent);
                holder.dots = (LinearLayout) convertView.findViewById(R.id.dots);

                convertView.setTag(holder);
            } else {
                holder = (HeadBannerHolder) convertView.getTag();
            }
            ((ChatListManager) manager).bannerManager.setupBanner(holder.pager, holder.dots);
            holder.closeButton.setOnClickListener(((ChatListManager) manager).bannerManager);
            return convertView;
        }

        private View systemItemView(View convertView, int position) {
            VisitViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(manager.context, R.layout.visit_item, null);
                holder = new VisitViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.visit_head);
                holder.badge = (TextView) convertView.findViewById(R.id.visit_new_num);
                holder.desc = (TextView) convertView.findViewById(R.id.visit_desc);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.line = convertView.findViewById(R.id.line);
                // The label is fixed and is only set when the row is inflated; the time and badge
                // below change per model.
                holder.desc.setText(R.string.system_news);
                convertView.setTag(holder);
            } else {
                holder = (VisitViewHolder) convertView.getTag();
            }
            holder.icon.setBackgroundResource(R.drawable.ic_service_message);
            ChatListModel visit = chatList.get(position);
            holder.time.setText(visit.getTime());
            CommonUiUtils.setBadge(holder.badge, visit.getBadge());
            return convertView;
        }

        private View stubItemView(View convertView, int position) {
            VisitViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(manager.context, R.layout.visit_item, null);
                holder = new VisitViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.visit_head);
                holder.badge = (TextView) convertView.findViewById(R.id.visit_new_num);
                holder.desc = (TextView) convertView.findViewById(R.id.visit_desc);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.line = convertView.findViewById(R.id.line);

                // Fixed placeholder text set once at inflation. The row below also hides time and
                // badge, since the stub has neither.
                holder.desc.setText(R.string.stub_desc);
                convertView.setTag(holder);
            } else {
                holder = (VisitViewHolder) convertView.getTag();
            }

            holder.icon.setBackgroundResource(R.drawable.ic_add_default_head);
            holder.time.setVisibility(View.GONE);
            holder.badge.setVisibility(View.GONE);
            return convertView;
        }

        private View groupItemView(View convertView, int position) {
            // Group rows reuse the chat layout; chatItemView itself switches to the group avatar
            // when the group id is set.
            return chatItemView(convertView, position);
        }

        /**
         * 聊天
         */
        private View chatItemView(View convertView, int position) {
            ChatViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.chat_item, null);
                holder = new ChatViewHolder();
                convertView.setTag(holder);

                holder.avatar = (NetworkImageView) convertView.findViewById(R.id.head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.message = (TextView) convertView.findViewById(R.id.msg);
                holder.badge = (TextView) convertView.findViewById(R.id.chat_new_num);
                holder.time = (TextView) convertView.findViewById(R.id.time);

                holder.subIcon = (NetworkImageView) convertView.findViewById(R.id.subHead);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.line = convertView.findViewById(R.id.line);
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.vipHead);
                holder.robotTag = (TextView) convertView.findViewById(R.id.robot);

            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }

            // Guards against a position past the end of the list by returning the view without
            // binding it.
            if (chatList == null || position >= chatList.size()) {
                return convertView;
            }

            ChatListModel visit = chatList.get(position);
            LogInfo.debug("pos=" + position + "  NetworkImageView.addr=" + holder.avatar + "  name=" + visit.getFname() + "   url="
                    + UrlUtils.appendSize(visit.getFavatar(), "_100_100"));
            // A one-to-one chat shows the friend's avatar, resized by appending "_100_100", over a
            // default head picked by gender. Any gender other than MALE gets the female default.
            if (TextUtils.isEmpty(visit.getGroupId())) {
                if (visit.getFsex() == ProfileModel.Gender.MALE) {
                    holder.avatar.setDefaultImageResId(R.drawable.ic_default_head_m);
                } else {
                    holder.avatar.setDefaultImageResId(R.drawable.ic_default_head_w);
                }

                holder.avatar.a(UrlUtils.appendSize(visit.getFavatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);
            } else {// group 显示群头像
                // Group rows show a fixed group avatar and skip the network image.
                holder.avatar.setDefaultImageResId(R.drawable.group_default_avatar_44);
                holder.avatar.setImageResource(R.drawable.group_default_avatar_44);
            }
            // The model is stored on the avatar so onClicked can tell a one-to-one chat from a
            // group and open the right profile.
            holder.avatar.setTag(visit);
            holder.avatar.setOnClickListener(ChatListDC.this);

            holder.name.setText(visit.getFname());
            // Ftype 1 and 2 pick their own VIP badge, 3 or more share the top badge, and 0 or less
            // hide it.
            if (visit.getFtype() == 1) {
                holder.vipIcon.setImageResource(R.drawable.ic_vip_level_one);
                holder.vipIcon.setVisibility(View.VISIBLE);
            } else if (visit.getFtype() == 2) {
                holder.vipIcon.setImageResource(R.drawable.ic_vip_level_two);
                holder.vipIcon.setVisibility(View.VISIBLE);
            } else if (visit.getFtype() >= 3) {
                holder.vipIcon.setImageResource(R.drawable.ic_vip_level_three);
                holder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }
            if (visit.isRobot()) {
                holder.robotTag.setVisibility(View.VISIBLE);
            } else {
                holder.robotTag.setVisibility(View.GONE);
            }
            // Type -1 is a draft: the draft label is put before the saved text.
            if (visit.getType() == -1) {
                holder.message.setText(getResources().getString(R.string.draft) + visit.getText());
                holder.subIcon.setVisibility(View.GONE);
                holder.message.setTextColor(getResources().getColor(R.color.c_71_71_71));
            } else if (visit.getType() == 1) {
                holder.message.setText(visit.getText());
                holder.subIcon.setVisibility(View.GONE);
                holder.message.setTextColor(getResources().getColor(R.color.c_71_71_71));
            } else if (visit.getType() == 200) {
                // Type 200 keeps JSON in its text, and only its "chatlist" field is shown.
                holder.message.setText(new Json(visit.getText()).getString("chatlist"));
                holder.subIcon.setVisibility(View.GONE);
                holder.message.setTextColor(getResources().getColor(R.color.c_71_71_71));
            } else if (visit.getType() == 7) {
                holder.message.setText(R.string.gift_message_inlist);
                holder.subIcon.setVisibility(View.GONE);
                holder.message.setTextColor(getResources().getColor(R.color.c_71_71_71));
            } else if (visit.getType() == 2) {
                holder.subIcon.setVisibility(View.VISIBLE);
                holder.subIcon.setBackgroundResource(R.drawable.icon_cm_two_list);
                holder.message.setTextColor(getResources().getColor(R.color.c_ff_foreground));
                holder.message.setText(getResources().getString(R.string.voice_chat_request));
            } else if (visit.getType() == 3) {
                holder.subIcon.setVisibility(View.VISIBLE);
                holder.subIcon.setBackgroundResource(R.drawable.icon_cm_three_list);
                holder.message.setTextColor(getResources().getColor(R.color.c_ee_foreground));
                holder.message.setText(getResources().getString(R.string.video_chat_request));
            } else if (visit.getType() == 8) {
                holder.subIcon.setVisibility(View.GONE);
                holder.message.setTextColor(getResources().getColor(R.color.c_71_71_71));
                holder.message.setText(visit.getText());
            } else if (visit.getType() == 9) {
                holder.subIcon.setVisibility(View.GONE);
                holder.message.setTextColor(getResources().getColor(R.color.c_71_71_71));
                // Text that Html.fromHtml cannot parse is logged and shown as an empty line
                // instead of crashing the list.
                try {
                    holder.message.setText(Html.fromHtml(visit.getText()));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.message.setText("");
                }
            } else if (visit.getType() == 300
                    || visit.getType() == 301) {
                holder.message.setText(visit.getText());
                holder.subIcon.setVisibility(View.VISIBLE);
                holder.subIcon.setDefaultImageResId(R.drawable.icon_cm_gift_list);
                holder.subIcon.setErrorImageResId(R.drawable.icon_cm_gift_list);
                holder.subIcon.a(visit.getGameIcon(), ImageLoader.ImageType.RECT);
                holder.message.setTextColor(getResources().getColor(R.color.c_71_71_71));
            } else if (visit.getType() == 4) {
                // game message: icon and text depend on game type and state
                StringBuffer sb = new StringBuffer();
                // The message is built in two parts: a prefix chosen by game type (4 or 3, 1, or
                // 2, each with its own fallback icon and colour), then a suffix chosen by game
                // state. Game types outside these add no prefix.
                if (visit.getGameType() == 4 || visit.getGameType() == 3) {
                    holder.subIcon.setVisibility(View.VISIBLE);
                    holder.subIcon.setDefaultImageResId(R.drawable.icon_cm_one_list);
                    holder.subIcon.setErrorImageResId(R.drawable.icon_cm_one_list);
                    holder.subIcon.a(visit.getGameIcon(), ImageLoader.ImageType.RECT);
                    sb.append(getResources().getString(R.string.chat_list_gamename_dif));
                    holder.message.setTextColor(getResources().getColor(R.color.c_ff_f50193));
                } else if (visit.getGameType() == 1) {
                    holder.subIcon.setVisibility(View.VISIBLE);
                    holder.subIcon.setDefaultImageResId(R.drawable.icon_cm_six_list);
                    holder.subIcon.setErrorImageResId(R.drawable.icon_cm_six_list);
                    holder.subIcon.a(visit.getGameIcon(), ImageLoader.ImageType.RECT);
                    holder.message.setTextColor(getResources().getColor(R.color.c_ee_badge_nine));
                    sb.append(getResources().getString(R.string.duel_least_in_list));
                } else if (visit.getGameType() == 2) {
                    holder.subIcon.setVisibility(View.VISIBLE);
                    holder.subIcon.setDefaultImageResId(R.drawable.icon_cm_five_list);
                    holder.subIcon.setErrorImageResId(R.drawable.icon_cm_five_list);
                    holder.subIcon.a(visit.getGameIcon(), ImageLoader.ImageType.RECT);
                    holder.message.setTextColor(getResources().getColor(R.color.c_ee_foreground));
                    sb.append(getResources().getString(R.string.slam_least_in_list));
                }

                // For states 1, 2, 4 and 6, getFromto() decides between two strings: 0 picks one
                // and any other value the other. For example game type 1, state 4 and fromto 1
                // give the duel prefix followed by the state-4 text, with "@@" replaced by the
                // friend's name.
                if (visit.getGameState() == 1 || visit.getGameState() == 2) {
                    if (visit.getFromto() == 0) {
                        sb.append(getResources().getString(2131099864));
                    } else {
                        sb.append(getResources().getString(2131099851));
                    }
                } else if (visit.getGameState() == 4) {
                    if (visit.getFromto() == 0) {
                        sb.append(getResources().getString(2131099860));
                    } else {
                        sb.append(getResources().getString(2131099852).replace("@@",
                                visit.getFname() == null ? "" : visit.getFname()));
                    }
                } else if (visit.getGameState() == 6) {
                    if (visit.getFromto() == 0) {
                        sb.append(getResources().getString(2131099859));
                    } else {
                        sb.append(getResources().getString(2131099850));
                    }

                } else if (visit.getGameState() == 12) {
                    sb.append(getResources().getString(2131099856));
                } else if (visit.getGameState() == 14) {
                    sb.append(getResources().getString(2131099855));
                } else if (visit.getGameState() == 8) {
                    sb.append(getResources().getString(2131099853));
                } else if (visit.getGameState() == 7 || visit.getGameState() == 3) {
                    sb.append(getResources().getString(2131099845));
                } else if (visit.getGameState() == 200) {
                    sb.append(getResources().getString(2131099846));
                }

                holder.message.setText(sb.toString());
            }
            // The badge is shown with its count only when positive, and is then passed to
            // CommonUiUtils.setBadge with the same value.
            if (visit.getBadge() > 0) {
                holder.badge.setText(String.valueOf(visit.getBadge()));
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }

            holder.time.setText(visit.getTime());
            CommonUiUtils.setBadge(holder.badge, visit.getBadge());

            return convertView;
        }

        /**
         * 访客
         */
        private View visitItemView(View convertView, int position) {
            VisitViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(manager.context, R.layout.visit_item, null);
                holder = new VisitViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.visit_head);
                holder.badge = (TextView) convertView.findViewById(R.id.visit_new_num);
                holder.desc = (TextView) convertView.findViewById(R.id.visit_desc);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (VisitViewHolder) convertView.getTag();
            }

            // Visit rows bind only time and badge from the model; icon and text come from the
            // visit_item layout.
            ChatListModel visit = chatList.get(position);
            holder.time.setText(visit.getTime());
            CommonUiUtils.setBadge(holder.badge, visit.getBadge());
            return convertView;
        }

    }

    /**
     * Shared holder for the visit-style rows. mark is only filled for timeout rows, and itemLayout
     * and line come from BaseHolder.
     */
    static class VisitViewHolder extends BaseHolder {

        public ImageView icon;

        public TextView desc;

        public TextView badge;

        public TextView time;

        public View mark;
    }

    /**
     * Holder for chat and group rows; subIcon is shown only for the message types that carry a
     * small icon.
     */
    class ChatViewHolder extends BaseHolder {

        public NetworkImageView avatar;

        public TextView name;

        public TextView message;

        public TextView time;
        public TextView badge; // 红点

        public NetworkImageView subIcon;

        public ImageView vipIcon;

        public TextView robotTag;

    }

    /**
     * Puts in the open or closed sound icon to match the stored setting, with this view as its
     * click handler, so a tap reaches onClicked's sound branch.
     */
    public void refreshVoiceIcon() {
        if (PpPrefenrence.isSoundOn(manager.context)) {
            titleBar.addRightTwoIcon(R.layout.chat_sound_open, this);
        } else {
            titleBar.addRightTwoIcon(R.layout.chat_sound_close, this);
        }
    }

    public void showQuickMenu(View anchor, final ChatListModel chatListModel) {
        // No menu for models of type -3, -4, -7 or -8 (the system, stub, tip and timeout rows) or
        // for a null model.
        if (chatListModel == null || chatListModel.getType() == -3
                || chatListModel.getType() == -4
                || chatListModel.getType() == -8
                || chatListModel.getType() == -7) {
            return;
        }
        // The menu is built fresh on each long press, and its listener closes over the pressed
        // model.
        QuickAction quickAction = new QuickAction(manager.context, 0);

        // 1001 marks the chat as read, 1000 deletes it
        ActionItem read = new ActionItem(1001, getResources().getString(R.string.set_read));
        quickAction.addActionItem(read);
        quickAction.addActionItem(new ActionItem(1000, getResources().getString(R.string.delete_msg)));

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Only action 1000, the delete item, is acted on here. It posts message 13 (delete)
                // with the long-pressed model.
                if (actionId == 1000) {
                    manager.sendMessage(manager.obtainMessage(13, chatListModel));
                }
            }

        });

        quickAction.show(anchor);
        quickAction.setAnimStyle(3);

    }

    public void setupTitleMenu() {
        List<PPActionModel> list = new ArrayList<PPActionModel>();
        list.add(new PPActionModel(manager.context.getString(R.string.group_chat), R.drawable.ic_group_chat));
        list.add(new PPActionModel(manager.context.getString(R.string.text_add_friend), R.drawable.ic_add_friend));

        // The pos passed back is the index in list, so 0 is the group-chat entry and 1 is the
        // add-friend entry. Reordering list changes which screen opens.
        titleBar.setActionWithIcons(R.layout.popup_action_item, list, new PPTitle.OnPpbarItemClickListener() {
            @Override
            public void onItemClick(PPTitle ppBar, int pos) {
                Intent intent = null;
                switch (pos) {
                    case 0:
                        intent = new Intent(manager.context, GroupAddMemberActivity.class);
                        // Passes the same from_type value that onClicked uses when opening a group
                        // profile.
                        intent.putExtra("from_type", 4369);
                        manager.context.startActivityAnimation(intent);
                        break;
                    case 1:
                        intent = new Intent(manager.context, AddFriendsActivity.class);
                        manager.context.startActivityAnimation(intent);
                        break;
                }
            }
        });

    }

    public void refreshEmptyState() {
        // Notifies first so the rows match the list, then shows the empty view only for a null or
        // empty list.
        adapter.notifyDataSetChanged();

        if (chatList == null || chatList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public View getHeader() {
        return headerView;
    }

    @Override
    public void onClicked(View view) {
        // Avatar taps carry their ChatListModel as the view tag, set in chatItemView; a null tag
        // is ignored.
        if (view.getId() == R.id.head) {
            ChatListModel visit = (ChatListModel) view.getTag();
            if (visit != null) {
                if (TextUtils.isEmpty(visit.getGroupId())) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_list_page_avatar"));
                    // One-to-one chats open the friend's profile by fuid; a non-empty group id
                    // opens the group profile instead.
                    JumpUtils.jumpToProfile(manager.context, ((ChatListModel) view.getTag()).getFuid(), "消息列表");
                } else {
                    Intent intent = new Intent(manager.context, GroupProfileActivity.class);
                    intent.putExtra("from_type", 4369);

                    intent.putExtra("id", visit.getGroupId());
                    manager.context.startActivityAnimation(intent);
                }
            }
        } else if (view.getId() == R.id.chat_sound_open || view.getId() == R.id.chat_sound_close) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(getContext(), "e_message_button_voice_switch_onclick"));
            // Flips the stored setting and writes the new value to both PpPrefenrence and
            // PrefenrenceFactory, then swaps the title icon to match.
            boolean isPlay = !PpPrefenrence.isSoundOn(manager.context);
            PpPrefenrence.setSoundOn(manager.context, isPlay);
            // 更新换播音状态
            PrefenrenceFactory.getInstance().setSoundOn(isPlay);
            if (isPlay) {
                titleBar.addRightTwoIcon(R.layout.chat_sound_open, this);
            } else {
                titleBar.addRightTwoIcon(R.layout.chat_sound_close, this);
            }
        } else {
            // The loading indicator shown here is dismissed in onWindowFocusChanged.
            manager.context.showLoading("");
            switch (view.getId()) {
                case R.id.share_wx_friend:
                    shareTo(19);
                    break;
                case R.id.share_wx_timeline:
                    shareTo(20);
                    break;
                case R.id.share_qq:
                    shareTo(21);
                    break;
                case R.id.share_qzone:
                    shareTo(22);
                    break;
                case R.id.share_sina:
                    shareTo(24);
                    break;
                default:
                    super.onClicked(view);
                    break;
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Posts message 11 with the tapped position as both arguments; the manager decides what to
        // open.
        manager.sendMessage(manager.obtainMessage(11, position, position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The size check keeps a stale position from reaching chatList.get, and any exception
            // from building the menu is swallowed so a long press cannot crash the list.
            if (chatList != null && chatList.size() > position) {
                showQuickMenu(view, chatList.get(position));
            }
        } catch (Exception e) {

        }
        // Returning true uses up the long press, so ListView does not also fire a normal item
        // click.
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Dismisses the loading shown before sharing on every focus change, for example when the
        // window comes back into focus.
        manager.context.dismissLoading();
    }

    public void setData(List<ChatListModel> list) {
        this.chatList = list;
        // A new adapter is built on the new list each time, so the adapter and getItemViewType
        // read the same list.
        adapter = new Adpter(manager.context, this.chatList);
        listView.setAdapter(adapter);
    }

    public void setFriBadge(int count) {
        // Updates the badge on the friends entry that the constructor found in the title bar's
        // left view.
        CommonUiUtils.setBadge(friendBadge, count);
    }

}
