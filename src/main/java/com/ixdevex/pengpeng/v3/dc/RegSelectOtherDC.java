package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.R;

/**
 * Screen with the facebook, weibo and google options. Their clicks and the cancel button all go
 * to this controller's onClick.
 */
public class RegSelectOtherDC extends TitleBaseDC {
    
    public RegSelectOtherDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup parent) {
        super(baseManager, inflater, parent);
        view = inflateView(R.layout.v3_reg_select_other);
        initView();
    }
    
    @Override
    public void initView() {
        setCenterTitleRes(R.string.v3_reg_select_other);
        title.setLeftText(context.getString(R.string.common_cancel));
        title.getLeftBtn().setOnClickListener(this);
        
        view.findViewById(R.id.ll_fb_login).setOnClickListener(this);
        view.findViewById(R.id.ll_sina_login).setOnClickListener(this);
        view.findViewById(R.id.google).setOnClickListener(this);
    }
}
