/*
 * Reads incoming SMS messages. The first message part whose text contains a fixed keyword and
 * holds at least six digits has its first six digits posted as an SmsEvent through EventUtils.
 */
package com.ixdevex.pengpeng.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.event.SmsEvent;
import com.ixdevex.pplib.utils.LogInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信广播，从短信中提取验证码
 */

public class SmsReceiver extends BroadcastReceiver {

  public SmsReceiver() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    LogInfo.log("收到短信");
    Bundle bundle = intent.getExtras();
    if (bundle != null) {
      Object[] pdus = (Object[]) bundle.get("pdus");
      for (Object pdu : pdus) {
        SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
        Date date = new Date(message.getTimestampMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = dateFormat.format(date);
        LogInfo.log("number:"+message.getOriginatingAddress()+"  time:"+message.getTimestampMillis());


        // 获取短信内容
        String body = message.getDisplayMessageBody();
        // The keyword and digit checks run for each message part; a part that fails either check
        // is skipped and the loop goes on.
        if (!TextUtils.isEmpty(body) && body.contains("碰碰")){
          // 去掉所有非数字字符，取前6位作为验证码
          Pattern p = Pattern.compile("[^0-9]");
          Matcher m = p.matcher(body.toString());
          // All digits are joined in reading order. For example, "code 123456, valid 5 min" gives
          // "1234565", and the code taken below is "123456"; any digit that comes before the code
          // would be taken first.
          String digits = m.replaceAll("").trim().toString();
          if (digits.length() >= 6) {
            String code = digits.substring(0,6);
            EventUtils.post(new SmsEvent(code));
            // Returning here stops at the first match, so later parts of the same broadcast are
            // not examined.
            return;
          }
        }
      }
    }

  }
}
