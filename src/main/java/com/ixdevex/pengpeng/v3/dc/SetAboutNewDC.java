/*
 * Controls the settings "about" screen, which has three rows. One opens the about page, one asks
 * the manager to check for the latest version, and one opens the question page. A badge is shown
 * or hidden according to the debug flag, both when the screen is built and whenever refreshBadge
 * is called again.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.settings.activity.SetAboutActivity;
import com.ixdevex.pengpeng.settings.activity.SetQuestionActivity;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.ppim.im.utils.HttpUtils;

public class SetAboutNewDC extends TitleBaseDC {
    private RelativeLayout aboutLayout;
    private RelativeLayout updateLayout;
    private RelativeLayout questionLayout;
    private TextView badgeText;

    public SetAboutNewDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        // The view is inflated before initView, which looks up all four children through it.
        view = inflateView(R.layout.v3_set_about_layout);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.v3_set_about);
        initLeftBack();
        aboutLayout = (RelativeLayout) view.findViewById(R.id.v3_set_about_self);
        updateLayout = (RelativeLayout) view.findViewById(R.id.v3_set_about_update);
        questionLayout = (RelativeLayout) view.findViewById(R.id.v3_set_about_question);
        badgeText = (TextView) view.findViewById(R.id.v3_set_about_badge_text);

        aboutLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
        refreshBadge();
    }

    public void refreshBadge() {
        // The debug flag alone decides visibility. GONE also removes the badge from the layout
        // instead of only hiding it.
        badgeText.setVisibility(Configs.debugEnabled ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.v3_set_about_self:
                JumpUtils.jumpTo(manager.context, SetAboutActivity.class);
                break;
            case R.id.v3_set_about_update:
                // Without a network connection a toast is shown and the method returns, so the
                // manager never receives 10001.
                if (!HttpUtils.isNetworkAvailable(manager.context)) {
                    manager.showToast(R.string.network_connect_fail);
                    return;
                }
                manager.sendEmptyMessage(10001);//查询最新版本
                break;
            case R.id.v3_set_about_question:
                JumpUtils.jumpTo(manager.context, SetQuestionActivity.class);
                break;
            default:
                break;
        }
    }
}
