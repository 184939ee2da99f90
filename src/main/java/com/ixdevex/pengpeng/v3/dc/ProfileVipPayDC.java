/*
 * Shows a list of membership payment rules, with an empty-state panel, a retry button and a title
 * shortcut to payment history. Rows arrive from outside through setData. The manager's loading
 * indicator is started during view lookup. A retry hides the empty panel and sends message 10001
 * to the manager, whose handler decides what to reload.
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
import com.ixdevex.pengpeng.model.dao.ProfileVipRulesModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.ProfileVipPayAdapter;
import com.ixdevex.pengpeng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 会员中心规则显示
 */

public class ProfileVipPayDC extends TitleBaseDC {
    private ListView rulesList;
    private LinearLayout emptyView;
    private Button retryButton;
    
    private ProfileVipPayAdapter adapter;
    /**
     * setupList gives this same list instance to the adapter. setData appends to it, so the
     * adapter sees the new rows once notifyDataSetChanged runs.
     */
    private List<ProfileVipRulesModel> rules;
    
    /**
     * initView must precede setupList, which attaches the adapter to rulesList.
     */
    public ProfileVipPayDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        view = inflateView(R.layout.activity_vip_pay_main);
        initView();
        setupTitle();
        setupList();
    }
    
    private void setupTitle() {
        setCenterTitle("会员支付");
        title.setRightText("支付记录");
        title.getRightBtn().setOnClickListener(this);
        initLeftBack();
    }
    
    private void setupList() {
        rules = new ArrayList<ProfileVipRulesModel>();
        adapter = new ProfileVipPayAdapter(manager, rules);
        rulesList.setAdapter(adapter);
    }
    
    @Override
    public void initView() {
        rulesList = (ListView) view.findViewById(R.id.vipRules);
        emptyView = (LinearLayout) view.findViewById(R.id.emptyLayout);
        retryButton = (Button) view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);
        // Loading is shown as soon as the views are found; nothing in this class dismisses it.
        manager.showLoading();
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
                // The list is shown again right away, before the result of the retry is known.
                rulesList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                manager.sendEmptyMessage(10001);
                break;
        }
    }
    
    public void setData(List<ProfileVipRulesModel> rules) {
        // Null or empty input is ignored and the views stay as they are. Non-empty input is
        // appended rather than replaced: two calls with 3 rows each leave 6 rows.
        if (!Utils.isListEmpty(rules)) {
            this.rules.addAll(rules);
            adapter.notifyDataSetChanged();
            rulesList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
