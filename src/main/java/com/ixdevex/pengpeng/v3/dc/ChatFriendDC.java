/*
 * Drives the chat list title bar: a friend/group tab switcher in the center and a plus button on
 * the right that opens an action menu. The constructor inflates the layout, runs initView, which
 * adds the tabs and then the menu, and marks the friend tab checked. A tap on a tab or on its
 * surrounding layout sends an empty message, 200 or 300, to the manager. The menu items open group
 * creation, add-friends or group search, and two of them record statistics events.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.ui.FriAddFriendsActivity;
import com.ixdevex.pengpeng.v3.ui.SearchGroupActivity;
import com.ixdevex.pengpeng.v3.utils.PPActionListUtils;
import com.ixdevex.pengpeng.widget.PPActionModel;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pengpeng.R;

import java.util.List;

public class ChatFriendDC extends TitleBaseDC {

    RadioGroup tabGroup;
    RadioButton friendTab;
    RadioButton groupTab;

    LinearLayout friendTabLayout;
    LinearLayout groupTabLayout;

    List<PPActionModel> actionItems;

    public ChatFriendDC(BaseManager manager, LayoutInflater inflater, ViewGroup ppbarMenuview) {
        super(manager, inflater, ppbarMenuview);
        // Inflated here, after the superclass constructor, before initView builds the title
        // contents.
        view = inflater.inflate(R.layout.adapter_chat_friend_ui, null);
        initView();
        // Must follow initView, because the tab buttons are only found in initCenterView.
        setBtnsColor(true);
    }

    public TextView headerText;

    private void initCenterView() {
        View v = inflateView(R.layout.custome_ui_confrim_tab);
        tabGroup = (RadioGroup) v.findViewById(R.id.tabs_rg);
        friendTab = (RadioButton) v.findViewById(R.id.tab_friend_rb);
        groupTab = (RadioButton) v.findViewById(R.id.tab_group_rb);
        headerText = (TextView) v.findViewById(R.id.chat_header);
        friendTabLayout = (LinearLayout) v.findViewById(R.id.friends_ll);
        groupTabLayout = (LinearLayout) v.findViewById(R.id.group_ll);

        title.addCenterView(v);
        // Both the radio buttons and their enclosing layouts route clicks to onClicked, so a tap
        // anywhere in a tab's area switches tabs.
        friendTab.setOnClickListener(this);
        groupTab.setOnClickListener(this);
        friendTabLayout.setOnClickListener(this);
        groupTabLayout.setOnClickListener(this);
    }


    @Override
    public void initView() {
        // Clears the center title before the custom tab view is added to the center.
        setCenterTitle("");

        initCenterView();
        title.setRightIconBg(R.drawable.home_title_add);
        // The switch below handles positions 0, 1 and 2 of this list in order; any other position
        // does nothing.
        actionItems = PPActionListUtils.getBubbleActions(context);
        title.setRightActionBar(actionItems, new PPTitle.OnPpbarItemClickListener() {
            @Override
            public void onItemClick(PPTitle ppTitle, int position) {
                switch (position) {
                    case 0:
                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_list_page_plus_group_create"));
                        JumpUtils.jumpToGroupCreate(manager.context);
                        break;
                    case 1:
                        JumpUtils.startActivity(manager.context, FriAddFriendsActivity.class);
                        break;
                    case 2:
                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_list_page_plus_group_search"));
                        JumpUtils.startActivity(manager.context, SearchGroupActivity.class);
                        break;
                }

            }
        });
    }


    @Override
    public void onClicked(View v) {
        // Both ids of a tab lead to the same message, so the button and its layout behave the
        // same.
        switch (v.getId()) {

            case R.id.tab_friend_rb:
            case R.id.friends_ll:

                // The friend tab sends 200 without counting a statistics event.
                manager.sendEmptyMessage(200);
                break;

            // 群组
            case R.id.tab_group_rb:
            case R.id.group_ll:
                // The group tab sends 300 and then counts an event.
                manager.sendEmptyMessage(300);
                countEvent("e_chat_list_page_friends");
                break;
        }
    }

    /**
     * Checks one tab and unchecks the other; the checked tab gets white text and the other light
     * black. Passing false selects the group tab.
     */
    public void setBtnsColor(boolean isFriend) {
        friendTab.setChecked(isFriend);
        groupTab.setChecked(!isFriend);
        if (isFriend) {
            friendTab.setTextColor(getColorValue(R.color.white));
            groupTab.setTextColor(getColorValue(R.color.baseui_light_black));
        } else {
            friendTab.setTextColor(getColorValue(R.color.baseui_light_black));
            groupTab.setTextColor(getColorValue(R.color.white));
        }
    }


}
