/*
 * Runs the settings list. The engine loads the setting items during construction, and message 402
 * hands them to the view. Logout can be requested by message 111 or by a click on either logout
 * id, and both paths go through confirmLogout. confirmLogout shows a confirmation alert; only
 * confirming records the statistics event and calls setEngine.openUserCenter.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SetDC;
import com.ixdevex.pengpeng.v3.engine.SetEngine;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.List;

public class SetManager extends BaseManager {

    public SetDC setDC;
    public SetEngine setEngine;


    public SetManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent){
        super(fragment, inflater, parent);
        setDC = new SetDC(this, inflater, parent);
        setEngine = new SetEngine(this);

        // The items arrive later as message 402, not as a return value.
        setEngine.loadSettingItems();

    }


    /**
     * Cancelling passes a null listener, so nothing is recorded or opened.
     */
    public void confirmLogout(){
        showAlert(context.getString(2131166561), new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog commonDialog) {
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_settings_page_logout"));
                setEngine.openUserCenter();
            }
        }, null);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what){
          // -- 注销 --
          case 111:
              confirmLogout();
              break;

          //设置显示项
          case 402:
              // The list is passed to the view as it is, without a type check.
              List sets = (List)msg.obj;
              setDC.setSetDatas(sets);
              break;

      }

    }


    @Override
    public void onClicked(int id){
        switch (id){
            // 退出登录
            case R.id.setting_logout:
            case R.id.v3_logout_btn: // the footer button SetDC passes on by its id
                confirmLogout();
                break;
        }
    }

}
