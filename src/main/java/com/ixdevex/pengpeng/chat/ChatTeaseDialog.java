/*
 * Shows a full-width dialog anchored to the bottom of a chat screen for one user, offering five
 * canned text messages and, optionally, a friend-request tile. Builder.showTeaseDialog inflates
 * the layout, wires the backdrop and profile taps, and fills a grid through ChatTeaseAdapter from
 * ChatTeaseModel items. It then binds the user from the local store, or after fetching it, and
 * shows the dialog. Grid taps reach the dialog's onClick through each button's position tag, which
 * selects the message to send or opens the friend-apply screen. Opening, closing, clicks and
 * profile visits are counted as statistics events.
 */
package com.ixdevex.pengpeng.chat;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.ui.FriApplyActivity;
import com.ixdevex.pengpeng.v3.utils.MsgUtils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ChatTeaseDialog extends Dialog implements View.OnClickListener {
    /**
     * user, displayName and groupId stay null until bindUser runs; show refuses to display without
     * a user and uid, so onClick can rely on user being set.
     */
    UserBaseInfoModel user;
    String displayName;
    String groupId;
    Context context;
    View contentView;

    public ChatTeaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Must run after setContentView, because it looks up views in the inflated layout. Age is
     * hidden when showAge is 1 or birthDate is 0. Gender shows ♂ only for exactly "M"; any other
     * value shows ♀.
     */
    final void bindUser(UserBaseInfoModel user, String displayName, String groupId) {
        this.user = user;
        this.displayName = displayName;
        this.groupId = groupId;
        if (user.getUrl() != null) {
            ImageLoaderPP.getInstance().displayImage((ImageView) findViewById(R.id.head), user.getUrl());
        }
        ((TextView) findViewById(R.id.name)).setText(user.getUsername());
        if (user.getShowAge() == 1 || user.birthDate == 0) {
            findViewById(R.id.age).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.age)).setText(user.getAge() + "岁");
        }
        ((TextView) findViewById(R.id.type)).setText(user.getGender().equals("M") ? "♂" : "♀");
    }

    /**
     * Every dismissal logs a close event, including the ones after a send or a backdrop tap, so a
     * send is counted as both a click and a close.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_flirt_close"));
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The tag is the grid position set in ChatTeaseAdapter.getView, so each case matches the
        // tile at that index in buildTeaseModels. Each case's message resource is fixed here,
        // independently of the tile's title, so reordering buildTeaseModels changes which message
        // a tile sends. For example, tag 2 is the kiss-titled tile and sends
        // chat_tease_chat_message1_2.
        switch ((int) v.getTag()) {
            case 0:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_flirt_click"));
                MsgUtils.sendTextMessage(context.getString(R.string.chat_tease_chat_message0_1), user.getUid(), displayName, groupId);
                dismiss();
                break;
            case 1:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_flirt_click"));
                MsgUtils.sendTextMessage(context.getString(R.string.chat_tease_chat_message2_3), user.getUid(), displayName, groupId);
                dismiss();
                break;
            case 2:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_flirt_click"));
                MsgUtils.sendTextMessage(context.getString(R.string.chat_tease_chat_message1_2), user.getUid(), displayName, groupId);
                dismiss();
                break;
            case 3:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_flirt_click"));
                MsgUtils.sendTextMessage(context.getString(R.string.chat_tease_chat_message2_2), user.getUid(), displayName, groupId);
                dismiss();
                break;
            case 4:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_flirt_click"));
                MsgUtils.sendTextMessage(context.getString(R.string.chat_tease_chat_message0_0), user.getUid(), displayName, groupId);
                dismiss();
                break;
            case 5:
                // This case exists only when the friend-apply tile was added. It opens
                // FriApplyActivity for a result with request code 10002, passing the uid under
                // "KEY0", and the cast requires the dialog's context to be a BaseActivity.
                JumpUtils.jumpToForResult((BaseActivity) context, FriApplyActivity.class, "KEY0", user.getUid(), 10002);
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Showing is skipped silently without a bound user and uid. The window attributes are set
     * after super.show(): width equals the display width and gravity is bottom.
     */
    @Override
    public void show() {
        if (user != null && user.getUid() != null) {
            super.show();
            Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = d.getWidth();
            attributes.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(attributes);
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_flirt_open"));
        }
    }

    /**
     * Holds no state; showTeaseDialog does all the assembly and binding.
     */
    public static class Builder {
        /**
         * Five fixed tiles, plus a sixth friend-apply tile only when showFriendApplyItem is false.
         * The order here fixes each tile's position tag and thus its onClick case.
         */
        private List<ChatTeaseModel> buildTeaseModels(boolean showFriendApplyItem) {
            List<ChatTeaseModel> teaseModels = new ArrayList<>();
            teaseModels.add(new ChatTeaseModel(R.drawable.tease_message, R.string.chat_teas_chat_head));
            teaseModels.add(new ChatTeaseModel(R.drawable.tease_emoji, R.string.chat_teas_send_emoji));
            teaseModels.add(new ChatTeaseModel(R.drawable.tease_kiss, R.string.chat_tease_head_kiss));
            teaseModels.add(new ChatTeaseModel(R.drawable.tease_like, R.string.chat_tease_praise));
            teaseModels.add(new ChatTeaseModel(R.drawable.tease_game, R.string.chat_tease_head_hello));
            if (!showFriendApplyItem) {
                teaseModels.add(new ChatTeaseModel(R.drawable.tease_friend_apply, R.string.chat_tease_add_friend));
            }
            return teaseModels;
        }

        /**
         * The inflater's context must be a BaseActivity, since it is cast for the adapter and the
         * profile jump. The dialog is shown immediately when the user is cached, otherwise only
         * once the fetch returns a non-empty list.
         */
        public void showTeaseDialog(final LayoutInflater inflater, final String uid, final String groupId) {
            final ChatTeaseDialog dialog = new ChatTeaseDialog(inflater.getContext(), R.style.translucent_bg);
            // contentView is assigned and set before anything else, so every later findViewById,
            // including those in bindUser, resolves against this layout.
            dialog.contentView = inflater.inflate(R.layout.dialog_chat_tease, null);
            dialog.setContentView(dialog.contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A tap on the transparent backdrop closes the dialog through dismiss, so it is also
            // counted as a close.
            dialog.findViewById(R.id.transparent_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    dialog.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            dialog.findViewById(R.id.profile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Before jumping to the profile, a ChatActivity host suppresses and a
                    // GroupChatActivity host disables its resume handling; other hosts get no
                    // call. The dialog itself is left open.
                    if (inflater.getContext() instanceof ChatActivity) {
                        ((ChatActivity) inflater.getContext()).suppressResume();
                    } else if (inflater.getContext() instanceof GroupChatActivity) {
                        ((GroupChatActivity) inflater.getContext()).disableResume();
                    }
                    JumpUtils.jumpToProfileFromChat((BaseActivity) inflater.getContext(), uid, false);
                    StatisticsManager.onEventHappenCount(new StatisticsModel(inflater.getContext(), "e_group_chat_page_flirt_profile"));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // When acceptSender(uid) returns true the friend-apply tile is left out, so the grid
            // has five tiles and case 5 can never be hit.
            ChatTeaseAdapter adapter = new ChatTeaseAdapter((BaseActivity) inflater.getContext(),
                    buildTeaseModels(ImDataFilterImpl.getInstance().acceptSender(uid)), dialog);
            ((GridView) dialog.findViewById(R.id.gridView)).setAdapter(adapter);
            // The local user store is checked first; only a miss triggers the network fetch below.
            UserBaseInfoModel userBaseInfo = new UserDaoImpl(inflater.getContext()).getUserBaseInfo(uid);
            // A non-empty local alias replaces the username before binding. The group member's
            // alias, if non-empty, becomes the display name sent with messages, otherwise the
            // username is used. For example, alias "A" with no member alias makes both name and
            // display name "A".
            final String alias = UserUtils.getAliasByUid(uid);
            GroupMemberModel groupMember = new GroupDaoImpl(inflater.getContext()).getGroupMember(groupId, uid);
            // displayName is "" when there is no group member record or its alias is empty, which
            // makes the username fallback apply.
            final String displayName = groupMember == null ? "" : (TextUtils.isEmpty(groupMember.getUserAlias()) ? "" : groupMember.getUserAlias());
            if (userBaseInfo == null) {
                List<String> ids = new ArrayList<>();
                ids.add(uid);
                // Only the first returned user is bound. Errors are ignored and a null or empty
                // response returns early, so in those cases the dialog never appears.
                new UserDaoImpl(inflater.getContext()).fetchUserBaseInfos(UserConfigs.getUid(), ids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                    @Override
                    public void onResponse(List<UserBaseInfoModel> response) {
                        if (response == null || response.isEmpty()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(alias)) {
                            response.get(0).setUsername(alias);
                        }
                        dialog.bindUser(response.get(0), TextUtils.isEmpty(displayName) ? response.get(0).getUsername() : displayName, groupId);
                        dialog.show();
                    }
                }, new DaoResponse.ErrorListener() {
                    @Override
                    public void onError(Object tag) {
                    }
                });
            } else {
                if (!TextUtils.isEmpty(alias)) {
                    userBaseInfo.setUsername(alias);
                }
                dialog.bindUser(userBaseInfo, TextUtils.isEmpty(displayName) ? userBaseInfo.getUsername() : displayName, groupId);
                dialog.show();
            }
        }
    }

    /**
     * Every tile's button forwards taps directly to the dialog passed in as clickListener.
     */
    private static class ChatTeaseAdapter extends PengBaseAdapter<ChatTeaseModel> {
        View.OnClickListener clickListener;

        public ChatTeaseAdapter(BaseActivity context, List<ChatTeaseModel> list, View.OnClickListener clickListener) {
            super(context, list);
            this.clickListener = clickListener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it has been laid out (height > 0). Tag and
            // resources are set for every position; the listener and size only on inflate.
            if (convertView == null || convertView.getHeight() == 0) {
                convertView = inflater.inflate(R.layout.item_chat_tease, parent, false);
                convertView.findViewById(R.id.button).setOnClickListener(clickListener);
                // Each new tile is sized to a third of the grid's width and half its height,
                // measured at inflate time.
                convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 3,
                        parent.getHeight() / 2));
            }
            convertView.findViewById(R.id.button).setTag(position);
            ChatTeaseModel teaseModel = getItem(position);
            // Background and title are set on every call because a reused view may have shown a
            // different position.
            convertView.findViewById(R.id.button).setBackgroundResource(teaseModel.backgroundRes);
            ((TextView) convertView.findViewById(R.id.title)).setText(teaseModel.titleRes);
            return convertView;
        }
    }

    /**
     * Pairs a drawable resource for the tile background with a string resource for its title.
     */
    private static class ChatTeaseModel {
        public int backgroundRes;
        public int titleRes;

        public ChatTeaseModel(int backgroundRes, int titleRes) {
            this.backgroundRes = backgroundRes;
            this.titleRes = titleRes;
        }
    }
}
