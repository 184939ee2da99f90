/*
 * Shows the visitor entry screen: a set of registration buttons plus a login panel whose clicks
 * all go to this object. The panel is hidden at construction and is shown or hidden on request.
 * Within it, showLoginForm and showQuickForm switch between a login form and a register form, so
 * that exactly one of them is visible after either call.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.R;

public class RegVisitorLoginDC extends TitleBaseDC {
    
    /**
     * Assigned in initView; it stays null until then, which is why showPanel and hidePanel check
     * it.
     */
    View loginPanel;
    
    public RegVisitorLoginDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup parent) {
        super(baseManager, inflater, parent);
        view = inflateView(R.layout.v3_reg_visitor_login);
        initView();
        // Must come after initView, because loginPanel is only found there; before that, the null
        // check would make this call do nothing.
        hidePanel();
    }
    
    @Override
    public void initView() {
        loginPanel = view.findViewById(R.id.visitor_login);
        loginPanel.setOnClickListener(this);
        
        view.findViewById(R.id.earlyRegByWechatId).setOnClickListener(this);
        // Hidden but kept in the layout; its listener remains registered.
        view.findViewById(R.id.earlyRegByWechatId).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.earlyRegByPhoneId).setOnClickListener(this);
        view.findViewById(R.id.earlyRegByQQId).setOnClickListener(this);
        view.findViewById(R.id.logosina).setOnClickListener(this);
        view.findViewById(R.id.earlyRegByMoreId).setOnClickListener(this);
        view.findViewById(R.id.ll_reg_mobile).setOnClickListener(this);
        view.findViewById(R.id.earlyRegHasAccountByViewId).setOnClickListener(this);
        view.findViewById(R.id.rb_gender_male).setOnClickListener(this);
        view.findViewById(R.id.rb_gender_female).setOnClickListener(this);
    }
    
    
    /**
     * Shows the panel only once initView has found it, and does nothing otherwise.
     */
    public void showPanel() {
        if (loginPanel != null) {
            loginPanel.setVisibility(View.VISIBLE);
        }
    }
    
    public void hidePanel() {
        if (loginPanel != null) {
            loginPanel.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the login form and removes the register form from the layout, so the two forms never
     * appear together.
     */
    public void showLoginForm() {
        view.findViewById(R.id.visitor_login_form).setVisibility(View.VISIBLE);
        view.findViewById(R.id.visitor_register_form).setVisibility(View.GONE);
    }
    
    /**
     * The reverse of showLoginForm: the register form is shown and the login form is GONE.
     */
    public void showQuickForm() {
        view.findViewById(R.id.visitor_login_form).setVisibility(View.GONE);
        view.findViewById(R.id.visitor_register_form).setVisibility(View.VISIBLE);
    }
    
}
