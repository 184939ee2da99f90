/*
 * Shows the visitor choice screen with a login button and a register button, both of which send
 * their clicks to this object. The layout is inflated with a null parent, so its root layout
 * parameters are not applied until the caller attaches it.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.R;

public class RegVisitorSelectDC extends TitleBaseDC {
    
    private Button rightButton;
    private Button leftButton;
    
    public RegVisitorSelectDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup parent) {
        super(baseManager, inflater, parent);
        view = inflater.inflate(R.layout.v3_reg_visitor_select, null);
        initView();
    }
    
    @Override
    public void initView() {
        // Held in fields, although nothing here uses them after registering their listeners.
        leftButton = (Button) view.findViewById(R.id.visitor_login_btn);
        leftButton.setOnClickListener(this);
        rightButton = (Button) view.findViewById(R.id.visitor_regist_btn);
        rightButton.setOnClickListener(this);
    }
}
