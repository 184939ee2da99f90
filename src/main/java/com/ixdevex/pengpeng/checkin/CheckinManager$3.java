package com.ixdevex.pengpeng.checkin;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.utils.ACache;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Handles the check-in reply. Only a numeric "day" inside "data" stores the count and the current
 * time, which marks today as done.
 */
@NBSInstrumented
class CheckinManager$3
  implements DaoResponse.Listener<JSONObject>
{
  final CheckinManager manager;
  String lastMessage = "getCheckinPoint has no error";
  
  CheckinManager$3(CheckinManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public void onResponse(JSONObject response)
  {
    if (response != null)
    {
      LogInfo.log(getClass().getName(), !(response instanceof JSONObject) ? response.toString() : NBSJSONObjectInstrumentation.toString((JSONObject)response));
      JSONObject data = response.optJSONObject("data");
      if (data != null)
      {
        String day = data.optString("day");
        String point = data.optString("point");
        LogInfo.log(getClass().getName(), "The first sign " + day + " days to obtain attendance reward points" + point);
        try
        {
          if ((day != null) && (Utils.isNumeric(day)))
          {
            ACache.getInstance(this.manager.activity).put(this.manager.dayNumKey + UserConfigs.getUserId(), day);
            // With this time stored, isCheckedInToday sees the same day and the 30-second
            // re-checks stop.
            ACache.getInstance(this.manager.activity).put(this.manager.timeKey + UserConfigs.getUserId(), String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("GMT+08")).getTimeInMillis()));
          }
          else
          {
            // "data" is present but "day" is missing or not numeric.
            lastMessage = ("Server return error:" + (!(response instanceof JSONObject) ? response.toString() : NBSJSONObjectInstrumentation.toString((JSONObject)response)));
            if (this.manager.listener != null) {
              this.manager.listener.onCheckinError(lastMessage);
            }
          }
        }
        catch (Exception e)
        {
          // Uses the exception message, or the class name when there is no message.
          lastMessage = "Client Exception:" + (e.getMessage() != null ? e.getMessage() : e.getClass().getName());
          if (this.manager.listener != null) {
            this.manager.listener.onCheckinError(lastMessage);
          }
        }
      }
      else
      {
        // The reply has no "data" object.
        lastMessage = ("Net return error:" + (!(response instanceof JSONObject) ? response.toString() : NBSJSONObjectInstrumentation.toString((JSONObject)response)));
        if (this.manager.listener != null) {
          this.manager.listener.onCheckinError(lastMessage);
        }
      }
    }
    else
    {
      lastMessage = "response is null !";
      if (this.manager.listener != null) {
        this.manager.listener.onCheckinError(lastMessage);
      }
    }
    // Logged as an error on every path, including success, where it keeps its initial text.
    LogInfo.error(lastMessage);
  }
}
