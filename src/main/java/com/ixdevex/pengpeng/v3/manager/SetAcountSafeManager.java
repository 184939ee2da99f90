/*
 * Builds the account-safety view. refresh has the view reload its profile data whenever a caller
 * asks.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SetAcountSafeDC;

public class SetAcountSafeManager  extends BaseManager {
    public SetAcountSafeDC setAcountSafeDC;

    public SetAcountSafeManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent){
        super(fragment, inflater, parent);
        setAcountSafeDC = new SetAcountSafeDC(this, inflater, parent);

    }

    /**
     * 刷新状态
     */
    public void refresh(){
        setAcountSafeDC.loadProfile();
    }
}
