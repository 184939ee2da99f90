/*
 * Shows the screen for choosing a registration method, with phone, QQ, Sina and "more" entries
 * whose clicks all go to this object. The WeChat entry keeps its listener but is made invisible,
 * so it still takes up space in the layout. delayHighlight posts a change 500 ms later that turns
 * the number input background white.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.R;

public class RegSelectDC extends TitleBaseDC {
    
    public RegSelectDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup parent) {
        super(baseManager, inflater, parent);
        view = inflateView(R.layout.v3_reg_select);
        initView();
    }
    
    @Override
    public void initView() {
        view.findViewById(R.id.earlyRegByWechatId).setOnClickListener(this);
        // INVISIBLE rather than GONE, so the other entries keep their positions.
        view.findViewById(R.id.earlyRegByWechatId).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.earlyRegByPhoneId).setOnClickListener(this);
        view.findViewById(R.id.earlyRegByQQId).setOnClickListener(this);
        view.findViewById(R.id.logosina).setOnClickListener(this);
        view.findViewById(R.id.earlyRegByMoreId).setOnClickListener(this);
    }
    
    public void delayHighlight() {
        // Posted on the view itself, so the callback runs on the UI thread 500 ms after the call.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.numberinputbg).setBackgroundColor(
                        getResources().getColor(R.color.white));
            }
        }, 500L);
    }
}
