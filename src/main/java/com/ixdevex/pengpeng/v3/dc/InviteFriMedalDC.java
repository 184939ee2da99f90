/*
 * Builds the invite-friends medal page. The constructor derives the user's invite code before
 * initView binds the profile header, the friend grid and the share dialog. setDatas stores the
 * medals, turns them into grid cells through buildFriendSlots and refreshes the tip. A platform
 * chosen in the share dialog goes to shareTo, which records statistics and calls the
 * ShareController for that platform id with text from buildShareText. The inner adapter draws each
 * cell as a friend, a locked placeholder or a "more" entry, reusing holders kept as view tags.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.game.gameshare.GameShareDialog;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.model.v3.InviteFriMedalModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.statistics.StatisticsConstant;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.engine.InviteFriMedalEngine;
import com.ixdevex.pengpeng.v3.ui.AddInvitCodeActivity;
import com.ixdevex.pengpeng.v3.ui.InviteFriMedalListActivity;
import com.ixdevex.pengpeng.widget.grid.NoScrollGridView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@NBSInstrumented
public class InviteFriMedalDC extends TitleBaseDC {
    NetworkImageView avatarImage;
    TextView nameText;
    ImageView bgImage;
    TextView inviteCodeText;
    TextView tipText;
    NoScrollGridView friendsGrid;
    Button inviteButton;
    TextView addCodeText;
    public ImageView redDot;

    /**
     * Replaced by a copy on each setDatas call. refreshTip reads its size, so it must be non-null
     * before refreshTip first runs.
     */
    public List<InviteFriMedalModel> medals;

    /**
     * The adapter holds this exact list, so setDatas clears and refills it instead of reassigning
     * it.
     */
    private List<InviteFriMedalModel> friends;
    private InvitFriAdapter friAdapter;
    int[] platforms = {};

    GameShareDialog shareDialog;
    private ShareController shareController;
    public String inviteCode;

    public InviteFriMedalDC(BaseManager manager, LayoutInflater mInflater, ViewGroup parent) {
        super(manager, mInflater, parent);
        view = inflateView(R.layout.view_invite_fri_medal);
        // initView shows the code, so it is set first.
        inviteCode = UserConfigs.getUserId()+ MD5.encode(UserConfigs.getUserId()).substring(0, 6).toUpperCase(Locale.ROOT);
        initView();

        // Assigned after initView. This still works because shareController is only read in
        // shareTo, which runs when a platform is clicked in the dialog.
        shareController = ShareController.getInstance(context);
        countEvent("e_medal_page_open");
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.medal_invite_text);
        initLeftBack();

        // The dialog is configured further down in initView; here it only receives its manager and
        // platform list.
        shareDialog = new GameShareDialog(manager);
        shareDialog.setPlatforms(platforms);

        avatarImage = (NetworkImageView) view.findViewById(R.id.profile_avatar);
        nameText = (TextView) view.findViewById(R.id.profile_name);
        bgImage = (ImageView) view.findViewById(R.id.medal_image);
        inviteCodeText = (TextView) view.findViewById(R.id.invite_code);
        tipText = (TextView) view.findViewById(R.id.tip_text);
        friendsGrid = (NoScrollGridView) view.findViewById(R.id.fri_grid);
        inviteButton = (Button) view.findViewById(R.id.btn_invite);
        addCodeText = (TextView) view.findViewById(R.id.btn_text);
        redDot = (ImageView) view.findViewById(R.id.view_red_dot);

        friends = new ArrayList<>();
        friAdapter = new InvitFriAdapter(manager, friends);
        friendsGrid.setAdapter(friAdapter);

        inviteButton.setOnClickListener(this);

        // Must be set before refreshTip below, which calls medals.size(); moving that call above
        // this line would throw a NullPointerException.
        medals = new ArrayList<>();


        refreshAddCodeEntry();
        refreshTip();

        // An empty gender string selects the _b default avatar and any other value selects _g; the
        // error image follows the same rule.
        avatarImage.setDefaultImageResId(UserConfigs.getUserGender().equalsIgnoreCase("") ?  R.drawable.pp_default_avatar_b : R.drawable.pp_default_avatar_g);
        avatarImage.setErrorImageResId(UserConfigs.getUserGender().equalsIgnoreCase("") ? R.drawable.pp_default_avatar_b : R.drawable.pp_default_avatar_g);
        avatarImage.setImageUrl(UserConfigs.getUserAvatar(), ImageLoader.ImageType.CIRCLE);
        nameText.setText(UserConfigs.getUserName());
        // If formatting throws, the stack trace is printed and the text stays as the layout
        // defined it.
        try {
            inviteCodeText.setText(String.format(getStringValue(R.string.medal_invite_code), inviteCode));
        } catch (Exception e) {
            e.printStackTrace();
        }

        shareDialog.setPagerRows(2);
        shareDialog.getDescText().setVisibility(View.GONE);
        shareDialog.setPlatformClickListener(new GameShareDialog.OnPlatformClickListener() {
            @Override
            public void onPlatformClickListener(int platform) {
                shareTo(platform);
            }
        });
    }

    /**
     * Copies the new alias onto the first cell whose uid matches, then redraws the grid even when
     * nothing matched. An empty grid is left alone.
     */
    public void onFriendUpdated(FriendsUpdateEvent event) {
        if (!Utils.isEmpty(friends)) {
            for (InviteFriMedalModel model : friends) {
                if (model.getUid().equals(event.getUid())) {
                    model.setAlias(event.getAlias());
                    break;
                }
            }
            friAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns the medal list into grid cells. Null or empty input gives 3 placeholders. More than 6
     * friends gives the first 5 plus a "more" cell; 8 friends, for example, gives 6 cells. Exactly
     * 6 are shown as they are. From 3 to 5 friends get one extra placeholder, so 4 gives 5 cells.
     * One or two friends are padded to 3 cells.
     */
    private List<InviteFriMedalModel> buildFriendSlots(List<InviteFriMedalModel> friends){
        List<InviteFriMedalModel> slots = new ArrayList<>();
        if (Utils.isEmpty(friends)) {
            for (int i=0; i< 3; i++) {
                InviteFriMedalModel medal = new InviteFriMedalModel();
                medal.isDefault = true;
                slots.add(medal);
            }
        } else {
            if (friends.size() > 6) {
                slots = new ArrayList<>(friends.subList(0, 5));
                InviteFriMedalModel last = new InviteFriMedalModel();
                last.isLast = true;
                slots.add(last);
            } else {
                if (friends.size() < 3) {
                    int slotCount = 3 - friends.size();
                    for (int i=0; i<slotCount; i++) {
                        InviteFriMedalModel medal = new InviteFriMedalModel();
                        medal.isDefault = true;
                        // This branch and the one below append to the list passed in, not to a
                        // copy. setDatas copies this.medals first, so the placeholders never count
                        // toward refreshTip's medal total.
                        friends.add(medal);
                    }
                } else if (friends.size() < 6) {
                    InviteFriMedalModel medal = new InviteFriMedalModel();
                    medal.isDefault = true;
                    friends.add(medal);
                }
                slots.addAll(friends);
            }
        }
        return slots;
    }

    /**
     * When a code can still be added, the link becomes clickable and the red dot shows. Otherwise
     * the listener is removed, the text is greyed and the dot is hidden.
     */
    public void refreshAddCodeEntry() {
        if (isInviteCodeAvailable()) {
            addCodeText.setOnClickListener(this);
            redDot.setVisibility(View.VISIBLE);
        } else {
            addCodeText.setOnClickListener(null);
            addCodeText.setTextColor(getColorValue(R.color.color_AEAEB0));
            redDot.setVisibility(View.GONE);
        }
    }

    /**
     * True when there is no profile, when the profile has no invitepp value, or when UserConfigs
     * accepts that value.
     */
    private boolean isInviteCodeAvailable() {
        return UserConfigs.getProfile() == null
                || TextUtils.isEmpty(UserConfigs.getProfile().getInvitepp())
                || UserConfigs.isInviteAllowed(UserConfigs.getProfile().getInvitepp());
    }

    public void refreshTip() {
        // For example, with the engine flag set, 2 medals show the invite background and tip0,
        // while 3 medals, or the flag unset, show the no-invite background and tip1.
        if (InviteFriMedalEngine.showInvite && medals.size() < 3) {
            bgImage.setBackgroundResource(R.drawable.bg_medal_invite);
            tipText.setText(getStringValue(R.string.medal_invite_tip0));
        } else {
            bgImage.setBackgroundResource(R.drawable.bg_medal_no_invite);
            tipText.setText(getStringValue(R.string.medal_invite_tip1));
        }
    }

    /**
     * btn_text only reaches this method while refreshAddCodeEntry has attached the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invite:
                countEvent("e_more_page_invite");
                shareDialog.show(view);
                break;
            case R.id.btn_text:
                JumpUtils.startActivity(manager.context, AddInvitCodeActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty input becomes an empty list, which gives three placeholder cells and a medal
     * count of 0. Aliases are applied before the copy so both the copy and the grid cells see
     * them.
     */
    public void setDatas(List<InviteFriMedalModel> medals) {
        if (Utils.isEmpty(medals)) {
            medals = new ArrayList<>();
        }
        UserUtils.applyAliasToInviteMedals(medals);
        this.medals = new ArrayList<>(medals);

        friends.clear();
        friends.addAll(buildFriendSlots(medals));
        friAdapter.notifyDataSetChanged();

        refreshTip();
    }

    /**
     * selectPlatform runs first for every id. Each case then records statistics, builds the title
     * and text, and calls the platform-specific share method followed by directShare. Ids not
     * listed share with an empty title and empty content.
     */
    private void shareTo(int platform) {
        countEvent("e_medal_page_invite");
        String shareText;
        // Only Qzone, QQ, Sina and unlisted platforms pass this image URL; the WeChat and SMS
        // cases pass null instead.
        String url = "http://f.qcloudcos.com/YOUR_APP_ID/game/html5/NewLogo120.png";
        String content = "";
        String title = "";
        shareController.selectPlatform(platform,"");
        switch (platform) {
            // WeChat friends
            case 19:
                statisticsEvent("e_medal_page_invite_share", StatisticsConstant.wechatFriendsChannel);
                shareText = context.getString(R.string.app_name);
                StatisticsManager.reportPlatform("wechat_friends", context);
                title = context.getString(R.string.store_share_text_weixin);
                content = buildShareText(title);
                shareController.shareWeixinWithPath(shareText, title, content, null);
                shareController.directShare(platform, null);
                break;
            // WeChat moments
            case 20:
                statisticsEvent("e_medal_page_invite_share", StatisticsConstant.wechatCircleChannel);
                shareText = context.getString(R.string.app_name);
                StatisticsManager.reportPlatform("wechat_circle", context);
                title = context.getString(R.string.store_share_text_weixincircle);
                content = buildShareText(title);
                shareController.shareWeixinCircleWithPath(shareText, title, content, null);
                shareController.directShare(platform, null);
                break;
            // Qzone
            case 22:
                statisticsEvent("e_medal_page_invite_share", StatisticsConstant.qzoneChannel);
                StatisticsManager.reportPlatform("qzone", context);
                title = context.getString(R.string.store_share_text_space);
                content = buildShareText(title);
                shareController.shareQZoneWithPath("", title, content, url);
                shareController.directShare(platform, null);
                break;
            // QQ
            case 21:
                statisticsEvent("e_medal_page_invite_share", StatisticsConstant.qqChannel);
                StatisticsManager.reportPlatform("qq", context);
                title = context.getString(R.string.store_share_text_qq);
                shareText = context.getString(R.string.app_name);
                content = buildShareText(title);
                shareController.shareQQWithPath(shareText, title, content, url);
                shareController.directShare(platform, null);
                break;
            // SMS
            case 23:
                statisticsEvent("e_medal_page_invite_share", StatisticsConstant.smsChannel);
                StatisticsManager.reportPlatform("sms", context);
                title = context.getString(R.string.store_share_text_medal);
                content = buildShareText(title);
                shareController.shareWebPage(platform, title, content, null);
                shareController.directShare(platform, null);
                break;
            // Sina Weibo
            case 24:
                statisticsEvent("e_medal_page_invite_share", StatisticsConstant.sinaChannel);
                StatisticsManager.reportPlatform("sina", context);
                title = context.getString(R.string.store_share_text_sina);
                content = buildShareText(title);
                shareController.shareWebPage(platform, title, content, url);
                shareController.directShare(platform, null);
                break;
            default:
                shareController.shareWebPage(platform, title, content, url);
                shareController.directShare(platform, null);
                break;
        }
    }

    /**
     * Recomputes the invite code with the same formula as the constructor and wraps it in # marks.
     * It then replaces $inviteCode and $title in the template string, where the parameter supplies
     * the title.
     */
    public String buildShareText (String content) {
        String inviteCode = "#"+UserConfigs.getUserId()+ MD5.encode(UserConfigs.getUserId()).substring(0, 6).toUpperCase(Locale.ROOT)+"#";
        return context.getString(R.string.invite_friend_share_content_v2).replace("$inviteCode", inviteCode).replace("$title", content);
    }

    @NBSInstrumented
    class InvitFriAdapter extends PengBaseAdapter<InviteFriMedalModel> {
        public InvitFriAdapter(com.ixdevex.pengpeng.base.BaseManager manager, List<InviteFriMedalModel> list) {
            super(manager, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InvitHolder holder;
            // A new row inflates its layout and its holder tags itself onto it; a recycled row
            // gets its holder back from that tag.
            if (convertView == null) {
                convertView = InviteFriMedalDC.this.inflateView(R.layout.item_invite_friend_medal);
                holder = new InvitHolder();
                holder.setView(convertView);
            } else {
                holder = (InvitHolder) convertView.getTag();
            }
            InviteFriMedalModel model = getItem(position);
            // A "more" cell hides the friend container. Placeholder and friend cells hide the more
            // text, so a recycled view never shows both.
            if (model.isLast) {
                holder.container.setVisibility(View.GONE);
                holder.moreText.setVisibility(View.VISIBLE);
            } else {
                if (model.isDefault) {
                    holder.container.setVisibility(View.VISIBLE);
                    holder.moreText.setVisibility(View.GONE);
                    // The URL is cleared so a recycled row does not keep a previous friend's
                    // avatar, and both fallback images become the unlock drawable.
                    holder.avatar.setImageUrl(null, ImageLoader.ImageType.CIRCLE);
                    holder.avatar.setErrorImageResId(R.drawable.pp_item_unlock);
                    holder.avatar.setDefaultImageResId(R.drawable.pp_item_unlock);
                    holder.aliasText.setText("");
                } else {
                    holder.container.setVisibility(View.VISIBLE);
                    holder.moreText.setVisibility(View.GONE);
                    holder.avatar.setImageUrl(model.getAvatar(), ImageLoader.ImageType.CIRCLE);
                    holder.aliasText.setText(model.getAliasOrUsername());

                }
            }

            // onClick reads the model back from this tag. Listeners are set again on every bind
            // because rows are recycled.
            holder.container.setTag(model);
            holder.container.setOnClickListener(this);
            holder.moreText.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.container:
                    InviteFriMedalModel model = (InviteFriMedalModel) v.getTag();
                    // Clicks on placeholder cells do nothing; only real friends open a profile.
                    if (!model.isDefault) {
                        JumpUtils.jumpToProfileByUserId(InviteFriMedalDC.this.manager.context, model.getUid());
                    }
                    break;
                case R.id.btn_more:
                    JumpUtils.startActivity(InviteFriMedalDC.this.manager.context, InviteFriMedalListActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * setView stores the holder as the row's tag, which getView relies on to reuse recycled rows.
     */
    class InvitHolder extends BaseHolder {
        LinearLayout container;
        NetworkImageView avatar;
        TextView aliasText;
        TextView moreText;

        @Override
        public void setView(View convertView) {
            container = (LinearLayout) convertView.findViewById(R.id.container);
            avatar = (NetworkImageView) convertView.findViewById(R.id.avatar_image);
            aliasText = (TextView) convertView.findViewById(R.id.profile_name);
            moreText = (TextView) convertView.findViewById(R.id.btn_more);

            convertView.setTag(this);
        }
    }
}
