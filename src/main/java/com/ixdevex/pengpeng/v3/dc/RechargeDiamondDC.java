/*
 * Shows diamond recharge rules in a list, reusing the membership payment layout, with an
 * empty-state panel, a retry button and a title shortcut to payment history. Rows arrive through
 * setData. showEmptyView switches to the empty panel. A retry restores the list and sends message
 * 10001 to the manager, whose handler decides what to reload.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.integralmall.payhistory.PayHistoryActivity;
import com.ixdevex.pengpeng.model.dao.RechargeDiamondModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.RechargeDiamondAdapter;
import com.ixdevex.pengpeng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 碰碰钻充值规则显示
 */

public class RechargeDiamondDC extends TitleBaseDC {
    private ListView rulesList;
    private LinearLayout emptyView;
    private Button retryButton;
    
    private RechargeDiamondAdapter adapter;
    /**
     * setupList gives this same list instance to the adapter, and setData appends to it, so new
     * rows appear after notifyDataSetChanged.
     */
    private List<RechargeDiamondModel> rules;
    
    /**
     * initView must precede setupList, which attaches the adapter to rulesList.
     */
    public RechargeDiamondDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        view = inflateView(R.layout.activity_vip_pay_main);
        initView();
        setupTitle();
        setupList();
    }
    
    private void setupTitle() {
        setCenterTitle("碰碰钻充值");
        // The right button's text comes from a string resource. Its clicks reach onClicked under
        // the llPpRight id.
        title.setRightText(getStringValue(R.string.integralMall000003));
        title.getRightBtn().setOnClickListener(this);
        initLeftBack();
    }
    
    private void setupList() {
        rules = new ArrayList<RechargeDiamondModel>();
        adapter = new RechargeDiamondAdapter(manager, rules);
        rulesList.setAdapter(adapter);
    }
    
    @Override
    public void initView() {
        rulesList = (ListView) view.findViewById(R.id.vipRules);
        emptyView = (LinearLayout) view.findViewById(R.id.emptyLayout);
        retryButton = (Button) view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);
    }
    
    public void showEmptyView() {
        rulesList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClicked(View view) {
        super.onClicked(view);
        switch (view.getId()) {
            case R.id.llPpRight:
                JumpUtils.startActivity(context, PayHistoryActivity.class);
                break;
            case R.id.btn_retry:
                // The list is made visible again before the result of the retry is known.
                rulesList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                manager.sendEmptyMessage(10001);
                break;
        }
    }
    
    public void setData(List<RechargeDiamondModel> rules) {
        // Null or empty input is ignored. Non-empty input is appended, so repeated calls add to
        // the earlier rows instead of replacing them.
        if (!Utils.isListEmpty(rules)) {
            this.rules.addAll(rules);
            adapter.notifyDataSetChanged();
            rulesList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
