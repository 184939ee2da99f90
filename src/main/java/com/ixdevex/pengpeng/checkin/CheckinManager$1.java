package com.ixdevex.pengpeng.checkin;

import android.text.TextUtils;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pplib.utils.LogInfo;

class CheckinManager$1
  implements Runnable
{
  final CheckinManager manager;
  final CheckinListener listener;

  CheckinManager$1(CheckinManager manager, CheckinListener listener)
  {
    this.manager = manager;
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    if ((TextUtils.isEmpty(UserConfigs.getUserId())) || (UserConfigs.getUserId().equals("0"))) {
      LogInfo.log(getClass().getName(), "UID is null!!!无法取得积分和已签到天数！");
    } else {
      // The manager's listener is set to the caller's listener before checking, so this
      // scheduled check sends its callbacks to the caller.
      this.manager.listener = this.listener;
      this.manager.checkAndRequest();
    }
  }
}
