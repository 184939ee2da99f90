/*
 * Say-hi list screen built on ChatlistDC. It inflates its own layout and list. Item taps go
 * through a fast-click listener to dispatchItemClick, which sends message 11 to the manager. The
 * title bar gets a two-item menu in which each choice is confirmed in an alert before message
 * 10001 or 10002 is sent. Its left button finishes the screen with an animation.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastItemClickListener;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSayHiDC extends ChatlistDC {


    public ChatSayHiDC(BaseManager manager, LayoutInflater inflater, ViewGroup ppbarMenuview) {
        super(manager, inflater, ppbarMenuview);

    }

    @Override
    public void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.activity_secret_list, null);
        listView = (ListView) view.findViewById(R.id.pcl_say_hi_list);
        // Taps go through the fast-click wrapper before reaching dispatchItemClick, so subclasses
        // change the behavior by overriding dispatchItemClick.
        itemClickListener = new OnFastItemClickListener() {
            @Override
            public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
                dispatchItemClick(parent, view, position, id);
            }
        };
        listView.setOnItemClickListener(itemClickListener);
        // Long clicks go to this object's own long-click handling.
        listView.setOnItemLongClickListener(this);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        CommonUiUtils.addListFooter(manager.context, listView);

        // initTitleBar looks up titleView in view, so it must run after view is inflated above.
        initTitleBar(getResources().getString(R.string.say_hi));
        setPPTitleLeftBack(getResources().getString(R.string.chat_conversations));

    }

    @Override
    public void dispatchItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the clicked position as both arg1 and arg2.
        manager.sendMessage(manager.obtainMessage(11, position, position));
    }

    public void initTitleBar(String topTitle) {
        // The title view is looked up only when it is not already set.
        if (titleView == null) titleView = (PPTitle) view.findViewById(R.id.ppbar_pplist);
        // An empty title leaves the existing center text unchanged.
        if (!TextUtils.isEmpty(topTitle)) {
            titleView.setCenterText(topTitle);
        }
        List<String> optionList = new ArrayList<String>();
        optionList.add(getResources().getString(R.string.delete_all));
        optionList.add(getResources().getString(R.string.read_all));
        // Menu positions follow optionList order: 0 is the first option, 1 the second.
        titleView.setActionBar(R.layout.dialog_action, optionList, new PPTitle.OnPpbarItemClickListener() {
            @Override
            public void onItemClick(PPTitle ppbar, int position) {
                Map<String, String> map = new HashMap<>();
                switch (position) {
                    case 0:
                        // The menu statistic is recorded as soon as the option is picked; the
                        // confirm-only statistic is counted separately in the alert's listener.
                        map.put("k1", "ignore");
                        StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_sayhi_page_more", map));
                        showAlert(getResources().getString(R.string.msg_dlg_message8), new CommonDialog.CommonOnClickListener() {
                            @Override
                            public void onClick(CommonDialog commonDialog) {
                                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_sayhi_page_ignore"));
                                manager.sendEmptyMessage(10001);
                            }
                        }, null);
                        break;

                    case 1:
                        map.put("k1", "empty");
                        StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_sayhi_page_more", map));
                        showAlert(getResources().getString(R.string.mark_all_read), new CommonDialog.CommonOnClickListener() {
                            @Override
                            public void onClick(CommonDialog commonDialog) {
                                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_sayhi_page_empty"));
                                manager.sendEmptyMessage(10002);
                            }
                        }, null);

                        break;
                }
            }
        });
        titleView.addThreePointH();
    }

    public void setPPTitleLeftBack(String leftbarTitle) {
        // Expects titleView to be set, so it must be called after initTitleBar.
        titleView.setLeftText(leftbarTitle);
        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                manager.context.finishAnimation();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
